/*
 * Checks how MainActivity starts and signs in under Robolectric: the first screen, the home screen
 * after sign-in, a launch from a parent link that later leaves and returns, a cancelled sign-in,
 * and a broken cached curriculum. Most tests start the app and sign in through AppRunner. tearDown
 * stops the global Koin context and resets FirebaseDatabase after every test, so data written by
 * one test is not seen by the next.
 */
package com.sysalio.pekiyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.firebase.database.FirebaseDatabase;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import answerkey2.GoogleSignInFragment;
import answerkey2.TopFragment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
  @After
  public void tearDown() {
    GlobalContext.INSTANCE.stopKoin();
    FirebaseDatabase.reset();
  }

  @Test
  public void startsAtTheSignInScreen() {
    MainActivity activity = AppRunner.start();
    // The sign-in screen sits in frame_content_main, while the home screen is looked up in
    // placeholder in the next test.
    Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.frame_content_main);
    assertTrue(shown instanceof GoogleSignInFragment);
    assertEquals(View.VISIBLE, activity.findViewById(R.id.sign_in_button).getVisibility());
  }

  @Test
  public void signInWritesTheParentAndOpensHome() {
    MainActivity activity = AppRunner.start();
    AppRunner.signIn(activity, "u1", "veli@example.com", "Ayşe Veli");
    Fragment home = activity.getSupportFragmentManager().findFragmentById(R.id.placeholder);
    assertTrue(home instanceof TopFragment);
    // A non-null value shows that sign-in wrote the parent under the uid passed to signIn.
    assertNotNull(AppRunner.read("parents/u1"));
  }

  @Test
  public void parentLinkOpensHomeOnceAsTheParentChangesAndTheAppComesBack() {
    // The parent record is written before launch, so it already exists when the intent's parentKey
    // u1 is handled.
    FirebaseDatabase.getInstance().getReference().child("parents/u1/uid").setValue("u1");
    Intent launch = new Intent().putExtra("fragment", MainActivity.optionIdOneMonth).putExtra("parentKey", "u1");
    // setup() takes the activity through create, start and resume with the intent's fragment and
    // parentKey extras.
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
    MainActivity activity = controller.get();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    AppRunner.signIn(activity, "u1", "veli@example.com", "Ayşe Veli");
    FirebaseDatabase.getInstance().getReference().child("parents/u1/username").setValue("Ayşe");
    // The parent data changes and then the activity runs a full stop-and-return cycle, followed by
    // a second sign-in. Counting TopFragment instances afterwards checks that none of these steps
    // adds a second home screen.
    controller.pause().stop().restart().start().resume();
    AppRunner.signIn(activity, "u1", "veli@example.com", "Ayşe Veli");
    shadowOf(Looper.getMainLooper()).idle();
    int homes = 0;
    for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (f instanceof TopFragment) homes++;
    assertEquals(1, homes);
  }

  @Test
  public void failedSignInShowsTheButtonAgain() {
    MainActivity activity = AppRunner.start();
    activity.findViewById(R.id.sign_in_button).performClick();
    ShadowActivity shadow = shadowOf(activity);
    // The click starts an activity for result; feeding RESULT_CANCELED back for that same intent
    // plays a sign-in that did not complete.
    Intent started = shadow.getNextStartedActivityForResult().intent;
    shadow.receiveResult(started, Activity.RESULT_CANCELED, new Intent());
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(View.VISIBLE, activity.findViewById(R.id.sign_in_button).getVisibility());
  }

  @Test
  public void brokenCurriculumCacheIsReset() {
    // commit() writes at once, so the value that is not valid JSON is in place before start reads
    // it. The check then expects an empty string, not null, so the key is overwritten, not
    // removed, and itemMap is still built.
    RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", Context.MODE_PRIVATE)
        .edit().putString("itemMap", "{broken").commit();
    AppRunner.start();
    assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", Context.MODE_PRIVATE)
        .getString("itemMap", null));
    assertNotNull(MainActivity.itemMap);
  }
}
