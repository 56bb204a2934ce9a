/*
 * Robolectric tests that drive MainActivity through the parent's home screen: student rows and
 * their badges, card navigation, the server-time gate, removing and adding students, the options
 * menu, launch-intent routes, the back key and the messages screen. Each test seeds the in-memory
 * database with put, signs parent u1 in through home, then clicks views and idles the main looper
 * so posted work and database callbacks run. Results are read from the fragment in
 * R.id.placeholder, from database reads through AppRunner, and from the latest dialog or toast.
 * tearDown clears the Koin context, the database and the static review counter so one test's state
 * never reaches the next.
 */
package com.sysalio.pekiyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.kennyc.view.MultiStateView;
import com.sysalio.pekiyi.models.Message;
import com.sysalio.pekiyi.viewholders.MessageAdapter;
import com.sysalio.pekiyi.viewholders.StudentMenuViewHolder;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import answerkey.SharedBooksFragment;
import answerkey2.MessagesFragment;
import answerkey2.BehaviourRecordsFragment;
import answerkey2.ExamResultsFragment;
import answerkey2.SelectionFragment;
import answerkey2.SharedExamsFragment;
import answerkey2.TopFragment;
import app.answerkey.LgsResultsFragment;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
  /**
   * One day in milliseconds (24 * 60 * 60 * 1000), used to place timestamps a day before or after
   * the current time.
   */
  private static final long DAY = 86_400_000L;

  @After
  public void tearDown() {
    // Koin is started again by every new MainActivity, so the global context must be stopped
    // between tests.
    GlobalContext.INSTANCE.stopKoin();
    FirebaseDatabase.reset();
    // The counter is static and every card opening raises it, so it must start at zero for the
    // counts in cardButtonsOpenTheirScreensAndCountTheOpenings and the preset value in
    // backLeavesTheApp to mean anything.
    MainActivity.askReviewCount = 0;
  }

  /**
   * Runs only the tasks already due on the main looper without moving the clock; delayed posts
   * need idleFor instead.
   */
  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Writes value at a slash-separated path from the database root, then idles so every listener on
   * that path has fired before the test's next step.
   */
  private static void put(String path, Object value) {
    FirebaseDatabase.getInstance().getReference().child(path).setValue(value);
    idle();
  }

  /**
   * Prefixes a path with the school sch1 and the current year; for example
   * temp("records/student/s1/r1") becomes "temp/sch1/<currentYear>/records/student/s1/r1".
   */
  private static String temp(String path) {
    return "temp/sch1/" + MainActivity.currentYear + "/" + path;
  }

  /**
   * Reads arguments as key, value, key, value; keys must be Strings or the cast throws, an odd
   * count throws at kv[i + 1], and a repeated key keeps its last value.
   */
  private static Map<String, Object> map(Object... kv) {
    Map<String, Object> m = new HashMap<>();
    for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
    return m;
  }

  private static Map<String, Object> student(String key) {
    // Every seeded student is in school sch1 and class c1, which is what the temp paths and the c1
    // sharedClasses fixtures refer to.
    return map("key", key, "name", "Name " + key, "schoolkey", "sch1", "classkey", "c1", "schoolid", 12);
  }

  /** Signs the parent u1 in with the given students, started by the launch intent when one is given. */
  private static MainActivity home(Intent launch, String... keys) {
    // The uid entry is written even when no students are given, so the parent node exists before
    // sign-in.
    put("parents/u1/uid", "u1");
    for (String k : keys) put("parents/u1/students/" + k, student(k));
    // With no intent AppRunner starts the activity; otherwise setup() runs create, start and
    // resume with the launch intent so its route extras are read.
    MainActivity a = launch == null ? AppRunner.start() : Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    // Advances the clock a second so delayed start-up work has run before the sign-in.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    AppRunner.signIn(a, "u1", "veli@example.com", "Ayşe Veli");
    return a;
  }

  /**
   * The fragment currently in the placeholder container; every screen assertion in this class
   * compares against it.
   */
  private static Fragment shown(MainActivity a) {
    return a.getSupportFragmentManager().findFragmentById(R.id.placeholder);
  }

  /**
   * Returns null when the row at pos is not laid out, so callers only ask for rows that fit on
   * screen.
   */
  private static StudentMenuViewHolder row(MainActivity a, int pos) {
    RecyclerView list = shown(a).getView().findViewById(R.id.listRecycler);
    return (StudentMenuViewHolder) list.findViewHolderForAdapterPosition(pos);
  }

  private static void click(View v) {
    // The clock is moved a second before each click so delayed work from the previous step has
    // finished; idle afterwards runs what the click posts.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    v.performClick();
    idle();
  }

  /**
   * which is one of the DialogInterface.BUTTON_* constants; the cast requires the latest dialog to
   * be an AppCompat AlertDialog.
   */
  private static void press(int which) {
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
    idle();
  }

  private static void back(MainActivity a) {
    // Popping the back stack directly returns to the previous fragment without the back key, which
    // would finish the activity when only home is left.
    a.getSupportFragmentManager().popBackStackImmediate();
    idle();
  }

  // ---- 1. home screen

  @Test
  public void homeShowsEachStudentWithItsBadges() {
    // Items stamped later count as new while those stamped 5 count as old, giving one new result
    // and one new record.
    long later = System.currentTimeMillis() + DAY;
    put(temp("results-student/s1/e1"), map("examKey", "e1", "timeStamp", later));
    put(temp("results-student/s1/e2"), map("examKey", "e2", "timeStamp", 5L));
    // e1 and e3 are shared with class c1 and e4 only with c2; e1 already has a result under s1,
    // and the homework badge is expected to be 1.
    put(temp("exams-shared/e1"), map("key", "e1", "file", map("sharedClasses", map("c1", true))));
    put(temp("exams-shared/e3"), map("key", "e3", "file", map("sharedClasses", map("c1", true))));
    put(temp("exams-shared/e4"), map("key", "e4", "file", map("sharedClasses", map("c2", true))));
    // t1 has no parents entry and t2 is marked for u1, so only one message is unread by the
    // signed-in parent.
    put(temp("messages-student/s1/t1"), map("titleKey", "t1", "studentKey", "s1"));
    put(temp("messages-student/s1/t2"), map("titleKey", "t2", "studentKey", "s1", "parents", map("u1", true)));
    put(temp("records/student/s1/r1"), map("timeStamp", later));
    put(temp("records/student/s1/r2"), map("timeStamp", 5L));
    // The data is seeded before sign-in so the first binding of the rows already sees it.
    MainActivity a = home(null, "s1", "s2");
    assertTrue(shown(a) instanceof TopFragment);
    StudentMenuViewHolder h = row(a, 0);
    assertTrue(h.titleView.getText().toString().contains("Name s1"));
    assertEquals(1, h.btnResults.getBadgeValue());
    assertEquals(1, h.btnHomeworks.getBadgeValue());
    assertEquals(1, h.btnMessages.getBadgeValue());
    assertEquals(1, h.btnBehaviours.getBadgeValue());
    // s2 has no data at all, so its badges stay at zero.
    assertEquals(0, row(a, 1).btnResults.getBadgeValue());
  }

  @Test
  public void noStudentShowsTheEmptyStateWhoseButtonOpensAdding() {
    // No student keys are written, so the list is empty and the empty view is shown.
    MainActivity a = home(null);
    MultiStateView state = shown(a).getView().findViewById(R.id.multiStateView);
    assertEquals(MultiStateView.VIEW_STATE_EMPTY, state.getViewState());
    click(state.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.button_addstudent));
    assertTrue(shown(a) instanceof SelectionFragment);
  }

  @Test
  public void fabHidesOnScrollDownAndShowsAtTheTop() {
    // Six students make the list taller than the screen so it can scroll at all.
    MainActivity a = home(null, "s1", "s2", "s3", "s4", "s5", "s6");
    RecyclerView list = shown(a).getView().findViewById(R.id.listRecycler);
    View fab = shown(a).getView().findViewById(R.id.fab);
    list.scrollBy(0, 200);
    // The idleFor lets the hide animation finish before visibility is read; assertNotEquals
    // accepts both INVISIBLE and GONE.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertNotEquals(View.VISIBLE, fab.getVisibility());
    list.scrollBy(0, -200);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertEquals(View.VISIBLE, fab.getVisibility());
  }

  @Test
  public void cardButtonsOpenTheirScreensAndCountTheOpenings() {
    MainActivity a = home(null, "s1");
    int before = MainActivity.askReviewCount;
    // Each pair is a card view id and the fragment class it must open; the whole card opens the
    // results screen just like cardResult.
    Object[][] buttons = {
        {R.id.cardResult, ExamResultsFragment.class}, {R.id.cardMessage, MessagesFragment.class},
        {R.id.cardBook, SharedBooksFragment.class}, {R.id.cardBehaviour, BehaviourRecordsFragment.class},
        {R.id.cardHomework, SharedExamsFragment.class}, {R.id.cardMultiExam, LgsResultsFragment.class},
        {R.id.card, ExamResultsFragment.class}};
    for (Object[] b : buttons) {
      click(row(a, 0).itemView.findViewById((Integer) b[0]));
      assertEquals(b[1], shown(a).getClass());
      // Returning to home before the next click is needed because row(a, 0) looks the row up in
      // the shown TopFragment.
      back(a);
      assertTrue(shown(a) instanceof TopFragment);
    }
    // Every one of the seven openings raises the counter by exactly one.
    assertEquals(before + buttons.length, MainActivity.askReviewCount);
  }

  @Test
  public void serverTimeBehindLastSeenSaysSoAndOpensNothing() {
    MainActivity a = home(null, "s1");
    // lastSeen is written a day ahead, so the server time the gate compares with is behind it and
    // no screen may open.
    put("parents/u1/lastSeen", System.currentTimeMillis() + DAY);
    click(row(a, 0).cardResults);
    assertTrue(shown(a) instanceof TopFragment);
    TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
    // The expected dialog text is two strings joined by one space.
    assertEquals(a.getString(R.string.guncel_saat_alinamadi) + " " + a.getString(R.string.lutfen_internete_baglanin),
        message.getText().toString());
  }

  /** How many database listeners are registered in the database replacement. */
  private static int listeners() throws Exception {
    // Reads the static list field regs of class Db by reflection; its size is the number of
    // listeners currently registered.
    Field regs = Class.forName("com.google.firebase.database.Db").getDeclaredField("regs");
    regs.setAccessible(true);
    return ((List<?>) regs.get(null)).size();
  }

  @Test
  public void rowBindsAndResultUpdatesReplaceTheRowListeners() throws Exception {
    MainActivity a = home(null, "s1");
    // Counted after the first binding of the row, so later rebinds must leave the total unchanged.
    int before = listeners();
    put(temp("results-student/s1/e1"), map("examKey", "e1", "timeStamp", 5L));
    put(temp("results-student/s1/e2"), map("examKey", "e2", "timeStamp", 5L));
    // Two result writes and a name change each make the row rebind; equal counts afterwards mean
    // each rebind drops the listeners it replaces.
    put("parents/u1/students/s1/name", "Yeni Ad");
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertTrue(row(a, 0).titleView.getText().toString().contains("Yeni Ad"));
    assertEquals(before, listeners());
  }

  @Test
  public void deferredNavigationOpensARouteOnceAndKeepsTheStudentLimit() {
    // The route names s2, who is not yet one of the parent's students, so the navigation has to
    // wait.
    Intent launch = new Intent().putExtra("fragment", MainActivity.optionIdSixMonths).putExtra("studentKey", "s2");
    MainActivity a = home(launch, "s1");
    // lastSeen a day behind now lets the time gate pass once server time is known.
    put("parents/u1/lastSeen", System.currentTimeMillis() - DAY);
    // A server time of 0 makes the gate fetch a fresh time, as
    // staleServerTimeIsRefreshedAndTheScreenOpens shows.
    FirebaseHelper.serverTime = 0;
    // Adding s2 lets the waiting route resolve and open the results screen.
    put("parents/u1/students/s2", student("s2"));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertTrue(shown(a) instanceof ExamResultsFragment);
    back(a);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    // After going back, home stays shown, so the route runs only once.
    assertTrue(shown(a) instanceof TopFragment);
    // With s1, s2 and s3 the parent has three students, so the add button refuses with the limit
    // toast.
    put("parents/u1/students/s3", student("s3"));
    FirebaseHelper.serverTime = 0;
    click(shown(a).getView().findViewById(R.id.fab));
    assertTrue(shown(a) instanceof TopFragment);
    assertEquals(a.getString(R.string.max_student_restriction), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void staleServerTimeIsRefreshedAndTheScreenOpens() {
    MainActivity a = home(null, "s1");
    // Zero counts as a stale server time, so the click must refresh it before the homework screen
    // opens.
    FirebaseHelper.serverTime = 0;
    click(row(a, 0).cardHomeworks);
    assertTrue(shown(a) instanceof SharedExamsFragment);
    assertTrue(FirebaseHelper.serverTime > 0);
  }

  // ---- 2. removing a student

  @Test
  public void longPressRemovesTheStudentAfterConfirming() {
    MainActivity a = home(null, "s1", "s2");
    // The long press opens the removal confirmation dialog.
    row(a, 0).card.performLongClick();
    idle();
    // The negative button and then the positive one of the latest dialog are pressed; in the end
    // only s1 is removed, s2 stays and the list drops to one row.
    press(DialogInterface.BUTTON_NEGATIVE);
    press(DialogInterface.BUTTON_POSITIVE);
    assertNull(AppRunner.read("parents/u1/students/s1"));
    assertTrue(AppRunner.read("parents/u1/students/s2") != null);
    assertEquals(1, ((RecyclerView) shown(a).getView().findViewById(R.id.listRecycler)).getAdapter().getItemCount());
  }

  // ---- 3. options menu

  @Test
  public void menuAddsAStudentUpToThree() {
    MainActivity a = home(null, "s1", "s2");
    // With two students the menu still opens the selection screen.
    shadowOf(a).clickMenuItem(R.id.changeStudent);
    idle();
    assertTrue(shown(a) instanceof SelectionFragment);
    back(a);
    // A third student reaches the limit, so both the menu and the add button leave home shown with
    // the limit toast.
    put("parents/u1/students/s3", student("s3"));
    shadowOf(a).clickMenuItem(R.id.changeStudent);
    idle();
    assertTrue(shown(a) instanceof TopFragment);
    assertEquals(a.getString(R.string.max_student_restriction), ShadowToast.getTextOfLatestToast());
    click(shown(a).getView().findViewById(R.id.fab));
    assertTrue(shown(a) instanceof TopFragment);
  }

  @Test
  public void addMenuOfARecreatedHomeWaitsForItsParent() {
    put("parents/u1/uid", "u1");
    put("parents/u1/students/s1", student("s1"));
    // Built without an intent, signed in, then recreated so the home fragment is restored before
    // the parent is loaded again.
    ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    AppRunner.signIn(c.get(), "u1", "veli@example.com", "Ayşe Veli");
    c.recreate();
    MainActivity a = c.get();
    // the recreated sign-in screen opens home again over the restored one: back to the restored one
    while (a.getSupportFragmentManager().getBackStackEntryCount() > 1) back(a);
    assertTrue(shown(a) instanceof TopFragment);
    // Only s1 exists, yet the expected result is that home stays shown rather than the selection
    // screen opening as in menuAddsAStudentUpToThree.
    shadowOf(a).clickMenuItem(R.id.changeStudent);
    idle();
    assertTrue(shown(a) instanceof TopFragment);
  }

  @Test
  public void logoutSignsOutAndRestartsAtSignIn() {
    MainActivity a = home(null, "s1");
    // Logout must sign out of FirebaseAuth and start MainActivity again with fragment 0 and
    // FLAG_ACTIVITY_CLEAR_TOP, which the mask test below checks bit by bit.
    shadowOf(a).clickMenuItem(R.id.logout);
    idle();
    assertNull(FirebaseAuth.getInstance().getCurrentUser());
    Intent restart = shadowOf(a).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
    assertEquals(0, restart.getIntExtra("fragment", -1));
    assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
  }

  // ---- 4. launch intent route

  @Test
  public void launchRouteOpensTheStudentsMessagesOnce() {
    // dialogIdFourth routes to the messages of the student named by studentKey.
    Intent launch = new Intent().putExtra("fragment", MainActivity.dialogIdFourth).putExtra("studentKey", "s2");
    MainActivity a = home(launch, "s1", "s2");
    assertTrue(shown(a) instanceof MessagesFragment);
    // MessagesFragment.student is static and holds the student whose messages are shown.
    assertEquals("s2", MessagesFragment.student.key);
    back(a);
    assertTrue(shown(a) instanceof TopFragment);
  }

  @Test
  public void launchRouteOpensResultsThroughTheTimeGate() {
    // No lastSeen is written, so the time gate lets the results screen open right away.
    Intent launch = new Intent().putExtra("fragment", MainActivity.optionIdSixMonths).putExtra("studentKey", "s1");
    MainActivity a = home(launch, "s1");
    assertTrue(shown(a) instanceof ExamResultsFragment);
    back(a);
    assertTrue(shown(a) instanceof TopFragment);
  }

  @Test
  public void launchRouteMatchesTheStudentsListAndKeepsTheGrade() {
    // students is a comma-separated list; of s2 and s3 only s2 belongs to the parent, and grade is
    // passed as the text "8".
    Intent launch = new Intent().putExtra("fragment", MainActivity.optionIdAnnual).putExtra("students", "s2,s3")
        .putExtra("grade", "8");
    MainActivity a = home(launch, "s1", "s2");
    assertTrue(shown(a) instanceof LgsResultsFragment);
    // The grade text is stored as the int 8 under lastGradeDeneme in the private preferences file
    // myPrefs (mode 0 is MODE_PRIVATE).
    assertEquals(8, a.getSharedPreferences("myPrefs", 0).getInt("lastGradeDeneme", 0));
  }

  // ---- 5. back key

  @Test
  public void backLeavesTheApp() {
    MainActivity a = home(null, "s1");
    // The counter is preset before the key press; with this value back still finishes the
    // activity.
    MainActivity.askReviewCount = 11;
    // Both the down and up events are sent, as a real key press would send them.
    a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    idle();
    assertTrue(a.isFinishing());
  }

  // ---- 6. adding a student

  private static MainActivity selection() {
    // Seeds one country, state and town chain, with two schools and one student in school sch1.
    put("locations/countries/tr", map("name", "Türkiye", "iso", "TR"));
    put("locations/states-country/tr/ank", map("name", "Ankara"));
    put("locations/towns-state/ank/cank", map("name", "Çankaya"));
    // k2 is written before k1, yet the check after the loop expects Atatürk Okulu at index 1.
    put("data/schools-town/cank/k2", map("key", "sch2", "year", "2024", "name", "Zeytin Okulu"));
    put("data/schools-town/cank/k1", map("key", "sch1", "year", "2024", "name", "Atatürk Okulu"));
    // The student is stored under school number 123 with password pw1 and one allowed mobile
    // number.
    put("data/students-school/sch1/123", map("key", "s9", "name", "Veli Can", "classkey", "c1", "pw1", "x",
        "mobileList", map("5321234567", true)));
    MainActivity a = home(null, "s1");
    click(shown(a).getView().findViewById(R.id.fab));
    View v = shown(a).getView();
    // Each spinner is enabled only after the level above it is chosen; index 1 is picked and the
    // idleFor lets the next level load.
    for (int id : new int[] {R.id.select_country, R.id.select_state, R.id.select_district, R.id.select_school}) {
      Spinner s = v.findViewById(id);
      assertTrue(s.isEnabled());
      s.setSelection(1);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
    assertEquals("Atatürk Okulu", ((Spinner) v.findViewById(R.id.select_school)).getSelectedItem().toString());
    return a;
  }

  private static void type(MainActivity a, int id, String text) {
    ((EditText) shown(a).getView().findViewById(id)).setText(text);
  }

  private static CharSequence error(MainActivity a, int id) {
    return ((EditText) shown(a).getView().findViewById(id)).getError();
  }

  @Test
  public void schoolNumberAndPasswordAddTheStudent() {
    MainActivity a = selection();
    // Number 123 and password pw1 match the seeded record, so s9 is added with school sch1 and
    // home shows two rows.
    type(a, R.id.fname_id, "123");
    type(a, R.id.fname_password, "pw1");
    click(shown(a).getView().findViewById(R.id.fname_submit));
    assertTrue(shown(a) instanceof TopFragment);
    assertEquals("sch1", AppRunner.read("parents/u1/students/s9/schoolkey"));
    assertEquals(2, ((RecyclerView) shown(a).getView().findViewById(R.id.listRecycler)).getAdapter().getItemCount());
  }

  @Test
  public void submitChecksNumberAndPassword() {
    MainActivity a = selection();
    View submit = shown(a).getView().findViewById(R.id.fname_submit);
    // With both fields empty the number field gets the hint error first.
    click(submit);
    assertEquals(a.getString(R.string.error_hint_student), error(a, R.id.fname_id));
    // 12.3 is not a plain number, but the still empty password is reported before the number
    // format.
    type(a, R.id.fname_id, "12.3");
    click(submit);
    assertEquals(a.getString(R.string.error_hint_student), error(a, R.id.fname_password));
    type(a, R.id.fname_password, "pw1");
    ((EditText) shown(a).getView().findViewById(R.id.fname_id)).setError(null);
    click(submit);
    assertEquals(a.getString(R.string.error_hint_student), error(a, R.id.fname_id));
    type(a, R.id.fname_id, "123");
    // A password with a # and a wrong password both end with the same update_profile error, and
    // nothing is written for s9.
    type(a, R.id.fname_password, "p#w");
    click(submit);
    assertEquals(a.getString(R.string.update_profile), error(a, R.id.fname_password));
    ((EditText) shown(a).getView().findViewById(R.id.fname_password)).setError(null);
    type(a, R.id.fname_password, "wrong");
    click(submit);
    assertEquals(a.getString(R.string.update_profile), error(a, R.id.fname_password));
    assertTrue(shown(a) instanceof SelectionFragment);
    assertNull(AppRunner.read("parents/u1/students/s9"));
  }

  @Test
  public void aStudentTheParentHasIsNotAddedAgain() {
    // s9 is already under the parent, so the same credentials must give the exists toast and keep
    // the selection screen.
    put("parents/u1/students/s9", map("key", "s9", "name", "Veli Can", "schoolkey", "sch1"));
    MainActivity a = selection();
    type(a, R.id.fname_id, "123");
    type(a, R.id.fname_password, "pw1");
    click(shown(a).getView().findViewById(R.id.fname_submit));
    assertEquals(a.getString(R.string.error_student_exists), ShadowToast.getTextOfLatestToast());
    assertTrue(shown(a) instanceof SelectionFragment);
  }

  @Test
  public void aVerifiedPhoneLinksAndAddsTheStudent() {
    MainActivity a = selection();
    type(a, R.id.fname_id, "123");
    // The toggle shows the phone form, which the later steps type into.
    click(shown(a).getView().findViewById(R.id.toggle_form));
    assertEquals(View.VISIBLE, shown(a).getView().findViewById(R.id.form_layout).getVisibility());
    type(a, R.id.fname_phone, "5321234567");
    // Sending the code rewrites the field as the number with a +90 prefix.
    click(shown(a).getView().findViewById(R.id.fname_send_code));
    assertEquals("+905321234567", ((EditText) shown(a).getView().findViewById(R.id.fname_phone)).getText().toString());
    // The six-digit code is then verified, which adds s9 and returns home.
    type(a, R.id.fname_code, "123456");
    click(shown(a).getView().findViewById(R.id.verify_code));
    assertTrue(shown(a) instanceof TopFragment);
    assertEquals("sch1", AppRunner.read("parents/u1/students/s9/schoolkey"));
  }

  @Test
  public void phoneChecks() {
    MainActivity a = selection();
    View send = shown(a).getView().findViewById(R.id.fname_send_code);
    type(a, R.id.fname_id, "123");
    // An empty phone gets the hint error, text with a dot gets the number error, and a well-formed
    // but unlisted number gets verify_mobile_parent.
    click(send);
    assertEquals(a.getString(R.string.error_hint_student), error(a, R.id.fname_phone));
    type(a, R.id.fname_phone, "532.123");
    click(send);
    assertEquals(a.getString(R.string.error_phone_number), error(a, R.id.fname_phone));
    type(a, R.id.fname_phone, "5329999999");
    click(send);
    assertEquals(a.getString(R.string.verify_mobile_parent), error(a, R.id.fname_phone));
    // 12 is added to the allowed list, yet it still fails the number check and the field keeps 12
    // without a prefix.
    put("data/students-school/sch1/123/mobileList/12", true);
    type(a, R.id.fname_phone, "12");
    click(send);
    assertEquals(a.getString(R.string.error_phone_number), error(a, R.id.fname_phone));
    assertEquals("12", ((EditText) shown(a).getView().findViewById(R.id.fname_phone)).getText().toString());
    assertNull(AppRunner.read("parents/u1/students/s9"));
  }

  // ---- 7. messages

  private static boolean bold(TextView v) {
    Typeface t = v.getTypeface();
    // && binds tighter than ||, so a null typeface leaves only the fake-bold paint flag to decide.
    return v.getPaint().isFakeBoldText() || t != null && (t.getStyle() & Typeface.BOLD) != 0;
  }

  @Test
  public void messagesShowNewestFirstAndGetMarkedReadWhenShown() {
    long now = System.currentTimeMillis();
    // t1 is a day old, already read by u1 and has status 2; t2 is new and unread.
    put(temp("messages-student/s1/t1"), map("titleKey", "t1", "studentKey", "s1", "title", "Eski", "timeStamp", now - DAY,
        "parents", map("u1", true), "status", 2));
    put(temp("messages-student/s1/t2"), map("titleKey", "t2", "studentKey", "s1", "title", "Yeni", "timeStamp", now));
    MainActivity a = home(null, "s1");
    click(row(a, 0).cardMessages);
    assertTrue(shown(a) instanceof MessagesFragment);
    RecyclerView list = shown(a).getView().findViewById(R.id.messagesList);
    View first = list.getChildAt(0), second = list.getChildAt(1);
    // Child order need not match screen order, so the row with the smaller top is the one drawn
    // first.
    View top = first.getTop() < second.getTop() ? first : second;
    assertEquals("Yeni", ((TextView) top.findViewById(R.id.txtTitle)).getText().toString());
    // Showing t2 sets its status to 2, read back as a Long, and marks u1 in its parents map.
    assertEquals(2L, AppRunner.read(temp("messages-student/s1/t2/status")));
    assertEquals(Boolean.TRUE, AppRunner.read(temp("messages-student/s1/t2/parents/u1")));
    back(a);
    // Once the message is read, the home badge drops back to 0.
    assertEquals(0, row(a, 0).btnMessages.getBadgeValue());
  }

  @Test
  public void unreadMessagesAreBoldAndEveryShownOneIsChecked() {
    // unread has no parents map, read is marked for u1 and others only for u2.
    Message unread = new Message(), read = new Message(), others = new Message();
    read.parents = new HashMap<>();
    read.parents.put("u1", true);
    others.parents = new HashMap<>();
    others.parents.put("u2", true);
    List<Message> checked = new ArrayList<>();
    // The last argument u1 is the uid whose read marks decide the bold style; the Check callback
    // records each message it is given.
    MessageAdapter adapter = new MessageAdapter(RuntimeEnvironment.getApplication(), new MessageAdapter.MessageViewHolder.MessageClickListener() {
      @Override public void onItemClicked(int position) { }
      @Override public boolean onItemLongClicked(int position) { return false; }
      @Override public boolean checked(int position) { return false; }
      @Override public void Check(Message message) { checked.add(message); }
    }, null, Arrays.asList(unread, read, others), "u1");
    RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
    list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
    boolean[] bold = new boolean[3];
    for (int i = 0; i < 3; i++) {
      // Each row is created and bound by hand with view type 1, without a layout pass.
      RecyclerView.ViewHolder h = adapter.onCreateViewHolder(list, 1);
      adapter.onBindViewHolder(h, i);
      bold[i] = bold(h.itemView.findViewById(R.id.txtTitle));
    }
    // Only the message marked for u1 is plain; a mark for another parent still counts as unread.
    assertEquals("[true, false, true]", Arrays.toString(bold));
    // Check is called once for every bound message, in binding order.
    assertEquals(Arrays.asList(unread, read, others), checked);
  }

  @Test
  public void removedMessagesAreAnnouncedOnce() {
    List<Message> items = new ArrayList<>();
    for (int i = 0; i < 7; i++) items.add(new Message());
    // After removing indexes 0, 2, 3 and 5 from seven items, the ones at 1, 4 and 6 must remain in
    // order.
    List<Message> kept = Arrays.asList(items.get(1), items.get(4), items.get(6));
    MessageAdapter adapter = new MessageAdapter(RuntimeEnvironment.getApplication(), null, null, items, "u1");
    int[] removed = new int[1];
    adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
      @Override public void onItemRangeRemoved(int start, int count) { removed[0] += count; }
    });
    adapter.removeItems(new ArrayList<>(Arrays.asList(0, 2, 3, 5)));   // 5 alone, 3..2 as a run, then 0 last
    assertEquals(kept, items);
    // The removed counts add up to four, so each removed item is announced exactly once.
    assertEquals(4, removed[0]);
  }

  @Test
  public void messagesEmptyStateAndPullToRefresh() throws Exception {
    MainActivity a = home(null, "s1");
    click(row(a, 0).cardMessages);
    View v = shown(a).getView();
    MultiStateView state = v.findViewById(R.id.multiStateView);
    assertEquals(MultiStateView.VIEW_STATE_EMPTY, state.getViewState());
    // With no messages the empty view shows the emptyMail text.
    assertEquals(a.getString(R.string.emptyMail),
        ((TextView) state.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.textView)).getText().toString());
    // The message is written after the screen opened, so it only appears after a refresh.
    put(temp("messages-student/s1/t1"), map("titleKey", "t1", "studentKey", "s1", "title", "Yeni"));
    SwipeRefreshLayout swipe = v.findViewById(R.id.swipeRefresh);
    swipe.setRefreshing(true);
    // setRefreshing(true) does not call the refresh listener, so the private mListener is read by
    // reflection and called directly.
    Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
    pull.setAccessible(true);
    ((SwipeRefreshLayout.OnRefreshListener) pull.get(swipe)).onRefresh();
    idle();
    assertEquals(MultiStateView.VIEW_STATE_CONTENT, state.getViewState());
    // The refresh shows content, stops the spinner and lists the one new message.
    assertFalse(swipe.isRefreshing());
    assertEquals(1, ((RecyclerView) v.findViewById(R.id.messagesList)).getAdapter().getItemCount());
  }
}
