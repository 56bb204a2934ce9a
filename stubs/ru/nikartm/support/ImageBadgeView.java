// Stand-in for ru.nikartm.support.ImageBadgeView (image-support): an ImageView drawing its badge count in a red circle at the top right.
package ru.nikartm.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ImageBadgeView extends AppCompatImageView {
    public static final int MAX_VALUE = 99;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int badgeValue;

    public ImageBadgeView(Context context) { super(context); }

    public ImageBadgeView(Context context, AttributeSet attrs) { super(context, attrs); }

    public ImageBadgeView setBadgeValue(int badgeValue) {
        this.badgeValue = badgeValue;
        invalidate();
        return this;
    }

    public int getBadgeValue() { return badgeValue; }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (badgeValue <= 0) return;
        // Badge size, colour and the cap of 99 are fixed here, where ImageBadgeView lets each be
        // set.
        float size = getResources().getDisplayMetrics().density * 12, radius = size * 0.9f;
        float cx = getWidth() - radius, cy = radius;
        paint.setColor(Color.parseColor("maroon"));
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(size);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(badgeValue > MAX_VALUE ? MAX_VALUE + "+" : String.valueOf(badgeValue), cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
