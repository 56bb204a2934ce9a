/*
 * Deep-compares two Bundles: they must have the same size and keys, and each key's values must
 * match. Nested Bundles are compared recursively, arrays element by element, and other values with
 * equals. A key mapped to null matches only a key mapped to null on the other side.
 */
package ads.support;

import android.os.Bundle;

import java.lang.reflect.Array;

public abstract class BundleUtils {
    public static boolean areBundlesEqual(Bundle bundle1, Bundle bundle2) {
        Object value1;
        Object value2;

        // The null and size-mismatch cases skip the loop and reach the final check with the
        // bundles themselves as the values. So two null bundles give true and anything else gives
        // false; sizes 2 and 3 leave value1 non-null and return false.
        if (bundle1 == null || bundle2 == null) {
            value2 = bundle2;
            value1 = bundle1;
        } else if (bundle1.size() != bundle2.size()) {
            value2 = bundle2;
            value1 = bundle1;
        } else {
            for (String key : bundle1.keySet()) {
                if (!bundle2.containsKey(key)) {
                    return false;
                }
                value1 = bundle1.get(key);
                value2 = bundle2.get(key);
                if (value1 != null && value2 != null) {
                    if (value1 instanceof Bundle) {
                        if (value2 instanceof Bundle) {
                            if (areBundlesEqual((Bundle) value1, (Bundle) value2)) {
                                continue;
                            }
                        }
                        return false;
                    }
                    if (value1.getClass().isArray()) {
                        int length = Array.getLength(value1);
                        // Array.get boxes primitive elements, so int[]{1,2} matches int[]{1,2},
                        // but int[]{1} does not match long[]{1}, because Integer.equals(Long) is
                        // false; an element that is itself an array matches only the same
                        // instance.
                        if (value2.getClass().isArray() && length == Array.getLength(value2)) {
                            for (int i = 0; i < length; i++) {
                                if (!com.google.android.gms.common.internal.Objects.equal(Array.get(value1, i), Array.get(value2, i))) {
                                    return false;
                                }
                            }
                            continue;
                        }
                        return false;
                    } else if (!value1.equals(value2)) {
                        return false;
                    }
                } else {
                    // A null value on one side only makes the bundles differ
                    if (value1 != null || value2 != null) {
                        return false;
                    }
                }
            }
            return true;
        }
        if (value1 == null) {
            if (value2 == null) {
                return true;
            }
        }
        return false;
    }
}
