/*
 * Loads the ads dynamite module, preferring the remote copy, and gives back either the module's
 * context or an instance of a named class run through an ObjectMapper. Any exception from loading,
 * instantiating or mapping is rethrown wrapped in zzp.
 */
package ads.support;

import android.content.Context;

import com.google.android.gms.ads.internal.util.client.zzp;
import com.google.android.gms.dynamite.DynamiteModule;

public abstract class AdsModuleLoader {
    public static Context getRemoteContext(Context context) throws zzp {
        return loadModule(context).getModuleContext();
    }

    public static Object loadFromModule(Context context, String name, ObjectMapper mapper) throws zzp {
        try {
            return mapper.map(loadModule(context).instantiate(name));
        } catch (Exception e) {
            throw new zzp(e);
        }
    }

    private static DynamiteModule loadModule(Context context) throws zzp {
        try {
            return DynamiteModule.load(context, DynamiteModule.PREFER_REMOTE, "com.google.android.gms.ads.dynamite");
        } catch (Exception e) {
            throw new zzp(e);
        }
    }
}
