/*
 * Shows an answer sheet for one test and sends the marked answers. Questions arrive from a
 * Firebase listener that is registered on each resume and removed on pause; each delivery rebuilds
 * a table with one row of five option buttons per question, and each tap updates the answers array
 * and saves it to shared preferences. Taps on the C, D and E header cells hide or show those
 * option columns, and that choice is stored in the same preferences. The submit button first reads
 * the student's results and refuses a test that is already checked. Otherwise it asks for
 * confirmation, saves through FirebaseHelper and pops this screen off the back stack.
 */
package answerkey2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.answers.Answer;
import app.binding.DenemeTestScrollableBinding;
import app.media.ThrottledClickListener;

import androidx.appcompat.app.AlertDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.sysalio.pekiyi.FirebaseHelper;
import com.sysalio.pekiyi.R;
import com.sysalio.pekiyi.models.TestResult;
import com.sysalio.pekiyi.models.TestQuestion;
import com.sysalio.pekiyi.models.Student;
import com.sysalio.pekiyi.models.Test;
import com.sysalio.pekiyi.models.TestAnswer;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;
import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AnswerKeyFragment extends Fragment {
    /**
     * Set in onCreateView. bottomContainer receives every table built here, and messageText shows
     * the formula note.
     */
    private DenemeTestScrollableBinding binding;
    Student student;
    Test exam;
    TestResult studentExam;
    /**
     * One entry per question index: "A" to "E" for a marked option, "0" after a tap clears a mark,
     * and "" for positions added when the question count changed. The switch in buildAnswerTable
     * reads every entry, so none may be null.
     */
    String[] answers;
    /**
     * Raw list of TestQuestion. It is replaced on each listener delivery and stays null until the
     * first delivery.
     */
    List questions;
    /**
     * The E header cell, kept as a field so the guide can target it and be repositioned when its
     * focus changes.
     */
    TextView eOptionView;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * In-memory copies of the prefs keys showE, showD, showC and showcaseE. They are reloaded at
     * the start of every buildAnswerTable call, so the click handlers change the stored prefs and
     * then rebuild.
     */
    boolean showD, showcaseEPending, showC, showE;
    GuideView tour;
    FirebaseHelper examRepository;
    /**
     * Kept in a field so onPause can detach the same listener that loadQuestions registered.
     */
    ValueEventListener questionListener;


    /**
     * Used when the framework recreates the fragment. With exam still null, loadQuestions returns
     * before registering a listener, and the action bar title is left unchanged.
     */
    public AnswerKeyFragment() {
    }

    public AnswerKeyFragment(Test exam, Student student, String[] answers, TestResult studentExam) {
        this.exam = exam;
        this.student = student;
        this.answers = answers;
        this.studentExam = studentExam;
    }

    /**
     * Gives the selected index the highlighted background and contrast text. Each of the other
     * four buttons is unchecked and reset to the plain background and theme color, so at most one
     * option per row looks selected. The options array must hold at least five buttons.
     */
    private void setSelectedOption(RadioButton[] options, int selectedIndex) {
        for (int i = 0; i < 5; i++) {
            if (i == selectedIndex) {
                options[i].setBackground(getResources().getDrawable(R.drawable.select_background_selected));
                options[i].setTextColor(getResources().getColor(R.color.contrastColor));
                continue;
            }
            options[i].setChecked(false);
            options[i].setBackground(getResources().getDrawable(R.drawable.select_background_none));
            options[i].setTextColor(getResources().getColor(R.color.themeColor));
        }
    }

    /**
     * True as soon as any question has a non-empty topic. It decides whether both the header and
     * every row get a topic column, so the two always agree.
     */
    private boolean hasTopics() {
        for (TestQuestion q : (List<TestQuestion>) questions) {
            if (!TextUtils.isEmpty(q.topic)) return true;
        }
        return false;
    }

    /**
     * Runs only after the confirm button of showSubmitDialog is pressed. It does nothing if the
     * fragment is no longer attached.
     */
    private void submitAnswers() {
        if (!isAdded()) {
            return;
        }
        List<TestAnswer> answerList = new ArrayList<>();
        for (int i = 0; i < questions.size(); i++) {
            // Stops at the first empty entry and names it with a 1-based number, so index 2
            // reports question 3. An entry cleared to "0" is not empty and passes this check.
            if (TextUtils.isEmpty(answers[i])) {
                Toast.makeText(getActivity(), String.format(getString(R.string.question_not_marked), i + 1 + ""), Toast.LENGTH_SHORT).show();
                return;
            }
            // Answers are numbered from 1, matching the question position in the list rather than
            // the question's own number field.
            answerList.add(new TestAnswer(i + 1, answers[i]));
        }
        // For instant tests the repository returns an updated result, which replaces studentExam.
        // Other tests only store the result.
        if (exam.file.instant) {
            studentExam = examRepository.saveExamAnswers(exam, student, questions, answerList, studentExam);
        } else {
            examRepository.saveExamResult(exam, student, answerList);
        }
        // POP_BACK_STACK_INCLUSIVE pops every entry down to and including the one named
        // "AnswerKeyFragment" plus the exam key.
        getActivity().getSupportFragmentManager().popBackStack("AnswerKeyFragment" + exam.key, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Joins all answers with a trailing comma. For example, {"A","0","C"} is saved as "A,0,C,".
     * The value is stored under the exam key followed by the student key, so each test and student
     * pair has its own entry.
     */
    private void saveAnswers() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < answers.length; i++) {
            sb.append(answers[i]).append(",");
        }
        prefsEditor.putString(exam.key + student.key, sb.toString());
        // apply() writes in the background, so the call returns without waiting for the disk.
        prefsEditor.apply();
    }

    private void registerFocusListener() {
        eOptionView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocus) {
                tour.updateGuideViewLocation();
            }
        });
    }

    /**
     * Adds the question table and the action table to bottomContainer itself and returns a table
     * holding one empty row, which the caller then adds below them. The caller must clear the
     * container first. It returns null when the fragment is detached, and the E handler checks for
     * that case.
     */
    private TableLayout buildAnswerTable() {
        if (!isAdded()) {
            return null;
        }
        this.showE = prefs.getBoolean("showE", true);
        this.showD = prefs.getBoolean("showD", true);
        this.showC = prefs.getBoolean("showC", true);
        this.showcaseEPending = prefs.getBoolean("showcaseE", true);
        TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams();
        TableLayout table = new TableLayout(getActivity());
        // The band drawable is looked up by name at runtime and shades the header and every other
        // question row.
        int bandResId = getActivity().getResources().getIdentifier("answerkeyband", "drawable", getActivity().getPackageName());
        TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams();
        // This single params object is shared by every header cell and every non-option cell in
        // the rows.
        tableRowParams.setMargins(3, 3, 3, 3);
        TextView noView = new TextView(getActivity());
        TextView aView = new TextView(getActivity());
        TextView bView = new TextView(getActivity());
        TextView cView = new TextView(getActivity());
        TextView dView = new TextView(getActivity());
        eOptionView = new TextView(getActivity());
        TextView topicView = new TextView(getActivity());
        TextView scoreView = new TextView(getActivity());
        noView.setGravity(Gravity.CENTER);
        noView.setMaxEms(3);
        noView.setText(R.string.label_no);
        aView.setText("A");
        bView.setText("B");
        cView.setText("C");
        dView.setText("D");
        eOptionView.setText("E");
        aView.setTypeface(null, Typeface.BOLD);
        bView.setTypeface(null, Typeface.BOLD);
        cView.setTypeface(null, Typeface.BOLD);
        dView.setTypeface(null, Typeface.BOLD);
        eOptionView.setTypeface(null, Typeface.BOLD);
        aView.setMaxEms(1);
        bView.setMaxEms(1);
        cView.setMaxEms(1);
        dView.setMaxEms(1);
        eOptionView.setMaxEms(2);
        aView.setGravity(Gravity.CENTER);
        bView.setGravity(Gravity.CENTER);
        cView.setGravity(Gravity.CENTER);
        dView.setGravity(Gravity.CENTER);
        eOptionView.setGravity(Gravity.CENTER);
        topicView.setText(R.string.label_topic);
        scoreView.setText(R.string.label_points);
        scoreView.setGravity(Gravity.LEFT);
        // Toggles the E column. Turning E back on also stores showD and showC as true, so the
        // columns to its left reappear. It clears the guide prompt flag so the guide is not shown
        // again.
        eOptionView.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showE = !showE;
                prefsEditor.putBoolean("showE", showE);
                prefsEditor.putBoolean("showD", showE || showD);
                prefsEditor.putBoolean("showC", showE || showC);
                prefsEditor.putBoolean("showcaseE", false);
                prefsEditor.apply();
                // The container is cleared before the attachment check, so a detached fragment is
                // left with an empty container.
                binding.bottomContainer.removeAllViews();
                if (!isAdded()) {
                    return;
                }
                TableLayout table = buildAnswerTable();
                if (table != null) {
                    binding.bottomContainer.addView(table);
                }
            }
        }));
        dView.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While E is shown, D cannot be hidden. Columns hide from the right: E first, then
                // D, then C.
                if (showE) {
                    return;
                }
                showD = !showD;
                prefsEditor.putBoolean("showD", showD);
                // Showing D again also forces C to be shown.
                prefsEditor.putBoolean("showC", showD || showC);
                prefsEditor.apply();
                binding.bottomContainer.removeAllViews();
                binding.bottomContainer.addView(buildAnswerTable());
            }
        }));
        cView.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While D is shown, C cannot be hidden.
                if (showD) {
                    return;
                }
                showC = !showC;
                prefsEditor.putBoolean("showC", showC).apply();
                binding.bottomContainer.removeAllViews();
                binding.bottomContainer.addView(buildAnswerTable());
            }
        }));
        TableRow headerRow = new TableRow(getActivity());
        headerRow.setBackgroundResource(bandResId);
        headerRow.addView(noView, tableRowParams);
        headerRow.addView(aView, tableRowParams);
        headerRow.addView(bView, tableRowParams);
        headerRow.addView(cView, tableRowParams);
        headerRow.addView(dView, tableRowParams);
        headerRow.addView(eOptionView, tableRowParams);
        headerRow.addView(scoreView, tableRowParams);
        if (hasTopics()) {
            headerRow.addView(topicView, tableRowParams);
        }
        table.addView(headerRow, layoutParams);
        int i = 0;
        while (i < questions.size()) {
            TestQuestion question = (TestQuestion) questions.get(i);
            TableRow row = new TableRow(getActivity());
            // Rows at odd indices get the band, so with the banded header the shading alternates
            // from the top.
            if (i % 2 == 1) {
                row.setBackgroundResource(bandResId);
            }
            TextView colNo = new TextView(getActivity());
            TextView colTopic = new TextView(getActivity());
            TextView colPoints = new TextView(getActivity());
            colNo.setGravity(Gravity.CENTER);
            colNo.setText(question.no + "\t");
            colPoints.setGravity(Gravity.CENTER);
            colTopic.setText(question.topic);
            colTopic.setGravity(Gravity.LEFT);
            colTopic.setSelectAllOnFocus(true);
            colTopic.setMaxLines(1);
            // Topic cells get ids 0 to n-1, and each one points its next-down focus at the
            // following id, so focus moves down the topic column.
            colTopic.setId(i);
            colPoints.setInputType(InputType.TYPE_CLASS_NUMBER);
            colTopic.setNextFocusDownId(i + 1);
            row.addView(colNo, tableRowParams);
            colPoints.setVisibility(View.VISIBLE);
            RadioButton[] options = {
                    new RadioButton(getActivity()), new RadioButton(getActivity()),
                    new RadioButton(getActivity()), new RadioButton(getActivity()),
                    new RadioButton(getActivity())
            };
            options[0].setText("A");
            options[1].setText("B");
            options[2].setText("C");
            options[3].setText("D");
            options[4].setText("E");
            options[0].setBackground(getResources().getDrawable(R.drawable.select_background_none));
            options[1].setBackground(getResources().getDrawable(R.drawable.select_background_none));
            options[2].setBackground(getResources().getDrawable(R.drawable.select_background_none));
            options[3].setBackground(getResources().getDrawable(R.drawable.select_background_none));
            options[4].setBackground(getResources().getDrawable(R.drawable.select_background_none));
            options[0].setTextColor(getResources().getColor(R.color.themeColor));
            options[1].setTextColor(getResources().getColor(R.color.themeColor));
            options[2].setTextColor(getResources().getColor(R.color.themeColor));
            options[3].setTextColor(getResources().getColor(R.color.themeColor));
            options[4].setTextColor(getResources().getColor(R.color.themeColor));
            // A final copy of the loop index, which the click handlers use to write into answers.
            final int index = i;
            options[0].setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the option that is already marked clears it to "0" and resets only
                    // this button. Any other tap marks this option and resets the other four
                    // through setSelectedOption.
                    if (answers[index].equals("A")) {
                        answers[index] = "0";
                        options[0].setBackground(getResources().getDrawable(R.drawable.select_background_none));
                        options[0].setTextColor(getResources().getColor(R.color.themeColor));
                    } else {
                        answers[index] = "A";
                        setSelectedOption(options, 0);
                    }
                    // Each tap saves the whole array, so the marks survive leaving the screen.
                    saveAnswers();
                }
            }));
            options[1].setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (answers[index].equals("B")) {
                        answers[index] = "0";
                        options[1].setBackground(getResources().getDrawable(R.drawable.select_background_none));
                        options[1].setTextColor(getResources().getColor(R.color.themeColor));
                    } else {
                        answers[index] = "B";
                        setSelectedOption(options, 1);
                    }
                    saveAnswers();
                }
            }));
            options[2].setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (answers[index].equals("C")) {
                        answers[index] = "0";
                        options[2].setBackground(getResources().getDrawable(R.drawable.select_background_none));
                        options[2].setTextColor(getResources().getColor(R.color.themeColor));
                    } else {
                        answers[index] = "C";
                        setSelectedOption(options, 2);
                    }
                    saveAnswers();
                }
            }));
            // Same toggle rules as the other four options, for D.
            options[3].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (answers[index].equals("D")) {
                        answers[index] = "0";
                        options[3].setBackground(getResources().getDrawable(R.drawable.select_background_none));
                        options[3].setTextColor(getResources().getColor(R.color.themeColor));
                    } else {
                        answers[index] = "D";
                        setSelectedOption(options, 3);
                    }
                    saveAnswers();
                }
            });
            options[4].setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (answers[index].equals("E")) {
                        answers[index] = "0";
                        options[4].setBackground(getResources().getDrawable(R.drawable.select_background_none));
                        options[4].setTextColor(getResources().getColor(R.color.themeColor));
                    } else {
                        answers[index] = "E";
                        setSelectedOption(options, 4);
                    }
                    saveAnswers();
                }
            }));
            // Restores the highlight from the stored answer. Values such as "0" or "" match no
            // case and leave all five options plain.
            switch (answers[i]) {
                case "A":
                    options[0].setChecked(true);
                    options[0].setBackground(getResources().getDrawable(R.drawable.select_background_selected));
                    options[0].setTextColor(getResources().getColor(R.color.contrastColor));
                    break;
                case "B":
                    options[1].setChecked(true);
                    options[1].setBackground(getResources().getDrawable(R.drawable.select_background_selected));
                    options[1].setTextColor(getResources().getColor(R.color.contrastColor));
                    break;
                case "C":

                    options[2].setChecked(true);
                    options[2].setBackground(getResources().getDrawable(R.drawable.select_background_selected));
                    options[2].setTextColor(getResources().getColor(R.color.contrastColor));
                    break;
                case "D":
                    options[3].setChecked(true);
                    options[3].setBackground(getResources().getDrawable(R.drawable.select_background_selected));
                    options[3].setTextColor(getResources().getColor(R.color.contrastColor));
                    break;
                case "E":
                    options[4].setChecked(true);
                    options[4].setBackground(getResources().getDrawable(R.drawable.select_background_selected));
                    options[4].setTextColor(getResources().getColor(R.color.contrastColor));
                    break;
                default:
                    break;
            }
            colPoints.setText(question.point + " \t ");
            colPoints.setMaxEms(2);
            // C, D and E are made INVISIBLE rather than GONE, so their space keeps the columns
            // aligned with the header. For example, with showE false, showD false and showC true,
            // only D and E are hidden. With all three false, C is hidden as well. A and B are
            // always visible.
            for (int j2 = 0; j2 < 5; j2++) {
                options[j2].setButtonDrawable(R.color.transparent);
                options[j2].setGravity(Gravity.CENTER);
                if (j2 == 2 && !showE && !showD && !showC) {
                    options[j2].setVisibility(View.INVISIBLE);
                }
                if (j2 == 3 && !showE && !showD) {
                    options[j2].setVisibility(View.INVISIBLE);
                }
                if (j2 == 4 && !showE) {
                    options[j2].setVisibility(View.INVISIBLE);
                }
                // Option buttons are added without the shared margins used for the other cells.
                row.addView(options[j2]);
            }
            row.addView(colPoints, tableRowParams);
            if (hasTopics()) {
                row.addView(colTopic, tableRowParams);
            }
            table.addView(row, layoutParams);
            i++;
        }
        // The question table and the action table go in here. The spacer returned below is added
        // by the caller.
        binding.bottomContainer.addView(table);
        binding.bottomContainer.addView(createActionTable(tableRowParams, layoutParams));
        return createSpacerTable(tableRowParams, layoutParams);
    }

    /**
     * Clears the sheet and, when an exam is set, registers a listener on the exam's questions.
     * Each change in the data rebuilds the table from scratch.
     */
    private void loadQuestions() {
        binding.bottomContainer.removeAllViews();
        if (exam == null) {
            return;
        }
        // The listener is stored in questionListener as it is registered, so onPause can remove
        // it.
        examRepository.listenExamQuestions(student, exam.key, questionListener = new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (!isAdded()) {
                    return;
                }
                FirebaseCrashlytics.getInstance().log("AnswerKeyFragment questionListener");
                questions = new ArrayList();
                for (DataSnapshot postSnapshot : snapshot.getChildren()) {
                    TestQuestion question = postSnapshot.getValue(TestQuestion.class);
                    // Questions that are equal by TestQuestion.equals are dropped, so each appears
                    // once.
                    if (!questions.contains(question)) {
                        questions.add(question);
                    }
                }
                // With no questions, the container stays empty from the clear above and no table
                // is built.
                if (questions == null || questions.size() < 1) {
                    return;
                }
                // Resizes answers to the new question count and keeps the marks by position. For
                // example, 3 saved answers and 5 questions give positions 3 and 4 the value "",
                // which blocks submission until they are marked. With fewer questions, the
                // trailing answers are dropped.
                if (questions.size() != answers.length) {
                    FirebaseCrashlytics.getInstance().log(getString(R.string.exam_changed));
                    showErrorDialog(getString(R.string.err_saving), getString(R.string.exam_changed));
                    String[] tempAnswers = Arrays.copyOf(answers, answers.length);
                    answers = new String[questions.size()];
                    for (int i = 0; i < answers.length; i++) {
                        if (i < tempAnswers.length) {
                            answers[i] = tempAnswers[i];
                        } else {
                            answers[i] = "";
                        }
                    }
                }
                // The table is built only after answers matches the question count, because the
                // build reads answers[i] for every question.
                binding.bottomContainer.removeAllViews();
                binding.bottomContainer.addView(buildAnswerTable());
                // The guide appears only while the E column is shown and the prompt has not yet
                // been dismissed by a tap on E. It is dismissed by tapping the E header cell.
                if (showE && showcaseEPending && eOptionView != null) {
                    tour = new GuideView.Builder(getActivity()).setTitle(getString(R.string.label_mark_e)).setContentText(getString(R.string.label_mark_view_info)).setGravity(smartdevelop.ir.eram.showcaseviewlib.config.Gravity.center).setDismissType(DismissType.targetView).setTargetView(eOptionView).setContentTextSize(12).setTitleTextSize(14).build();
                    tour.show();
                    // Repositions the guide whenever the E cell's focus changes.
                    registerFocusListener();
                }
            }
        });
    }

    /**
     * Builds a table with a single empty row. buildAnswerTable returns it for the caller to add
     * last.
     */
    TableLayout createSpacerTable(TableRow.LayoutParams tableRowParams, TableLayout.LayoutParams layoutParams) {
        TableLayout table = new TableLayout(getActivity());
        TableRow row = new TableRow(getActivity());
        table.addView(row, layoutParams);
        return table;
    }

    /**
     * Builds the submit button. Its label and icon follow the exam's instant flag: the flash icon
     * for instant tests and the check box for the rest.
     */
    TableLayout createActionTable(TableRow.LayoutParams tableRowParams, TableLayout.LayoutParams layoutParams) {
        TableLayout actionTable = new TableLayout(getActivity());
        TableRow actionRow = new TableRow(getActivity());
        Button submitButton = new Button(getActivity());
        submitButton.setText(exam.file.instant ? R.string.label_instant_answers : R.string.label_submit_answers);
        submitButton.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap registers a new listener on the student's results. The tap's outcome is
                // decided in onDataChange.
                examRepository.listenStudentResults(student, new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }

                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        if (!isAdded()) {
                            return;
                        }
                        List<TestResult> results = new ArrayList<>();
                        int resultIndex = -1;
                        for (DataSnapshot postSnapshot : snapshot.getChildren()) {
                            TestResult result = postSnapshot.getValue(TestResult.class);
                            result.studentKey = student.key;
                            // Converts results stored in the older form into TestAnswer entries.
                            // Numbers come from the running size, so three raw answers are
                            // numbered 1, 2 and 3.
                            if (result.answers == null && result.a != null) {
                                result.answers = new ArrayList<>();
                                for (Answer rawAnswer : result.a) {
                                    result.answers.add(new TestAnswer("", result.answers.size() + 1, rawAnswer.getMarked(), rawAnswer.getResult(), rawAnswer.p));
                                }
                            }
                            // Results without an exam key and duplicates are skipped.
                            // resultIndex ends as the index of this exam's result, or -1 if there
                            // is none.
                            if (!TextUtils.isEmpty(result.examKey) && !results.contains(result)) {
                                results.add(result);
                                if (result.examKey.equals(exam.key)) {
                                    resultIndex = results.indexOf(result);
                                }
                            }
                        }
                        // A result for this exam that is already checked gives a warning and ends
                        // there. An unchecked result, or no result at all, leads to the
                        // confirmation dialog.
                        if (resultIndex >= 0) {
                            if (!results.get(resultIndex).notChecked()) {
                                Toast.makeText(getActivity(), R.string.warn_already_done, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            showSubmitDialog();
                        } else {
                            showSubmitDialog();
                        }
                        // Reached only after the dialog is shown; the listener then detaches
                        // itself from the reference it read.
                        examRepository.removeListener(snapshot.getRef(), this);
                    }
                });
            }
        }));
        submitButton.setBackground(getResources().getDrawable(R.drawable.mm_warn_button_selector));
        if (exam.file.instant) {
            submitButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.flash, 0, 0, 0);
        } else {
            submitButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_box, 0, 0, 0);
        }
        actionRow.addView(submitButton, tableRowParams);
        actionTable.addView(actionRow, layoutParams);
        return actionTable;
    }


    /**
     * Sets the title to the exam name. The formula message is shown only when formula is above
     * zero, with that value inserted into the text.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null && exam != null) {
            actionBar.setTitle(exam.name);
            actionBar.setSubtitle(null);
            actionBar.setDisplayOptions(0);
            binding.messageText.setVisibility(exam.formula > 0 ? View.VISIBLE : View.GONE);
            binding.messageText.setText(exam.formula > 0 ? String.format(getString(R.string.label_formula_message), exam.formula + "") : "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the view and creates the repository and the preferences editor that the
        // handlers and saveAnswers use later.
        binding = DenemeTestScrollableBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        examRepository = new FirebaseHelper();
        // The same "myPrefs" file holds both the column toggles and the saved answers.
        prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        return view;
    }

    @Override
    public void onDestroy() {
        // Restores the app title and dismisses a guide that is still showing, so it does not
        // outlive the screen.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle(R.string.title_app);
        actionBar.setSubtitle(null);
        actionBar.setDisplayOptions(0);
        if (tour != null && tour.isShowing()) {
            tour.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The question listener is added again by the next resume.
        if (questionListener != null) {
            examRepository.removeExamQuestionsListener(student, exam.key, questionListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the questions on every resume, re-registering the listener that onPause removed.
        refresh();
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null && exam != null) {
            actionBar.setTitle(exam.name);
            actionBar.setSubtitle(null);
            actionBar.setDisplayOptions(0);
        }
    }

    public void refresh() {
        loadQuestions();
    }

    /**
     * The OK button has no listener, so pressing it only closes the dialog.
     */
    void showErrorDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.MyAlertDialogTheme);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.label_ok), null);
        builder.create().show();
    }

    /**
     * The message, icon and title all follow the instant flag. Only the confirm button leads to
     * submitAnswers.
     */
    void showSubmitDialog() {
        String message = getString(exam.file.instant ? R.string.label_wait_guessing : R.string.msg_exit_will_submit_answers);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.MyAlertDialogTheme);
        builder.setIcon(exam.file.instant ? R.drawable.flash : R.drawable.check_box);
        builder.setTitle(getString(exam.file.instant ? R.string.label_instant_answers : R.string.label_submit_answers));
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.label_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                submitAnswers();
            }
        });
        builder.create().show();
    }
}
