/*
 * Robolectric end-to-end tests for the behaviour records screen and its charts. Each test starts
 * the app and signs in as u1. It then writes student s1 under parents/u1 and the records under
 * recordsPath, taps the student's behaviours card and inspects list rows, the lesson spinner, the
 * date title, chart data and toasts. Between steps the main looper is advanced one second at a
 * time, so throttled clicks pass and delayed work runs. The after-hook stops Koin and resets
 * FirebaseDatabase so that no state carries over to the next test.
 */
package com.sysalio.pekiyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.google.android.material.datepicker.DateSelector;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.firebase.database.FirebaseDatabase;
import com.kennyc.view.MultiStateView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import answerkey2.ChartFragment;
import answerkey2.BehaviourRecordsFragment;
import app.media.DateFormatter;

@RunWith(RobolectricTestRunner.class)
public class BehaviourTest {
  // 2023-11-14, 2023-11-16 and 2023-12-05, 10:00 UTC; a picked range 2023-11-15 to 2023-12-06, 00:00 UTC
  private static final long T1 = 1699956000000L, T2 = 1700128800000L, T3 = 1701770400000L;
  /**
   * Range bounds, each a day's 00:00 UTC. NOV15 to DEC6 leaves out T1 but keeps T2 and T3. NOV16
   * is the start of T2's own day, ten hours before T2.
   */
  private static final long NOV15 = 1700006400000L, NOV16 = 1700092800000L, DEC6 = 1701820800000L;

  @After
  public void tearDown() {
    // Both hold global state, the Koin context and the database singleton, that would otherwise
    // leak into the next test.
    GlobalContext.INSTANCE.stopKoin();
    FirebaseDatabase.reset();
  }

  private static void idle() {
    // One second matches the click throttle noted in AppRunner, so every step's clicks pass and
    // posted or delayed work runs.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
  }

  /**
   * puan is an Object so a test can store a non-number. An empty lesson also gives an empty
   * lessonKey, which lets a test build a record with no lesson.
   */
  private static Map<String, Object> record(String key, String lesson, String behaviour, int tur, Object puan, long ts) {
    Map<String, Object> m = new HashMap<>();
    m.put("key", key);
    m.put("lessonKey", lesson.isEmpty() ? "" : "l" + lesson);
    m.put("lessonName", lesson);
    m.put("behaviourKey", "b" + behaviour);
    m.put("behaviourName", behaviour);
    m.put("teacherKey", "t1");
    m.put("tur", tur);
    m.put("puan", puan);
    m.put("timeStamp", ts);
    m.put("date", DateFormatter.format(ts));
    return m;
  }

  @SuppressWarnings("unchecked")
  private static Map<String, Object>[] threeRecords() {
    // r1 is Matematik with +2 at T1, r2 is Fizik with -1 at T2, and r3 is Matematik with 0 at T3.
    // Two records have tur 1 and one has tur 2.
    return new Map[] {
        record("r1", "Matematik", "Derse katıldı", 1, 2, T1),
        record("r2", "Fizik", "Ödev yapmadı", 2, -1, T2),
        record("r3", "Matematik", "Soru sordu", 1, 0, T3)};
  }

  private static String recordsPath() {
    // Must match the path the app listens on, including MainActivity.currentYear and the schoolkey
    // sch written for the student.
    return "temp/sch/" + MainActivity.currentYear + "/records/student/s1";
  }

  /** Signs in, puts a student with the given records, and taps the student's behaviours card. */
  private static MainActivity openRecords(Map<String, Object>... records) {
    // Without this idle, the records screen would not yet have received its data.
    MainActivity activity = tapBehaviours(records);
    idle();
    return activity;
  }

  /**
   * Stops right after the tap without idling, so a test can inspect the screen before the records
   * arrive.
   */
  private static MainActivity tapBehaviours(Map<String, Object>... records) {
    MainActivity activity = AppRunner.start();
    AppRunner.signIn(activity, "u1", "veli@example.com", "Ayşe Veli");
    Map<String, Object> student = new HashMap<>();
    student.put("key", "s1");
    student.put("name", "Ali");
    student.put("schoolkey", "sch");
    Map<String, Object> recs = new HashMap<>();
    for (Map<String, Object> r : records) recs.put((String) r.get("key"), r);
    // Written after signIn and under u1, the id passed to it, so the home list shows this student.
    FirebaseDatabase.getInstance().getReference().child("parents/u1/students/s1").setValue(student);
    FirebaseDatabase.getInstance().getReference().child(recordsPath()).setValue(recs);
    idle();
    // The first card of the home list is student s1, the only student written.
    RecyclerView students = find(shown(activity, R.id.placeholder).getView(), RecyclerView.class);
    students.getChildAt(0).findViewById(R.id.cardBehaviour).performClick();
    return activity;
  }

  /** Taps the records screen's chart button. */
  private static ChartFragment openCharts(MainActivity activity) {
    shown(activity, R.id.placeholder).getView().findViewById(R.id.button).performClick();
    idle();
    return (ChartFragment) shown(activity, R.id.frame);
  }

  /**
   * Depth-first search that returns root itself when it matches, and null when nothing below
   * matches.
   */
  private static <T extends View> T find(View root, Class<T> type) {
    if (type.isInstance(root)) return type.cast(root);
    if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
      T found = find(((ViewGroup) root).getChildAt(i), type);
      if (found != null) return found;
    }
    return null;
  }

  private static Fragment shown(MainActivity activity, int id) {
    return activity.getSupportFragmentManager().findFragmentById(id);
  }

  /** Behaviour names of the list rows, top to bottom. */
  private static List<String> rows(MainActivity activity) {
    // Reads only attached children, so only rows laid out on screen count. Children without
    // txtkonu are skipped.
    RecyclerView list = shown(activity, R.id.placeholder).getView().findViewById(R.id.recyclerView);
    List<String> names = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++) {
      TextView name = list.getChildAt(i).findViewById(R.id.txtkonu);
      if (name != null) names.add(name.getText().toString());
    }
    return names;
  }

  private static void select(Fragment screen, int position) {
    ((Spinner) screen.getView().findViewById(R.id.spinner)).setSelection(position);
    idle();
  }

  /** Opens the date picker from the screen's title, picks [from, to] and confirms. */
  @SuppressWarnings("unchecked")
  private static void pickRange(MainActivity activity, Fragment screen, long from, long to) {
    screen.getView().findViewById(R.id.title).performClick();
    idle();
    // The picker is found by its tag. The range is then set on the DateSelector among its
    // arguments and committed with the confirm button, as a user's OK would be.
    MaterialDatePicker<?> picker = (MaterialDatePicker<?>) activity.getSupportFragmentManager().findFragmentByTag("tag");
    for (String key : picker.getArguments().keySet()) {
      Object arg = picker.getArguments().get(key);
      if (arg instanceof DateSelector) ((DateSelector<Pair<Long, Long>>) arg).setSelection(new Pair<>(from, to));
    }
    picker.getDialog().findViewById(R.id.confirm_button).performClick();
    idle();
  }

  /** y values of one data set of a chart. */
  private static List<Float> ys(ChartData<?> data, int set) {
    List<Float> ys = new ArrayList<>();
    // set picks which data set of the chart to read, by index.
    IDataSet<?> dataSet = data.getDataSetByIndex(set);
    for (int i = 0; i < dataSet.getEntryCount(); i++) ys.add(dataSet.getEntryForIndex(i).getY());
    return ys;
  }

  private static List<String> barLabels(ChartFragment charts) {
    BarChart bars = charts.getView().findViewById(R.id.barChart);
    // Throws ClassCastException unless the bar chart's x axis uses an IndexAxisValueFormatter.
    return Arrays.asList(((IndexAxisValueFormatter) bars.getXAxis().getValueFormatter()).getValues());
  }

  private static String text(int id) {
    // Resolves the app's strings, so assertions follow the same resources the screen uses.
    return RuntimeEnvironment.getApplication().getString(id);
  }

  @Test
  public void recordsListOpensFromTheHomeCard() {
    MainActivity activity = openRecords(threeRecords());
    Fragment screen = shown(activity, R.id.placeholder);
    assertTrue(screen instanceof BehaviourRecordsFragment);
    assertEquals(MultiStateView.VIEW_STATE_CONTENT, find(screen.getView(), MultiStateView.class).getViewState());
    // Newest first: r3 at T3, then r2, then r1. The title spans the days of the earliest and
    // latest records.
    assertEquals(Arrays.asList("Soru sordu", "Ödev yapmadı", "Derse katıldı"), rows(activity));
    assertEquals("2023-11-14\n2023-12-05", ((TextView) screen.getView().findViewById(R.id.title)).getText().toString());
    Spinner lessons = screen.getView().findViewById(R.id.spinner);
    assertEquals(text(R.string.all_lessons), lessons.getAdapter().getItem(0).toString());
    assertEquals("Fizik", lessons.getAdapter().getItem(1).toString());
    assertEquals("Matematik", lessons.getAdapter().getItem(2).toString());
    // Opening the list writes ntfStatus 1 back to r2.
    assertEquals(1L, AppRunner.read(recordsPath() + "/r2/ntfStatus"));
  }

  @Test
  public void chartsOpenFromTheRecordsList() {
    MainActivity activity = openRecords(threeRecords());
    ChartFragment charts = openCharts(activity);
    View view = charts.getView();
    // Two records of tur 1 and one of tur 2 give the pie values 2 and 1.
    assertEquals(Arrays.asList(2f, 1f), ys(((PieChart) view.findViewById(R.id.pieChart1)).getData(), 0));
    assertEquals(3, ((PieChart) view.findViewById(R.id.pieChart3)).getData().getDataSetByIndex(0).getEntryCount());
    LineChart line = view.findViewById(R.id.lineChart);
    // A running total in time order: r1 gives 2, r2 brings it to 2 - 1 = 1, and r3 adds 0, so it
    // stays 1.
    assertEquals(Arrays.asList(2f, 1f, 1f), ys(line.getData(), 0));
    // T1 and T2 share one month bar and T3 has the other, so there are two labels.
    assertEquals(Arrays.asList(DateFormatter.formatMonth(T1) + " 2023", DateFormatter.formatMonth(T3) + " 2023"), barLabels(charts));
    BarChart bars = view.findViewById(R.id.barChart);
    assertEquals(Arrays.asList(1f, 0f), ys(bars.getData(), 0));
    assertEquals(Arrays.asList(1f, 1f), ys(bars.getData(), 1));
  }

  @Test
  public void lineMarkerShowsTheRecordOfThePoint() {
    ChartFragment charts = openCharts(openRecords(threeRecords()));
    LineChart line = charts.getView().findViewById(R.id.lineChart);
    Entry second = line.getData().getDataSetByIndex(0).getEntryForIndex(1);
    // Entries are in time order, so index 1 is r2, whose lesson the marker shows. The highlight
    // argument can be null for this marker.
    line.getMarker().refreshContent(second, null);
    assertEquals("Fizik", ((TextView) ((View) line.getMarker()).findViewById(R.id.lesson_marker_lesson_name)).getText().toString());
  }

  @Test
  public void sortChoiceIsKeptWhenTheListIsRebuilt() {
    MainActivity activity = openRecords(threeRecords());
    shadowOf(activity).clickMenuItem(R.id.menu_sort_score);
    idle();
    // By puan, highest first: r1 with 2, r3 with 0, r2 with -1.
    assertEquals(Arrays.asList("Derse katıldı", "Soru sordu", "Ödev yapmadı"), rows(activity));
    shadowOf(activity).clickMenuItem(R.id.menu_sort_lesson);
    idle();
    // Sorting by lesson puts Fizik's r2 first, and the choice is stored under kayitsirala in
    // myPrefs.
    assertEquals("Ödev yapmadı", rows(activity).get(0));
    assertEquals("ders", activity.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getString("kayitsirala", null));
    shadowOf(activity).clickMenuItem(R.id.menu_sort_score);
    idle();
    select(shown(activity, R.id.placeholder), 2);
    // Picking Matematik rebuilds the list, which still follows the score order chosen before.
    assertEquals(Arrays.asList("Derse katıldı", "Soru sordu"), rows(activity));
  }

  @Test
  public void lessonAndDateFiltersNarrowTheList() {
    MainActivity activity = openRecords(threeRecords());
    Fragment screen = shown(activity, R.id.placeholder);
    select(screen, 1);
    // Position 1 is Fizik, so only r2 remains.
    assertEquals(Arrays.asList("Ödev yapmadı"), rows(activity));
    select(screen, 0);
    pickRange(activity, screen, NOV15, DEC6);
    // NOV15 to DEC6 leaves out r1 at T1, and the rest stay newest first.
    assertEquals(Arrays.asList("Soru sordu", "Ödev yapmadı"), rows(activity));
    assertEquals(DateFormatter.format(NOV15) + "\n" + DateFormatter.format(DEC6), ((TextView) screen.getView().findViewById(R.id.title)).getText().toString());
  }

  @Test
  public void aPickedLastDayKeepsItsLaterRecordsInTheListAndTheCharts() {
    MainActivity activity = openRecords(threeRecords());
    Fragment screen = shown(activity, R.id.placeholder);
    pickRange(activity, screen, NOV16, NOV16);
    // T2 lies ten hours after NOV16 starts, yet it is kept, so a picked last day covers the whole
    // day.
    assertEquals(Arrays.asList("Ödev yapmadı"), rows(activity));
    assertEquals("2023-11-16\n2023-11-16", ((TextView) screen.getView().findViewById(R.id.title)).getText().toString());
    ChartFragment charts = openCharts(activity);
    pickRange(activity, charts, NOV16, NOV16);
    // The charts apply the same end-of-day rule: the line holds only r2's -1.
    assertEquals(Arrays.asList(-1f), ys(((LineChart) charts.getView().findViewById(R.id.lineChart)).getData(), 0));
  }

  @Test
  @SuppressWarnings("unchecked")
  public void scoreSortOrdersManyRecordsWithEqualScores() {
    Map<String, Object>[] records = new Map[32];
    // 32 records one day apart, going back from T3, with puan i % 3, so indexes 2, 5, 8 up to 29
    // tie at 2.
    for (int i = 0; i < 32; i++) records[i] = record(String.format("r%02d", i), "Matematik", "d" + i, 1, i % 3, T3 - i * 86400000L);
    MainActivity activity = openRecords(records);
    shadowOf(activity).clickMenuItem(R.id.menu_sort_score);
    idle();
    // Among the tied scores the newest come first, and a smaller i is newer, so d2, d5 and d8
    // lead.
    assertEquals(Arrays.asList("d2", "d5", "d8"), rows(activity).subList(0, 3));
  }

  @Test
  public void unreadableAndLessonlessRecordsAreSkipped() {
    // r2 has no lesson and r3's puan is the text "çok", so both are dropped.
    MainActivity activity = openRecords(record("r1", "Matematik", "Derse katıldı", 1, 2, T1),
        record("r2", "", "Geç kaldı", 2, -1, T2), record("r3", "Fizik", "Soru sordu", 1, "çok", T3));
    assertEquals(Arrays.asList("Derse katıldı"), rows(activity));
    // Only r1 is left, so both ends of the title are T1's day.
    assertEquals("2023-11-14\n2023-11-14", ((TextView) shown(activity, R.id.placeholder).getView().findViewById(R.id.title)).getText().toString());
  }

  @Test
  public void beforeTheRecordsArriveTheListIsLoadingAndChartsWait() {
    MainActivity activity = tapBehaviours(threeRecords());
    // Runs only the fragment transaction, not the database delivery, so the records have not
    // arrived yet.
    activity.getSupportFragmentManager().executePendingTransactions();
    View view = shown(activity, R.id.placeholder).getView();
    assertEquals(MultiStateView.VIEW_STATE_LOADING, find(view, MultiStateView.class).getViewState());
    view.findViewById(R.id.button).performClick();
    // Charts asked for too early show the takeExam toast and open nothing.
    assertEquals(text(R.string.takeExam), ShadowToast.getTextOfLatestToast());
    idle();
    assertNull(shown(activity, R.id.frame));
  }

  @Test
  public void pullToRefreshListensAgainAndStopsTheSpinner() throws Exception {
    MainActivity activity = openRecords(threeRecords());
    SwipeRefreshLayout swipe = find(shown(activity, R.id.placeholder).getView(), SwipeRefreshLayout.class);
    swipe.setRefreshing(true);
    // the pull ends in the spinner's view animation, which Robolectric does not draw: call its listener
    Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
    listener.setAccessible(true);
    ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    idle();
    assertFalse(swipe.isRefreshing());
    assertEquals(3, rows(activity).size());
  }

  @Test
  public void noRecordsShowTheEmptyStateAndNoCharts() {
    MainActivity activity = openRecords();
    View view = shown(activity, R.id.placeholder).getView();
    MultiStateView state = find(view, MultiStateView.class);
    assertEquals(MultiStateView.VIEW_STATE_EMPTY, state.getViewState());
    // The empty state shows the book_info text.
    assertEquals(text(R.string.book_info), ((TextView) state.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.empty_info)).getText().toString());
    // openCharts returns null because nothing opens in frame; the takeMoreThanOneExam toast is
    // shown instead.
    assertNull(openCharts(activity));
    assertEquals(text(R.string.takeMoreThanOneExam), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void chartsFollowTheLessonAndTheRange() {
    MainActivity activity = openRecords(threeRecords());
    ChartFragment charts = openCharts(activity);
    select(charts, 1);
    View view = charts.getView();
    // Fizik holds only r2, which has tur 2, so the pie becomes 0 and 1 and the line has the single
    // value -1.
    assertEquals(Arrays.asList(0f, 1f), ys(((PieChart) view.findViewById(R.id.pieChart1)).getData(), 0));
    assertEquals(Arrays.asList(-1f), ys(((LineChart) view.findViewById(R.id.lineChart)).getData(), 0));
    select(charts, 0);
    pickRange(activity, charts, NOV15, DEC6);
    // For the range NOV15 to DEC6 the running total starts at r2's -1 and r3 adds 0, giving -1 and
    // -1.
    assertEquals(Arrays.asList(-1f, -1f), ys(((LineChart) view.findViewById(R.id.lineChart)).getData(), 0));
    // The chart title uses formatDate, while the list title uses format.
    assertEquals(DateFormatter.formatDate(NOV15) + "\n" + DateFormatter.formatDate(DEC6),
        ((TextView) view.findViewById(R.id.title)).getText().toString());
  }

  @Test
  public void barGroupingChangesWithTheToggles() {
    MainActivity activity = openRecords(threeRecords());
    ChartFragment charts = openCharts(activity);
    View view = charts.getView();
    view.findViewById(R.id.button1).performClick();
    // button1 groups the bars by day, one label for each record's date.
    assertEquals(Arrays.asList(DateFormatter.formatDate(T1), DateFormatter.formatDate(T2), DateFormatter.formatDate(T3)), barLabels(charts));
    view.findViewById(R.id.button2).performClick();
    idle();
    // button2 groups by week, and T1 and T2 fall in the same week, so there are two labels.
    assertEquals(Arrays.asList(String.format(text(R.string.weekLabel), DateFormatter.getWeekNumber(T1)),
        String.format(text(R.string.weekLabel), DateFormatter.getWeekNumber(T3))), barLabels(charts));
    assertTrue(shown(activity, R.id.frame) instanceof ChartFragment);
    view.findViewById(R.id.button4).performClick();
    // button4 collapses the bars into a single no_response group, with 1 in set 0 and 2 in set 1.
    assertEquals(Arrays.asList(text(R.string.no_response)), barLabels(charts));
    BarChart bars = view.findViewById(R.id.barChart);
    assertEquals(Arrays.asList(1f), ys(bars.getData(), 0));
    assertEquals(Arrays.asList(2f), ys(bars.getData(), 1));
    view.findViewById(R.id.button5).performClick();
    idle();
    // button5 closes the charts and leaves frame empty.
    assertNull(shown(activity, R.id.frame));
  }

  @Test
  public void chartsWithoutDataShowTheNoDataToast() {
    MainActivity activity = AppRunner.start();
    // A ChartFragment added with no data shows the no-data toast, and its line chart holds no
    // data.
    activity.getSupportFragmentManager().beginTransaction().add(R.id.frame, new ChartFragment()).commitNow();
    assertEquals(text(R.string.charts_error_no_data), ShadowToast.getTextOfLatestToast());
    assertNull(((LineChart) shown(activity, R.id.frame).getView().findViewById(R.id.lineChart)).getData());
  }
}
