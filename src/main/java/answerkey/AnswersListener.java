/*
 * Turns one snapshot of a student's stored answers into a TestResult and opens the result screen
 * for it. QuestionsListener creates it only after the question lists are filled, and it reads that
 * listener's fragment, exam, questions and questionItems instead of keeping its own copies. Each
 * question number is looked up as a child key of the answer snapshot, and questions with no stored
 * answer are skipped. After committing the fragment transaction it asks the repository to detach
 * it from the answers reference.
 */
package answerkey;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.sysalio.pekiyi.R;
import com.sysalio.pekiyi.models.TestResult;
import com.sysalio.pekiyi.models.TestAnswer;

import app.answers.Answer;
import app.answers.Question;

import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the student's TestResult for one test from answers keyed by question number, then opens
 * the analysis screen and detaches itself.
 */
class AnswersListener implements ValueEventListener {
    /**
     * Gives access to the owning fragment, the exam and the question lists that QuestionsListener
     * filled before creating this listener.
     */
    final QuestionsListener listener;
    final DataSnapshot questionsSnapshot;

    AnswersListener(QuestionsListener listener, DataSnapshot questionsSnapshot) {
        this.listener = listener;
        this.questionsSnapshot = questionsSnapshot;
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot snapshot) {
        // Firebase can call back after the fragment is detached, and requireActivity below would
        // then throw.
        if (!listener.fragment.isAdded()) return;
        TestResult result = new TestResult();
        // The key joins the test key and the student key, the same pairing onResultClick uses for
        // saved drafts.
        result.key = listener.exam.key + listener.fragment.student.key;
        result.examKey = listener.exam.key;
        result.examName = listener.exam.name;
        result.studentKey = listener.fragment.student.key;
        result.answers = new ArrayList();
        for (Question q : (List<Question>) listener.questions) {
            // Answers are stored under the question number as text, so question 7 is read from
            // child "7". A missing child gives null and is skipped.
            Answer answer = snapshot.child(q.no + "").getValue(Answer.class);
            if (answer == null)
                continue;
            TestAnswer tAnswer = new TestAnswer("", q.no, answer.getMarked(),
                    answer.getResult(), answer.r);
            result.answers.add(tAnswer);
        }
        // Read only after every answer has been added to result.answers.
        result.point = (int) result.getPoint();
        result.formula = listener.exam.formula;
        ExamBookFragment bookAnalysisFragment = new ExamBookFragment(listener.fragment.student,
                listener.fragment.book, listener.exam,
                result, listener.questionItems, listener.questions, true);
        FragmentTransaction ft = listener.fragment.requireActivity()
                .getSupportFragmentManager().beginTransaction();
        ft.add(R.id.mainFrame, bookAnalysisFragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack(null);
        // commitAllowingStateLoss lets the commit go through after the activity has saved its
        // state, where commit would throw. The transaction may then be lost on restore.
        ft.commitAllowingStateLoss();
        // Asks the repository to detach this listener from the answers reference it was registered
        // on, making it a one-shot read.
        listener.fragment.repository.removeListener(snapshot.getRef(), this);
    }

    @Override
    public void onCancelled(@NonNull DatabaseError error) {

    }
}
