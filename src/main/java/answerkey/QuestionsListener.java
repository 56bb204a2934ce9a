/*
 * Collects the questions of one test from a snapshot, then starts the answer read that builds the
 * result. It fills, in place, the two lists handed in by SharedTestFragment.onResultClick:
 * questions with Question objects and questionItems with TestQuestion wrappers tied to the test
 * key. Only when at least one item exists does it register an AnswersListener, which reads those
 * same lists, and then asks the repository to detach itself.
 */
package answerkey;

import androidx.annotation.NonNull;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.sysalio.pekiyi.models.TestQuestion;

import app.answers.Exam;
import app.answers.Question;

import java.util.List;

class QuestionsListener implements ValueEventListener {
    final SharedTestFragment fragment;
    final Exam exam;
    final List questions;
    final List questionItems;

    QuestionsListener(SharedTestFragment fragment, Exam exam, List questions, List questionItems) {
        this.fragment = fragment;
        this.exam = exam;
        this.questions = questions;
        this.questionItems = questionItems;
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot snapshot) {
        if (!fragment.isAdded()) return;
        for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
            Question question = dataSnapshot.getValue(Question.class);
            TestQuestion item = new TestQuestion(exam.key, question);
            // contains uses Question's equals, so an entry equal to one already in the list is
            // added once.
            if (!questions.contains(question)){
                questions.add(question);
            }
            if (!questionItems.contains(item)) {
                questionItems.add(item);
            }
        }
        FirebaseCrashlytics.getInstance().log(SharedTestFragment.LOG_TAG + ": sorular: " + questionItems.size());
        // With no questions there is nothing to score, so no answer listener is registered and
        // removeListener is not called.
        if (questionItems == null || questionItems.size() < 1) return;
        if (!fragment.isAdded()) return;
        // The AnswersListener gets this listener so it can read the fragment, the exam and both
        // lists.
        fragment.repository.listenAnswersByTest(exam.key, new AnswersListener(this, snapshot));
        fragment.repository.removeListener(snapshot.getRef(), this);
    }

    @Override
    public void onCancelled(@NonNull DatabaseError databaseError) {

    }
}
