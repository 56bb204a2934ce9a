/*
 * Rebuilds StringTriple objects from parcels written by StringTriple.writeToParcel. Fields are
 * read by id, so their order in the parcel does not matter. newArray supplies typed arrays when
 * Parcelable arrays are read.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class StringTripleCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        // Reads the object header and returns the parcel position where this object's fields end.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String first = null;
        String second = null;
        String third = null;
        // Reads until the position reaches end. Id 1 fills first, 2 second and 3 third; any other
        // id is skipped. A field absent from the parcel leaves its string null.
        while (parcel.dataPosition() < end)
        {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            // A repeated id overwrites the earlier value for that field.
            if (fieldId != 1)
            {
                switch (fieldId)
                {
                    case 2:
                        second = SafeParcelReader.createString(parcel, header);
                        break;
                    case 3:
                        third = SafeParcelReader.createString(parcel, header);
                        break;
                    default:
                        SafeParcelReader.skipUnknownField(parcel, header);
                        break;
                }
            }
            else
            {
                first = SafeParcelReader.createString(parcel, header);
            }
        }
        // Confirms that reading stopped exactly at end before the object is built.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new StringTriple(first, second, third);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new StringTriple[size];
    }
}
