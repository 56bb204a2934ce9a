/*
 * Starts the app under Robolectric with native graphics on a fixed 360x640dp xhdpi screen and
 * saves two PNGs, one of the sign-in screen and one of the home screen. run reads the account from
 * system properties, starts MainActivity through AppRunner, takes a shot, signs in, runs a second
 * of main-looper work, then takes the second shot. tearDown stops Koin and resets
 * FirebaseDatabase, so neither global carries state into the next run.
 */
package com.sysalio.pekiyi;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.google.firebase.database.FirebaseDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Runs the app from MainActivity, signs in the account given as -Dpekiyi.account=email (and -Dpekiyi.name),
 * and writes target/start-signin.png and target/start-home.png. README: mvn -B test -Dtest=StartRun
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartRun {
  @After
  public void tearDown() {
    GlobalContext.INSTANCE.stopKoin();
    FirebaseDatabase.reset();
  }

  @Test
  public void run() throws Exception {
    String email = System.getProperty("pekiyi.account", "veli@example.com");
    String name = System.getProperty("pekiyi.name", "Ayşe Veli");
    MainActivity activity = AppRunner.start();
    screenshot(activity, "start-signin.png");
    AppRunner.signIn(activity, email.replaceAll("[^A-Za-z0-9]", "_"), email, name);
    // Advancing the looper clock by a second runs work posted after sign-in, including delayed
    // tasks, before the home screen is drawn.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    screenshot(activity, "start-home.png");
  }

  /**
   * The decor view must already be laid out: a zero width or height makes Bitmap.createBitmap
   * throw. The target folder must also exist, or FileOutputStream fails. PNG is lossless and
   * ignores the quality of 100.
   */
  static void screenshot(MainActivity activity, String file) throws Exception {
    View root = activity.getWindow().getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    try (FileOutputStream out = new FileOutputStream(new File("target", file))) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }
}
