package ads.support;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.ads.internal.util.client.VersionInfoParcel;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class AdSettingsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Fields may come in any order up to end; any that are absent keep the defaults below.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String text = null;
        int number = 0;
        int secondNumber = 0;
        boolean flag = false;
        boolean secondFlag = false;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            // Field ids 2 to 6 each feed one constructor argument; other ids go to the default
            // branch.
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    text = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    number = SafeParcelReader.readInt(parcel, header);
                    break;
                case 4:
                    secondNumber = SafeParcelReader.readInt(parcel, header);
                    break;
                case 5:
                    flag = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 6:
                    secondFlag = SafeParcelReader.readBoolean(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Arguments follow field id order: 2 is the text, 3 and 4 the ints, 5 and 6 the flags.
        return new VersionInfoParcel(text, number, secondNumber, flag, secondFlag);
    }

    @Override
    public final Object[] newArray(int i) {
        return new VersionInfoParcel[i];
    }
}
