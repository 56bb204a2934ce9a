/*
 * Robolectric tests that drive the parent's path from the home screen to a class's shared books,
 * then a book's tests, then answering, reviewing and analysing a test. Each test seeds the
 * database through put(), opens screens with the helper chain openBooks, openTests, then
 * openAnswerForm, openReview or openAnalysis, and reads results back through views, shared
 * preferences and AppRunner.read. Every step that touches the UI or the database is followed by
 * idle() so that posted work and listeners run. Koin and the database are reset after each test,
 * so every test seeds its own data.
 */
package com.sysalio.pekiyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;
import answerkey.BookAnswerKeyFragment;
import answerkey.ExamBookFragment;
import answerkey.SharedBooksFragment;
import answerkey.SharedTestFragment;
import answerkey.TestResultsFragment;
import app.binding.FabListBinding;
import app.binding.FabRecyclerBinding;
import app.binding.ListFabBinding;
import app.binding.Test2Binding;
import com.google.firebase.database.FirebaseDatabase;
import com.kennyc.view.MultiStateView;
import com.sysalio.pekiyi.models.CurriculumNode;
import com.sysalio.pekiyi.viewholders.ExamAdapter;
import com.sysalio.pekiyi.viewholders.ProgressTreeAdapter;
import com.sysalio.pekiyi.utils.MultiSpinner;
import java.io.File;
import java.io.FileOutputStream;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BooksTest {
  /**
   * Root path for the school's data in the current year. Every book, test, question, result and
   * answer path in these tests hangs under it, and the school key sch1 matches the student's
   * schoolkey.
   */
  private static final String SCHOOL = "temp/sch1/" + MainActivity.currentYear + "/";
  private MainActivity activity;

  @After
  public void tearDown() {
    // Koin's global context must be stopped, or the next test's app start would find it already
    // running.
    GlobalContext.INSTANCE.stopKoin();
    FirebaseDatabase.reset();
  }

  private static void put(String path, Object value) {
    // Writes at a slash-separated path from the root, so intermediate nodes are created as needed;
    // the listeners run only on the next idle().
    FirebaseDatabase.getInstance().getReference().child(path).setValue(value);
  }

  private static Map<String, Object> map(Object... kv) {
    // Reads the arguments as key, value pairs, so ("a", 1, "b", 2) gives {a=1, b=2}. An odd count
    // throws ArrayIndexOutOfBoundsException, and a non-String key throws ClassCastException.
    Map<String, Object> m = new HashMap<>();
    for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
    return m;
  }

  private static void idle() {
    // Advances the main looper's clock by one second, which runs queued work and any delayed task
    // that falls due within that second, such as animations and debounces.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
  }

  private static void putBook(String key, String name, String classKey) {
    // The shared map makes the book visible to a class: a student in c1 sees books whose shared
    // map has c1 and no others.
    put(SCHOOL + "books/" + key, map("key", key, "name", name, "grade", 8, "lKey", "-KgT0b5TUKdMUVA060Gd",
        "shared", map(classKey, true)));
  }

  private void putStudent() {
    // Stored under parents/u1 because u1 is the user signIn uses. The classkey c1 is what putBook
    // and putTest share to, and schoolkey sch1 matches SCHOOL.
    put("parents/u1/students/s1", map("key", "s1", "name", "Ali", "schoolkey", "sch1", "classkey", "c1", "schoolid", 123));
  }

  private Fragment shown(int id) {
    // Returns whatever fragment currently sits in the container, so callers cast it to the screen
    // they expect and fail fast if navigation went elsewhere.
    return activity.getSupportFragmentManager().findFragmentById(id);
  }

  private static void click(View v) {
    v.performClick();
    idle();
  }

  private static View row(RecyclerView list, int position) {
    // A RecyclerView binds no rows until it is measured and laid out, so this forces a 1080 by
    // 1920 pass first. findViewHolderForAdapterPosition returns null for a position not laid out,
    // and .itemView then throws.
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 1080, 1920);
    return list.findViewHolderForAdapterPosition(position).itemView;
  }

  private static void putTest(String key, int o, Object shared, int formula) {
    // s=true and qcount 3 are the same for every test. o and formula vary per test, and shared is
    // either null (no class map) or a map of class keys.
    put(SCHOOL + "tests-book/b1/" + key, map("key", key, "bKey", "b1", "name", "Test " + key, "qcount", 3, "s", true, "o", o,
        "formula", formula, "shared", shared));
  }

  private static void putQuestions(String test) {
    // Three questions numbered 1 to 3, each with its correct option equal to its number, so the
    // key reads A, B, C.
    for (int no = 1; no <= 3; no++) put(SCHOOL + "questions-test/" + test + "/q" + no, map("no", no, "cor", no));
  }

  private static <T extends View> List<T> views(View root, Class<T> type, List<T> out) {
    // Pre-order, depth-first walk, so views come out in layout order. For the answer form that is
    // question by question, options A to E within each, which the radio indexes below rely on.
    if (type.isInstance(root)) out.add(type.cast(root));
    if (root instanceof android.view.ViewGroup)
      for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) views(((android.view.ViewGroup) root).getChildAt(i), type, out);
    return out;
  }

  private static TextView text(View root, String text) {
    // contentEquals compares the text exactly. This returns null when no TextView matches, so a
    // later click on it throws.
    for (TextView v : views(root, TextView.class, new ArrayList<>())) if (text.contentEquals(v.getText())) return v;
    return null;
  }

  private static void confirm() {
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
  }

  private static Context app() {
    return RuntimeEnvironment.getApplication();
  }

  /** Books card, then the book b1: its tests screen. */
  private RecyclerView openTests() {
    putBook("b1", "Kitap 1", "c1");
    // Book b1 is the only one seeded, so it is row 0.
    RecyclerView books = openBooks().getView().findViewById(R.id.recyclerView);
    click(row(books, 0));
    return shown(R.id.viewpager).getView().findViewById(R.id.recyclerView);
  }

  /** Opens test t2 (unscored, three questions) for answering. */
  private BookAnswerKeyFragment openAnswerForm(String draft) {
    putTest("t2", 0, null, 4);
    putQuestions("t2");
    // A saved draft is stored under the test key followed by the student key, t2s1, as a
    // comma-separated list of answers, one per question.
    if (draft != null) app().getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit().putString("t2s1", draft).commit();
    // t2 is the only test of b1 here, so it is row 0 of the tests list.
    click(row(openTests(), 0));
    return (BookAnswerKeyFragment) shown(R.id.mainFrame);
  }

  /** Signs in and taps the books card of the student's row on the home screen. */
  private SharedBooksFragment openBooks() {
    activity = AppRunner.start();
    // AppRunner.start and signIn come from the shared test support. The user key u1 must match the
    // path putStudent writes under.
    AppRunner.signIn(activity, "u1", "veli@example.com", "Ayşe Veli");
    // The student is written after sign-in, and idle() lets the home list pick it up before its
    // row is looked up.
    putStudent();
    idle();
    RecyclerView students = FabListBinding.bind(shown(R.id.placeholder).getView()).recycler;
    click(row(students, 0).findViewById(R.id.cardBook));
    idle();
    return (SharedBooksFragment) shown(R.id.placeholder);
  }

  @Test
  public void booksCardListsTheBooksSharedWithTheClass() {
    putBook("b1", "Kitap 1", "c1");
    putBook("b2", "Kitap 2", "c2");
    putBook("b3", "Kitap 3", "c1");
    SharedBooksFragment books = openBooks();
    RecyclerView list = books.getView().findViewById(R.id.recyclerView);
    // b2 is shared with c2, not the student's class c1, so only b1 and b3 are listed.
    assertEquals(2, list.getAdapter().getItemCount());
    assertEquals("Kitap 3", ((TextView) row(list, 0).findViewById(R.id.nameView)).getText().toString());
    assertEquals("T.C. İNKILAP T.", ((TextView) row(list, 0).findViewById(R.id.subtitleView)).getText().toString());
    click(row(list, 1));
    // Tapping b1 (row 1) replaces the viewpager container with its tests screen.
    assertTrue(shown(R.id.viewpager) instanceof SharedTestFragment);
  }

  @Test
  public void aBookListsItsSharedTestsWithScores() {
    putTest("t1", 0, null, 0);
    // t1 has no shared map, t2 is shared with the student's class, t3 only with c2, and t4 has
    // o=5.
    putTest("t2", 0, map("c1", true), 0);
    putTest("t3", 0, map("c2", true), 0);
    putTest("t4", 5, null, 0);
    put(SCHOOL + "results-student-book-test/s1/b1/t1", 7.5);
    RecyclerView tests = openTests();
    // t3 is left out, and the rest are expected in the order t4, t2, t1.
    assertEquals(3, tests.getAdapter().getItemCount());
    assertEquals("Test t4", ((TextView) row(tests, 0).findViewById(R.id.textName3)).getText().toString());
    assertEquals("Test t2", ((TextView) row(tests, 1).findViewById(R.id.textName3)).getText().toString());
    TextView score = row(tests, 2).findViewById(R.id.textPoints);
    assertEquals(View.VISIBLE, score.getVisibility());
    // A stored score of 7.5 is shown with two decimals as 7.50; t2 has no result yet, so its
    // points view stays invisible.
    assertEquals("7.50", score.getText().toString());
    assertEquals(View.INVISIBLE, row(tests, 1).findViewById(R.id.textPoints).getVisibility());
    put(SCHOOL + "results-student-book-test/s1/b1/t2", 3.0);
    idle();
    // A result arriving while the list is open updates the row live: 3.0 shows as 3, and the row
    // is caught mid-animation, with its scale not yet back to 1.
    TextView pulsed = row(tests, 1).findViewById(R.id.textPoints);
    assertEquals("3", pulsed.getText().toString());
    assertTrue(pulsed.getScaleX() != 1f);
    click(row(tests, 0));
    assertTrue(shown(R.id.mainFrame) instanceof BookAnswerKeyFragment);
  }

  /** How many colours the view shows as drawn in its window: one means its text can't be told from its background. */
  private static int colours(View v) {
    View root = v.getRootView();
    Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new android.graphics.Canvas(shot));
    int[] at = new int[2];
    v.getLocationInWindow(at);
    java.util.Set<Integer> seen = new java.util.HashSet<>();
    // Pixel coordinates come from getLocationInWindow, so this works only while the view lies
    // wholly within the root's bitmap; otherwise getPixel throws.
    for (int x = at[0]; x < at[0] + v.getWidth(); x++) for (int y = at[1]; y < at[1] + v.getHeight(); y++) seen.add(shot.getPixel(x, y));
    return seen.size();
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void answeringATestSavesTheDraftAndTheGradedResult() {
    BookAnswerKeyFragment form = openAnswerForm(null);
    List<RadioButton> radios = views(form.getView(), RadioButton.class, new ArrayList<>());
    // Three questions with five options each, A to E, give 15 radios.
    assertEquals(15, radios.size());
    // Indexes 0, 7 and 12 are q1 A, q2 C and q3 C. Tapping 12 a second time clears q3, which the
    // draft stores as 0.
    click(radios.get(0));
    click(radios.get(7));
    click(radios.get(12));
    click(radios.get(12));
    assertEquals("A,C,0,", app().getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getString("t2s1", null));
    // The button labelled with R.string.reset opens the confirm dialog that submits the answers.
    click(text(form.getView(), app().getString(R.string.reset)));
    AlertDialog sure = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(sure.isShowing());
    // NATIVE graphics mode is needed here so that colours() sees real drawn pixels.
    assertTrue(colours(sure.findViewById(android.R.id.message)) > 1 && colours(sure.getButton(DialogInterface.BUTTON_POSITIVE)) > 1);
    click(sure.getButton(DialogInterface.BUTTON_POSITIVE));
    // q1 is right (key A), q2 is wrong (key B, answered C) and q3 is blank; the graded result
    // stored is 0.75, written under both the student-first and the book-first results paths.
    assertEquals(0.75, ((Number) AppRunner.read(SCHOOL + "results-student-book-test/s1/b1/t2")).doubleValue(), 0.001);
    assertEquals(0.75, ((Number) AppRunner.read(SCHOOL + "results-book-student-test/b1/s1/t2")).doubleValue(), 0.001);
    // Answers are stored per question number in both orderings, with r -1 for the wrong q2 and r 0
    // for the blank q3.
    assertEquals(-1L, ((Map<?, ?>) AppRunner.read(SCHOOL + "answers-test-student/t2/s1/2")).get("r"));
    assertEquals(0L, ((Map<?, ?>) AppRunner.read(SCHOOL + "answers-student-test/s1/t2/3")).get("r"));
    assertTrue(!(shown(R.id.mainFrame) instanceof BookAnswerKeyFragment));
  }

  @Test
  public void submitStopsAtTheFirstEmptyAnswer() {
    // In the draft "A,,C," the second question is empty, so the toast names question 2 and nothing
    // is written.
    BookAnswerKeyFragment form = openAnswerForm("A,,C,");
    click(text(form.getView(), app().getString(R.string.reset)));
    confirm();
    assertEquals(String.format(app().getString(R.string.mandatory), "2"), ShadowToast.getTextOfLatestToast());
    assertEquals(null, AppRunner.read(SCHOOL + "results-student-book-test/s1/b1/t2"));
    assertEquals(null, AppRunner.read(SCHOOL + "answers-test-student/t2"));
    assertTrue(shown(R.id.mainFrame) instanceof BookAnswerKeyFragment);
  }

  @Test
  public void anExistingResultClosesTheFormWithoutSaving() {
    // A result already stored under the book-first path blocks submission even with a full draft.
    put(SCHOOL + "results-book-student-test/b1/s1/t2", 2);
    BookAnswerKeyFragment form = openAnswerForm("A,B,C,");
    click(text(form.getView(), app().getString(R.string.reset)));
    confirm();
    assertEquals(app().getString(R.string.result_exist), ShadowToast.getTextOfLatestToast());
    assertEquals(null, AppRunner.read(SCHOOL + "answers-test-student/t2"));
    assertTrue(!(shown(R.id.mainFrame) instanceof BookAnswerKeyFragment));
  }

  @Test
  public void columnsHideFromTheRightOnly() {
    BookAnswerKeyFragment form = openAnswerForm(null);
    // With E still shown, tapping D does not hide it: a column hides only when every column to its
    // right is hidden.
    click(text(form.getView(), "D"));
    assertEquals(View.VISIBLE, views(form.getView(), RadioButton.class, new ArrayList<>()).get(3).getVisibility());
    click(text(form.getView(), "E"));
    click(text(form.getView(), "D"));
    List<RadioButton> radios = views(form.getView(), RadioButton.class, new ArrayList<>());
    // After E and then D are hidden, q1's radios for E (index 4) and D (index 3) are invisible,
    // and C stays.
    assertEquals(View.INVISIBLE, radios.get(4).getVisibility());
    assertEquals(View.INVISIBLE, radios.get(3).getVisibility());
    assertEquals(View.VISIBLE, radios.get(2).getVisibility());
    click(text(form.getView(), "E"));
    // Tapping E again while E and D are hidden brings D's radio back into view.
    assertEquals(View.VISIBLE, views(form.getView(), RadioButton.class, new ArrayList<>()).get(3).getVisibility());
  }

  /** Tap on the scored test t1: its questions, then the student's answers, open the review. */
  private ExamBookFragment openReview(boolean withSheet) throws Exception {
    putTest("t1", 0, null, 0);
    putQuestions("t1");
    put(SCHOOL + "results-student-book-test/s1/b1/t1", 1.0);
    // m is the marked option and r the outcome: q1 is marked A and right, q2 is marked A and
    // wrong, and q3 is marked E and wrong.
    put(SCHOOL + "answers-test-student/t1/s1/1", map("m", 1, "r", 1));
    put(SCHOOL + "answers-test-student/t1/s1/2", map("m", 1, "r", -1));
    put(SCHOOL + "answers-test-student/t1/s1/3", map("m", 5, "r", -1));
    // The stored sheet image is looked up in the app's files dir under the same school and year
    // path, then the test and student keys.
    File sheet = new File(app().getFilesDir(), "storage/images/temp/sch1/" + MainActivity.currentYear + "/t1/s1");
    sheet.getParentFile().mkdirs();
    if (withSheet) try (FileOutputStream out = new FileOutputStream(sheet)) {
      // Any valid 200 by 300 PNG serves; the review only needs a decodable file.
      Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    // t1 has a result, so tapping it opens the review instead of the answer form.
    click(row(openTests(), 0));
    return (ExamBookFragment) shown(R.id.mainFrame);
  }

  @Test
  public void aScoredTestOpensItsReviewWithTheSheet() throws Exception {
    ExamBookFragment review = openReview(true);
    Test2Binding views = Test2Binding.bind(review.getView());
    assertEquals("1. Soru", ((TextView) row(views.recyclerView, 0).findViewById(R.id.lesson_detail_time)).getText().toString());
    // A right answer shows its letter alone. A wrong one shows the marked letter in lower case
    // followed by the correct letter, as in a(B).
    assertEquals("A", ((TextView) row(views.recyclerView, 0).findViewById(R.id.row_distinct)).getText().toString());
    assertEquals("a(B)", ((TextView) row(views.recyclerView, 1).findViewById(R.id.row_distinct)).getText().toString());
    // The sheet loads off the main thread, so this polls in real time for up to about two seconds
    // until the second FAB appears.
    for (int i = 0; i < 100 && views.secondFab.getVisibility() != View.VISIBLE; i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertEquals(View.VISIBLE, views.secondFab.getVisibility());
    click(views.secondFab);
    assertEquals(View.VISIBLE, views.imageView.getVisibility());
    // Showing the sheet swaps the question list out for the image.
    assertEquals(View.GONE, views.refreshLayout.getVisibility());
    assertNotNull(views.imageView.getDrawable());
    click(views.button);   // the sheet-form picker, the form predicted from the E mark ticked
    AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals(2, picker.getListView().getCheckedItemPosition());
    click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    // Confirming the predicted choice saves the form key under formKey plus the test key.
    assertEquals("25", app().getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getString("formKeyt1", null));
  }

  @Test
  public void laterAnswerChangesOpenNoSecondReview() throws Exception {
    openReview(true);
    put(SCHOOL + "answers-test-student/t1/s1/3", map("m", 2, "r", 1));
    idle();
    int reviews = 0;
    // Counts every ExamBookFragment held by the manager; a second one would mean the answer
    // listener navigated again.
    for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (f instanceof ExamBookFragment) reviews++;
    assertEquals(1, reviews);
  }

  private RecyclerView openAnalysis(Map<String, Object> q1Keys) {
    // The items pack path is used as it stands; units are type 1, and an item is type 3, tied to
    // its unit by unitKey.
    String pack = "data/items-pack/-NG0IkO1xDI7QoTSj_Ol/";
    put(pack + "u1", map("key", "u1", "name", "Ünite 1", "type", 1));
    put(pack + "u2", map("key", "u2", "name", "Ünite 2", "type", 1));
    put(pack + "i1", map("key", "i1", "name", "Kazanım 1", "type", 3, "unitKey", "u1"));
    put(SCHOOL + "questions-test/t1/q1", map("no", 1, "cor", 1, "keys", q1Keys));
    put(SCHOOL + "questions-test/t1/q2", map("no", 2, "cor", 2, "keys", map("i1", true)));
    // q3 points at u2 with a false flag, and the student has no answer for it.
    put(SCHOOL + "questions-test/t1/q3", map("no", 3, "cor", 3, "keys", map("u2", false)));
    // Answers are read from the student-first path: q1 is right and q2 is wrong.
    put(SCHOOL + "answers-student-test/s1/t1/1", map("m", 1, "r", 1));
    put(SCHOOL + "answers-student-test/s1/t1/2", map("m", 1, "r", -1));
    putTest("t1", 0, null, 0);
    openTests();
    // The FAB on the tests screen opens the curriculum analysis in mainFrame.
    click(ListFabBinding.bind(shown(R.id.viewpager).getView()).fab);
    return FabRecyclerBinding.bind(shown(R.id.mainFrame).getView()).recyclerView;
  }

  private static String percent(RecyclerView units, int position) {
    return ((TextView) row(units, position).findViewById(R.id.text)).getText().toString();
  }

  @Test
  public void analysisCountsAnswersPerCurriculumUnit() {
    RecyclerView units = openAnalysis(map("i1", true));
    // Two rows, one per unit u1 and u2.
    assertEquals(2, units.getAdapter().getItemCount());
    // u1 gets q1 right and q2 wrong through item i1, giving 1 of 2, shown as % 50.
    assertEquals("% 50", percent(units, 0));
    // u2 has no answered question, so its text holds only the two tabs.
    assertEquals("\t\t", percent(units, 1));
  }

  @Test
  public void theBookFilterCountsOnlyTheTickedBooksTests() {
    putBook("b2", "Kitap 2", "c1");
    put(SCHOOL + "tests-book/b2/t5", map("key", "t5", "bKey", "b2", "name", "Test t5", "qcount", 1, "s", true));
    put(SCHOOL + "questions-test/t5/q1", map("no", 1, "cor", 1, "keys", map("i1", true)));
    put(SCHOOL + "answers-student-test/s1/t5/1", map("m", 1, "r", 1));
    RecyclerView units = openAnalysis(map("i1", true));
    // Book b2 adds t5, whose one question is on i1 and answered right. That gives 2 of 3, which
    // shows as % 66, so the value is truncated rather than rounded.
    assertEquals("% 66", percent(units, 0));
    click(FabRecyclerBinding.bind(shown(R.id.mainFrame).getView()).actionButton);
    android.app.Dialog picker = ShadowDialog.getLatestDialog();
    // Calls the spinner's item handler directly to tick entry 1, then confirms; the percentage
    // then reflects only the ticked book's test, 1 of 1.
    views(picker.getWindow().getDecorView(), MultiSpinner.class, new ArrayList<>()).get(0).onClick(null, 1, true);
    ((android.app.AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    assertEquals("% 100", percent(units, 0));
  }

  @Test
  public void removedUnitAndTestRowsAreAnnouncedOnce() {
    int[] removed = new int[1];
    RecyclerView.AdapterDataObserver count = new RecyclerView.AdapterDataObserver() {
      // Adds up every removal announced by either adapter.
      @Override public void onItemRangeRemoved(int start, int n) { removed[0] += n; }
    };
    List<CurriculumNode> units = new ArrayList<>();
    for (int i = 0; i < 5; i++) units.add(new CurriculumNode("Ünite " + i, 1));
    ProgressTreeAdapter tree = new ProgressTreeAdapter(app(), null, units);
    tree.registerAdapterDataObserver(count);
    // Removing positions 0, 2 and 3 of five units must leave two and announce three removals.
    tree.removeItems(new ArrayList<>(Arrays.asList(0, 2, 3)));
    List<Object> tests = new ArrayList<>(Arrays.asList(new app.answers.Exam(), new app.answers.Exam()));
    ExamAdapter exams = new ExamAdapter(app(), null, tests, null);
    exams.registerAdapterDataObserver(count);
    exams.removeItems(new ArrayList<>(Arrays.asList(1)));
    assertEquals(2, units.size());
    assertEquals(1, tests.size());
    // 3 unit rows plus 1 test row make 4; a larger total would mean rows announced twice.
    assertEquals(4, removed[0]);
  }

  @Test
  public void rebuiltTreeKeepsTheChosenUnitsTopics() {
    CurriculumNode unit = new CurriculumNode("u1", "Ünite", 1, "p1", null, null);
    // keys read from the database are separate String objects
    CurriculumNode topic = new CurriculumNode("k1", "Konu", 2, "p1", new String("u1"), null);
    List<CurriculumNode> rows = new ArrayList<>();
    // Rebuilding with unit as the chosen node must list the unit followed by its topic.
    new ProgressTreeAdapter(app(), null, rows).Yenile(Arrays.asList(unit, topic), unit);
    assertEquals(Arrays.asList(unit, topic), rows);
  }

  @Test
  public void noBookShowsTheEmptyState() {
    SharedBooksFragment books = openBooks();
    MultiStateView state = books.getView().findViewById(R.id.multiStateView);
    // With no book seeded, the list shows its empty state and the filter-shares message.
    assertEquals(MultiStateView.VIEW_STATE_EMPTY, state.getViewState());
    View empty = state.getView(MultiStateView.VIEW_STATE_EMPTY);
    assertEquals(app().getString(R.string.no_match_filter_shares), ((TextView) empty.findViewById(R.id.msvEmptyText)).getText().toString());
  }

  @Test
  public void aFormChosenBeforeTheSheetLoadsIsKept() throws Exception {
    // Without a stored sheet, the prediction never runs, so confirming the picker keeps its
    // initial choice, saved as 20.
    ExamBookFragment review = openReview(false);   // no stored sheet: it never loads
    click(Test2Binding.bind(review.getView()).button);
    confirm();
    assertEquals("20", app().getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getString("formKeyt1", null));
  }

  @Test
  public void theFormIsBuiltOnceForAnAddedQuestionAfterPauseAndResume() {
    BookAnswerKeyFragment form = openAnswerForm(null);
    // Capping the fragment at STARTED and then raising it to RESUMED walks it through onPause and
    // onResume without leaving the screen.
    activity.getSupportFragmentManager().beginTransaction().setMaxLifecycle(form, Lifecycle.State.STARTED).commitNow();
    activity.getSupportFragmentManager().beginTransaction().setMaxLifecycle(form, Lifecycle.State.RESUMED).commitNow();
    idle();
    put(SCHOOL + "questions-test/t2/q4", map("no", 4, "cor", 2));
    idle();
    // The added fourth question gives 4 times 5 radios; a duplicate listener left by the resume
    // would build the form again and give more.
    assertEquals(20, views(form.getView(), RadioButton.class, new ArrayList<>()).size());
  }

  @Test
  public void aQuestionWithTwoItemsOfOneUnitCountsOnce() {
    // A second item, i2, under the same unit u1.
    put("data/items-pack/-NG0IkO1xDI7QoTSj_Ol/i2", map("key", "i2", "name", "Kazanım 2", "type", 3, "unitKey", "u1"));
    // q1 now carries both i1 and i2, yet u1 still counts it once, staying at 1 right of 2 rather
    // than 2 of 3.
    assertEquals("% 50", percent(openAnalysis(map("i1", true, "i2", true)), 0));
  }
}
