/*
 * Rebuilds a VersionInfoParcel from a SafeParcel-encoded Parcel. It reads the object header to
 * learn where the object ends, walks the field headers up to that point, and passes the collected
 * values to the constructor. newArray gives the Parcelable framework correctly typed arrays.
 */
package ads.support;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.ads.internal.util.client.VersionInfoParcel;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class VersionInfoParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Fields may come in any order up to end; any that are absent keep the defaults below.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String afmaVersion = null;
        int buddyApkVersion = 0;
        int clientJarVersion = 0;
        boolean isClientJar = false;
        boolean isLiteSdk = false;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            // Field ids 2 to 6 each feed one constructor argument; other ids go to the default
            // branch.
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    afmaVersion = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    buddyApkVersion = SafeParcelReader.readInt(parcel, header);
                    break;
                case 4:
                    clientJarVersion = SafeParcelReader.readInt(parcel, header);
                    break;
                case 5:
                    isClientJar = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 6:
                    isLiteSdk = SafeParcelReader.readBoolean(parcel, header);
                    break;
                default:
                    // The skip uses the size held in the header, so the fields that follow are
                    // still read from their own starts.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // This throws when reading did not stop exactly at end. A field that runs past the
        // declared size therefore fails the read instead of returning a half-filled object.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Arguments follow field id order: 2 is the text, 3 and 4 the ints, 5 and 6 the flags.
        return new VersionInfoParcel(afmaVersion, buddyApkVersion, clientJarVersion, isClientJar, isLiteSdk);
    }

    @Override
    public final Object[] newArray(int size) {
        // The array is typed as VersionInfoParcel, not Object, so it can hold what
        // createFromParcel returns. All slots start null.
        return new VersionInfoParcel[size];
    }
}
