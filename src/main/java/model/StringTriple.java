package model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class StringTriple extends AbstractSafeParcelable
{
    public static final Parcelable.Creator<StringTriple> CREATOR = new StringTripleCreator();
    public final String first;
    public final String second;
    public final String third;

    public StringTriple(String str, String str2, String str3)
    {
        first = str;
        second = str2;
        third = str3;
    }

    /**
     * Fields are written under ids 1, 2 and 3, and StringTripleCreator reads them back by the same
     * ids, so renumbering must change both. The flags argument i is unused.
     */
    @Override
    public final void writeToParcel(Parcel parcel, int i)
    {
        String str = first;
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, str, false);
        SafeParcelWriter.writeString(parcel, 2, second, false);
        SafeParcelWriter.writeString(parcel, 3, third, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
