/*
 * Decodes run-length encoded PDF stream data as a PDFBox filter. decode reads a length byte and
 * either copies a literal run or repeats one byte, until it meets the end-of-data marker or the
 * end of input.
 */
package filter;

import android.util.Log;

import com.tom_roush.pdfbox.cos.COSDictionary;
import com.tom_roush.pdfbox.filter.DecodeResult;
import com.tom_roush.pdfbox.filter.Filter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decodes streams using the RunLength filter.
 */
final class RunLengthDecodeFilter extends Filter
{
    /**
     * A length byte of 128 marks the end of data.
     */
    private static final int RUN_LENGTH_EOD = 128;

    @Override
    public DecodeResult decode(InputStream encoded, OutputStream decoded, COSDictionary parameters, int index)
            throws IOException
    {
        // 128 bytes hold the longest literal run, which a length byte of 127 announces.
        byte[] buffer = new byte[128];
        while (true)
        {
            int dupAmount = encoded.read();
            if (dupAmount == -1 || dupAmount == RUN_LENGTH_EOD)
            {
                break;
            }
            // Length bytes 0 to 127 copy the next n + 1 bytes. A read may return fewer bytes than
            // asked, so the loop repeats until the run is done or the input ends.
            if (dupAmount <= 127)
            {
                dupAmount++;
                int bufAmount = 0;
                while ((dupAmount > 0) && (bufAmount = encoded.read(buffer, 0, dupAmount)) != -1)
                {
                    decoded.write(buffer, 0, bufAmount);
                    dupAmount -= bufAmount;
                }
            }
            else
            {
                int dup = encoded.read();
                if (dup == -1)
                {
                    break;
                }
                // Length bytes 129 to 255 repeat the next byte 257 - n times; for example, 254
                // followed by one byte writes that byte 3 times.
                for (int j = 0; j < 257 - dupAmount; j++)
                {
                    decoded.write(dup);
                }
            }
        }
        return DecodeResult.DEFAULT;
    }

    @Override
    protected void encode(InputStream input, OutputStream encoded, COSDictionary params)
    {
        Log.w("PdfBox-Android", "RunLengthDecodeFilter.encode is not implemented yet, skipping this stream.");
    }
}
