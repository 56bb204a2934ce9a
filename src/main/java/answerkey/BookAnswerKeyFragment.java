/*
 * Shows an answer sheet for one exam and submits it. On resume, refreshData gets the selected
 * curriculum items, either from the MainActivity cache or from a one-shot database read that then
 * fills the cache. loadQuestions then listens for the exam's questions, tags each one with
 * matching items as topics, resizes answers to fit, and builds a table of A–E buttons. Each button
 * click edits answers and writes the array to shared preferences, and clicks on the column headers
 * hide or show choice columns through stored flags. After the reset dialog is confirmed,
 * onSnapshot either closes the screen because a result exists, or checks that every answer is
 * filled, submits, pops the exam screen and saves the grade.
 */
package answerkey;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.answers.Answer;
import app.answers.Book;
import app.answers.Exam;
import app.answers.Question;
import app.answerkey.QuestionAnalysisFragment;
import app.binding.DenemeTestScrollableBinding;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.sysalio.pekiyi.FirebaseHelper.SnapshotCallback;
import com.sysalio.pekiyi.MainActivity;
import com.sysalio.pekiyi.R;
import com.sysalio.pekiyi.models.CurriculumNode;
import com.sysalio.pekiyi.models.Student;

import app.media.ThrottledClickListener;
import androidx.appcompat.app.AlertDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;
import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;

/**
 * Answer sheet for one exam. It shows one row per question with A–E choice buttons and saves
 * answers to shared preferences as they change. Confirming reset checks for an existing result
 * before the answers are submitted.
 */
public class BookAnswerKeyFragment extends Fragment implements SnapshotCallback {

    /**
     * test, student and book come only from the four-argument constructor. Most methods
     * dereference them without a null check, so they depend on the redirect done in onCreateView
     * and onActivityCreated.
     */
    Exam test;
    Student student;
    Book book;
    /**
     * One entry per question: a letter "A".."E", "0" after a choice is cleared, or "" for a slot
     * added when resizing.
     */
    String[] answers;
    /**
     * Set in onCreateView and used by every table build and rebuild, so the table methods need the
     * view to have been created.
     */
    private DenemeTestScrollableBinding binding;
    /**
     * Created only in onCreateView, and only when both student and test are present. It serves all
     * database reads, listener removal, submission and result saving.
     */
    FirebaseDataHelper repository;
    /**
     * Holds the listener most recently registered by loadQuestions, so that onPause can remove
     * that same instance.
     */
    ValueEventListener questionListener;
    /**
     * A raw list of Question that is replaced by a fresh list on every question snapshot.
     * hasTopics, buildAnswerTable and the submit path all read it.
     */
    List questions;
    /**
     * CurriculumNode entries for this book's grade and lesson. Set by loadItems or taken from the
     * cache in refreshData, and it must be non-null before question snapshots arrive, because they
     * iterate over it.
     */
    List selectedItems;
    /**
     * These mirror the stored column flags and are read again on each table build.
     */
    boolean showE;
    boolean showD;
    boolean showC;
    /**
     * Recreated on every table build. It is kept in a field so the tutorial overlay in
     * loadQuestions can point at the current E header.
     */
    TextView eColumnHeader;
    private static final String TAG = "a";
    /**
     * Opened on the "myPrefs" file in onCreateView. It holds the answers, the column flags, the
     * showcase flag and the serialized item cache.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Only the most recent overlay is kept, and onDestroy dismisses it if it is still showing.
     */
    GuideView showcase;
    /**
     * Mirrors the stored "showcaseE" flag. Once the E header is clicked it becomes false for good.
     */
    boolean showCaseE;

    /**
     * Used by the framework when it recreates the fragment. All fields stay null then, and the
     * lifecycle methods redirect to MainActivity.
     */
    public BookAnswerKeyFragment() {
    }

    /**
     * The answers array is stored by reference. Button clicks change it in place until
     * loadQuestions swaps in a resized copy, and from then on the caller's array no longer
     * changes.
     */
    public BookAnswerKeyFragment(Book book, Exam test, Student student, String[] answers) {

        this.test = test;
        this.student = student;
        this.answers = answers;
        this.book = book;
    }

    /**
     * Highlights the button at idx and unchecks and restyles all the others. An idx outside the
     * array resets every button.
     */
    private void selectButton(RadioButton[] radioButtons, int idx) {
        for (int i = 0; i < radioButtons.length; i++) {
            if (i == idx) {
                radioButtons[i].setBackground(getResources().getDrawable(R.drawable.selected2));
                radioButtons[i].setTextColor(getResources().getColor(R.color.boxtext));
            } else {
                radioButtons[i].setChecked(false);
                radioButtons[i].setBackground(getResources().getDrawable(R.drawable.radiobuttondrawable));
                radioButtons[i].setTextColor(getResources().getColor(R.color.black));
            }
        }
    }

    /**
     * Does nothing when test is null. Otherwise it registers a listener on the item pack keyed by
     * the grade-lesson id that gradeLessonIds maps from book.grade + book.lKey.
     */
    private void loadItems() {
        if (test != null) {
            repository.listenItemsPack((String) QuestionAnalysisFragment.gradeLessonIds.get(book.grade + book.lKey), new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // Reset before the isAdded check, so the old item list is dropped even when
                    // the fragment is detached.
                    selectedItems = new ArrayList();
                    if (!isAdded()) {
                        repository.removeListener(dataSnapshot.getRef(), this);
                        return;
                    }

                    FirebaseCrashlytics.getInstance().log(TAG + " itemListener");
                    // Each child becomes a CurriculumNode. The contains check uses CurriculumNode
                    // equality, so a node equal to one already in the list is skipped.
                    for (DataSnapshot itemSnapshot : dataSnapshot.getChildren()) {
                        CurriculumNode itemNode = itemSnapshot.getValue(CurriculumNode.class);
                        if (!selectedItems.contains(itemNode)) {
                            selectedItems.add(itemNode);
                        }
                    }
                    String gradeLessonIdentifier = (String) QuestionAnalysisFragment.gradeLessonIds.get(book.grade + book.lKey);
                    // An empty item list or a missing grade-lesson id is not cached. It is logged
                    // as a non-fatal exception, and questions still load, with no topics attached.
                    if (!TextUtils.isEmpty(gradeLessonIdentifier) && selectedItems.size() > 0) {
                        // The whole itemMap, not just this entry, is converted to JSON and saved
                        // under "itemMap", so the stored copy matches the in-memory cache after
                        // each successful read.
                        MainActivity.itemMap.put(gradeLessonIdentifier, selectedItems);
                        Gson jsonConverter = new Gson();
                        String mapJsonString = jsonConverter.toJson(MainActivity.itemMap);
                        prefsEditor.putString("itemMap", mapJsonString).apply();
                    } else {
                        FirebaseCrashlytics.getInstance().log("grade: " + book.grade + " lessonKey" + book.lKey);
                        FirebaseCrashlytics.getInstance().recordException(new Exception("itemMap Exception"));
                    }
                    // Questions are loaded only after the items have arrived, because question
                    // parsing matches against selectedItems.
                    loadQuestions();
                    // One-shot read: the listener removes itself after the first snapshot.
                    repository.removeListener(dataSnapshot.getRef(), this);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
        }
    }

    /**
     * True if any question has a topic, which decides whether the topic column is added.
     */
    private boolean hasTopics() {
        // Scans the whole list each time it is called. buildAnswerTable calls it once for the
        // header and once per row, so questions must be non-null before a build.
        for (Question q : (List<Question>) questions) {
            if (!TextUtils.isEmpty(q.topic)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Saving rewrites the full entry on every click, so the stored value always matches the
     * answers array as a whole. A "" slot adds only its comma, so {"A","","C"} is saved as
     * "A,,C,".
     */
    private void saveAnswers() {
        //save answers into preferences
        StringBuilder asb = new StringBuilder();
        for (int i = 0; i < answers.length; i++) {
            asb.append(answers[i]);
            asb.append(",");
        }
        // The key is the test key followed by the student key. The value is every answer followed
        // by a comma, e.g. {"A","0","C"} becomes "A,0,C,".
        prefsEditor.putString(test.key + student.key, asb.toString());
        prefsEditor.apply();
    }

    private TableLayout buildAnswerTable() {

        // Returns null when the fragment is not attached. The E header listener checks for that
        // null before adding the result to the container.
        if (!isAdded()) {
            return null;
        }
        TableLayout answerTable = new TableLayout(getActivity());//for answers
        if (!isAdded()) {
            return answerTable;
        }

        // Read from prefs on every build. The toggle listeners write prefs and then rebuild, and
        // apply() updates the in-memory values at once, so this read sees the new state. Missing
        // keys default to every column shown.
        showE = prefs.getBoolean("showE", true);
        showD = prefs.getBoolean("showD", true);
        showC = prefs.getBoolean("showC", true);
        showCaseE = prefs.getBoolean("showcaseE", true);

        TableLayout.LayoutParams tParams = new TableLayout.LayoutParams();
        // The band drawable is looked up by name at run time. If it does not exist, getIdentifier
        // gives 0 and setBackgroundResource(0) leaves the row without a background.
        int colorId=getActivity().getResources().getIdentifier("answerkeyband", "drawable", getActivity().getPackageName());

        TableRow.LayoutParams rParams = new TableRow.LayoutParams();
        // The same params object, with 10 pixels of margin on each side, is shared by every cell
        // of every row.
        rParams.setMargins(10, 10, 10, 10);

        TableRow row;

        // Header cells are recreated on each build. The click listeners attached below belong to
        // these new views, so a rebuild always installs fresh handlers.
        TextView qno = new TextView(getActivity());
        TextView a = new TextView(getActivity());
        TextView b = new TextView(getActivity());
        TextView c = new TextView(getActivity());
        TextView d = new TextView(getActivity());
        eColumnHeader = new TextView(getActivity());
        TextView topic = new TextView(getActivity());

        qno.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        qno.setMaxEms(3);
        qno.setText(R.string.qnostr);
        a.setText("A");
        b.setText("B");
        c.setText("C");
        d.setText("D");
        eColumnHeader.setText("E");
        a.setTypeface(null, Typeface.BOLD);
        b.setTypeface(null, Typeface.BOLD);
        c.setTypeface(null, Typeface.BOLD);
        d.setTypeface(null, Typeface.BOLD);
        eColumnHeader.setTypeface(null, Typeface.BOLD);
        a.setMaxEms(1);
        b.setMaxEms(1);
        c.setMaxEms(1);
        d.setMaxEms(1);
        eColumnHeader.setMaxEms(2);
        a.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        b.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        c.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        d.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        eColumnHeader.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        topic.setText(R.string.topic);
        topic.setGravity(Gravity.LEFT);
        // All three header listeners follow the same steps: flip the flag, store it, clear the
        // container and build again. buildAnswerTable adds the table and the reset button itself,
        // and the listener then adds the spacer table it returns.
        eColumnHeader.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Showing E again also stores showD and showC as true, so all hidden columns
                // return together. Any click on this header also turns off the E showcase for
                // good.
                showE = !showE;
                prefsEditor.putBoolean("showE", showE);
                // Example: with E shown and D and C both hidden, one click on E stores showE=false
                // and keeps D and C as they were. A second click stores all three as true.
                prefsEditor.putBoolean("showD", showE ? true : showD);
                prefsEditor.putBoolean("showC", showE ? true : showC);
                prefsEditor.putBoolean("showcaseE", false);
                prefsEditor.apply();
                binding.bottomContainer.removeAllViews();
                TableLayout table = buildAnswerTable();
                if (table != null) {
                    binding.bottomContainer.addView(table);
                }
            }
        }));
        d.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // D can be toggled only while E is hidden, which keeps the right-to-left hiding
                // order.
                if (showE) {
                    return;
                }
                showD = !showD;
                prefsEditor.putBoolean("showD", showD);
                // Showing D again forces showC to true as well, for the same reason as for E: C is
                // never left hidden while a column to its right is shown.
                prefsEditor.putBoolean("showC", showD ? true : showC);
                prefsEditor.apply();
                binding.bottomContainer.removeAllViews();
                TableLayout table = buildAnswerTable();
                // No null check is made here, unlike the E handler. This listener exists only on a
                // view from a build that passed the attached check.
                binding.bottomContainer.addView(table);
            }
        }));
        c.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // C can be toggled only while D is hidden, for the same reason.
                if (showD) {
                    return;
                }
                showC = !showC;
                // Only showC changes here, because C is the last column in the hiding order and
                // nothing to its left depends on it.
                prefsEditor.putBoolean("showC", showC).apply();
                binding.bottomContainer.removeAllViews();
                TableLayout table = buildAnswerTable();
                binding.bottomContainer.addView(table);
            }
        }));

        // The header row has the band background, so with the odd-row rule below, the header and
        // every odd row share a stripe.
        row = new TableRow(getActivity());//header line
        row.setBackgroundResource(colorId);
        row.addView(qno, rParams);
        row.addView(a, rParams);
        row.addView(b, rParams);
        row.addView(c, rParams);
        row.addView(d, rParams);
        row.addView(eColumnHeader, rParams);
        // The header and every row check hasTopics, so the topic column is either in all rows or
        // in none.
        if (hasTopics()) {
            row.addView(topic, rParams);
        }
        answerTable.addView(row, tParams);
        // One row per question, in list order, so row i shows and edits answers[i].
        for (int i = 0; i < questions.size(); i++) {//answer table for test input
            Question q = (Question) (questions.get(i));
            row = new TableRow(getActivity());
            // Captured by the button listeners, so each one writes to its own row's slot even
            // after the loop goes on.
            final int index = i;//needed for listener
            // Odd rows share the header's band background, giving alternating stripes.
            if (i % 2 == 1) {
                row.setBackgroundResource(colorId);
            }
            TextView numberView = new TextView(getActivity());//question number
            TextView topicView = new TextView(getActivity());//question topic
            numberView.setGravity(Gravity.CENTER | Gravity.CENTER_VERTICAL);
            // The number cell shows q.no as it is, followed by a tab character.
            numberView.setText(q.no + "\t");
            topicView.setText(q.topic);
            topicView.setGravity(Gravity.LEFT);
            topicView.setSelectAllOnFocus(true);
            topicView.setMaxLines(1);
            // Topic cells get ids 0..n-1 so that focus can move down from one row's topic to the
            // next.
            topicView.setId(i);
            topicView.setNextFocusDownId(i + 1);

            row.addView(numberView, rParams);//add question number
            RadioButton b1 = new RadioButton(getActivity());
            RadioButton b2 = new RadioButton(getActivity());
            RadioButton b3 = new RadioButton(getActivity());
            RadioButton b4 = new RadioButton(getActivity());
            RadioButton b5 = new RadioButton(getActivity());
            // The array is captured by all five listeners, so that selectButton and the clear
            // branches can restyle every button of the same row.
            RadioButton[] buttons = {b1, b2, b3, b4, b5};
            b1.setText("A");
            b2.setText("B");
            b3.setText("C");
            b4.setText("D");
            b5.setText("E");
            b1.setBackground(getResources().getDrawable(R.drawable.radiobuttondrawable));
            b2.setBackground(getResources().getDrawable(R.drawable.radiobuttondrawable));
            b3.setBackground(getResources().getDrawable(R.drawable.radiobuttondrawable));
            b4.setBackground(getResources().getDrawable(R.drawable.radiobuttondrawable));
            b5.setBackground(getResources().getDrawable(R.drawable.radiobuttondrawable));
            b1.setTextColor(getResources().getColor(R.color.black));
            b2.setTextColor(getResources().getColor(R.color.black));
            b3.setTextColor(getResources().getColor(R.color.black));
            b4.setTextColor(getResources().getColor(R.color.black));
            b5.setTextColor(getResources().getColor(R.color.black));

            // The listener for A is built like the others. Each one clears its own letter or
            // selects it, and then writes through saveAnswers.
            b1.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicking the chosen letter again clears it to "0"; clicking any other letter
                    // selects that one. Every click saves the whole array at once.
                    if (answers[index].equals("A")) {
                        answers[index] = "0";
                        buttons[0].setBackground(getResources().getDrawable(R.drawable.radiobuttondrawable));
                        buttons[0].setTextColor(getResources().getColor(R.color.black));
                    } else {
                        answers[index] = "A";
                        selectButton(buttons, 0);
                    }
                    saveAnswers();
                }
            }));
            b2.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (answers[index].equals("B")) {
                        answers[index] = "0";
                        buttons[1].setBackground(getResources().getDrawable(R.drawable.radiobuttondrawable));
                        buttons[1].setTextColor(getResources().getColor(R.color.black));
                    } else {
                        answers[index] = "B";
                        selectButton(buttons, 1);
                    }
                    saveAnswers();
                }
            }));
            b3.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (answers[index].equals("C")) {
                        answers[index] = "0";
                        buttons[2].setBackground(getResources().getDrawable(R.drawable.radiobuttondrawable));
                        buttons[2].setTextColor(getResources().getColor(R.color.black));
                    } else {
                        answers[index] = "C";
                        selectButton(buttons, 2);
                    }
                    saveAnswers();
                }
            }));
            // Unlike the other four buttons, D's listener is not wrapped in
            // ThrottledClickListener, so every tap on it reaches this handler.
            b4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (answers[index].equals("D")) {
                        answers[index] = "0";
                        buttons[3].setBackground(getResources().getDrawable(R.drawable.radiobuttondrawable));
                        buttons[3].setTextColor(getResources().getColor(R.color.black));
                    } else {
                        answers[index] = "D";
                        selectButton(buttons, 3);
                    }
                    saveAnswers();
                }
            });
            b5.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (answers[index].equals("E")) {
                        answers[index] = "0";
                        buttons[4].setBackground(getResources().getDrawable(R.drawable.radiobuttondrawable));
                        buttons[4].setTextColor(getResources().getColor(R.color.black));
                    } else {
                        answers[index] = "E";
                        selectButton(buttons, 4);
                    }
                    saveAnswers();
                }
            }));
            // Restore the saved choice; "0", "" or any other value leaves the row unselected.
            switch (answers[i]) {
                case "A":
                    buttons[0].setChecked(true);
                    buttons[0].setBackground(getResources().getDrawable(R.drawable.selected2));
                    buttons[0].setTextColor(getResources().getColor(R.color.boxtext));
                    break;
                case "B":
                    buttons[1].setChecked(true);
                    buttons[1].setBackground(getResources().getDrawable(R.drawable.selected2));
                    buttons[1].setTextColor(getResources().getColor(R.color.boxtext));
                    break;
                case "C":
                    buttons[2].setChecked(true);
                    buttons[2].setBackground(getResources().getDrawable(R.drawable.selected2));
                    buttons[2].setTextColor(getResources().getColor(R.color.boxtext));
                    break;
                case "D":
                    buttons[3].setChecked(true);
                    buttons[3].setBackground(getResources().getDrawable(R.drawable.selected2));
                    buttons[3].setTextColor(getResources().getColor(R.color.boxtext));
                    break;
                case "E":
                    buttons[4].setChecked(true);
                    buttons[4].setBackground(getResources().getDrawable(R.drawable.selected2));
                    buttons[4].setTextColor(getResources().getColor(R.color.boxtext));
                    break;
                default:
                    break;
            }
            // Buttons are added in order A to E, so column indexes 0 to 4 map to the letters, and
            // the visibility checks below use those indexes.
            for (int col = 0; col < 5; col++) {
                // The radio circle is replaced with a plain white drawable, so only the background
                // shows the selection.
                buttons[col].setButtonDrawable(R.color.white);
                buttons[col].setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                // Columns hide from right to left only: E hides when showE is off, D only when E
                // and D are both off, and C only when all three are off. INVISIBLE keeps each
                // cell's width, so the header letters, which always stay visible, remain above
                // their columns.
                if (col == 2 && !showE && !showD && !showC) {
                    buttons[col].setVisibility(View.INVISIBLE);
                }
                if (col == 3 && !showE && !showD) {
                    buttons[col].setVisibility(View.INVISIBLE);
                }
                if (col == 4 && !showE) {
                    buttons[col].setVisibility(View.INVISIBLE);
                }
                row.addView(buttons[col], rParams);
            }
            // The topic cell is added after the five buttons, so it always comes last in a row,
            // matching the header.
            if (hasTopics()) {
                row.addView(topicView, rParams);
            }
            answerTable.addView(row, tParams);
        }

        // The answer table and the reset button are added to the container here. Callers add the
        // returned spacer table below them.
        binding.bottomContainer.addView(answerTable);
        TableLayout buttonLayout = createButtonTable(rParams, tParams);
        binding.bottomContainer.addView(buttonLayout);
        return createSpacerTable(rParams, tParams);
    }

    /**
     * Registers a persistent listener, not a one-shot read. Each change to the question set
     * rebuilds the whole table until onPause removes the listener.
     */
    private void loadQuestions() {
        // Clear the old table before the questions are read.
        binding.bottomContainer.removeAllViews();
        // The listener is assigned to the field inside the call, so onPause removes exactly the
        // instance that is registered here.
        repository.listenQuestions(test.key, questionListener = new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // A snapshot that arrives while the fragment is detached is ignored, and the
                // listener stays registered until onPause removes it.
                if (!isAdded()) {
                    return;
                }
                FirebaseCrashlytics.getInstance().log("AnswerKeyFragment questionListener");
                // A new list and newly parsed Question objects on each snapshot, so topics and
                // items never pile up across updates.
                questions = new ArrayList<>();
                for (DataSnapshot qSnapshot : snapshot.getChildren()) {
                    Question question = qSnapshot.getValue(Question.class);
                    for (CurriculumNode node : (List<CurriculumNode>) selectedItems) {
                        // keys maps item keys to Booleans, and the null check avoids unboxing a
                        // missing entry. Every selected item flagged true is added to the question
                        // and its name is appended to topic, e.g. "Fractions" then "Ratios" gives
                        // "Fractions, Ratios".
                        if (question.keys.get(node.key) != null && question.keys.get(node.key)) {
                            if (question.items == null) {
                                question.items = new ArrayList<>();
                            }
                            question.items.add(node);
                            if (TextUtils.isEmpty(question.topic))
                                question.topic = node.name;
                            else {
                                question.topic = question.topic + ", " + node.name;
                            }
                        }
                    }
                    // Questions equal to one already in the list are dropped. The number of rows
                    // can therefore be lower than the number of children in the snapshot.
                    if (!questions.contains(question)) {
                        questions.add(question);
                    }
                }
                // With no questions nothing is built and the container stays empty.
                if (questions != null && questions.size() >= 1) {
                    // Resize answers to the question count, keeping entries by index. Example: 3
                    // stored answers and 5 questions give the 3 old letters plus two "" entries;
                    // with 2 questions the extra answers are dropped.
                    if (questions.size() != answers.length) {
                        // The mismatch is logged and shown to the user before the array is
                        // resized. The table is still built afterwards.
                        FirebaseCrashlytics.getInstance().log(getString(R.string.akey_lenghts_unmatched));
                        showAlert(getString(R.string.error), getString(R.string.akey_lenghts_unmatched));
                        //adjust answer array size
                        String[] tmpAnswers = Arrays.copyOf(answers, answers.length);
                        answers = new String[questions.size()];
                        for (int j = 0; j < answers.length; j++) {
                            if (j < tmpAnswers.length) {
                                answers[j] = tmpAnswers[j];
                            } else {
                                answers[j] = "";
                            }
                        }
                    }
                    //snapshot contains questions, build view and display
                    binding.bottomContainer.removeAllViews();
                    TableLayout table = buildAnswerTable();
                    binding.bottomContainer.addView(table);
                    // The tutorial overlay appears only while E is visible and until the E header
                    // has been clicked once.
                    if (showE && showCaseE && eColumnHeader != null) {
                        // The overlay is dismissed by tapping its target, the E header, and that
                        // tap also runs the header listener, which stores showcaseE as false.
                        GuideView.Builder scb = new GuideView.Builder(getActivity())
                                .setTitle(getString(R.string.showcase_title_e))
                                .setContentText(getString(R.string.showcase_description_e))
                                .setGravity(smartdevelop.ir.eram.showcaseviewlib.config.Gravity.center)
                                .setDismissType(DismissType.targetView)
                                .setTargetView(eColumnHeader)
                                .setContentTextSize(12)
                                .setTitleTextSize(14);
                        showcase = scb.build();
                        showcase.show();
                    }
                }
            }
        });
    }

    /**
     * Holds one empty row. Callers place it below the answer table and the reset button.
     */
    TableLayout createSpacerTable(TableRow.LayoutParams layoutParams, TableLayout.LayoutParams tableLayoutParams) {
        TableLayout layout = new TableLayout(getActivity());
        TableRow row = new TableRow(getActivity());
        layout.addView(row, tableLayoutParams);
        return layout;
    }

    /**
     * Builds a one-row table holding only the reset button, whose click opens the confirmation
     * dialog.
     */
    TableLayout createButtonTable(TableRow.LayoutParams layoutParams, TableLayout.LayoutParams tableLayoutParams) {
        TableLayout layout = new TableLayout(getActivity());
        TableRow row = new TableRow(getActivity());
        Button resetButton = new Button(getActivity());
        resetButton.setText(R.string.reset);
        resetButton.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showResetDialog();
            }
        }));
        resetButton.setBackground(getResources().getDrawable(R.drawable.button));
        // The replay icon is drawn on the left of the label. The zeros leave the other three sides
        // empty.
        resetButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_replay, 0, 0, 0);
        row.addView(resetButton, layoutParams);
        layout.addView(row, tableLayoutParams);
        return layout;
    }

    /**
     * Two replies arrive here in order. First the result lookup started by showResetDialog, with
     * an empty key, and then the question read requested from the empty-key branch, keyed by
     * test.key.
     */
    @Override
    public void onSnapshot(String key, DataSnapshot dataSnapshot) {
        if (!isAdded()) {
            return;
        }
        // An empty key is handled as a stored result count. A key equal to test.key is handled
        // as the question set, which the empty-key branch requests with this same callback.
        if (TextUtils.isEmpty(key)) {
            Log.i(TAG, dataSnapshot.getRef().toString() + " : " + dataSnapshot.toString());
            Long count = dataSnapshot.getValue(Long.class);
            // A count means a result already exists, so the exam screen is closed instead of
            // submitting.
            if (count != null) {
                Toast.makeText(getActivity(), R.string.result_exist, Toast.LENGTH_SHORT).show();
                // Pops everything back to and including the entry named "AnswerTestFragment" plus
                // the test key, so the whole exam flow closes, not just this fragment.
                getActivity().getSupportFragmentManager().popBackStack("AnswerTestFragment" + test.key, FragmentManager.POP_BACK_STACK_INCLUSIVE);//finish exam
            } else {
                repository.loadQuestions(test.key, this);
            }
        } else if (key.equals(test.key)) {
            FirebaseCrashlytics.getInstance().log("AnswerKeyFragment questionListener");
            // Questions are parsed again the same way as in loadQuestions, so the submitted list
            // has the same order and topics as the rows that were shown.
            questions = new ArrayList<>();
            for (DataSnapshot qSnapshot : dataSnapshot.getChildren()) {
                Question question = qSnapshot.getValue(Question.class);
                for (CurriculumNode node : (List<CurriculumNode>) selectedItems) {
                    if (question.keys.get(node.key) != null && question.keys.get(node.key)) {
                        if (question.items == null) {
                            question.items = new ArrayList<>();
                        }
                        question.items.add(node);
                        if (TextUtils.isEmpty(question.topic))
                            question.topic = node.name;
                        else {
                            question.topic = question.topic + ", " + node.name;
                        }
                    }
                }
                if (!questions.contains(question)) {
                    questions.add(question);
                }
            }
            // Answers are collected in question order, one per question, so responses.get(i)
            // belongs to questions.get(i).
            List responses = new ArrayList();
            for (int i = 0; i < questions.size(); i++) {
                // Submission stops at the first null or empty answer and reports its 1-based
                // number. A cleared answer stored as "0" is not empty and is submitted as is.
                if (!TextUtils.isEmpty(answers[i])) {
                    responses.add(new Answer(answers[i]));
                } else {
                    Toast.makeText(getActivity(), String.format(getString(R.string.mandatory), "" + (i + 1)), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // The grade is computed from the submitted answers before the screen is popped, and
            // that grade is then saved as the result.
            float grade = repository.submitAnswers(test, student, questions, responses);
            getActivity().getSupportFragmentManager().popBackStack("AnswerTestFragment" + test.key, FragmentManager.POP_BACK_STACK_INCLUSIVE);//finish exam
            // The screen is popped before the result is saved. The save uses values already held,
            // test, student.key and grade, and not the views.
            repository.saveResult(test, student.key, test.key, grade);
        }
    }

    /**
     * This runs after onCreateView, so binding is already set when the message text is updated
     * below.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A fragment recreated through the no-arg constructor has these fields null, so the user
        // is sent back to MainActivity instead.
        if (student == null || test == null) {
            Intent intent = new Intent(requireActivity(), MainActivity.class);
            intent.putExtra("fragment", 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            requireActivity().finish();
        }

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // The test null check keeps a recreated fragment from crashing while the redirect above is
        // still finishing.
        if (actionBar != null && test != null) {
            actionBar.setTitle(test.name);
            actionBar.setSubtitle(null);
            actionBar.setDisplayOptions(0);
            // The homework message is shown only when formula is positive.
            binding.messageText.setVisibility(test.formula > 0 ? View.VISIBLE : View.GONE);
            // For a positive formula the number fills the hw_info pattern. Otherwise the text is
            // empty and the view is hidden.
            String labText = String.format(getString(R.string.hw_info), test.formula > 0 ? "" + test.formula : "");
            String message = test.formula > 0 ? labText : "";
            binding.messageText.setText(message);
        }
    }

    /**
     * The binding is inflated through the fragment's own inflater, not the one passed in, and it
     * is returned unattached for the framework to add to the container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout with binding
        binding = DenemeTestScrollableBinding.inflate(getLayoutInflater());
        RelativeLayout layout = binding.getRoot();

        // repository is created only when both student and test exist. Otherwise MainActivity is
        // restarted and this activity finishes.
        if (student != null && test != null) {
            repository = new FirebaseDataHelper(student);
        } else {
            Intent intent = new Intent(requireActivity(), MainActivity.class);
            intent.putExtra("fragment", 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            requireActivity().finish();
        }
        // Preferences are opened even on the redirect path, so prefs and prefsEditor are never
        // null after onCreateView.
        prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        return layout;
    }

    @Override
    public void onDestroy() {
        // This assumes the host is an AppCompatActivity with a support action bar. Unlike
        // onResume, it makes no null check before use.
        ActionBar actionBarMainActivity = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // Put back the app title when leaving the exam.
        actionBarMainActivity.setTitle(R.string.app_name);
        actionBarMainActivity.setSubtitle(null);
        actionBarMainActivity.setDisplayOptions(0);

        // Dismiss the tutorial overlay so that it does not outlive the fragment.
        if (showcase != null && showcase.isShowing()) {
            showcase.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Removing the listener stops question rebuilds while the fragment is not visible.
        super.onPause();
        // The question listener is added again by the next resume.
        if (questionListener != null) {
            // The listener is removed only if loadQuestions ever registered one. The same
            // reference stays in the field and is replaced on the next register.
            repository.removeQuestionsListener(test.key, questionListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuild on every resume so the table reflects the current questions and saved answers.
        refreshData();

        // The title is set again on each resume, because onDestroy of another screen may have
        // reset it to the app name.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null && test != null) {
            actionBar.setTitle(test.name);
            actionBar.setSubtitle(null);
            actionBar.setDisplayOptions(0);
        }
    }

    /**
     * Both paths end in loadQuestions. On a cache miss, loadItems calls it once the items arrive.
     * On a hit, it is called at once with the cached list, so selectedItems is always set before
     * questions are parsed.
     */
    public void refreshData() {
        //first get selected topics
        if (MainActivity.itemMap.get(QuestionAnalysisFragment.gradeLessonIds.get(book.grade + book.lKey)) == null) {
            loadItems();//async reading
        } else {
            //use the cached topics
            selectedItems = (List) MainActivity.itemMap.get(QuestionAnalysisFragment.gradeLessonIds.get(book.grade + book.lKey));
            loadQuestions();
        }
    }

    /**
     * The OK button has no listener, so it only dismisses the dialog.
     */
    void showAlert(String title, String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.Theme_AppCompat_DialogWhenLarge);
        builder.setTitle(title);
        builder.setMessage(content);
        builder.setPositiveButton(getString(R.string.ok), null);
        builder.create().show();
    }

    /**
     * There is no cancel button. Dismissing the dialog any other way starts no lookup, and nothing
     * is submitted.
     */
    void showResetDialog() {
        String dMessage = getString(R.string.answer_reset_msg);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(requireActivity(), R.style.Theme_AppCompat_DialogWhenLarge);
        dialogBuilder.setIcon(R.drawable.ic_replay);
        dialogBuilder.setTitle(getString(R.string.reset));
        dialogBuilder.setMessage(dMessage);
        dialogBuilder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Confirming starts a result lookup with this fragment as the callback, and
                // onSnapshot handles the reply.
                repository.loadResults(book.key, test.key, BookAnswerKeyFragment.this);//query result state for last question
            }
        });
        dialogBuilder.create().show();
    }
}
