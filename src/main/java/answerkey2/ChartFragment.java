/*
 * Shows one student's behaviour records as charts: three pie charts, a running score line and a
 * grouped bar chart, all limited to one lesson key and an inclusive time window. onCreateView
 * wires the lesson spinner, the date-range title and the day/week/month/summary toggle, and each
 * of these writes the shared fields filterKey, startTime, endTime or chartMode before redrawing. A
 * spinner selection or a new date range calls showPieCharts, which ends by calling showTimeline,
 * which ends by calling showBarChart, so all charts always use the same filter. The toggle group
 * calls only showBarChart, because chartMode affects no other chart. Every drawing method reads
 * binding, so it works only after onCreateView has taken its data path.
 */
package answerkey2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.binding.ChartsBinding;
import app.media.ChartMarkerView;
import app.media.DateFormatter;
import app.media.LessonMarkerView;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.sysalio.pekiyi.MainActivity;
import com.sysalio.pekiyi.R;
import com.sysalio.pekiyi.models.BehaviourRecord;
import com.sysalio.pekiyi.models.Lesson;
import com.sysalio.pekiyi.models.Student;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.core.util.Pair;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.BaseDataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointF;

public class ChartFragment extends Fragment {


    public static final int[] chartColors = new int[]{
            Color.rgb(217, 80, 138),        // Pink
            Color.rgb(254, 149, 7),
            Color.rgb(254, 247, 120),       // Cream
            Color.rgb(106, 167, 134),       // Green
            Color.rgb(53, 194, 209),
            Color.rgb(193, 37, 82),
            Color.rgb(255, 102, 0),
            Color.rgb(245, 199, 0),
            Color.rgb(106, 150, 31),
            Color.rgb(179, 100, 53)
    };
    private static final String logTag = "b";
    List records;
    List options;
    public Student student;
    List pendingEntries = new ArrayList<>();
    /**
     * Default 2 (month) matches button3, which onCreateView checks at start; the toggle listener
     * maps button1 to 0, button2 to 1, button3 to 2 and button4 to 3.
     */
    private int chartMode = 2; //0 = day, 1 = week, 2 = month, 3 = summary
    /**
     * Lesson key that the drawing methods keep; the value "0" turns lesson filtering off, and any
     * other value keeps only records whose getLessonKey() equals it.
     */
    private String filterKey;
    /**
     * Both bounds are inclusive: a record is dropped only when its timestamp is below startTime or
     * above endTime.
     */
    private long startTime;
    private long endTime;
    /**
     * Set in onCreateView and read by every drawing method, so none of them may run before the
     * view exists.
     */
    private ChartsBinding binding;
    private Typeface typeface;


    /**
     * Used when the framework re-creates the fragment; records and options are then null, so
     * onCreateView takes its no-data path.
     */
    public ChartFragment() {
    }

    /**
     * Keeps the given lists by reference; records must hold BehaviourRecord objects and options
     * Lesson objects, because the drawing methods and the spinner listener cast their elements to
     * these types.
     */
    public ChartFragment(Student student, List records, List options, String filterKey, long startTime, long endTime) {
        this.student = student;
        this.records = records;
        this.options = options;
        this.filterKey = filterKey;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * Draws the running score line for the kept records, then calls showBarChart so the bar
     * chart uses the same lesson filter and time window.
     */
    private void showTimeline() {


        // Unchecked assignment from the raw list; an element that is not a BehaviourRecord fails
        // with ClassCastException in the loop below.
        List<BehaviourRecord> dataList = records;


        //sort by dates
        List<BehaviourRecord> sortedList = new ArrayList<>(dataList);
        // Sorts a copy, so the shared records list keeps its order; time order gives the running
        // score its sequence.
        Collections.sort(sortedList, new Comparator<BehaviourRecord>() {
            public int compareTimeStamps(BehaviourRecord record1, BehaviourRecord record2) {
                return Float.compare(record1.getTimeStamp(), record2.getTimeStamp());
            }

            @Override
            public int compare(BehaviourRecord record, BehaviourRecord t1) {
                return compareTimeStamps(record, t1);
            }
        });


        // Each entry's x is the kept record's position (0, 1, 2, ...), not its time, so points are
        // evenly spaced however far apart the records are.
        List<Entry> values = new ArrayList<Entry>();
        int dataCount = 0;
        int curValue = 0;
        for (BehaviourRecord behaviourRecord : sortedList) {

            // Same window and lesson filter as showPieCharts and showBarChart, so the three kinds
            // of chart count the same records.
            if (behaviourRecord.getTimeStamp() < startTime || behaviourRecord.getTimeStamp() > endTime)
                continue;


            if (!filterKey.equals("0"))
                if (!filterKey.equals(behaviourRecord.getLessonKey()))
                    continue;

            // Running sum of getPuan() over the kept records; for values 2, -1 and 0 the points
            // are (0, 2), (1, 1) and (2, 1).
            curValue += behaviourRecord.getPuan();

            // The icon follows the sign of this record's getPuan(), not the running total: above
            // zero a thumb up, zero a hammer, below zero a thumb down.
            Drawable icon = null;
            if (behaviourRecord.getPuan() > 0)
                icon = getResources().getDrawable(R.drawable.ic_thumb_up);
            else if (behaviourRecord.getPuan() == 0) {
                icon = getResources().getDrawable(R.drawable.ic_hammer);
            } else {
                icon = getResources().getDrawable(R.drawable.ic_thumbs_down);
            }

            // The record rides along as the entry's data object.
            values.add(new Entry(dataCount++, curValue, icon,behaviourRecord));
        }


        // create a dataset and give it a type
        LineDataSet set1 = new LineDataSet(values, "DataSet 1");
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setColor(ColorTemplate.getHoloBlue());
        set1.setValueTextColor(ColorTemplate.getHoloBlue());
        set1.setLineWidth(1.5f);
        set1.setDrawCircles(false);
        set1.setDrawValues(false);
        set1.setFillAlpha(65);
        set1.setFillColor(ColorTemplate.getHoloBlue());
        set1.setHighLightColor(Color.rgb(244, 117, 117));
        set1.setDrawCircleHole(false);

        // create a data object with the data sets
        LineData data = new LineData(set1);
        data.setValueTextColor(Color.WHITE);
        data.setValueTextSize(9f);


        Context context = getActivity();
        MarkerView mv = new LessonMarkerView(context, R.layout.custom_marker_view);

        mv.setChartView(binding.lineChart);
        binding.lineChart.setMarker(mv);
        binding.lineChart.getAxisRight().setEnabled(false);
        // Granularity 1 keeps the left axis on whole numbers, since the running score is an int
        // sum.
        binding.lineChart.getAxisLeft().setGranularity(1f);
        binding.lineChart.getDescription().setEnabled(false);
        binding.lineChart.getLegend().setEnabled(false);

        XAxis xAxis = binding.lineChart.getXAxis();
        xAxis.setGranularity(1f);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setDrawGridLines(false);
        xAxis.setEnabled(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        binding.lineChart.setData(data);
        binding.lineChart.invalidate();
        // The bar chart is drawn last in the chain that showPieCharts starts.
        showBarChart();

    }

    /**
     * Counts the kept records three ways: pieChart1 splits them into getTur() == 1 and every other
     * value, pieChart2 counts per lesson name within each of these two groups, and pieChart3
     * counts per behaviour name within lesson and group, then continues the chain with
     * showTimeline.
     */
    private void showPieCharts() {


        List<BehaviourRecord> dataList = records;
        int turOne = 0;
        int turOther = 0;


        //sort by lesson and behaviour key
        List<BehaviourRecord> sortedList = new ArrayList<>(dataList);
        // Collections.sort is stable, so after the second sort by getTur() descending, records
        // with equal getTur() keep the lesson-key-plus-behaviour-key order from this first sort.
        Collections.sort(sortedList, new Comparator<BehaviourRecord>() {
            public int compareByKey(BehaviourRecord record1, BehaviourRecord record2) {
                return (record1.getLessonKey() + record1.getBehaviourKey()).compareTo(record2.getLessonKey() + record2.getBehaviourKey());
            }

            @Override
            public int compare(BehaviourRecord record, BehaviourRecord t1) {
                return compareByKey(record, t1);
            }
        });


        //then sort by tur
        Collections.sort(sortedList, new Comparator<BehaviourRecord>() {
            public int compareByTur(BehaviourRecord record1, BehaviourRecord record2) {
                //desc order
                return Integer.compare(record2.getTur(), record1.getTur());
            }

            @Override
            public int compare(BehaviourRecord record, BehaviourRecord t1) {
                return compareByTur(record, t1);
            }
        });

        List<PieEntry> votes1 = new ArrayList<PieEntry>();
        List<PieEntry> votes2 = new ArrayList<PieEntry>();
        List<PieEntry> votes3 = new ArrayList<PieEntry>();
//votes1 - summary
//votes 2 - lesson
//votes 3 - behaviour


        Map<String, Integer> lessonMapTurOne = new HashMap<>();
        Map<String, Integer> lessonMapOtherTur = new HashMap<>();
        Map<String, Map<String, Integer>> behaviourMapTurOne = new HashMap<>();
        Map<String, Map<String, Integer>> behaviourMapTurOther = new HashMap<>();
        List<Integer> behaviourColors = new ArrayList<>();
        List<Integer> lessonColors = new ArrayList<>();
        for (BehaviourRecord behaviourRecord : sortedList) {

            if (behaviourRecord.getTimeStamp() < startTime || behaviourRecord.getTimeStamp() > endTime)
                continue;


            if (!filterKey.equals("0"))
                if (!filterKey.equals(behaviourRecord.getLessonKey()))
                    continue;

            // Only a value of exactly 1 counts as group one; 0, 2 or any other value goes to the
            // other group.
            if (behaviourRecord.getTur() == 1) {
                turOne++;

                //lesson map
                if (null == lessonMapTurOne.get(behaviourRecord.getLessonName())) {
                    lessonMapTurOne.put(behaviourRecord.getLessonName(), 1);
                    lessonColors.add(getResources().getColor(R.color.votemaker_accent1));
                } else {
                    lessonMapTurOne.put(behaviourRecord.getLessonName(), lessonMapTurOne.get(behaviourRecord.getLessonName()) + 1);

                }
                //behaviour map

                if (null == behaviourMapTurOne.get(behaviourRecord.getLessonName())) {
                    Map<String, Integer> map2 = new HashMap<>();
                    behaviourMapTurOne.put(behaviourRecord.getLessonName(), map2);
                    behaviourMapTurOne.get(behaviourRecord.getLessonName()).put(behaviourRecord.getBehaviourName(), 1);

                } else {

                    if (null == behaviourMapTurOne.get(behaviourRecord.getLessonName()).get(behaviourRecord.getBehaviourName())) {
                        behaviourMapTurOne.get(behaviourRecord.getLessonName()).put(behaviourRecord.getBehaviourName(), 1);
                    } else {
                        behaviourMapTurOne.get(behaviourRecord.getLessonName()).put(behaviourRecord.getBehaviourName(), behaviourMapTurOne.get(behaviourRecord.getLessonName()).get(behaviourRecord.getBehaviourName()) + 1);

                    }


                }


            } else {
                turOther++;


                //lesson map
                if (null == lessonMapOtherTur.get(behaviourRecord.getLessonName())) {
                    lessonMapOtherTur.put(behaviourRecord.getLessonName(), 1);
                    lessonColors.add(getResources().getColor(R.color.votemaker_accent2));
                } else {
                    lessonMapOtherTur.put(behaviourRecord.getLessonName(), lessonMapOtherTur.get(behaviourRecord.getLessonName()) + 1);

                }


                //behaviour map

                if (null == behaviourMapTurOther.get(behaviourRecord.getLessonName())) {
                    Map<String, Integer> map2 = new HashMap<>();
                    behaviourMapTurOther.put(behaviourRecord.getLessonName(), map2);
                    behaviourMapTurOther.get(behaviourRecord.getLessonName()).put(behaviourRecord.getBehaviourName(), 1);

                } else {

                    if (null == behaviourMapTurOther.get(behaviourRecord.getLessonName()).get(behaviourRecord.getBehaviourName())) {
                        behaviourMapTurOther.get(behaviourRecord.getLessonName()).put(behaviourRecord.getBehaviourName(), 1);
                    } else {
                        behaviourMapTurOther.get(behaviourRecord.getLessonName()).put(behaviourRecord.getBehaviourName(), behaviourMapTurOther.get(behaviourRecord.getLessonName()).get(behaviourRecord.getBehaviourName()) + 1);

                    }


                }
            }


        }

        // Both summary slices are added even when a count is zero.
        votes1.add(new PieEntry(turOne, getString(R.string.tur_one_label), getString(R.string.tur_one_label)));
        votes1.add(new PieEntry(turOther, getString(R.string.tur_other_label), getString(R.string.tur_other_label)));


        //the lessons
        for (String lesson : lessonMapTurOne.keySet()) {
            votes2.add(new PieEntry(lessonMapTurOne.get(lesson), lesson, lesson));
        }
        for (String lesson : lessonMapOtherTur.keySet()) {
            votes2.add(new PieEntry(lessonMapOtherTur.get(lesson), lesson, lesson));
        }


        //the behaviours
        for (String lesson : behaviourMapTurOne.keySet()) {
            for (String behaviourName : behaviourMapTurOne.get(lesson).keySet()) {
                // This PieEntry has no label, only a Lesson as its data object; pieChart3 also
                // hides entry labels below.
                votes3.add(new PieEntry(behaviourMapTurOne.get(lesson).get(behaviourName), new Lesson(behaviourName, behaviourName)));
                behaviourColors.add(getResources().getColor(R.color.votemaker_accent1));
            }
        }
        for (String lesson : behaviourMapTurOther.keySet()) {
            for (String behaviourName : behaviourMapTurOther.get(lesson).keySet()) {
                votes3.add(new PieEntry(behaviourMapTurOther.get(lesson).get(behaviourName), new Lesson(behaviourName, behaviourName)));
                behaviourColors.add(getResources().getColor(R.color.votemaker_accent2));
            }
        }


        PieDataSet dataSet3 = new PieDataSet(votes3, "Election Results");
        dataSet3.setDrawIcons(false);


        dataSet3.setSliceSpace(3f);

        dataSet3.setIconsOffset(new MPPointF(0f, 40f));
        dataSet3.setSelectionShift(5f);


        PieDataSet dataSet2 = new PieDataSet(votes2, "Election Results");
        dataSet2.setDrawIcons(false);

        dataSet2.setSliceSpace(3f);

        dataSet2.setIconsOffset(new MPPointF(0f, 40f));
        dataSet2.setSelectionShift(5f);

        PieDataSet dataSet = new PieDataSet(votes1, "Election Results");
        dataSet.setDrawIcons(false);

        dataSet.setSliceSpace(3f);

        dataSet.setIconsOffset(new MPPointF(0f, 40f));
        dataSet.setSelectionShift(5f);


        List<Integer> colors = new ArrayList<Integer>();
        colors.add(getResources().getColor(R.color.votemaker_accent1));
        colors.add(getResources().getColor(R.color.votemaker_accent2));
        dataSet.setColors(colors);


        dataSet2.setColors(lessonColors);
        dataSet3.setColors(behaviourColors);
        // Net effect: pieChart1 and pieChart2 do not push a selected slice out, while pieChart3
        // keeps the 5f shift.
        dataSet.setSelectionShift(0f);
        dataSet2.setSelectionShift(0f);


        PieData data3 = new PieData(dataSet3);
        data3.setValueFormatter(new DefaultValueFormatter(0));
        data3.setValueTextSize(11f);
        data3.setValueTextColor(Color.WHITE);


        PieData data2 = new PieData(dataSet2);
        data2.setValueFormatter(new DefaultValueFormatter(0));
        data2.setValueTextSize(11f);
        data2.setValueTextColor(Color.WHITE);


        PieData data = new PieData(dataSet);
        // Together with setUsePercentValues on pieChart1, the summary shows shares: 3 group-one
        // and 1 other record show as 75% and 25%.
        data.setValueFormatter(new PercentFormatter(binding.pieChart1));
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);

        binding.pieChart3.setData(data3);
        binding.pieChart2.setData(data2);
        binding.pieChart1.setData(data);
        // Clears any highlight left from earlier data, since this method runs again after each
        // filter change.
        binding.pieChart3.highlightValues(null);
        binding.pieChart2.highlightValues(null);
        binding.pieChart1.highlightValues(null);
        binding.pieChart1.setDrawEntryLabels(false);
        binding.pieChart1.setUsePercentValues(true);
        binding.pieChart3.setDrawEntryLabels(false);

        Typeface.createFromAsset(requireActivity().getAssets(), "OpenSans-Light.ttf");

        MarkerView mv = new ChartMarkerView(requireActivity(), 0);

        mv.setChartView(binding.pieChart1);
        binding.pieChart1.setMarker(mv);

        MarkerView mv2 = new ChartMarkerView(requireActivity(), 0);

        mv2.setChartView(binding.pieChart2);
        binding.pieChart2.setMarker(mv2);

        MarkerView mv3 = new ChartMarkerView(requireActivity(), 0);

        mv3.setChartView(binding.pieChart3);
        binding.pieChart3.setMarker(mv3);

        binding.pieChart3.invalidate();

        binding.pieChart2.invalidate();
        binding.pieChart1.invalidate();


        // Save the current listener.
        final ChartTouchListener touchListener = binding.pieChart1.getOnTouchListener();
        final ChartTouchListener touchListener2 = binding.pieChart2.getOnTouchListener();
        final ChartTouchListener touchListener3 = binding.pieChart3.getOnTouchListener();

        binding.pieChart1.setOnTouchListener(new ChartTouchListener(binding.pieChart1) {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Call the listener delegate method.
                touchListener.onTouch(v, event);
                // Match the rotation of the second pie chart to the first.
                binding.pieChart2.setRotationAngle(binding.pieChart1.getRotationAngle());
                // Invalidate the second pie chart to render it again.
                binding.pieChart2.invalidate();

                // Match the rotation of the third pie chart to the first.
                binding.pieChart3.setRotationAngle(binding.pieChart1.getRotationAngle());
                // Invalidate the third pie chart to render it again.
                binding.pieChart3.invalidate();
                // Returning true consumes the event whatever the delegate returned.
                return true;
            }
        });

        binding.pieChart2.setOnTouchListener(new ChartTouchListener(binding.pieChart2) {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Call the listener delegate method.
                touchListener2.onTouch(v, event);
                // Match the rotation of the first pie chart to the second.
                binding.pieChart1.setRotationAngle(binding.pieChart2.getRotationAngle());
                // Invalidate the first pie chart to render it again.
                binding.pieChart1.invalidate();

                // Match the rotation of the third pie chart to the second.
                binding.pieChart3.setRotationAngle(binding.pieChart2.getRotationAngle());
                // Invalidate the third pie chart to render it again.
                binding.pieChart3.invalidate();
                return true;
            }
        });

        binding.pieChart3.setOnTouchListener(new ChartTouchListener(binding.pieChart3) {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Call the listener delegate method.
                touchListener3.onTouch(v, event);
                // Match the rotation of the first pie chart to the third.
                binding.pieChart1.setRotationAngle(binding.pieChart3.getRotationAngle());
                // Invalidate the first pie chart to render it again.
                binding.pieChart1.invalidate();

                // Match the rotation of the second pie chart to the third.
                binding.pieChart2.setRotationAngle(binding.pieChart3.getRotationAngle());
                // Invalidate the second pie chart to render it again.
                binding.pieChart2.invalidate();
                return true;
            }
        });

        showTimeline();


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);

        // Assumes the host is a MainActivity with a support action bar; the title is set only when
        // a student was given, while the subtitle is always cleared.
        MainActivity activity = (MainActivity) getActivity();
        if (student != null)
            activity.getSupportActionBar().setTitle(student.name);
        activity.getSupportActionBar().setSubtitle(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        //inflate xml
        binding = ChartsBinding.inflate(getLayoutInflater());

        RelativeLayout view = binding.getRoot();

        // With no options or no records, only a toast is shown: no listeners are attached and no
        // chart is drawn.
        if (options == null || options.size() == 0 || records == null || records.size() == 0) {
            Toast.makeText(requireActivity(), getString(R.string.charts_error_no_data), Toast.LENGTH_SHORT).show();
            return view;
        } else {

            typeface = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Light.ttf");
            ArrayAdapter adapter = new ArrayAdapter(getActivity(), R.layout.spinner_item, options);
            binding.spinner.setAdapter(adapter);

            binding.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {


                    // Any spinner choice, including the first automatic one, sets the filter and
                    // redraws all charts through showPieCharts.
                    filterKey = ((Lesson) options.get(position)).key;

                    showPieCharts();


                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });


            //set current selection
            for (Object ders : options) {

                if (((Lesson) ders).key.equals(filterKey)) {
                    binding.spinner.setSelection(options.indexOf(ders));
                }
            }

            // Start and end dates on two lines; tapping this text opens a date-range picker preset
            // to the current window.
            binding.title.setText(DateFormatter.formatDate(startTime) + "\n" + DateFormatter.formatDate(endTime));
            binding.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MaterialDatePicker picker = MaterialDatePicker.Builder.dateRangePicker().setTitleText(getString(R.string.date_pick)).setSelection(new Pair(startTime, endTime)).build();
                    picker.show(getActivity().getSupportFragmentManager(), "tag");
                    picker.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener() {
                        @Override
                        public void onPositiveButtonClick(Object selection) {

                            Pair dateRange = (Pair) selection;

                            // A confirmed range replaces both window bounds and redraws every
                            // chart with the same lesson filter.
                            startTime = (Long) dateRange.first;
                            // The picker gives midnight UTC of the last chosen day: the window ends with
                            // that day, local time.
                            endTime = DateFormatter.endOfPickedDay((Long) dateRange.second);

                            binding.title.setText(DateFormatter.formatDate(startTime) + "\n" + DateFormatter.formatDate(endTime));
                            showPieCharts();
                        }

                    });

                }
            });

            binding.button5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Leaves the screen by popping the back stack of the activity's fragment
                    // manager.
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            });


            binding.pieChart3.getDescription().setEnabled(false);
            binding.pieChart2.getDescription().setEnabled(false);
            binding.pieChart1.getDescription().setEnabled(false);
            binding.pieChart3.setCenterTextSize(10);
            binding.pieChart2.setCenterTextSize(10);
            binding.pieChart1.setCenterTextSize(10);
            binding.pieChart3.setHoleRadius(70f);
            binding.pieChart2.setHoleRadius(50f);
            // Only the hole and transparent-circle sizes differ between the three pie charts; the
            // description, center text size and legend settings are the same.
            binding.pieChart1.setHoleRadius(5f);
            binding.pieChart3.setTransparentCircleRadius(50);
            binding.pieChart2.setTransparentCircleRadius(5f);
            binding.pieChart1.setTransparentCircleRadius(50);
            binding.pieChart3.getLegend().setEnabled(false);
            binding.pieChart2.getLegend().setEnabled(false);
            binding.pieChart1.getLegend().setEnabled(false);


            // Checked before the listener below is attached, so this first check does not redraw
            // the bar chart.
            binding.button3.setChecked(true);
            binding.toggleGroup.addOnButtonCheckedListener(new MaterialButtonToggleGroup.OnButtonCheckedListener() {
                @Override
                public void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
                    // The toggle group reports unchecks too; only the newly checked button changes
                    // chartMode.
                    if (isChecked) {
                        if (checkedId == R.id.button1) {

                            chartMode = 0;
                        } else if (checkedId == R.id.button3) {
                            chartMode = 2;
                        } else if (checkedId == R.id.button4) {
                            chartMode = 3;
                        } else if (checkedId == R.id.button2) {
                            chartMode = 1;
                        }

                        // Only the bar chart depends on chartMode, so the pie and line charts are
                        // left as they are.
                        showBarChart();

                    }
                }
            });


        }


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        ///restore the title
        MainActivity activity = (MainActivity) getActivity();
        if (student != null)
            activity.getSupportActionBar().setTitle(student.name);
        activity.getSupportActionBar().setSubtitle(null);
    }

    /**
     * Buckets the kept records by day, week and month label and, for summary mode, into totals,
     * with getTur() == 1 in one series and every other value in the second; then chartMode picks
     * which buckets become grouped bars.
     */
    public void showBarChart() {

        List<BehaviourRecord> dataList = records;

        //sort by dates
        List<BehaviourRecord> sortedList = new ArrayList<>(dataList);
        Collections.sort(sortedList, new Comparator<BehaviourRecord>() {
            public int compareTimeStamps(BehaviourRecord record1, BehaviourRecord record2) {
                return Float.compare(record1.getTimeStamp(), record2.getTimeStamp());
            }

            @Override
            public int compare(BehaviourRecord record, BehaviourRecord t1) {
                return compareTimeStamps(record, t1);
            }
        });

        // The chart is redrawn on every filter, date or mode change, so old data and the old
        // marker are dropped before a new marker is set.
        binding.barChart.clear();
        binding.barChart.setMarker(null);
        binding.barChart.setData(null);
        MarkerView mv = new ChartMarkerView(requireActivity(), 0);

        mv.setChartView(binding.barChart); // For bounds control
        binding.barChart.setMarker(mv); // Set the marker to the chart

        binding.barChart.getLegend();
        List<String> monthStrings = new ArrayList<>();
        List<String> dateStrings = new ArrayList<>();
        List<String> weekStrings = new ArrayList<>();


        Map<String, Integer> dateMap0 = new HashMap<String, Integer>();
        Map<String, Integer> dateMap1 = new HashMap<String, Integer>();
        Map<String, Integer> weekMap0 = new HashMap<String, Integer>();
        Map<String, Integer> weekMap1 = new HashMap<String, Integer>();
        Map<String, Integer> monthMap0 = new HashMap<String, Integer>();
        Map<String, Integer> monthMap1 = new HashMap<String, Integer>();

        int tur0SummaryCount = 0;
        int tur1SummaryCount = 0;


        //populate the map
        for (BehaviourRecord behaviourRecord : sortedList) {

            if (behaviourRecord.getTimeStamp() < startTime || behaviourRecord.getTimeStamp() > endTime)
                continue;

            if (!filterKey.equals("0"))
                if (!filterKey.equals(behaviourRecord.getLessonKey()))
                    continue;

            // Month keys join month and year, so the same month in two years makes two separate
            // bars.
            String curYear = DateFormatter.formatYear(behaviourRecord.getTimeStamp());
            String curMonth = DateFormatter.formatMonth(behaviourRecord.getTimeStamp());
            // Labels are added in first-seen order, and since the records are sorted by time, the
            // x axis runs in time order.
            if (!monthStrings.contains(curMonth + " " + curYear))
                monthStrings.add(curMonth + " " + curYear);
            String curDate = DateFormatter.formatDate(behaviourRecord.getTimeStamp());
            if (!dateStrings.contains(curDate))
                dateStrings.add(curDate);


            // Week buckets are keyed by the formatted week label alone.
            String curWeek = String.format(getString(R.string.weekLabel), DateFormatter.getWeekNumber(behaviourRecord.getTimeStamp()));
            if (!weekStrings.contains(curWeek))
                weekStrings.add(curWeek);


            if (!weekStrings.contains(curWeek))
                weekStrings.add(curWeek);


            // Each kept record adds one to its day, week and month bucket and to the summary total
            // of its group, so the three views always hold the same totals.
            if (behaviourRecord.getTur() == 1) {

                if (dateMap1.get(curDate) == null)
                    dateMap1.put(curDate, 1);
                else
                    dateMap1.put(curDate, dateMap1.get(curDate) + 1);


                if (weekMap1.get(curWeek) == null)
                    weekMap1.put(curWeek, 1);
                else
                    weekMap1.put(curWeek, weekMap1.get(curWeek) + 1);

                if (monthMap1.get(curMonth + " " + curYear) == null)
                    monthMap1.put(curMonth + " " + curYear, 1);
                else
                    monthMap1.put(curMonth + " " + curYear, monthMap1.get(curMonth + " " + curYear) + 1);


                tur1SummaryCount++;

            } else {

                if (dateMap0.get(curDate) == null)
                    dateMap0.put(curDate, 1);
                else
                    dateMap0.put(curDate, dateMap0.get(curDate) + 1);


                if (weekMap0.get(curWeek) == null)
                    weekMap0.put(curWeek, 1);
                else
                    weekMap0.put(curWeek, weekMap0.get(curWeek) + 1);

                if (monthMap0.get(curMonth + " " + curYear) == null)
                    monthMap0.put(curMonth + " " + curYear, 1);
                else
                    monthMap0.put(curMonth + " " + curYear, monthMap0.get(curMonth + " " + curYear) + 1);


                tur0SummaryCount++;
            }


        }

        List<BarEntry> values1, values2;
        values1 = new ArrayList<BarEntry>();
        values2 = new ArrayList<BarEntry>();


        // One bar pair per label at x = i; a label present in only one group gives 0 for the
        // other.
        if (chartMode == 0) {
            //days

            for (int i = 0; i < dateStrings.size(); i++) {

                String curDate = dateStrings.get(i);
                values2.add(new BarEntry(i, dateMap0.get(curDate) == null ? 0 : dateMap0.get(curDate), curDate));
                values1.add(new BarEntry(i, dateMap1.get(curDate) == null ? 0 : dateMap1.get(curDate), curDate));


            }


        } else if (chartMode == 1) {
            //weeks
            for (int i = 0; i < weekStrings.size(); i++) {

                String curWeek = weekStrings.get(i);
                values2.add(new BarEntry(i, weekMap0.get(curWeek) == null ? 0 : weekMap0.get(curWeek), curWeek));
                values1.add(new BarEntry(i, weekMap1.get(curWeek) == null ? 0 : weekMap1.get(curWeek), curWeek));


            }

        } else if (chartMode == 2) {
            //months
            for (int i = 0; i < monthStrings.size(); i++) {

                String curMonth = monthStrings.get(i);
                values2.add(new BarEntry(i, monthMap0.get(curMonth) == null ? 0 : monthMap0.get(curMonth), curMonth));
                values1.add(new BarEntry(i, monthMap1.get(curMonth) == null ? 0 : monthMap1.get(curMonth), curMonth));


            }
        } else if (chartMode == 3) {
            //summary
            values1.add(new BarEntry(0, tur1SummaryCount));
            values2.add(new BarEntry(0, tur0SummaryCount));


        }


// create a dataset and give it a type
        BaseDataSet set1 = new BarDataSet(values1, getString(R.string.tur_one_label));
        set1.setColor(getResources().getColor(R.color.votemaker_accent1));
        BaseDataSet set2 = new BarDataSet(values2, getString(R.string.tur_other_label));
        set2.setColor(getResources().getColor(R.color.votemaker_accent2));
        // create a data object with the data sets
        List list = new ArrayList<>();
        // Order sets the position within each group: the other-group bar (set2) is drawn left of
        // the group-one bar (set1).
        list.add(set2);
        list.add(set1);
        Log.w(logTag, "monthList: " + monthStrings.size());

        // With two sets the bar width is about 0.3375 and the bar space 0.1125, so a group is 2 ×
        // (0.3375 + 0.1125) plus the 0.1 group space passed to groupBars, exactly 1.0 x unit.
        float barWidth = 0.67499995f / list.size();
        float space = 0.225f / list.size();
        float groupSpace = space;
        // create a data object with the datasets
        BarData data = new BarData((IBarDataSet[]) list.toArray(new BarDataSet[list.size()]));
        data.setBarWidth(barWidth);
        data.setDrawValues(false);
        data.setValueFormatter(new DefaultValueFormatter(0));


        // Summary mode has no bucket labels, so its only label is this string.
        String[] axisLabels = new String[]{getString(R.string.no_response)};
        if (chartMode == 0) {
            axisLabels = dateStrings.toArray(new String[weekStrings.size()]);
        } else if (chartMode == 1) {
            axisLabels = weekStrings.toArray(new String[weekStrings.size()]);
        } else if (chartMode == 2) {
            axisLabels = monthStrings.toArray(new String[monthStrings.size()]);
        }


        XAxis xAxis = binding.barChart.getXAxis();
        xAxis.setTypeface(typeface);
        xAxis.setCenterAxisLabels(true);
        xAxis.setGranularity(1f);
        // An axis from 0 to the label count, with groups of width 1 starting at x = 0, puts group
        // i on [i, i + 1], and centered labels fall under each group.
        xAxis.setAxisMinimum(0f);
        xAxis.setAxisMaximum(axisLabels.length);
        xAxis.setValueFormatter(new IndexAxisValueFormatter(axisLabels));

        YAxis leftAxis = binding.barChart.getAxisLeft();
        leftAxis.setTypeface(typeface);
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = binding.barChart.getAxisRight();
        rightAxis.setEnabled(false);

        // set data
        binding.barChart.setData(data);

        // Values end up drawn on the bars, using the zero-decimal formatter set above.
        binding.barChart.getData().setDrawValues(true);


        binding.barChart.setMinimumHeight(500);
        // Must run after setData, since it moves the bars of the data already set on the chart;
        // the arguments are fromX 0, group space 0.1 and the bar space computed above.
        binding.barChart.groupBars(0,
                0.1f,
                groupSpace);
        binding.barChart.invalidate();


    }
}
