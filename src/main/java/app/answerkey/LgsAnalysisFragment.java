/*
 * Shows a student's exam results as bar charts and builds a PDF of questions for chosen exams and
 * lessons. The constructor keeps only results that have lesson scores and sorts them by date.
 * onCreateView fills the exam spinner, and setupToolbar runs refreshCharts, which picks the
 * selected exams and draws an overall-score chart plus either a per-lesson chart for one exam or a
 * grouped chart across exams. The floating button asks for a PDF destination; once one is chosen,
 * reloadQuestions clears the caches, and loadQuestions, loadResults and loadItemMap fill
 * questionCache, resultCache and MainActivity.itemMap from asynchronous database callbacks. The
 * callbacks call isDataReady, which opens the PDF options dialog only when every cache entry for
 * the selected exams is present; that dialog loads question images and then starts
 * MissedQuestionsPdfTask.
 */
package app.answerkey;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.BaseDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Utils;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.StorageReference;
import com.google.gson.Gson;
import com.sysalio.pekiyi.BaseProgressActivity;
import com.sysalio.pekiyi.FirebaseHelper;
import com.sysalio.pekiyi.MainActivity;
import com.sysalio.pekiyi.R;
import app.answers.Answer;
import com.sysalio.pekiyi.models.CurriculumNode;
import com.sysalio.pekiyi.models.Exam;
import com.sysalio.pekiyi.models.ExamResult;
import com.sysalio.pekiyi.models.Question;
import com.sysalio.pekiyi.models.Student;
import com.sysalio.pekiyi.utils.MultiSpinner;

import answerkey.SharedBooksFragment;
import app.binding.Charts2Binding;
import app.media.ChartMarkerView;
import app.media.DateFormatter;
import app.media.MissedQuestionsPdfTask;
import app.media.StorageRefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LgsAnalysisFragment extends Fragment {

  /**
   * Holds the exam for each kept result, in the order the results were passed in. It is not
   * re-sorted with examResults, so code pairs exams and results by exam key rather than by index.
   */
  private List examList;
  private Student student;
  private int grade;

  private Charts2Binding binding;
  /**
   * Holds the results with non-null r, sorted oldest first. The x positions in buildExamChartData
   * and the colour indexes in showGroupedBarChart are indexes into this list.
   */
  private List examResults;
  /**
   * Registered in onAttach and unregistered in onDetach; its result starts the data loading that
   * leads to the PDF.
   */
  ActivityResultLauncher pickFolderLauncher;
  private Typeface chartTypeface;
  int pendingCount = 0;

  /**
   * Set from the document picker result and handed to MissedQuestionsPdfTask as the output target.
   */
  Uri selectedFolderUri;
  FirebaseHelper database;
  /**
   * Question lists keyed by exam key + lesson key + booklet letter (A to D). Booklet B to D
   * entries copy cor and keys from the booklet A entry.
   */
  private Map questionCache;
  /**
   * Keyed by exam key + lesson key; each value is a map from student key to that student's answer
   * list.
   */
  Map resultCache;
  /**
   * Rebuilt on each answer snapshot, so only the latest map is held here; each map is also stored
   * in resultCache.
   */
  private Map studentResultCache;
  /**
   * Holds every exam passed to the constructor, keyed by exam key, and is used to find names and
   * lessons for results.
   */
  private Map examsByKey;
  /**
   * Holds the exams chosen in the spinner, or all of examList when none are chosen. refreshCharts
   * sets it; the loading and PDF code read it.
   */
  private List selectedExams;
  /**
   * Keys of the chosen exams; the charts filter results by these.
   */
  private List selectedExamKeys;

  /**
   * Only results with a non-null r are kept, because every chart reads r by index. examList gets
   * the exam for each kept result, in input order. examResults is then sorted by date, oldest
   * first.
   */
  public LgsAnalysisFragment(Student student, List examResults, Map exams, int grade) {
    this.student = student;
    this.grade = grade;
    examList = new ArrayList();
    this.examResults = new ArrayList();

    for (ExamResult result : (List<ExamResult>) examResults){
      if(result.r != null){
        examList.add(exams.get(result.dKey));
        this.examResults.add(result);
      }
    }
    Collections.sort(this.examResults, new Comparator<ExamResult>() {
      @Override
      public int compare(ExamResult lop1, ExamResult lop2) {
        return (Long.compare(lop1.date, lop2.date));
      }
    });
    examsByKey = exams;
  }

  /**
   * Loads the curriculum items for the pack key that grade + lessonKey maps to in
   * QuestionAnalysisFragment.gradeLessonIds. It keeps them in MainActivity.itemMap and saves the
   * whole map as JSON in preferences. The listener removes itself after the first snapshot, so
   * this is a one-time read.
   */
  private void loadItemMap(String lessonKey) {
    List itemList = new ArrayList();
    database.listenItemsPack((String) QuestionAnalysisFragment.gradeLessonIds.get(grade + lessonKey), new ValueEventListener() {
      @Override
      public void onDataChange(DataSnapshot snapshot) {
        FirebaseCrashlytics.getInstance().log("FragmentLGSAnalysisTR itemListener");
        for (DataSnapshot itemSnapshot : snapshot.getChildren()) {
          CurriculumNode item = itemSnapshot.getValue(CurriculumNode.class);
          // Equal items, by the item's equals, are stored once.
          if (!itemList.contains(item)) {
            itemList.add(item);
          }
        }
        String packKey = (String) QuestionAnalysisFragment.gradeLessonIds.get(grade + lessonKey);
        // A lesson shared by several exams can be requested twice; the load that finds the list
        // already cached changes nothing and must not run isDataReady (and its dialog) again.
        boolean cachedBefore = MainActivity.itemMap.get(packKey) != null;
        // An empty key or an empty snapshot is only logged. Nothing is stored, so isDataReady
        // keeps returning false for every selected exam that has this lesson.
        if (!TextUtils.isEmpty(packKey) && itemList.size() > 0) {
          MainActivity.itemMap.put(packKey, itemList);
          String json = new Gson().toJson(MainActivity.itemMap);
          // The screen may have been left while the list loaded; the next save writes it then.
          if (isAdded()) {
            requireActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit().putString("itemMap", json).apply();
          }
        } else {
          FirebaseCrashlytics.getInstance().log("grade: " + grade + " lessonKey" + lessonKey);
          FirebaseCrashlytics.getInstance().recordException(new Exception("itemMap Exception"));
        }
        database.removeListener(snapshot.getRef(), this);
        if (!cachedBefore) {
          isDataReady();
        }
      }

      @Override
      public void onCancelled(DatabaseError dError) {
      }
    });

  }

  /**
   * For each lesson of the exam, reads the booklet A questions first, then starts the answer and
   * item loads and the booklet B, C and D reads. B to D are requested only inside the A callback
   * because each of their questions copies cor and keys from booklet A.
   */
  private void loadQuestions(Exam exam){
      for(String lessonKey:exam.lessons){
        database.listenDenemeQuestions(student, exam.key, lessonKey, "A", new ValueEventListener() {
          @Override
          public void onDataChange(DataSnapshot dSnap) {
            List questionsList = new ArrayList();
            for (DataSnapshot questionSnapshot : dSnap.getChildren()) {
              Question question = questionSnapshot.getValue(Question.class);
              if (!questionsList.contains(question)) {
                questionsList.add(question);
              }
            }
            // Stored before the B to D requests start, so their callbacks find booklet A in the
            // cache.
            questionCache.put(exam.key+lessonKey+"A", questionsList);
            loadResults(exam, lessonKey);
            // The item list for a lesson is read once. When it is already in MainActivity.itemMap,
            // readiness is checked at once instead.
            if(MainActivity.itemMap.get(QuestionAnalysisFragment.gradeLessonIds.get(grade + lessonKey)) == null){
              loadItemMap(lessonKey);
            } else {
              isDataReady();
            }
            database.removeListener(dSnap.getRef(), this);

            for (String kitapcik : new String[]{"B", "C", "D"}) {
              database.listenDenemeQuestions(student, exam.key, lessonKey, kitapcik, new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dSnap) {
                  List questionsList = new ArrayList<>();
                  for (DataSnapshot questionSnapshot : dSnap.getChildren()) {
                    Question question = questionSnapshot.getValue(Question.class);
                    // question.A is used as a 1-based position in booklet A: for example A = 5
                    // copies from the entry at index 4. A = 0, or a position past the end of the A
                    // list, leaves the question as it was read.
                    if (question.A != 0 && questionCache.get(exam.key+lessonKey+"A") != null && ((List) questionCache.get(exam.key+lessonKey+"A")).size() > question.A - 1){
                      question.cor = ((Question) ((List) questionCache.get(exam.key+lessonKey+"A")).get(question.A - 1)).cor;
                      question.keys = ((Question) ((List) questionCache.get(exam.key+lessonKey+"A")).get(question.A - 1)).keys;
                    }
                    if (!questionsList.contains(question)) {
                      questionsList.add(question);
                    }
                  }
                  questionCache.put(exam.key+lessonKey+kitapcik, questionsList);
                  database.removeListener(dSnap.getRef(), this);
                  // Each booklet arrival rechecks readiness; only the call that finds no entry
                  // missing gets past isDataReady's checks.
                  isDataReady();
                }
                @Override
                public void onCancelled(DatabaseError dbError) { }
              });
            }
          }
          @Override
          public void onCancelled(DatabaseError dbError) { }
        });
      }
      FirebaseCrashlytics.getInstance().log("getQuestions()");
  }

  /**
   * Replaces both caches with empty maps before loading. isDataReady therefore cannot pass on
   * entries from an earlier selection until every selected exam is loaded again.
   */
  private void reloadQuestions(){
    questionCache = new HashMap();
    resultCache = new HashMap();
    if(selectedExams != null){
      for(Exam lop:(List<Exam>)selectedExams) {
        loadQuestions(lop);
      }
    }
  }

  /**
   * An empty spinner selection counts as all exams. Both charts read selectedExamKeys, so it must
   * be set before they are drawn.
   */
  private void refreshCharts(){
    ((BaseProgressActivity) requireActivity()).showProgress();
    selectedExams = new ArrayList();
    selectedExamKeys = new ArrayList();

    if(binding.spinner.getSelectedCount() == 0){
      for(Exam l:(List<Exam>)examList){
        selectedExams.add(l);
        selectedExamKeys.add(l.key);
      }
    } else {
      // The keys come from the spinner. selectedExams keeps examList order and holds only the
      // exams whose key is chosen.
      selectedExamKeys = binding.spinner.getSelectedSubeList();
      for(Exam l:(List<Exam>)examList){
        if(selectedExamKeys.contains(l.key)) {
          selectedExams.add(l);
        }
      }
    }
    showExamsBarChart();
    showGroupedBarChart();

    ((BaseProgressActivity) requireActivity()).dismissProgress();
    if(!binding.fab.isShown())
      binding.fab.show();
  }

  /**
   * Draws one bar per lesson of the result's exam into chart2, with the x axis hidden. Clearing
   * the data and marker first drops the grouped chart that may have been shown.
   */
  private void showLessonsBarChart(final ExamResult result) {
    FirebaseCrashlytics.getInstance().log("FragmentLGSAnalysisTR lessonsBarChart()");
    if (selectedExamKeys.size() == 0) {
      binding.chart2.setNoDataText("Sınav bulunamadı");
    }
    binding.chart2.getDescription().setEnabled(false);
    binding.chart2.clear();
    binding.chart2.setMarker(null);
    binding.chart2.setData(null);

    ChartMarkerView markerView = new ChartMarkerView(getActivity(), 2);
    markerView.setChartView(binding.chart2); // For bounds control
    binding.chart2.setMarker(markerView); // Set the marker to the chart

    binding.chart2.setDrawGridBackground(false);
    binding.chart2.setDrawBarShadow(false);
    binding.chart2.setData(buildLessonChartData(result));
    binding.chart2.getLegend().setTypeface(chartTypeface);

    YAxis leftAxis = binding.chart2.getAxisLeft();
    leftAxis.setTypeface(chartTypeface);
    leftAxis.setAxisMinimum(0f);
    YAxis yRAxis = binding.chart2.getAxisRight();
    yRAxis.setEnabled(false);

    XAxis xAxis = binding.chart2.getXAxis();
    xAxis.setEnabled(false);
    // Starting at -0.5 keeps the first bar, centred at x = 0, from being cut off on the left.
    xAxis.setAxisMinimum(-0.5f);

    binding.chart2.setMinimumHeight(20);
    binding.chart2.invalidate();
  }

  /**
   * Asks for PDF options. On confirm, it gathers one image or null per question of the chosen
   * lessons and starts MissedQuestionsPdfTask once all have arrived. It returns at once if the
   * fragment is no longer attached, because loading callbacks can reach it late.
   */
  private void showPdfOptions(){
    if(!isAdded()) {
      return;
    }
    ((BaseProgressActivity) requireActivity()).dismissProgress();
    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity(), R.style.FilterDialogTheme);

    builder.setTitle("PDF Seçenekleri");

    LinearLayout layout = new LinearLayout(requireActivity());
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.setPadding(50, 50, 50, 50);

    final MultiSpinner spinner = new MultiSpinner(requireActivity());
    // Offers six fixed lesson keys; the spinner titles come from SharedBooksFragment.subjectTitle
    // for the same keys in the same order.
    List selckeys = Arrays.asList("-Kkk-bPGKdoRghCu0Qef", "-KgT0b5TUKdMUVA060Gd", "-Kjqdeof2BcJ4SPvY6NL", "-KuuchLq2MTNAqJSD6uq", "-KgKUPck1n8NnCkhUye6", "-KXUh6rZ1AjX6qeCStLu");
    spinner.setItems(Arrays.asList(SharedBooksFragment.subjectTitle("-Kkk-bPGKdoRghCu0Qef", grade), SharedBooksFragment.subjectTitle("-KgT0b5TUKdMUVA060Gd", grade), SharedBooksFragment.subjectTitle("-Kjqdeof2BcJ4SPvY6NL", grade), SharedBooksFragment.subjectTitle("-KuuchLq2MTNAqJSD6uq", grade), SharedBooksFragment.subjectTitle("-KgKUPck1n8NnCkhUye6", grade), SharedBooksFragment.subjectTitle("-KXUh6rZ1AjX6qeCStLu", grade)), selckeys, getString(R.string.select_courses), -1, new MultiSpinner.SelectionListener() {
      @Override
      public void onItemsSelected(boolean[] selected) {

      }
    });


    final MultiSpinner spinner2 = new MultiSpinner(requireActivity());
    // Option keys reach the PDF task through spinner2.getSelected(); the title at the same index
    // describes each one.
    final List selckeys2 = Arrays.asList("gorselsizGoster", "yeniDersYeniSayfa", "soruBaslik");
    final List seltitles2 = Arrays.asList("Görseli Olmayanları da Göster", "Her Dersi Yeni Sayfada Başlat", "Soru Başlıklarını Yaz");
    spinner2.setItems(seltitles2, selckeys2, "Seçenekler", -1, new MultiSpinner.SelectionListener() {
      @Override
      public void onItemsSelected(boolean[] selected) {

      }
    });
    layout.addView(spinner2);

    layout.addView(spinner);

    builder.setView(layout);

    builder.setPositiveButton(getString(R.string.generate), new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int whichButton) {
        boolean[] selectedItems = new boolean[seltitles2.size()];
        for (int i = 0; i < seltitles2.size(); i++) {
          selectedItems[i] = true;
        }
        ((BaseProgressActivity) requireActivity()).showProgress();
        Activity mainActivity = (MainActivity) requireActivity();

        // allQNum is the total count of booklet A questions in the chosen lessons across the
        // selected exams. Each question below puts one map entry, so the map size reaching this
        // count marks the end. Example: two exams with 20 and 15 questions in the chosen lessons
        // give 35, and the task starts when the 35th entry is put, whichever path puts it.
        int allQNum = 0;
        final Map questionImageMap = new HashMap();
        StorageRefs exRef = new StorageRefs(student);
        for(Exam currentExam : (List<Exam>) selectedExams) {
          for (String lessonKey : currentExam.lessons) {
            if(spinner.getSelectedSubeList().contains(lessonKey)) {
              allQNum += ((List) questionCache.get(currentExam.key + lessonKey + "A")).size();
            }
          }
        }

        // Results keyed by exam key + the student key, to look up the result for each selected
        // exam.
        Map resultMap = new HashMap<>();
        for (final ExamResult result : (List<ExamResult>)examResults){
          resultMap.put(result.dKey+result.sKey, result);
        }

        for(Exam currentExam : (List<Exam>) selectedExams) {
          // Looks up this student's result for the exam. Its booklet letter decides which answer
          // position matches each booklet A question.
          ExamResult result = (ExamResult) resultMap.get(currentExam.key + LgsAnalysisFragment.this.student.key);
          for (String lessonKey : currentExam.lessons) {
            if(!spinner.getSelectedSubeList().contains(lessonKey))
              continue;
            // Gets the answers for this exam and lesson from the map that loadResults stored under
            // the student key.
            List<Answer> resultList = (List<Answer>) ((Map) resultCache.get(currentExam.key+lessonKey)).get(result.sKey);

            List<Question> questionList = (List<Question>) questionCache.get(currentExam.key+lessonKey+"A");

            for(int qNo=0;qNo<questionList.size();qNo++){
              Question q = questionList.get(qNo);
              // A question gets a null entry and no image load in any of these cases: v is 0,
              // there are no answers, it has no position in the student's booklet, or the answer
              // at the matching position has result "D". For booklet A the position is qNo; for B,
              // C and D it is q.B, q.C or q.D minus one.
              if(q.v == 0 || resultList == null || resultList.size() == 0 ||
                      (result.getKitapcik().equals("A") && resultList.get(qNo).getResult().equals("D")) ||
                      (result.getKitapcik().equals("B") && !(q.B > 0)) ||
                      (result.getKitapcik().equals("C") && !(q.C > 0)) ||
                      (result.getKitapcik().equals("D") && !(q.D > 0)) ||
                      (result.getKitapcik().equals("B") && (resultList.get(q.B - 1)).getResult().equals("D")) ||
                      (result.getKitapcik().equals("D") && (resultList.get(q.D - 1)).getResult().equals("D")) ||
                      (result.getKitapcik().equals("C") && (resultList.get(q.C - 1)).getResult().equals("D"))
              ) {
                questionImageMap.put(currentExam.key + lessonKey + q.no, null);
                // This also starts the task when the last question to be counted is a skipped one.
                if (questionImageMap.size() == allQNum) {
                  Log.w("FragmentLGSAnalysisTR", "q.v==0: ");
                  ((BaseProgressActivity) requireActivity()).dismissProgress();
                  new MissedQuestionsPdfTask(mainActivity, selectedFolderUri, selectedExams, student, examResults, resultCache, questionCache, questionImageMap, spinner.getSelectedSubeList(), spinner2.getSelected()).execute();
                }
                continue;
              }

              StorageReference fileRef = exRef.questionImageRef(currentExam, lessonKey, q.no);

              // The signature joins exam key, question number and v, so Glide caches a separate
              // entry for each value of v; the memory cache is skipped.
              RequestBuilder requestBuilder = Glide.with(requireActivity()).asBitmap().load(fileRef).signature(new ObjectKey(currentExam.key + q.no + q.v)).skipMemoryCache(true);

              // allQNum is reassigned in the loop above, so the callback needs a final copy.
              // Counting finished before any load started, so the copy holds the full total.
              final int allQNum2 = allQNum;
              final Exam currentExam3 = currentExam;
              final String lessonKey3 = lessonKey;
              requestBuilder.into(new SimpleTarget() {
                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                  super.onLoadFailed(errorDrawable);
                  // A load that ends after the fragment has left puts no entry.
                  if(!isAdded()) {
                    return;
                  }
                  questionImageMap.put(currentExam3.key + lessonKey3 + q.no, null);
                  if (questionImageMap.size() == allQNum2) {
                    Log.w("FragmentLGSAnalysisTR", "onLoadFailed: ");
                    ((BaseProgressActivity) requireActivity()).dismissProgress();
                    new MissedQuestionsPdfTask(mainActivity, selectedFolderUri, selectedExams, student, examResults, resultCache, questionCache, questionImageMap, spinner.getSelectedSubeList(), spinner2.getSelected()).execute();
                  }
                }

                @Override
                public void onResourceReady(Object object, Transition transition) {
                  showBitmap((Bitmap) object, transition);
                }

                public void showBitmap(Bitmap resource, Transition transition) {
                  if(!isAdded()) {
                    return;
                  }
                  questionImageMap.put(currentExam3.key + lessonKey3 + q.no, resource);
                  if (questionImageMap.size() == allQNum2) {
                    Log.w("FragmentLGSAnalysisTR", "onResourceReady: ");
                    ((BaseProgressActivity) requireActivity()).dismissProgress();
                    new MissedQuestionsPdfTask(mainActivity, selectedFolderUri, selectedExams, student, examResults, resultCache, questionCache, questionImageMap, spinner.getSelectedSubeList(), spinner2.getSelected()).execute();
                  }
                }
              });
            }
          }
        }
        // With no lesson picked (or no questions) no entry ever arrives, so the PDF starts here.
        if (allQNum == 0) {
          ((BaseProgressActivity) requireActivity()).dismissProgress();
          new MissedQuestionsPdfTask(mainActivity, selectedFolderUri, selectedExams, student, examResults, resultCache, questionCache, questionImageMap, spinner.getSelectedSubeList(), spinner2.getSelected()).execute();
        }
        dialog.dismiss();
      }

    });
    builder.create().show();
  }

  /**
   * Draws one bar per selected result into chart1, showing p coloured by colorForScore on a 0 to
   * 500 scale.
   */
  private void showExamsBarChart() {
    FirebaseCrashlytics.getInstance().log("FragmentLGSAnalysisTR classesBarChart()");
    if (selectedExamKeys.size() == 0) {
      binding.chart1.setNoDataText(getString(R.string.no_exams_found));
    }
    binding.chart1.getDescription().setEnabled(false);
    ChartMarkerView markerView = new ChartMarkerView(getActivity(), 3);
    markerView.setChartView(binding.chart1); // For bounds control
    binding.chart1.setMarker(markerView); // Set the marker to the chart

    binding.chart1.setDrawGridBackground(false);
    binding.chart1.setDrawBarShadow(false);
    binding.chart1.setData(buildExamChartData());
    binding.chart1.getLegend().setTypeface(chartTypeface);

    YAxis leftAxis = binding.chart1.getAxisLeft();
    leftAxis.setTypeface(chartTypeface);
    leftAxis.setAxisMinimum(0f);
    YAxis yRAxis = binding.chart1.getAxisRight();
    yRAxis.setEnabled(false);

    XAxis xAxis = binding.chart1.getXAxis();
    xAxis.setEnabled(false);

    binding.chart1.setMinimumHeight(500);
    binding.chart1.invalidate();
  }

  /**
   * Checks, for every selected exam, every booklet letter and every lesson, that answers, the item
   * list and that booklet's questions are all cached. The first gap returns false. When nothing is
   * missing it opens the PDF options dialog and then returns whether a destination was chosen.
   * Loading callbacks call this repeatedly, so the dialog opens on the call that finds nothing
   * missing.
   */
  private boolean isDataReady() {
    String[] kitapciklar = {"A", "B", "C", "D"};
    for (Exam currentExam: (List<Exam>) selectedExams) {
      for(int i=0;i<4;i++) {
        String dBook = kitapciklar[i];
        for(String lessonKey:currentExam.lessons){
          if(resultCache.get(currentExam.key+lessonKey) == null || (MainActivity.itemMap.get(QuestionAnalysisFragment.gradeLessonIds.get(grade + lessonKey)) == null)
                  || questionCache.get(currentExam.key+lessonKey+dBook) == null){
            return false;
          }
        }
      }
    }
    showPdfOptions();
    return selectedFolderUri != null;
  }

  /**
   * Each lesson of the result's exam becomes its own dataset with one bar at x = its index, so the
   * legend lists lessons. Each value is the first of a pair in r minus a third of the second.
   * Example: r(0) = 15 and r(1) = 6 give 15 - 2 = 13.
   */
  BarData buildLessonChartData(ExamResult result) {
    ArrayList<IBarDataSet> sets = new ArrayList<>();
    Exam d = (Exam) examsByKey.get(result.dKey);
    float tr = result.r.get(0) - result.r.get(1) / 3f;
    float mat = result.r.get(8) - result.r.get(9) / 3f;
    float fen = result.r.get(10) - result.r.get(11) / 3f;
    float ink = result.r.get(2) - result.r.get(3) / 3f;
    float en = result.r.get(6) - result.r.get(7) / 3f;
    float din = result.r.get(4) - result.r.get(5) / 3f;

    // A lesson key that matches none of the six compared below keeps the value 0.
    for (int i = 0; i < d.lessons.size(); i++) {
      List trer = new ArrayList();
      String lessonKey = d.lessons.get(i);
      float val = 0f;
      if(lessonKey.equals("-Kkk-bPGKdoRghCu0Qef")) val = tr;
      if(lessonKey.equals("-KgKUPck1n8NnCkhUye6")) val = mat;
      if(lessonKey.equals("-KXUh6rZ1AjX6qeCStLu")) val = fen;
      if(lessonKey.equals("-KgT0b5TUKdMUVA060Gd")) val = ink;
      if(lessonKey.equals("-KuuchLq2MTNAqJSD6uq")) val = en;
      if(lessonKey.equals("-Kjqdeof2BcJ4SPvY6NL")) val = din;

      trer.add(new BarEntry(i, val, SharedBooksFragment.subjectTitle(lessonKey, d.grade)));

      BaseDataSet set = new BarDataSet(trer, SharedBooksFragment.subjectTitle(lessonKey, d.grade));

      // Colours cycle through ColorTemplate.JOYFUL_COLORS by lesson index.
      set.setColors(new int[] {ColorTemplate.JOYFUL_COLORS[i % ColorTemplate.JOYFUL_COLORS.length]});

      sets.add((IBarDataSet) set);
    }

    return new BarData(sets);
  }

  /**
   * Builds one single-bar dataset per selected result. The x value is the result's index in the
   * full date-sorted list, so unselected exams leave gaps and the bars stay in date order.
   */
  BarData buildExamChartData() {
    ArrayList<IBarDataSet> sets = new ArrayList<IBarDataSet>();

    for(int i=0;i<examResults.size();i++) {
      if(!selectedExamKeys.contains(((ExamResult) examResults.get(i)).dKey)) continue;
      List trer = new ArrayList();
      trer.add(new BarEntry(i, ((ExamResult)examResults.get(i)).p, ((Exam)examsByKey.get(((ExamResult)examResults.get(i)).dKey)).name));

      BaseDataSet set = new BarDataSet(trer, ((Exam)examsByKey.get(((ExamResult)examResults.get(i)).dKey)).name);

      set.setColors(colorForScore(((ExamResult) examResults.get(i)).p, 500, 0));


      sets.add((IBarDataSet) set);
    }

    return new BarData(sets);
  }

  /* HELPERS */
  public String toFileSafeName(String title) {
    // Upper-cases with the default locale, then replaces the listed accented capitals with plain
    // ones and each listed separator and each space with an underscore. Example: "Ödev (1)"
    // becomes "ÖDEV (1)", then "ODEV (1)", then "ODEV__1_".
    return title
            .toUpperCase(Locale.getDefault())
            .replace("İ", "I")
            .replace("Ğ", "G")
            .replace("Ü", "U")
            .replace("Ö", "O")
            .replace("Ç", "C")
            .replace("Ş", "S")
            .replace("/", "_")
            .replace(".", "_")
            .replace(" ", "_")
            .replace("(", "_")
            .replace(")", "_")
            .replace(":", "_")
            .trim();
  }


  /**
   * Each snapshot replaces the whole map stored for this exam and lesson. It holds one answer
   * list, keyed by the student key.
   */
  public void loadResults(Exam  exam, String lessonKey){
    // Each snapshot calls isDataReady, so the arrival of answers can be the step that completes
    // the data.
    database.fetchStudentExamAnswers(student, exam.key, lessonKey, new FirebaseHelper.SnapshotCallback() {
      @Override
      public void onSnapshot(String studentKey, DataSnapshot dSnap) {
        studentResultCache = new HashMap();
        List resultList = new ArrayList();
        for (DataSnapshot resultSnapshot : dSnap.getChildren()) {
          Answer result = resultSnapshot.getValue(Answer.class);
          resultList.add(result);
        }
        studentResultCache.put(student.key, resultList);
        resultCache.put(exam.key+lessonKey, studentResultCache);
        isDataReady();
      }
    });
  }


  /**
   * Maps the score onto a hue from 0 to 120 at full saturation and value. Example with max 500 and
   * min 0: a score of 250 gives rangeMax 500 and inverted score 250, so the hue is 120 - 60 = 60.
   * A score of 500 gives 120 and a score of 0 gives 0.
   */
  public int colorForScore(float score, float max, float min) {
    float rangeMax = max - min;
    score = score - min;
    score = rangeMax - score;

    // Hue from red (min) to green (max)
    return Color.HSVToColor(new float[]{
            120f - score * 120f / rangeMax,
            1,
            1
    });
  }

  /**
   * With one exam selected and a result for it, hands off to showLessonsBarChart and stops. With
   * several exams selected, draws grouped bars: one dataset per selected result, each with six
   * bars at x 0 to 5 in the same order as labels.
   */
  public void showGroupedBarChart() {
    FirebaseCrashlytics.getInstance().log("FragmentLGSAnalysisTR groupedBarChat()");
    if(examResults == null || examResults.size() <= 0 || selectedExamKeys == null || selectedExamKeys.size() <= 0){
      binding.chart2.setNoDataText(getString(R.string.no_exams_found));
      binding.chart2.setData(null);
      binding.chart2.invalidate();
      return;
    }
    if(selectedExamKeys.size() == 1){
      String selected = (String) selectedExamKeys.get(0);
      for (final ExamResult result : (List<ExamResult>)examResults){
        if(result.dKey.equals(selected)){
          // A failure in the single-exam chart is recorded rather than thrown, and the method
          // still returns.
          try {
            FirebaseCrashlytics.getInstance().log(((Exam) examsByKey.get(result.dKey)).name);
            showLessonsBarChart(result);
          } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
          }
          return;
        }
      }
    }

    binding.chart2.clear();

    ChartMarkerView markerView = new ChartMarkerView(getActivity(), 2);
    markerView.setChartView(binding.chart2); // For bounds control
    binding.chart2.setMarker(markerView); // Set the marker to the chart

    binding.chart2.setData(null);
    binding.chart2.getDescription().setEnabled(false);
    binding.chart2.getLegend().setTypeface(chartTypeface);


    List entryLists = new ArrayList();
    List dataSets = new ArrayList();
    List entries;
    for (int i = 0; i < examResults.size(); i += 1) {
      final ExamResult result = (ExamResult) examResults.get(i);

      if (result.r == null || !selectedExamKeys.contains(result.dKey)) continue;

      // Uses the same pairwise values as buildLessonChartData: the first of each pair minus a
      // third of the second.
      float tr = result.r.get(0) - result.r.get(1) / 3f;
      float mat = result.r.get(8) - result.r.get(9) / 3f;
      float fen = result.r.get(10) - result.r.get(11) / 3f;
      float ink = result.r.get(2) - result.r.get(3) / 3f;
      float en = result.r.get(6) - result.r.get(7) / 3f;
      float din = result.r.get(4) - result.r.get(5) / 3f;

      entries = new ArrayList();
      entries.add(new BarEntry(0f, tr, ((Exam)examsByKey.get(result.dKey)).name));
      entries.add(new BarEntry(1f, ink, ((Exam)examsByKey.get(result.dKey)).name));
      entries.add(new BarEntry(2f, din, ((Exam)examsByKey.get(result.dKey)).name));
      entries.add(new BarEntry(3f, en, ((Exam)examsByKey.get(result.dKey)).name));
      entries.add(new BarEntry(4f, mat, ((Exam)examsByKey.get(result.dKey)).name));
      entries.add(new BarEntry(5f, fen, ((Exam)examsByKey.get(result.dKey)).name));
      entryLists.add(entries);

      BaseDataSet set = new BarDataSet(entries, ((Exam)examsByKey.get(result.dKey)).name);
      // The colour is picked by index i in the full examResults list, so an exam keeps its colour
      // whatever else is selected.
      set.setColor(ColorTemplate.JOYFUL_COLORS[i % ColorTemplate.JOYFUL_COLORS.length]);

      ValueFormatter formatter = new ValueFormatter(){
        @Override
        public String getFormattedValue(float v) {
          // Removes ",0" from the text, so a whole value shows without a decimal part when the
          // text uses a comma.
          return Utils.formatNumber(v, 1, false).replace(",0", "");
        }
      };
      set.setValueFormatter(formatter);

      dataSets.add((IBarDataSet) set);
    }

    // create a data object with the data sets
    float barWidth = 0.67499995f / dataSets.size();
    // The two per-set shares together make 0.9 across all sets, and with the 0.1 passed to groupBars
    // below, each group spans one x unit. Example: with 3 sets, the shares are 0.225 and 0.075,
    // and (0.225 + 0.075) * 3 + 0.1 = 1.0.
    float barSpace = 0.225f / dataSets.size();
    BarDataSet[] dss = new BarDataSet[dataSets.size()];
    BarData data = new BarData((IBarDataSet[]) dataSets.toArray(dss));
    data.setBarWidth(barWidth);

    // This order matches the x positions of the entries above.
    String[] labels = {"Türkçe", "İnkılap", "Din K.", "İngilizce", "Matematik", "Fen Bil."};

    XAxis xAxis = binding.chart2.getXAxis();
    xAxis.setTypeface(chartTypeface);
    xAxis.setCenterAxisLabels(true);
    xAxis.setGranularity(1f);
    // An axis from 0 to 6 with centred labels gives six unit-wide groups, one per lesson.
    xAxis.setAxisMinimum(0f);
    xAxis.setAxisMaximum(6f);
    xAxis.setValueFormatter(new IndexAxisValueFormatter(labels));

    YAxis leftAxis = binding.chart2.getAxisLeft();
    leftAxis.setTypeface(chartTypeface);
    leftAxis.setAxisMinimum(0f);
    YAxis yRAxis = binding.chart2.getAxisRight();
    yRAxis.setEnabled(false);

    binding.chart2.setData(data);
    binding.chart2.setMinimumHeight(500);

    binding.chart2.groupBars(0f, 0.1f, barSpace);
    binding.chart2.invalidate();
  }


  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    // Registered here, before the fragment starts, because the Activity Result API requires
    // registration before that point.
    pickFolderLauncher = registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(),
        new ActivityResultCallback() {
            @Override
            public void onActivityResult(Object o) {
                handleResult((ActivityResult) o);
            }

            public void handleResult(ActivityResult result) {
                Intent data = result.getData();
              if (result.getResultCode() == Activity.RESULT_OK && data != null) {
                selectedFolderUri = data.getData();

                // The saved start location is the returned URI text with "/" plus its last path
                // segment removed.
                String folderUri = selectedFolderUri.toString()
                        .replace("/" + selectedFolderUri.getLastPathSegment(), "");
                SharedPreferences.Editor editor = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit();
                editor.putString("lastResultFolder", folderUri);
                editor.apply();

                ((BaseProgressActivity) requireActivity()).showProgress();
                // Reloading all data leads, through isDataReady, to the PDF options dialog.
                reloadQuestions();
              } else {
                Toast.makeText(getActivity(), R.string.no_folder_selected, Toast.LENGTH_SHORT).show();
              }
            }
        }
    );
  }


  @Override
  public void onCreate(Bundle b) {
    super.onCreate(b);
    setHasOptionsMenu(false);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    binding = Charts2Binding.inflate(getLayoutInflater());
    View v = binding.getRoot();

    FirebaseCrashlytics.getInstance().log("FragmentLGSAnalysisTR");
    database = new FirebaseHelper();
    //Whether we scrolled and hid fab so we show if we are back at the top
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      binding.scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
        @Override
        public void onScrollChange(View view, int x, int y, int oX, int oY) {
          // Hide FAB on scroll
          final int ACTIVATE_DIFF = 12; // Minimum scrolling height difference before we apply the changes
          // We check if we already scrolled a bit
          if (y > oY + ACTIVATE_DIFF && binding.fab.isShown())
            binding.fab.hide();


          // We check if the chart is empty
          if (binding.chart1.getData() != null) {
            // If the FAB is not shown and scrolling up show the FAB
            // y<oldY is used so to not activate when we are overcoming bounds
            if (y < oY - ACTIVATE_DIFF && !binding.fab.isShown())
              binding.fab.show();
            // If we are back at the top of the page, show the FAB
            if (y == 0)
              binding.fab.show();
          }
        }
      });
    }
    // refreshCharts shows it again after the charts are drawn.
    binding.fab.hide(); // Hide fab by default

    chartTypeface = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Light.ttf");


    List examKeys = new ArrayList();
    List examNames = new ArrayList();
    // With the no-argument constructor these are null. In that case the user is sent back to
    // MainActivity with fragment 0 and the stack above it is cleared, instead of the screen being
    // built.
    if(examList == null || student == null) {
      Intent intent = new Intent(requireActivity(), MainActivity.class);
      intent.putExtra("fragment", 0);
      //clear backstack
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(intent);
      return v;
    }
    for(Exam ex: (List<Exam>)examList){
      examNames.add(ex.name);
      examKeys.add(ex.key);
    }
    // Each change of the exam selection redraws both charts.
    binding.spinner.setItems(examNames, examKeys, getString(R.string.select_exams), -1, new MultiSpinner.SelectionListener() {
      @Override
      public void onItemsSelected(boolean[] selected) {
        // Refresh
        refreshCharts();
      }

    });

    binding.button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Hands the current selection over. selectedExams is set by refreshCharts, which runs
        // from setupToolbar before any click.
        Fragment analysisFragment = new QuestionAnalysisFragment(student, selectedExams, examResults, grade);

        MainActivity.askReviewCount++;
        // Using add, not replace, keeps this fragment under the new one; the back stack entry
        // returns to it.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.content, analysisFragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack("LGSQuestionsFragment");
        transaction.commitAllowingStateLoss();
      }
    });

    // Must run after the spinner is filled, since refreshCharts reads its selection.
    setupToolbar();
    binding.fab.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        long now = System.currentTimeMillis();

        // The suggested file name is the safe form of the title string plus the formatted current
        // time, and the .pdf extension is added below.
        String baseName = toFileSafeName(getString(R.string.lgs_karma)) + "_" + DateFormatter.format(now);

        String fileName = baseName + ".pdf";

        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_TITLE, fileName);

        // Start in the last used folder, if any
        String lastFolderUri = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getString("lastResultFolder", "");
        // The picker opens in the location saved by the last successful pick, when there is one.
        if (!TextUtils.isEmpty(lastFolderUri)) {
          intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse(lastFolderUri));
        }

        pickFolderLauncher.launch(intent);
      }
    });
    return v;
  }


  @Override
  public void onDetach() {
    super.onDetach();
    if (pickFolderLauncher != null) {
      pickFolderLauncher.unregister();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  /**
   * Sets the action bar title to the student's name, or to empty text without a student, then
   * draws the charts.
   */
  public void setupToolbar(){
    Log.w("FragmentLGSAnalysisTR", "Start()");
    ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(student != null ? student.name : "");
    ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(getString(R.string.lgs_analysis_subtitle));
    refreshCharts();
  }

  /**
   * Used when the framework re-creates the fragment. examList and student stay null, which
   * onCreateView handles by redirecting.
   */
  public LgsAnalysisFragment() {}
}
