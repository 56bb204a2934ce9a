// Stand-in for GuideView (com.github.mreram:showcaseview): dims the window, shows title and text beside the target view, dismisses on tap.
package smartdevelop.ir.eram.showcaseviewlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;
import smartdevelop.ir.eram.showcaseviewlib.config.Gravity;
import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener;

public class GuideView extends FrameLayout {
    private final View target;
    private final Gravity gravity;
    private final DismissType dismissType;
    private final GuideListener listener;
    private final LinearLayout message;
    private boolean showing;

    private GuideView(Builder b) {
        super(b.context);
        target = b.targetView;
        gravity = b.gravity;
        dismissType = b.dismissType;
        listener = b.guideListener;
        // The whole window is dimmed evenly, the target included, where GuideView leaves a clear
        // area around the target and draws an indicator line to the message.
        setBackgroundColor(0xB3000000);
        message = new LinearLayout(b.context);
        message.setOrientation(LinearLayout.VERTICAL);
        message.setBackgroundColor(Color.WHITE);
        int pad = (int) (getResources().getDisplayMetrics().density * 10);
        message.setPadding(pad, pad, pad, pad);
        message.addView(text(b.title, b.titleTextSize));
        message.addView(text(b.contentText, b.contentTextSize));
        addView(message, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private TextView text(String s, int sizeSp) {
        TextView view = new TextView(getContext());
        view.setText(s);
        view.setTextColor(Color.BLACK);
        if (sizeSp > 0) view.setTextSize(sizeSp);
        return view;
    }

    private Rect targetRect() {
        int[] here = new int[2], there = new int[2];
        getLocationOnScreen(here);
        target.getLocationOnScreen(there);
        int x = there[0] - here[0], y = there[1] - here[1];
        return new Rect(x, y, x + target.getWidth(), y + target.getHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Rect rect = targetRect();
        float x = gravity == Gravity.center ? rect.centerX() - message.getWidth() / 2f : rect.left;
        message.setX(Math.max(0, Math.min(x, getWidth() - message.getWidth())));
        message.setY(rect.centerY() < getHeight() / 2 ? rect.bottom : rect.top - message.getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (dismissType != DismissType.targetView) dismiss();
            else if (targetRect().contains((int) event.getX(), (int) event.getY())) {
                target.performClick();
                dismiss();
            }
        }
        return true;
    }

    public boolean isShowing() { return showing; }

    public void show() {
        ((ViewGroup) ((Activity) getContext()).getWindow().getDecorView()).addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showing = true;
    }

    public void dismiss() {
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        showing = false;
        if (listener != null) listener.onDismiss(target);
    }

    public void updateGuideViewLocation() { requestLayout(); }

    public static class Builder {
        private final Context context;
        private View targetView;
        private String title, contentText;
        private Gravity gravity = Gravity.auto;
        private DismissType dismissType = DismissType.targetView;
        private GuideListener guideListener;
        private int titleTextSize, contentTextSize;

        public Builder(Context context) { this.context = context; }

        public Builder setTargetView(View view) { targetView = view; return this; }

        public Builder setTitle(String title) { this.title = title; return this; }

        public Builder setContentText(String contentText) { this.contentText = contentText; return this; }

        public Builder setGravity(Gravity gravity) { this.gravity = gravity; return this; }

        public Builder setDismissType(DismissType dismissType) { this.dismissType = dismissType; return this; }

        public Builder setGuideListener(GuideListener guideListener) { this.guideListener = guideListener; return this; }

        public Builder setTitleTextSize(int size) { titleTextSize = size; return this; }

        public Builder setContentTextSize(int size) { contentTextSize = size; return this; }

        public GuideView build() { return new GuideView(this); }
    }
}
