/*
 * Averages each pixel with its in-bounds neighbours over all four ARGB channels, writing to a
 * separate array so blurred values never feed later averages.
 */
package app.media;

import android.graphics.Bitmap;

/**
 * Softens a small bitmap with a 3x3 box blur, for use as a blurred background.
 */
public class BitmapFilter {

    public static Bitmap apply(Bitmap source) {
        int w = source.getWidth(), h = source.getHeight();
        int[] in = new int[w * h], out = new int[w * h];
        source.getPixels(in, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        int xx = x + dx, yy = y + dy;
                        // Out-of-range neighbours are skipped and n counts the rest: a corner
                        // averages 4 pixels, an edge 6, the interior 9.
                        if (xx < 0 || yy < 0 || xx >= w || yy >= h) continue;
                        int c = in[yy * w + xx];
                        a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
                        n++;
                    }
                }
                // Integer division truncates: red values 10, 20, 30 and 41 at a corner sum to 101
                // and give 25.
                out[y * w + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }
}
