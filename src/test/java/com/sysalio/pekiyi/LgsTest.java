/*
 * Drives the app's LGS screens end to end under Robolectric. Each test seeds the Firebase database
 * through put with exams, answer keys, answers and results, opens the home card via openLgs, then
 * taps through the list, answer-key, review, analysis and PDF screens. It checks views, toasts and
 * the data written back, read through get. The helpers keep no state of their own; everything goes
 * through FirebaseDatabase.getInstance() and the main looper, so every write or click needs idle,
 * or await for background threads, before anything is read.
 */
package com.sysalio.pekiyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.answerkey.LgsAnswerKeyFragment;
import app.answerkey.LgsReviewFragment;
import app.answerkey.LgsResultsFragment;

@RunWith(RobolectricTestRunner.class)
public class LgsTest {
  /**
   * Every exam, answer and result path is built on this root; the "sch" segment matches the
   * schoolkey given to student s1 in openLgs.
   */
  static final String T = "temp/sch/" + MainActivity.currentYear + "/";
  /**
   * These keys are used both as path segments and as keys of the exam's qCount map.
   */
  static final String TR = "-Kkk-bPGKdoRghCu0Qef", INK = "-KgT0b5TUKdMUVA060Gd", DIN = "-Kjqdeof2BcJ4SPvY6NL",
      EN = "-KuuchLq2MTNAqJSD6uq", MAT = "-KgKUPck1n8NnCkhUye6", FEN = "-KXUh6rZ1AjX6qeCStLu";
  /**
   * The order matters: saved "r" lists hold a (right, wrong) pair per lesson in this order, and
   * the answering test pairs labels[l] with LESSONS.get(l).
   */
  static final List<String> LESSONS = Arrays.asList(TR, INK, DIN, EN, MAT, FEN);

  @After
  public void tearDown() {
    // Koin must be stopped so the next test's AppRunner.start can start a new context; Firebase
    // and Glide are reset so no data or loads leak into the next test.
    GlobalContext.INSTANCE.stopKoin();
    FirebaseDatabase.reset();
    com.bumptech.glide.Glide.tearDown();
  }

  static void put(String path, Object value) {
    // The write is not waited for; callers rely on a later idle before the app or get reads it.
    FirebaseDatabase.getInstance().getReference().child(path).setValue(value);
  }

  static Object get(String path) {
    // A one-slot array lets the anonymous listener hand back a value, since it cannot assign a
    // local.
    Object[] out = new Object[1];
    FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
      // A missing path gives null, so get returns null both for absent data and when no callback
      // ran.
      @Override public void onDataChange(DataSnapshot s) { out[0] = s.getValue(); }
      @Override public void onCancelled(DatabaseError e) { }
    });
    // The listener only fires while the main looper runs, so the value is read after idling.
    idle();
    return out[0];
  }

  static void idle() {
    // Runs main-looper tasks, including ones delayed up to one second of the shadow clock.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
  }

  static Map<String, Object> map(Object... kv) {
    Map<String, Object> m = new HashMap<>();
    // Pairs with a null value are dropped, so exam() can leave out "shared" entirely; an odd
    // argument count throws ArrayIndexOutOfBoundsException.
    for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
    return m;
  }

  /** An exam of the six lessons, two questions each (correct answers A and B), optionally shared with class c1. */
  static void exam(String key, long date, boolean shared) {
    // Two questions per lesson, which makes twelve entries in a result's "r" list.
    Map<String, Object> q = map(TR, 2, INK, 2, DIN, 2, EN, 2, MAT, 2, FEN, 2);
    // Grade 8 matches the lastGradeDeneme preference openLgs sets, so the screen shows these
    // exams.
    put(T + "denemeler-grade/grade8/" + key, map("key", key, "name", "Deneme " + key, "pubKey", "p1", "date", date, "grade", 8,
        "instant", true, "lessons", LESSONS, "qCount", q, "shared", shared ? map("c1", true) : null));
    for (String l : LESSONS) {
      // The key path joins exam key and lesson key with no separator; question n's correct choice
      // is n and both link to curriculum node n1.
      put("temp/questions-deneme/" + MainActivity.currentYear + "/" + key + l,
          map("1", map("no", 1, "cor", 1, "v", 1, "keys", map("n1", true)), "2", map("no", 2, "cor", 2, "v", 2, "keys", map("n1", true))));
    }
  }

  /** The student's marks for one lesson, as the answer form saves them. */
  static void answers(String exam, String lesson, int... marks) {
    Map<String, Object> m = new HashMap<>();
    // Since question n's correct choice is n, r is 1 on a match, 0 for a blank (0) and -1
    // otherwise; answers(e, l, 1, 3) stores q1 r=1 and q2 r=-1.
    for (int i = 0; i < marks.length; i++) m.put("" + (i + 1), map("n", i + 1, "m", marks[i], "r", marks[i] == i + 1 ? 1 : marks[i] == 0 ? 0 : -1));
    // The same map is stored under both indexes, keyed by exam-lesson-student and by student-exam.
    put(T + "answers-exam-lesson-student/" + exam + "/" + lesson + "/s1", m);
    put(T + "answers-student-exam/s1/" + exam + "/" + lesson, m);
  }

  /** Signs in with one student and opens the LGS card of the home screen. */
  static MainActivity openLgs() {
    // AppRunner.start returns the running activity.
    MainActivity activity = AppRunner.start();
    // Set before sign-in and committed synchronously so the grade is in place when the home screen
    // loads.
    activity.getSharedPreferences("myPrefs", 0).edit().putInt("lastGradeDeneme", 8).commit();
    AppRunner.signIn(activity, "u1", "veli@example.com", "Ayşe Veli");
    // The student's school "sch" and class "c1" tie it to T and to exams shared with c1.
    put("parents/u1/students/s1", map("key", "s1", "name", "Ali", "schoolkey", "sch", "classkey", "c1", "schoolid", 123));
    for (String l : LESSONS) {
      // Each lesson's item pack is looked up by "8" plus the lesson key and names node n1
      // "Sözcükte anlam", the text the tests search for.
      put("data/items-pack/" + app.answerkey.QuestionAnalysisFragment.gradeLessonIds.get("8" + l),
          map("n1", map("key", "n1", "name", "Sözcükte anlam", "type", 1)));
    }
    idle();
    // Clicked only after idling so the seeded data has reached the app.
    activity.findViewById(R.id.cardMultiExam).performClick();
    idle();
    return activity;
  }

  static RecyclerView list(View root, int id) {
    RecyclerView list = root.findViewById(id);
    // A RecyclerView creates child rows only after measure and layout; 1000 by 5000 pixels fits
    // every row these tests make, so with no scrolling getChildAt(i) is the row at position i.
    list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 1000, 5000);
    return list;
  }

  static String texts(View v) {
    // Each TextView (buttons included) ends with "|"; visibility is not checked, so hidden text is
    // collected too.
    if (v instanceof TextView) return ((TextView) v).getText() + "|";
    StringBuilder sb = new StringBuilder();
    // Children are visited depth first, giving the text in layout order.
    if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
    return sb.toString();
  }

  static <V extends View> List<V> views(View v, Class<V> type, List<V> out) {
    // Only the view's own visibility is checked; the recursion still enters hidden groups, so a
    // visible child of a gone parent is collected.
    if (type.isInstance(v) && v.getVisibility() == View.VISIBLE) out.add(type.cast(v));
    if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), type, out);
    return out;
  }

  static Fragment top(MainActivity a) {
    List<Fragment> fs = a.getSupportFragmentManager().getFragments();
    // The last fragment in the manager is taken as the screen just opened; an empty list throws.
    return fs.get(fs.size() - 1);
  }


  /** A w x h PNG at <filesDir>/storage/<path>, where the Storage replacement keeps files. */
  static void image(MainActivity a, String path, int w, int h) throws Exception {
    // Resolved against filesDir, mirroring the storage paths the app builds for images.
    File f = new File(a.getFilesDir(), "storage/" + path);
    f.getParentFile().mkdirs();
    // The pixels are all black; only the width and height matter to the tests.
    javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", f);
  }

  /** Idles the main looper while Glide's threads load, until the check holds. */
  static void await(java.util.function.BooleanSupplier check) throws InterruptedException {
    // Up to 400 rounds of 50 ms, about twenty seconds: the sleep lets background threads work and
    // the idle runs what they posted to the main thread.
    for (int i = 0; i < 400 && !check.getAsBoolean(); i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
    // Fails the test if the check never held within the rounds.
    assertTrue(check.getAsBoolean());
  }

  /** Taps the shown button that bears the label, as a user finds it. */
  static void tapButton(Fragment f, String label) {
    for (Button b : views(f.getView(), Button.class, new ArrayList<>())) {
      // Every visible button with that label is clicked, not just the first; none found means no
      // click and no failure.
      if (b.getText().toString().equals(label)) click(b);
    }
  }

  static void click(View v) {
    // Idling afterwards lets handlers' posted work and database callbacks finish before the caller
    // checks.
    v.performClick();
    idle();
  }

  @Test
  public void resultsListSharedOnTopThenNewestFirst() {
    // Dates set the order: e2 (200) is newest, then e1 (100); e3 (50) is oldest but shared with
    // class c1.
    exam("e1", 100, false);
    exam("e2", 200, false);
    exam("e3", 50, true);
    // Only e1 and e2 get results; e3 stays unanswered.
    put(T + "results-student-deneme/s1/e1", map("p", 400.0, "r", Arrays.asList(2, 0)));
    put(T + "results-student-deneme/s1/e2", map("p", 350.5, "r", Arrays.asList(1, 1)));
    MainActivity activity = openLgs();
    Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.placeholder);
    assertTrue(f instanceof LgsResultsFragment);
    RecyclerView list = list(f.getView(), R.id.mRv);
    assertEquals(3, list.getAdapter().getItemCount());
    // Shared e3 comes first despite its oldest date, then e2 with 350.5 points, then e1 with 400.
    assertTrue(texts(list.getChildAt(0)).contains("Deneme e3"));
    assertTrue(texts(list.getChildAt(1)).contains("350"));
    assertTrue(texts(list.getChildAt(2)).contains("400"));
    // Clicking a row that has a result opens its review.
    click(list.getChildAt(1));
    assertTrue(top(activity) instanceof LgsReviewFragment);
  }

  @Test
  public void everyLessonIsAnsweredFromTheLessonBarAndTheExamIsScoredWithoutTheNativeModel() throws Exception {
    exam("e3", 50, true);
    // Seeds a prior total of 2 with average 300, a sum of 600 that later checks build on.
    put(T + "denemeler-grade/grade8/e3/total", 2);
    put(T + "denemeler-grade/grade8/e3/avg", 300);
    // An extra key for booklet B of the lesson at index 0, so that lesson offers booklets A and B.
    put("temp/questions-deneme/" + MainActivity.currentYear + "/e3" + TR + "B", map("1", map("no", 1, "A", 2), "2", map("no", 2, "A", 1)));
    MainActivity activity = openLgs();
    File model = new File(activity.getFilesDir(), "models/custom_model.tflite");
    model.getParentFile().mkdirs();
    // Four bytes at the model path are not a usable model, so scoring must fall back and fail with
    // a toast while still saving.
    Files.write(model.toPath(), new byte[] {1, 2, 3, 4});
    // e3 is the only exam, so row 0 opens its answer form.
    click(list(activity.findViewById(R.id.placeholder), R.id.mRv).getChildAt(0));
    Fragment akf = top(activity);
    assertTrue(akf instanceof LgsAnswerKeyFragment);
    assertTrue(texts(akf.getView()).contains("Sözcükte anlam"));
    StringBuilder booklets = new StringBuilder();   // Türkçe has booklets A and B only
    for (Button b : views(akf.getView().findViewById(R.id.toggleGroup1), Button.class, new ArrayList<>())) booklets.append(b.getText());
    assertEquals("AB", booklets.toString());
    String[] labels = {"Türkçe", "İnkılap", "Din", "İngilizce", "Matematik", "Fen"};
    for (int l = 0; l < labels.length; l++) {
      tapButton(akf, labels[l]);
      // Going by the comments below, index 0 is question 1's A and question 2's B and C are
      // indexes 6 and 7.
      List<RadioButton> choices = views(akf.getView().findViewById(R.id.linearLayout3), RadioButton.class, new ArrayList<>());
      click(choices.get(0));                   // question 1: A (correct)
      click(choices.get(l == 0 ? 7 : 6));      // question 2: C (wrong) in Türkçe, B (correct) elsewhere
      tapButton(akf, activity.getString(R.string.submit));
      ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      idle();
      // The lesson's answers must be saved under its own key, proving the tapped bar button
      // switched lessons.
      assertNotNull(labels[l], get(T + "answers-student-exam/s1/e3/" + LESSONS.get(l)));   // the button opened its lesson
    }
    assertEquals("Puan hesaplama yapılamadı.", ShadowToast.getTextOfLatestToast());
    Map<?, ?> saved = (Map<?, ?>) get(T + "results-student-deneme/s1/e3");
    // Pairs of (right, wrong) per lesson: the first lesson has one right and one wrong (C against
    // B), every other has two right.
    assertEquals(Arrays.asList(1L, 1L, 2L, 0L, 2L, 0L, 2L, 0L, 2L, 0L, 2L, 0L), saved.get("r"));
    long total = ((Number) get(T + "denemeler-grade/grade8/e3/total")).longValue();   // unscored results join the grade's average
    assertTrue(total > 2);
    // The sum stays 600 while total grows, so the unscored result counted in the total with no
    // points; with a total of 3 the average would be 200.
    assertEquals(600.0 / total, ((Number) get(T + "denemeler-grade/grade8/e3/avg")).doubleValue(), 0.01);
    // Firebase returns the "1","2" keyed node as a list with an empty slot 0, so index 2 is
    // question 2.
    Map<?, ?> q2 = (Map<?, ?>) ((List<?>) get(T + "answers-student-exam/s1/e3/" + TR)).get(2);
    assertEquals(-1L, ((Number) q2.get("r")).longValue());
  }

  @Test
  public void reviewShowsMarksImagesAndTheAnswerSheet() throws Exception {
    exam("e1", 100, false);
    // k and a full r list make e1 a scored exam whose row opens the review.
    put(T + "results-student-deneme/s1/e1", map("p", 400.0, "k", 1, "r", Arrays.asList(1, 1, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0)));
    // First lesson: question 1 right (A), question 2 marked C against B.
    answers("e1", TR, 1, 3);
    for (String l : LESSONS.subList(1, 6)) answers("e1", l, 1, 2);
    // Overwrites the loop's Matematik marks: question 1 becomes B against A.
    answers("e1", MAT, 2, 2);
    MainActivity activity = openLgs();
    // Only question 1 of the first lesson gets an image, 40 wide and 20 tall.
    image(activity, "images/deneme-questions/" + MainActivity.currentYear + "/questions/" + TR + "/e1/1.jpg", 40, 20);
    // The stored sheet image for student s1 on exam e1.
    image(activity, "images/temp/sch/" + MainActivity.currentYear + "/e1/s1", 700, 990);
    click(list(activity.findViewById(R.id.placeholder), R.id.mRv).getChildAt(0));
    Fragment review = top(activity);
    assertTrue(review instanceof LgsReviewFragment);
    RecyclerView rows = list(review.getView(), R.id.recyclerView);
    // The review opens on the first lesson with its two questions.
    assertEquals(2, rows.getAdapter().getItemCount());
    assertTrue(texts(rows.getChildAt(0)).contains("Sözcükte anlam"));
    assertTrue(texts(rows.getChildAt(1)).contains("C\n(B)"));
    // The wrong answer's color bar is red.
    assertEquals(android.graphics.Color.RED, ((android.graphics.drawable.ColorDrawable) rows.getChildAt(1).findViewById(R.id.colorBar).getBackground()).getColor());
    View image = rows.getChildAt(0).findViewById(R.id.imageView);
    // Glide loads on other threads, so the row is polled until the image shows and is tappable.
    await(() -> image.getVisibility() == View.VISIBLE && image.hasOnClickListeners());
    click(image);
    View panel = review.getView().findViewById(R.id.imagePanel);
    assertEquals(View.VISIBLE, panel.getVisibility());
    click(review.getView().findViewById(R.id.rotateImageButton));
    android.graphics.Bitmap rotated = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) review.getView().findViewById(R.id.zoomImageView)).getDrawable()).getBitmap();
    // A 40 by 20 image rotated a quarter turn is 20 wide.
    assertEquals(20, rotated.getWidth());
    click(review.getView().findViewById(R.id.closeImageButton));
    assertEquals(View.GONE, panel.getVisibility());
    click(rows.getChildAt(0));   // row 1 was bound last: the tapped row is the one selected
    assertTrue(((app.answerkey.ReviewAdapter) rows.getAdapter()).isSelected(0));
    tapButton(review, "Matematik");
    // Matematik's first question shows the mark B with the correct A beneath.
    assertTrue(texts(list(review.getView(), R.id.recyclerView).getChildAt(0)).contains("B\n(A)"));

    // The floating button opens the answer sheet screen.
    click(review.getView().findViewById(R.id.fab));
    Fragment sheet = top(activity);
    assertTrue(sheet instanceof app.answerkey.ShowResultFragment);
    android.widget.ImageView shown = sheet.getView().findViewById(R.id.imageView);
    await(() -> shown.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
    assertNotNull(((android.graphics.drawable.BitmapDrawable) shown.getDrawable()).getBitmap());
    String all = ((TextView) sheet.getView().findViewById(R.id.textView2)).getText().toString();
    click(sheet.getView().findViewById(R.id.viewerButton1));
    // The viewer button changes the sheet's text view.
    assertTrue(!all.equals(((TextView) sheet.getView().findViewById(R.id.textView2)).getText().toString()));
    // no stored sheet for this form: the blank form (taller than wide) replaces the square placeholder
    await(() -> ((android.graphics.drawable.BitmapDrawable) shown.getDrawable()).getBitmap().getHeight() > ((android.graphics.drawable.BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
  }

  /** Two scored exams: e1 (Türkçe: A right, C wrong) and the newer e2 (Türkçe: A right, blank); other lessons all right,
   *  or İnkılap marked as given in both exams. */
  static MainActivity openAnalysis(int... inkMarks) {
    exam("e1", 100, false);
    exam("e2", 200, false);
    // e1: first lesson one right and one wrong, all others two right.
    put(T + "results-student-deneme/s1/e1", map("p", 400.0, "k", 1, "r", Arrays.asList(1, 1, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0)));
    // e2: first lesson one right and one blank, Matematik one right and one wrong; charts read
    // these lists, not the answers written below.
    put(T + "results-student-deneme/s1/e2", map("p", 350.0, "k", 1, "r", Arrays.asList(1, 0, 2, 0, 2, 0, 2, 0, 1, 1, 2, 0)));
    answers("e1", TR, 1, 3);
    answers("e2", TR, 1, 0);
    for (String l : LESSONS.subList(1, 6)) {
      answers("e1", l, 1, 2);
      answers("e2", l, 1, 2);
    }
    // When marks are given they replace İnkılap's answers in both exams.
    if (inkMarks.length > 0) for (String e : Arrays.asList("e1", "e2")) answers(e, INK, inkMarks);
    MainActivity activity = openLgs();
    // The floating button of the results list opens the analysis screen.
    click(activity.getSupportFragmentManager().findFragmentById(R.id.placeholder).getView().findViewById(R.id.fab));
    return activity;
  }

  static List<Float> bars(View chart) {
    List<Float> ys = new ArrayList<>();
    // Y values of all data sets in set order, one per bar.
    for (Object set : ((com.github.mikephil.charting.charts.BarChart) chart).getData().getDataSets())
      for (Object e : ((com.github.mikephil.charting.data.DataSet<?>) set).getValues()) ys.add(((com.github.mikephil.charting.data.Entry) e).getY());
    return ys;
  }

  @Test
  public void analysisChartsFollowTheChosenExams() {
    MainActivity activity = openAnalysis();
    Fragment laf = top(activity);
    assertTrue(laf instanceof app.answerkey.LgsAnalysisFragment);
    // One bar per exam in list order: e1's 400 then e2's 350.
    assertEquals(Arrays.asList(400f, 350f), bars(laf.getView().findViewById(R.id.chart1)));
    com.sysalio.pekiyi.utils.MultiSpinner exams = laf.getView().findViewById(R.id.spinner2);
    // Toggling item 0 and cancelling applies the choice, leaving only e2 charted.
    exams.onClick(null, 0, true);
    exams.onCancel(null);
    assertEquals(Arrays.asList(350f), bars(laf.getView().findViewById(R.id.chart1)));
    // Each lesson's bar is rights minus a third of wrongs from e2's list: the first lesson 1 right
    // 0 wrong gives 1, Matematik 1 right 1 wrong gives 1 - 1/3.
    assertEquals(Arrays.asList(1f, 2f, 2f, 2f, 1f - 1f / 3f, 2f), bars(laf.getView().findViewById(R.id.chart2)));
    click(laf.getView().findViewById(R.id.fab));
    // The floating button asks for a document to write; a cancelled result must warn that no
    // folder was chosen.
    android.content.Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
    shadowOf(activity).receiveResult(pick, android.app.Activity.RESULT_CANCELED, null);
    idle();
    assertEquals(activity.getString(R.string.no_folder_selected), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void curriculumAnalysisCountsRightAndMissedPerNode() {
    MainActivity activity = openAnalysis();
    // Makes Matematik's question 1 wrong in e2 (B against A).
    answers("e2", MAT, 2, 2);
    tapButton(top(activity), "Kazanım analizi");
    Fragment qaf = top(activity);
    assertTrue(qaf instanceof app.answerkey.QuestionAnalysisFragment);
    RecyclerView nodes = list(qaf.getView(), R.id.recyclerView);
    // Every question belongs to node n1, so each lesson lists a single node.
    assertEquals(1, nodes.getAdapter().getItemCount());
    String row = texts(nodes.getChildAt(0));
    assertTrue(row, row.contains("Sözcükte anlam"));
    assertTrue(row, row.contains("(A)Deneme e1 Soru:1"));
    assertTrue(row, row.contains("(C)Deneme e1 Soru:2"));
    // Four attempts on n1: e1 right and wrong, e2 right and blank, so 2 of 4 right is 50 per cent.
    assertTrue(row, row.contains("% 50"));
    tapButton(qaf, "Matematik");
    row = texts(list(qaf.getView(), R.id.recyclerView).getChildAt(0));
    // Matematik: e1 both right, e2 one wrong and one right, so 3 of 4 is 75 per cent.
    assertTrue(row, row.contains("(B)Deneme e2 Soru:1") && row.contains("% 75"));
  }

  /** Asks the analysis screen for the missed-questions PDF with the options and lessons at these dialog indexes, and loads it. */
  static com.tom_roush.pdfbox.pdmodel.PDDocument missedPdf(MainActivity activity, int[] choices, int... lessons) throws Exception {
    Fragment laf = top(activity);
    click(laf.getView().findViewById(R.id.fab));
    android.content.Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
    // The floating button asks the system to create a document for the PDF.
    assertEquals(android.content.Intent.ACTION_CREATE_DOCUMENT, pick.getAction());
    File out = new File(activity.getCacheDir(), "out.pdf");
    android.net.Uri uri = android.net.Uri.parse("content://docs/out.pdf");
    // The shadow resolver sends writes for this URI into a cache file the test can read back.
    shadowOf(activity.getContentResolver()).registerOutputStream(uri, new java.io.FileOutputStream(out));
    shadowOf(activity).receiveResult(pick, android.app.Activity.RESULT_OK, new android.content.Intent().setData(uri));
    idle();
    AlertDialog options = null;
    // The last AlertDialog shown is the options dialog raised by the picked document.
    for (android.app.Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof AlertDialog) options = (AlertDialog) d;
    // The first spinner holds the PDF options and the second the lessons, by dialog index.
    List<com.sysalio.pekiyi.utils.MultiSpinner> spinners = views(options.getWindow().getDecorView(), com.sysalio.pekiyi.utils.MultiSpinner.class, new ArrayList<>());
    for (int c : choices) spinners.get(0).onClick(null, c, true);
    for (int l : lessons) spinners.get(1).onClick(null, l, true);
    options.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    await(() -> {   // the task writes on a background thread: wait for the end of the PDF
      try {
        // ISO-8859-1 maps every byte to one character, so binary PDF content decodes without error
        // and a trailing %%EOF marks a finished file.
        return new String(java.nio.file.Files.readAllBytes(out.toPath()), "ISO-8859-1").trim().endsWith("%%EOF");
      } catch (java.io.IOException e) {
        return false;
      }
    });
    return com.tom_roush.pdfbox.pdmodel.PDDocument.load(out);
  }

  @Test
  public void missedQuestionsPdfIsWrittenToTheChosenDocument() throws Exception {
    MainActivity activity = openAnalysis();
    // Question 2 of the first lesson is missed in both exams (wrong in e1, blank in e2), so each
    // missed question gets an image.
    image(activity, "images/deneme-questions/" + MainActivity.currentYear + "/questions/" + TR + "/e1/2.jpg", 400, 300);
    image(activity, "images/deneme-questions/" + MainActivity.currentYear + "/questions/" + TR + "/e2/2.jpg", 400, 200);
    com.tom_roush.pdfbox.pdmodel.PDDocument pdf = missedPdf(activity, new int[] {2}, 0);   // question titles; Türkçe
    assertEquals(3, pdf.getNumberOfPages());   // cover, the two missed Türkçe questions, summary
    int images = 0;
    // Counts the image objects on the second page, one per missed question.
    for (com.tom_roush.pdfbox.cos.COSName n : pdf.getPage(1).getResources().getXObjectNames()) images++;
    assertEquals(2, images);
    pdf.close();
  }

  @Test
  public void eachLessonOfThePdfStartsANewPageAndItsQuestionsWithoutImagesAreListedOnce() throws Exception {
    // Marks 2 and 1 miss both İnkılap questions, whose correct choices are 1 and 2.
    MainActivity activity = openAnalysis(2, 1);   // İnkılap: both questions missed in both exams, no images
    image(activity, "images/deneme-questions/" + MainActivity.currentYear + "/questions/" + TR + "/e1/2.jpg", 400, 300);
    image(activity, "images/deneme-questions/" + MainActivity.currentYear + "/questions/" + TR + "/e2/2.jpg", 400, 200);
    com.tom_roush.pdfbox.pdmodel.PDDocument pdf = missedPdf(activity, new int[] {0, 1, 2}, 0, 1);   // every option; Türkçe, İnkılap
    assertEquals(4, pdf.getNumberOfPages());   // cover, Türkçe, İnkılap on a page of its own, summary
    com.tom_roush.pdfbox.text.PDFTextStripper stripper = new com.tom_roush.pdfbox.text.PDFTextStripper();
    // Page 3 holds İnkılap, the second lesson picked.
    stripper.setStartPage(3);
    stripper.setEndPage(3);
    String page = stripper.getText(pdf);
    assertTrue(page, page.contains("Deneme e1 A-2 (Görsel Yok)") && page.contains("Deneme e2 A-1 (Görsel Yok)"));
    assertFalse(page, page.contains("İNKILAP"));   // the lesson starts the page, so no separator and title come between its questions
    pdf.close();
  }

  @Test
  public void gradeWithoutResultsIsEmptyAndHasNoAnalysis() {
    // An exam with no result for the student.
    exam("e1", 100, false);
    MainActivity activity = openLgs();
    View list = activity.getSupportFragmentManager().findFragmentById(R.id.placeholder).getView();
    // With no results the list shows its empty state.
    assertEquals(com.kennyc.view.MultiStateView.VIEW_STATE_EMPTY, ((com.kennyc.view.MultiStateView) list.findViewById(R.id.mStateView)).getViewState());
    click(list.findViewById(R.id.fab));
    // Analysis refuses to open, showing the no-results toast.
    assertEquals(activity.getString(R.string.activity_results_no_elements_text), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void shortDraftShowsTheMismatchAndBlocksSubmitAtTheUnmarkedQuestion() {
    exam("e3", 50, true);
    // A saved draft for the first lesson holding only one mark for its two questions.
    org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", 0).edit().putString("e3s1" + TR, "A,").commit();
    MainActivity activity = openLgs();
    click(list(activity.findViewById(R.id.placeholder), R.id.mRv).getChildAt(0));
    Fragment akf = top(activity);
    AlertDialog mismatch = null;
    for (android.app.Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof AlertDialog) mismatch = (AlertDialog) d;
    // Opening the form reports that the saved key does not match the exam.
    assertEquals(activity.getString(R.string.msgKeyNotSaved), ((TextView) mismatch.findViewById(android.R.id.message)).getText().toString());
    tapButton(akf, activity.getString(R.string.submit));
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    // Submitting stops at the first unmarked question, question 2, and writes nothing for the
    // exam.
    assertEquals("2. soruyu cevaplayın", ShadowToast.getTextOfLatestToast());
    assertEquals(null, get(T + "answers-student-exam/s1/e3"));
  }

  @Test
  public void theLastLessonIsScoredWhenNoModelCanBeHad() {
    exam("e3", 50, true);
    // Five lessons are already answered, so the form's first lesson is the last one left.
    for (String l : LESSONS.subList(1, 6)) answers("e3", l, 1, 2);
    MainActivity activity = openLgs();
    click(list(activity.findViewById(R.id.placeholder), R.id.mRv).getChildAt(0));
    Fragment akf = top(activity);
    tapButton(akf, "Türkçe");
    List<RadioButton> choices = views(akf.getView().findViewById(R.id.linearLayout3), RadioButton.class, new ArrayList<>());
    click(choices.get(0));
    // Index 6 marks question 2 with B, its correct choice.
    click(choices.get(6));
    tapButton(akf, activity.getString(R.string.submit));
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    Map<?, ?> saved = (Map<?, ?>) get(T + "results-student-deneme/s1/e3");
    assertNotNull(saved);
    // With no model file at all, the full result is still saved: six lessons times two entries.
    assertEquals(12, ((List<?>) saved.get("r")).size());
  }

  @Test
  public void generatingWithNoLessonPickedEndsTheWait() throws Exception {
    MainActivity activity = openAnalysis();
    // Opens the document picker from the analysis screen's floating button.
    click(top(activity).getView().findViewById(R.id.fab));
    android.content.Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
    android.net.Uri uri = android.net.Uri.parse("content://docs/none.pdf");
    shadowOf(activity.getContentResolver()).registerOutputStream(uri, new java.io.FileOutputStream(new File(activity.getCacheDir(), "none.pdf")));
    shadowOf(activity).receiveResult(pick, android.app.Activity.RESULT_OK, new android.content.Intent().setData(uri));
    idle();
    AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
    // Confirming with no spinner choice must still run the task through to its end.
    options.getButton(DialogInterface.BUTTON_POSITIVE).performClick();   // no lesson picked
    // Another AlertDialog, different from the options one, shows the task has ended.
    await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != options);   // the task's share dialog
    // Any progress dialog left over must be closed.
    for (android.app.Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof android.app.ProgressDialog) assertTrue(!d.isShowing());
  }

  @Test
  public void aRecreatedCurriculumAnalysisGoesBackHome() {
    MainActivity activity = openLgs();
    // A freshly made fragment added straight to the content area, with none of the setup the
    // analysis screen gives it.
    activity.getSupportFragmentManager().beginTransaction().add(R.id.content, new app.answerkey.QuestionAnalysisFragment()).commitNow();
    idle();
    // It must close the activity rather than show an empty screen.
    assertTrue(activity.isFinishing());
  }

  @Test
  public void aRowReusedForAQuestionWithoutAnAnswerShowsNoImage() throws Exception {
    exam("e1", 100, false);
    Map<String, Object> six = new HashMap<>();
    // Six questions for the first lesson, each with correct choice 1.
    for (int no = 1; no <= 6; no++) six.put("" + no, map("no", no, "cor", 1, "v", 1, "keys", map("n1", true)));
    put("temp/questions-deneme/" + MainActivity.currentYear + "/e1" + TR, six);
    // The result list the review needs to open.
    put(T + "results-student-deneme/s1/e1", map("p", 400.0, "k", 1, "r", Arrays.asList(1, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0)));
    // Only question 1 of the first lesson is answered, so rows 1 to 5 have no marks.
    answers("e1", TR, 1);   // only question 1 of Türkçe has an answer
    for (String l : LESSONS.subList(1, 6)) answers("e1", l, 1, 2);
    MainActivity activity = openLgs();
    // Only question 1 has an image, so only row 0 shows one.
    image(activity, "images/deneme-questions/" + MainActivity.currentYear + "/questions/" + TR + "/e1/1.jpg", 40, 20);
    click(list(activity.findViewById(R.id.placeholder), R.id.mRv).getChildAt(0));
    RecyclerView rows = list(top(activity).getView(), R.id.recyclerView);
    View image = rows.getChildAt(0).findViewById(R.id.imageView);
    await(() -> image.getVisibility() == View.VISIBLE);
    // The measured row height lets the list be sized to show exactly one row.
    int h = rows.getChildAt(0).getHeight();
    rows.setItemViewCacheSize(0);   // a row scrolled off goes straight back to the pool
    for (int position : new int[] {0, 3, 1}) {   // one row tall: row 0's holder comes back for row 1
      rows.scrollToPosition(position);
      rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
      // Re-measuring at one row tall makes each scroll rebind views.
      rows.layout(0, 0, 1000, h);
    }
    // The same image view proves row 0's holder was reused for row 1.
    assertTrue(rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageView) == image);
    // Row 1 has no answer, so the reused image must be hidden though it showed before.
    assertTrue(image.getVisibility() != View.VISIBLE);
  }
}
