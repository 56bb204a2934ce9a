/*
 * Robolectric tests that drive MainActivity through the homework list, the answer form, the
 * results list, the answer sheet and the topic analysis. Each test seeds database paths with put,
 * signs in through home, and works the UI with clicks that run the main looper. Checks are made on
 * views, dialogs, toasts, shared preferences and values read back with AppRunner.read. The helpers
 * assume paused-looper timing: every write and click is followed by idle, so listener callbacks
 * have reached the views before the next assertion. tearDown clears the static state the tests
 * share.
 */
package com.sysalio.pekiyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.content.SharedPreferences;
import android.os.Looper;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.RadioButton;
import com.kennyc.view.MultiStateView;
import com.sysalio.pekiyi.models.CurriculumNode;
import com.sysalio.pekiyi.utils.MultiSpinner;
import java.io.File;
import java.io.FileOutputStream;
import org.robolectric.fakes.RoboMenuItem;
import androidx.appcompat.app.AlertDialog;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import answerkey2.AnswerKeyFragment;
import answerkey2.AnswerSheetFragment;
import answerkey2.ExamResultsFragment;
import answerkey2.SharedExamsFragment;
import answerkey2.StudentAnalysisFragment;

/**
 * Each test builds its own data with putData, plus any extra puts, before home signs in. The
 * sign-in therefore sees the full data set from the start.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeworkTest {
  /**
   * Prefix of school "sch" for the current year under which every exam, question and result path
   * is written. It matches the schoolkey of the student that putData stores.
   */
  private static final String T = "temp/sch/" + MainActivity.currentYear + "/";

  /**
   * Static state outlives each activity, so it is cleared here. This covers the Koin global
   * context, the database, the "pk" curriculum nodes that the topic analysis test leaves in
   * MainActivity.itemMap, and Glide.
   */
  @After
  public void tearDown() {
    GlobalContext.INSTANCE.stopKoin();
    FirebaseDatabase.reset();
    MainActivity.itemMap.remove("pk");
    com.bumptech.glide.Glide.tearDown();
  }

  /**
   * Builds a HashMap from alternating key/value arguments; keys must be Strings. An odd argument
   * count throws at kv[i + 1]. Nesting calls builds a value tree, e.g. map("a", 1, "b", map("c",
   * 2)) gives {a=1, b={c=2}}.
   */
  private static Map<String, Object> map(Object... kv) {
    Map<String, Object> m = new HashMap<>();
    for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
    return m;
  }

  /**
   * A null value removes the node, which the tests use to delete exams. Idling afterwards lets
   * listeners fired by the write update the UI before the test goes on.
   */
  private static void put(String path, Object value) {
    FirebaseDatabase.getInstance().getReference().child(path).setValue(value);
    idle();
  }

  /**
   * Runs every task already due on the main looper without advancing the clock.
   */
  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Advancing the clock by one second first runs delayed tasks posted earlier, so the view is in
   * its settled state when clicked. The idle afterwards runs whatever the click posted.
   */
  private static void click(View v) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    v.performClick();
    idle();
  }

  /** A student of class c1 with one instant homework e1 of three questions (A 5, B 10, C 5 points). */
  private static void putData(boolean instant) {
    // Parent u1 owns one student s1 in school sch, class c1. Exams shared with c1 are the ones
    // this student's screens list.
    put("parents/u1", map("uid", "u1", "username", "Veli", "email", "veli@example.com",
        "students", map("s1", map("key", "s1", "name", "Ali", "schoolkey", "sch", "classkey", "c1", "schoolid", 123))));
    // The instant flag chooses the grading path: true grades on submit, false sends answers
    // ungraded. rCount starts at 2 so a submission can be seen raising it to 3.
    put(T + "exams-shared/e1", map("key", "e1", "name", "Ödev 1", "lessonkey", "L1", "lessonName", "Mat", "qcount", 3,
        "file", map("instant", instant, "id", "drv1", "rCount", 2, "rTotal", 150, "sharedClasses", map("c1", true))));
    // Question keys "1".."3" match the numbers, and their points total 20 (5 + 10 + 5), the value
    // later stored as e1Point.
    put(T + "questions-exam/e1", map(
        "1", map("key", "1", "no", 1, "correct", "A", "point", 5, "topic", "Sayılar"),
        "2", map("key", "2", "no", 2, "correct", "B", "point", 10, "topic", "Kesirler"),
        "3", map("key", "3", "no", 3, "correct", "C", "point", 5, "topic", "Sayılar")));
  }

  /**
   * Every test that does not need to recreate the activity signs in as u1 through this helper.
   */
  private static MainActivity home() {
    MainActivity activity = AppRunner.start();
    AppRunner.signIn(activity, "u1", "veli@example.com", "Veli");
    return activity;
  }

  /**
   * Returns null when nothing is in the container, which is how the tests assert that the answer
   * form has closed.
   */
  private static Fragment top(MainActivity a, int container) {
    return a.getSupportFragmentManager().findFragmentById(container);
  }

  /**
   * Depth-first search that returns the first RecyclerView under root, or null if there is none.
   */
  private static RecyclerView list(View root) {
    if (root instanceof RecyclerView) return (RecyclerView) root;
    if (root instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
        RecyclerView r = list(((ViewGroup) root).getChildAt(i));
        if (r != null) return r;
      }
    }
    return null;
  }

  /**
   * The preference file where the tests find answer drafts (e1s1), column flags (showD, showE),
   * sort order (sonucsirala) and sheet values.
   */
  private static SharedPreferences prefs() {
    return RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
  }

  /**
   * Collects, in depth-first order, every non-GONE view of the type. INVISIBLE views stay in the
   * list, so option indexes do not shift when columns are hidden. Children of a GONE group are
   * still visited.
   */
  private static List<View> all(View root, Class<?> type, List<View> out) {
    if (type.isInstance(root) && root.getVisibility() != View.GONE) out.add(root);
    if (root instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) all(((ViewGroup) root).getChildAt(i), type, out);
    return out;
  }

  /**
   * Returns the first collected TextView whose text matches exactly, or null. Buttons and radio
   * buttons are TextViews too, so labels and headers are found the same way.
   */
  private static View withText(View root, String text) {
    for (View v : all(root, TextView.class, new ArrayList<>()))
      if (text.equals(((TextView) v).getText().toString())) return v;
    return null;
  }

  /**
   * A headless RecyclerView has no size and binds no rows. The explicit 1080x4000 measure and
   * layout binds the visible rows so findViewByPosition can return them. It returns null for
   * positions beyond that height.
   */
  private static View row(MainActivity a, int container, int position) {
    RecyclerView rv = list(top(a, container).getView());
    rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
    rv.layout(0, 0, 1080, 4000);
    return rv.getLayoutManager().findViewByPosition(position);
  }

  /**
   * Climbs parents until it reaches a MultiStateView. The view must sit inside one, or the loop
   * fails on a non-View or null parent.
   */
  private static int state(View v) {
    while (!(v instanceof MultiStateView)) v = (View) v.getParent();
    return ((MultiStateView) v).getViewState();
  }

  /**
   * Expects the latest dialog to be an AppCompat AlertDialog with a positive button.
   */
  private static void positive() {
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
  }

  /** The student's checked result for e1: 1 A right (5), 2 c wrong, 3 C right (5). */
  private static void putCheckedResult() {
    // Point 10 is the sum of the answer points 5 + 0 + 5. The wrong mark is stored in lowercase
    // "c", and the answer sheet later shows it as "c(B)".
    put(T + "results-student/s1/e1", map("key", "r1", "examKey", "e1", "examName", "Ödev 1", "lessonKey", "L1",
        "lessonName", "Mat", "point", 10, "answers", Arrays.asList(
            map("no", 1, "marked", "A", "result", "D", "point", 5),
            map("no", 2, "marked", "c", "result", "Y", "point", 0),
            map("no", 3, "marked", "C", "result", "D", "point", 5))));
  }

  /** Opens e1's answer form from the homeworks list. */
  private static AnswerKeyFragment answerForm(MainActivity a) {
    // Taps the homework card, then the first row. The cast fails if anything other than the answer
    // form ends up in the container.
    click(a.findViewById(R.id.cardHomework));
    click(row(a, R.id.placeholder, 0));
    return (AnswerKeyFragment) top(a, R.id.container);
  }

  /** Taps option (0=A..4=E) of question q (0-based) in the answer table. */
  private static void tap(AnswerKeyFragment f, int q, int option) {
    // The table holds five radio buttons per question in row order, so the index is q * 5 +
    // option. For example, tap(f, 1, 2) picks index 7, option C of question 2.
    click(all(f.getView(), RadioButton.class, new ArrayList<>()).get(q * 5 + option));
  }

  private static void submit(MainActivity a, AnswerKeyFragment f, int label) {
    // Finds the submit button by its label text, because instant and ungraded homework use
    // different labels.
    click(withText(f.getView(), a.getString(label)));
  }

  @Test
  public void homeworksListOpensTheAnswerForm() {
    putData(true);
    // With formula set to 2, the form must show label_formula_message formatted with "2".
    put(T + "exams-shared/e1/formula", 2);
    MainActivity a = home();
    click(a.findViewById(R.id.cardHomework));
    assertTrue(top(a, R.id.placeholder) instanceof SharedExamsFragment);
    View row = row(a, R.id.placeholder, 0);
    assertEquals("Ödev 1", ((TextView) row.findViewById(R.id.post_title)).getText().toString());
    // Registers a browser for the drive view intent so the package manager can resolve it. Tapping
    // the thumbnail then starts a chooser that wraps the same URI in EXTRA_INTENT.
    Intent drive = new Intent(Intent.ACTION_VIEW, Uri.parse("https://drive.google.com/open?id=drv1")).addCategory(Intent.CATEGORY_BROWSABLE);
    ResolveInfo browser = new ResolveInfo();
    browser.activityInfo = new ActivityInfo();
    browser.activityInfo.packageName = "browser";
    browser.activityInfo.name = "Browser";
    shadowOf(a.getPackageManager()).addResolveInfoForIntent(drive, browser);
    click(row.findViewById(R.id.imgThumb));
    Intent chooser = shadowOf(a).getNextStartedActivity();
    assertEquals(drive.getData(), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());
    // Tapping the row body instead of the thumbnail opens the answer form in the other container.
    click(row);
    AnswerKeyFragment f = (AnswerKeyFragment) top(a, R.id.container);
    assertNotNull(withText(f.getView(), String.format(a.getString(R.string.label_formula_message), "2")));
  }

  @Test
  public void homeworksListFollowsAddedAndRemovedHomework() {
    putData(true);
    MainActivity a = home();
    click(a.findViewById(R.id.cardHomework));
    // e2 is added while the list is open and shared with c1, so the live list must grow to two
    // rows. Removing e1 must then shrink it to one, leaving e2 in row 0.
    put(T + "exams-shared/e2", map("key", "e2", "name", "Ödev 2", "lessonkey", "L1", "qcount", 1,
        "file", map("sharedClasses", map("c1", true))));
    assertEquals(2, list(top(a, R.id.placeholder).getView()).getAdapter().getItemCount());
    put(T + "exams-shared/e1", null);
    assertEquals(1, list(top(a, R.id.placeholder).getView()).getAdapter().getItemCount());
    assertEquals("Ödev 2", ((TextView) row(a, R.id.placeholder, 0).findViewById(R.id.post_title)).getText().toString());
  }

  @Test
  public void recreatedHomeworksListLoadsItsHomework() {
    putData(true);
    // Built by hand instead of through home so the controller can recreate the activity.
    ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    AppRunner.signIn(c.get(), "u1", "veli@example.com", "Veli");
    click(c.get().findViewById(R.id.cardHomework));
    c.recreate();
    idle();
    MainActivity a = c.get();
    // the recreated sign-in screen opens home again over the restored list; back shows the list
    while (a.getSupportFragmentManager().getBackStackEntryCount() > 2) {
      a.getSupportFragmentManager().popBackStackImmediate();
      idle();
    }
    // After popping down to two back stack entries, the restored list must again show e1 in its
    // first row.
    assertTrue(top(a, R.id.placeholder) instanceof SharedExamsFragment);
    assertEquals("Ödev 1", ((TextView) row(a, R.id.placeholder, 0).findViewById(R.id.post_title)).getText().toString());
  }

  @Test
  public void homeworksRowOfACheckedResultOpensTheAnswerSheet() {
    putData(true);
    putCheckedResult();
    MainActivity a = home();
    click(a.findViewById(R.id.cardHomework));
    View r = row(a, R.id.placeholder, 0);
    // For a checked result the save button is hidden and txtSave shows the stored point, 10. The
    // row then opens the answer sheet rather than the form.
    assertEquals(View.GONE, r.findViewById(R.id.btnSave).getVisibility());
    assertEquals("10", ((TextView) r.findViewById(R.id.txtSave)).getText().toString());
    click(r);
    assertTrue(top(a, R.id.container) instanceof AnswerSheetFragment);
  }

  @Test
  public void noSharedHomeworkShowsTheEmptyState() {
    putData(true);
    // Deleting the whole exams-shared node leaves nothing shared, so the list shows its empty
    // message in the EMPTY state.
    put(T + "exams-shared", null);
    MainActivity a = home();
    click(a.findViewById(R.id.cardHomework));
    View empty = withText(top(a, R.id.placeholder).getView(), a.getString(R.string.exam_list_empty));
    assertEquals(MultiStateView.VIEW_STATE_EMPTY, state(empty));
  }

  @Test
  public void instantHomeworkIsGradedByTheQuestionKeys() {
    putData(true);
    MainActivity a = home();
    AnswerKeyFragment f = answerForm(a);
    // Question 1 gets A (right) and question 2 gets C (its key is B); question 3 is left blank.
    // The draft is saved as each mark followed by a comma, with "0" for a blank: "A,C,0,".
    tap(f, 0, 0);
    tap(f, 1, 2);
    assertEquals("A,C,0,", prefs().getString("e1s1", null));
    submit(a, f, R.string.label_instant_answers);
    // After confirming, the form closes. The graded result gets point 5, from question 1 only.
    positive();
    assertNull(top(a, R.id.container));
    Map<?, ?> saved = (Map<?, ?>) AppRunner.read(T + "results-exam/e1/s1");
    assertEquals(5L, ((Number) saved.get("point")).longValue());
    List<?> answers = (List<?>) saved.get("answers");
    // Results are "D" for right, "Y" for wrong and "0" for blank, with points 5, 0 and 0.
    assertEquals(Arrays.asList("D", "Y", "0"), Arrays.asList(((Map<?, ?>) answers.get(0)).get("result"),
        ((Map<?, ?>) answers.get(1)).get("result"), ((Map<?, ?>) answers.get(2)).get("result")));
    assertEquals(Arrays.asList(5L, 0L, 0L), Arrays.asList(((Number) ((Map<?, ?>) answers.get(0)).get("point")).longValue(),
        ((Number) ((Map<?, ?>) answers.get(1)).get("point")).longValue(), ((Number) ((Map<?, ?>) answers.get(2)).get("point")).longValue()));
    // The same answer list is written both under results-exam and under the student's
    // results-student entry.
    assertEquals(answers, AppRunner.read(T + "results-student/s1/e1/answers"));
    // Per-question statistics are updated as well. Question 1 counts one answer and 5 points.
    // Question 2 records its full 10 points in fulPoint even though it was answered wrong.
    assertEquals(1L, ((Number) AppRunner.read(T + "questions-exam/e1/1/answerCount")).longValue());
    assertEquals(5L, ((Number) AppRunner.read(T + "questions-exam/e1/1/totPoint")).longValue());
    assertEquals(10L, ((Number) AppRunner.read(T + "questions-exam/e1/2/fulPoint")).longValue());
    // rCount rises from 2 to 3, and veryBad, absent before, becomes 1.
    assertEquals(3L, ((Number) AppRunner.read(T + "exams-shared/e1/file/rCount")).longValue());
    assertEquals(1L, ((Number) AppRunner.read(T + "exams-shared/e1/file/veryBad")).longValue());
  }

  @Test
  public void multiQuestionGetsThePointsOfTheChosenOption() {
    putData(true);
    // Question 2 is replaced by a multi question with no correct key and per-option points B 4, C
    // 10.
    put(T + "questions-exam/e1/2", map("key", "2", "no", 2, "isMulti", true, "point", 10, "points", map("B", 4, "C", 10)));
    MainActivity a = home();
    AnswerKeyFragment f = answerForm(a);
    // Marks are B on question 1 (wrong), C on question 2 (10 points) and C on question 3 (right, 5
    // points). The total is 10 + 5 = 15.
    tap(f, 0, 1);
    tap(f, 1, 2);
    tap(f, 2, 2);
    submit(a, f, R.string.label_instant_answers);
    positive();
    assertEquals(15L, ((Number) AppRunner.read(T + "results-exam/e1/s1/point")).longValue());
    // The wrong mark is saved in lowercase, and the multi question's result holds its points as
    // the string "10".
    assertEquals("b", AppRunner.read(T + "results-exam/e1/s1/answers/0/marked"));
    assertEquals(10L, ((Number) AppRunner.read(T + "results-exam/e1/s1/answers/1/point")).longValue());
    assertEquals("10", AppRunner.read(T + "results-exam/e1/s1/answers/1/result"));
  }

  @Test
  public void otherHomeworkIsSentUngraded() {
    putData(false);
    MainActivity a = home();
    AnswerKeyFragment f = answerForm(a);
    tap(f, 0, 3);
    // Non-instant homework is submitted with the other label. The mark is saved, but no result or
    // point is written.
    submit(a, f, R.string.label_submit_answers);
    positive();
    assertNull(top(a, R.id.container));
    assertEquals("D", AppRunner.read(T + "results-student/s1/e1/answers/0/marked"));
    assertNull(AppRunner.read(T + "results-student/s1/e1/answers/0/result"));
    assertNull(AppRunner.read(T + "results-student/s1/e1/point"));
  }

  @Test
  public void submittingIsRefusedForACheckedResultOrAnUnmarkedQuestion() {
    putData(true);
    MainActivity a = home();
    // A draft with only two marks is stored before the form opens. Opening the form then shows a
    // dialog, which is dismissed.
    prefs().edit().putString("e1s1", "A,B,").commit();
    AnswerKeyFragment f = answerForm(a);
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    ShadowDialog.getLatestDialog().dismiss();
    // Question 3 has no mark, so submitting shows question_not_marked with "3" and the form stays
    // open.
    submit(a, f, R.string.label_instant_answers);
    positive();
    assertEquals(String.format(a.getString(R.string.question_not_marked), "3"), ShadowToast.getTextOfLatestToast());
    assertNotNull(top(a, R.id.container));
    // Once a checked result appears while the form is open, the next submit is refused at once
    // with warn_already_done, with no confirmation step.
    putCheckedResult();
    submit(a, f, R.string.label_instant_answers);
    assertEquals(a.getString(R.string.warn_already_done), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void headerTapsHideAndShowOptionColumns() {
    putData(true);
    MainActivity a = home();
    AnswerKeyFragment f = answerForm(a);
    // Three questions times five options gives 15 radio buttons.
    assertEquals(15, all(f.getView(), RadioButton.class, new ArrayList<>()).size());
    // A D tap while E is shown leaves showD true. Only after E has been hidden does a D tap set
    // showD to false.
    click(withText(f.getView(), "D"));
    assertTrue(prefs().getBoolean("showD", true));
    click(withText(f.getView(), "E"));
    assertEquals(false, prefs().getBoolean("showE", true));
    click(withText(f.getView(), "D"));
    assertEquals(false, prefs().getBoolean("showD", true));
    List<View> options = all(f.getView(), RadioButton.class, new ArrayList<>());
    // Hidden columns become INVISIBLE, not GONE, so options C, D and E of question 1 keep indexes
    // 2, 3 and 4.
    assertEquals(View.VISIBLE, options.get(2).getVisibility());
    assertEquals(View.INVISIBLE, options.get(3).getVisibility());
    assertEquals(View.INVISIBLE, options.get(4).getVisibility());
    click(withText(f.getView(), "E"));
    // Tapping the E header again then leaves showD reading true.
    assertTrue(prefs().getBoolean("showD", false));
  }

  @Test
  public void headersStandOverTheirColumnsAndAnAddedQuestionRebuildsTheOneTable() {
    putData(true);
    MainActivity a = home();
    AnswerKeyFragment f = answerForm(a);
    // The header row is the parent of the topic label, and the first question row is the next
    // child of the header's parent.
    ViewGroup header = (ViewGroup) withText(f.getView(), a.getString(R.string.label_topic)).getParent();
    ViewGroup first = (ViewGroup) ((ViewGroup) header.getParent()).getChildAt(1);
    List<String> heads = new ArrayList<>(), cells = new ArrayList<>();
    // Columns 0, 6 and 7 must line up: No with 1, Puan with 5, and Konu with the topic.
    for (int i : new int[] {0, 6, 7}) {
      heads.add(((TextView) header.getChildAt(i)).getText().toString());
      cells.add(((TextView) first.getChildAt(i)).getText().toString().trim());
    }
    assertEquals(Arrays.asList("No", "Puan", "Konu"), heads);
    assertEquals(Arrays.asList("1", "5", "Sayılar"), cells);
    // Adding question 4 while the form is open shows exam_changed. The table is then rebuilt as a
    // single table: still one Konu header, 4 x 5 = 20 radio buttons, and the new topic shown.
    put(T + "questions-exam/e1/4", map("key", "4", "no", 4, "correct", "D", "point", 5, "topic", "Oranlar"));
    assertEquals(a.getString(R.string.exam_changed), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    assertEquals(1, all(f.getView(), TextView.class, new ArrayList<>()).stream().filter(v -> "Konu".equals(((TextView) v).getText().toString())).count());
    assertEquals(20, all(f.getView(), RadioButton.class, new ArrayList<>()).size());
    assertNotNull(withText(f.getView(), "Oranlar"));
  }

  @Test
  public void aResumedAnswerFormRebuildsOnceForAQuestionChange() {
    putData(true);
    MainActivity a = home();
    AnswerKeyFragment f = answerForm(a);
    // Two STARTED/RESUMED cycles resume the form repeatedly. A single question change must then
    // log the questionListener message exactly once.
    for (int i = 0; i < 2; i++)
      for (Lifecycle.State state : new Lifecycle.State[] {Lifecycle.State.STARTED, Lifecycle.State.RESUMED})
        a.getSupportFragmentManager().beginTransaction().setMaxLifecycle(f, state).commitNow();
    idle();
    // Clearing the log first keeps earlier listener messages out of the count.
    ShadowLog.clear();
    put(T + "questions-exam/e1/4", map("key", "4", "no", 4, "correct", "D", "point", 5, "topic", "Oranlar"));
    assertEquals(1, ShadowLog.getLogsForTag("FirebaseCrashlytics").stream().filter(l -> "AnswerKeyFragment questionListener".equals(l.msg)).count());
  }

  /** A second, older checked result e2 (lesson L0, 30 points) and the items of e1's questions. */
  private static MainActivity resultsScreen(Runnable more) {
    // e1 gets timeStamp 9, newer than e2's 5, which sets the default order. more runs extra
    // seeding before sign-in.
    putData(true);
    putCheckedResult();
    put(T + "results-student/s1/e2", map("key", "r2", "examKey", "e2", "examName", "Deneme", "lessonKey", "L0",
        "lessonName", "Türkçe", "point", 30, "timeStamp", 5L, "answers", Arrays.asList(map("no", 1, "marked", "A", "result", "D", "point", 30))));
    put(T + "results-student/s1/e1/timeStamp", 9L);
    more.run();
    MainActivity a = home();
    click(a.findViewById(R.id.cardResult));
    return a;
  }

  private static String rowTitle(MainActivity a, int container, int position, int id) {
    // Reads a TextView in the laid-out row at the given position.
    return ((TextView) row(a, container, position).findViewById(id)).getText().toString();
  }

  @Test
  public void resultsAreListedSortedMarkedSeenAndOpenTheSheet() {
    MainActivity a = resultsScreen(() -> { });
    ExamResultsFragment f = (ExamResultsFragment) top(a, R.id.placeholder);
    // By default the newer e1 comes first. Sorting by puan puts e2 (30 points) above e1 (10) and
    // stores the choice under sonucsirala.
    assertEquals("Ödev 1", rowTitle(a, R.id.placeholder, 0, R.id.txtkonu));
    f.onOptionsItemSelected(new RoboMenuItem(R.id.puan));
    assertEquals("Deneme", rowTitle(a, R.id.placeholder, 0, R.id.txtkonu));
    assertEquals("puan", prefs().getString("sonucsirala", null));
    // Listing the results sets ntfStatus to 1 on e1's result.
    assertEquals(1L, ((Number) AppRunner.read(T + "results-exam/e1/s1/ntfStatus")).longValue());
    // After the sort, e1 is row 1. Opening it stores e1Point 20, the sum of its question points.
    click(row(a, R.id.placeholder, 1));
    assertTrue(top(a, R.id.contentContainer) instanceof AnswerSheetFragment);
    assertEquals(20, prefs().getInt("e1Point", 0));
    // A later question change must not push another back stack entry on top of the open sheet.
    int entries = a.getSupportFragmentManager().getBackStackEntryCount();
    put(T + "questions-exam/e1/1/answerCount", 7);
    assertEquals(entries, a.getSupportFragmentManager().getBackStackEntryCount());
  }

  @Test
  public void manyResultsWithEqualTimesAreSortedNewestFirst() {
    putData(true);
    // The 32 results have timestamps i % 3, so the largest, 2, belongs to e02, e05 ... e29.
    // Zero-padded keys keep string order equal to number order, and e02, the first key with
    // timestamp 2, must head the list.
    for (int i = 0; i < 32; i++)
      put(T + String.format("results-student/s1/e%02d", i), map("key", "r" + i, "examKey", String.format("e%02d", i),
          "examName", "Sınav " + i, "lessonKey", "L1", "point", i, "timeStamp", (long) (i % 3)));
    MainActivity a = home();
    click(a.findViewById(R.id.cardResult));
    assertEquals("Sınav 2", rowTitle(a, R.id.placeholder, 0, R.id.txtkonu));
  }

  @Test
  public void noResultsShowTheEmptyState() {
    putData(true);
    MainActivity a = home();
    click(a.findViewById(R.id.cardResult));
    View empty = withText(top(a, R.id.placeholder).getView(), a.getString(R.string.no_exam_result));
    assertEquals(MultiStateView.VIEW_STATE_EMPTY, state(empty));
  }

  private static MainActivity answerSheet(Runnable more) {
    // Opens row 0, which is e1 under the default order.
    MainActivity a = resultsScreen(more);
    click(row(a, R.id.placeholder, 0));
    return a;
  }

  @Test
  public void answerSheetListsEachQuestionWithItsMarkAndPoints() {
    // Question 1's room holds two apprMap entries, so its row shows "2" in txtUnread.
    MainActivity a = answerSheet(() -> put(T + "questions-exam/e1/1/room", map("apprMap", map("t1", 5000L, "t2", 6000L))));
    View first = row(a, R.id.contentContainer, 0);
    View second = row(a, R.id.contentContainer, 1);
    assertEquals("A", ((TextView) first.findViewById(R.id.txtCevap)).getText().toString());
    assertEquals("5", ((TextView) first.findViewById(R.id.txtPuan)).getText().toString());
    assertEquals("Sayılar", ((TextView) first.findViewById(R.id.txtkonu)).getText().toString());
    assertEquals("2", ((TextView) first.findViewById(R.id.txtUnread)).getText().toString());
    assertEquals(Color.GREEN, ((ColorDrawable) first.findViewById(R.id.colorlayout).getBackground()).getColor());
    // A wrong answer shows the mark with the key in parentheses, "c(B)", and the points as
    // earned(full), "0(10)", on red; the right answer is green.
    assertEquals("c(B)", ((TextView) second.findViewById(R.id.txtCevap)).getText().toString());
    assertEquals("0(10)", ((TextView) second.findViewById(R.id.txtPuan)).getText().toString());
    assertEquals(Color.RED, ((ColorDrawable) second.findViewById(R.id.colorlayout).getBackground()).getColor());
  }

  @Test
  public void paperButtonShowsTheScannedSheetInTheChosenLayout() throws Exception {
    // A 140x200 PNG is written where the sheet looks for e1's scan of s1 before the sheet opens.
    File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "storage/images/temp/sch/" + MainActivity.currentYear + "/e1/s1");
    file.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(file)) {
      Bitmap.createBitmap(140, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    MainActivity a = answerSheet(() -> { });
    View sheet = top(a, R.id.contentContainer).getView();
    // Polls for up to 100 x 20 ms. Sleeping lets loading that runs off the main thread progress,
    // and idle delivers its results, until the fab appears.
    for (int i = 0; i < 100 && sheet.findViewById(R.id.fab).getVisibility() != View.VISIBLE; i++) {
      Thread.sleep(20);
      idle();
    }
    click(sheet.findViewById(R.id.fab));
    assertEquals(View.VISIBLE, sheet.findViewById(R.id.mLayout).getVisibility());
    for (int i = 0; i < 100 && ((android.widget.ImageView) sheet.findViewById(R.id.mImage)).getDrawable() == null; i++) {
      Thread.sleep(20);
      idle();
    }
    assertNotNull(((android.widget.ImageView) sheet.findViewById(R.id.mImage)).getDrawable());
    // The layout chooser is a list dialog. Picking item 3 and confirming stores "35" under
    // formKeye1.
    click(sheet.findViewById(R.id.buttonAction));
    AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
    shadowOf(d.getListView()).performItemClick(3);
    positive();
    assertEquals("35", prefs().getString("formKeye1", null));
  }

  @Test
  public void topicAnalysisCountsCorrectAndMissedPerUnitTopicAndItem() {
    MainActivity a = answerSheet(() -> {
      // Pack pk has unit n1, topic n2 under it, and items n3 and n4 under n2. Questions 1 and 3 of
      // e1 carry item n3, and question 2 carries n4.
      put("data/items-pack/pk", map(
          "n1", map("key", "n1", "name", "Ünite 1", "type", 1, "packKey", "pk"),
          "n2", map("key", "n2", "name", "Konu 1", "type", 2, "packKey", "pk", "unitKey", "n1"),
          "n3", map("key", "n3", "name", "Kazanım 1", "type", 3, "packKey", "pk", "unitKey", "n1", "topicKey", "n2"),
          "n4", map("key", "n4", "name", "Kazanım 2", "type", 3, "packKey", "pk", "unitKey", "n1", "topicKey", "n2")));
      Object i1 = map("key", "n3", "type", 3, "packKey", "pk", "unitKey", "n1", "topicKey", "n2");
      put(T + "questions-exam/e1/1/items/0", i1);
      put(T + "questions-exam/e1/2/items/0", map("key", "n4", "type", 3, "packKey", "pk", "unitKey", "n1", "topicKey", "n2"));
      put(T + "questions-exam/e1/3/items/0", i1);
      put(T + "answers-student-exam/s1/e1", map("1", map("m", 1, "r", 1, "p", 5), "2", map("m", 3, "r", -1, "p", 0), "3", map("m", 3, "r", 1, "p", 5)));
      // e3 is a second checked result whose only question also carries n3 and was answered wrong.
      put(T + "results-student/s1/e3", map("key", "r3", "examKey", "e3", "examName", "Ödev 3", "lessonKey", "L1",
          "answers", Arrays.asList(map("no", 1, "marked", "b", "result", "Y", "point", 0))));
      put(T + "questions-exam/e3/1", map("key", "1", "no", 1, "correct", "A", "point", 5, "items", map("0", i1)));
      put(T + "answers-student-exam/s1/e3/1", map("m", 2, "r", -1, "p", 0));
    });
    click(top(a, R.id.contentContainer).getView().findViewById(R.id.fabFirst));
    assertTrue(top(a, R.id.fragment_container) instanceof StudentAnalysisFragment);
    Map<String, CurriculumNode> nodes = new HashMap<>();
    for (CurriculumNode n : MainActivity.itemMap.get("pk")) nodes.put(n.key, n);
    // Unit n1 counts 4 answers (three from e1, one from e3): 2 correct (questions 1 and 3) and 2
    // missed (e1 question 2 and e3 question 1).
    assertEquals(Arrays.asList(4, 2, 2), Arrays.asList(nodes.get("n1").answerCount, nodes.get("n1").correctKeys.size(), nodes.get("n1").missedKeys.size()));
    // Keys read "(correct:point)examName-no", e.g. "(A:5)Ödev 1-1".
    assertEquals("(A:5)Ödev 1-1", nodes.get("n3").correctKeys.get(0));
    assertEquals("(C:10)Ödev 1-2", nodes.get("n4").missedKeys.get(0));
    // Topic n2 earned 5 + 0 + 5 = 10 of 5 + 10 + 5 + 5 = 25 points.
    assertEquals(10, nodes.get("n2").point);
    assertEquals(25, nodes.get("n2").total);
    // The first floating action button opens the filter dialog, and its first MultiSpinner opens
    // the choice list. Toggling entry 0 and confirming recounts n1.
    click(all(top(a, R.id.fragment_container).getView(), com.google.android.material.floatingactionbutton.FloatingActionButton.class, new ArrayList<>()).get(0));
    AlertDialog filter = (AlertDialog) ShadowDialog.getLatestDialog();
    all(filter.getWindow().getDecorView(), MultiSpinner.class, new ArrayList<>()).get(0).performClick();
    AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
    shadowOf(choices.getListView()).performItemClick(0);
    choices.cancel();
    filter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    // After filtering, only e1's three questions remain counted: 2 correct and 1 missed.
    assertEquals(Arrays.asList(3, 2, 1), Arrays.asList(nodes.get("n1").answerCount, nodes.get("n1").correctKeys.size(), nodes.get("n1").missedKeys.size()));
    RecyclerView tree = list(top(a, R.id.fragment_container).getView());
    // The tree starts with one root row; tapping it expands it into more rows.
    assertEquals(1, tree.getAdapter().getItemCount());
    click(row(a, R.id.fragment_container, 0));
    assertTrue(tree.getAdapter().getItemCount() > 1);
  }

  @Test
  public void topicAnalysisButtonWaitsForTheItems() {
    MainActivity a = answerSheet(() -> { });
    // Without the items pack loaded, the button only shows items_are_loading_message and opens no
    // analysis.
    click(top(a, R.id.contentContainer).getView().findViewById(R.id.fabFirst));
    assertEquals(a.getString(R.string.items_are_loading_message), ShadowToast.getTextOfLatestToast());
    assertNull(top(a, R.id.fragment_container));
  }
}
