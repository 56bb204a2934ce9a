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

    public StringTriple(String first, String second, String third)
    {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Fields are written under ids 1, 2 and 3, and StringTripleCreator reads them back by the same
     * ids, so renumbering must change both. The flags argument is unused.
     */
    @Override
    public final void writeToParcel(Parcel parcel, int flags)
    {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, first, false);
        SafeParcelWriter.writeString(parcel, 2, second, false);
        SafeParcelWriter.writeString(parcel, 3, third, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
