// Stand-in for com.google.android.gms.common.SignInButton: a plain Button.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * This is a plain Button, while the real SignInButton is a FrameLayout.
 */
public final class SignInButton extends Button {
    public SignInButton(Context context) {
        this(context, null);
    }

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText().length() == 0) setText("Sign in");
    }
}
