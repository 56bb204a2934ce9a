// Stand-in for MPAndroidChart's Utils.formatNumber: comma as decimal mark, '.' between thousands.
package com.github.mikephil.charting.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Utils {
    public static String formatNumber(float number, int digitCount, boolean separateThousands) {
        if (number == 0) return "0";
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        symbols.setDecimalSeparator(',');
        symbols.setGroupingSeparator('.');
        DecimalFormat format = new DecimalFormat((separateThousands ? "#,##0" : "0") + (digitCount > 0 ? "." + "0".repeat(digitCount) : ""), symbols);
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(number);
    }
}
