/*
 * Robolectric helpers that drive the app as a device would. Call start first; it clears Glide,
 * builds and sets up MainActivity, then advances the main looper by one second. signIn taps the
 * sign-in button, takes the intent started for result, answers it with RESULT_OK and an account
 * intent built from id, email and name, then drains the looper. read attaches a single-value
 * listener to the database replacement and idles the looper so the callback runs before the value
 * is returned.
 */
package com.sysalio.pekiyi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import com.bumptech.glide.Glide;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Starts the app as Android does and signs in through the sign-in screen, as a user would. */
public final class AppRunner {
  private AppRunner() {
  }

  public static MainActivity start() {
    // Glide keeps one instance per process: a new app run gets its own, as on a device
    Glide.tearDown();
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // the app's clicks are throttled to one a second from boot: let a second pass, as on a device
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    return activity;
  }

  /** The database replacement's value at path, read as the app reads it. */
  public static Object read(String path) {
    // A one-element array, because the anonymous listener can only capture effectively final
    // locals but must hand a value back.
    Object[] value = new Object[1];
    FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
      @Override public void onDataChange(DataSnapshot s) { value[0] = s.getValue(); }
      // A cancelled read leaves the slot null.
      @Override public void onCancelled(DatabaseError e) { }
    });
    shadowOf(Looper.getMainLooper()).idle();
    // null when nothing is stored at path.
    return value[0];
  }

  public static void signIn(MainActivity activity, String id, String email, String name) {
    activity.findViewById(R.id.sign_in_button).performClick();
    ShadowActivity shadow = shadowOf(activity);
    // Needs the tap to have started an activity for result. The intent taken here is used so the
    // result answers that request.
    Intent started = shadow.getNextStartedActivityForResult().intent;
    Intent result = new Intent()
        .putExtra(GoogleSignInAccount.EXTRA_ID, id)
        .putExtra(GoogleSignInAccount.EXTRA_EMAIL, email)
        .putExtra(GoogleSignInAccount.EXTRA_NAME, name);
    shadow.receiveResult(started, Activity.RESULT_OK, result);
    // Draining the looper lets the sign-in result and any work it posts finish before the caller
    // continues.
    shadowOf(Looper.getMainLooper()).idle();
  }
}
