/*
 * Reads and writes one school year's test data in the Firebase Realtime Database for a single
 * student. The Student constructor points schoolRef at temp/<schoolkey>/<schoolYear>, and most
 * methods build their paths under it. The no-arg constructor leaves student and schoolRef null, so
 * after it only the rootRef methods listenItemsPack and fetchTempFile can run. submitAnswers
 * grades answers against questions, copies each answer to four indexes in one multi-path update
 * and returns a score from computeScore; saveResult then writes a score to two result indexes.
 * Reads arrive either as one-shot get() calls that report through SnapshotCallback or as
 * ValueEventListeners that stay attached until someone removes them.
 */
package answerkey;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.sysalio.pekiyi.FirebaseHelper;
import com.sysalio.pekiyi.MainActivity;
import com.sysalio.pekiyi.models.Student;

import app.answers.Answer;
import app.answers.Exam;
import app.answers.Question;

import java.util.HashMap;
import java.util.List;

public class FirebaseDataHelper extends FirebaseHelper {

    private Student student;
    private DatabaseReference schoolRef;

    public FirebaseDataHelper(Student student) {
        super();
        this.student = student;
        this.rootRef = FirebaseDatabase.getInstance().getReference();
        // schoolYear here is whatever the base constructor set; only the no-arg constructor
        // assigns it, from MainActivity.currentYear.
        this.schoolRef = rootRef.child("temp/" + student.schoolkey + "/" + this.schoolYear);
    }

    public FirebaseDataHelper() {
        super();
        this.rootRef = FirebaseDatabase.getInstance().getReference();
        this.schoolYear = MainActivity.currentYear;
    }

    /**
     * Pairs answers and questions by list index and stops at the shorter list, so extra entries in
     * either list are ignored. An answer.m of 0 sets r to 0 and counts as neither correct nor
     * wrong. An m equal to question.cor sets r to 1 and counts as correct; any other value sets r
     * to -1 and counts as wrong. For example, m = 2, 0, 4 against cor = 2, 1, 3 gives one correct
     * and one wrong answer.
     */
    public float submitAnswers(Exam test, Student student, List questions, List answers) {
        HashMap updates = new HashMap();
        int correctCount = 0;
        int wrongCount = 0;
        for (int i = 0; i < answers.size() && i < questions.size(); i++) {
            Answer answer = (Answer) answers.get(i);
            Question question = (Question) questions.get(i);
            if (answer.m == 0) {
                answer.r = 0;
            } else {
                if (answer.m == question.cor) {
                    correctCount++;
                    answer.r = 1;
                } else {
                    wrongCount++;
                    answer.r = -1;
                }
            }
            // The four keys hold the same answer map, indexed by student, test, book and question
            // number, so reads from any of these directions find it.
            updates.put("answers-student-test/" + student.key + "/" + test.key + "/" + question.no, answer.toMap());
            updates.put("answers-student-book-test/" + student.key + "/" + test.bKey + "/" + test.key + "/" + question.no, answer.toMap());
            updates.put("answers-test-student/" + test.key  + "/" + student.key+ "/" + question.no, answer.toMap());
            updates.put("answers-book-test-student/" + test.bKey + "/" + test.key +  "/" + student.key + "/" + question.no, answer.toMap());
        }
        // With nothing paired, no update is sent, and the returned score is 0.
        if (updates.size() > 0) {
            schoolRef.updateChildren(updates);
        }
        // The update is not awaited, so the score comes back before the database confirms the
        // write.
        return computeScore(correctCount, wrongCount, test.formula);
    }

    /**
     * The result paths use the userKey and testKey passed in, not student.key or test.key.
     */
    public void saveResult(Exam test, String userKey, String testKey, float point) {
        HashMap updates = new HashMap();
        updates.put("results-student-book-test/" + userKey + "/" + test.bKey + "/" + testKey, point);
        updates.put("results-book-student-test/" + test.bKey + "/" + userKey + "/" + testKey, point);
        schoolRef.updateChildren(updates);
    }

    public void listenStudentResults(String bookKey, ValueEventListener listener) {
        // Listens on the same student/book/test index that saveResult writes first.
        schoolRef.child("results-student-book-test/").child(student.key).child(bookKey).addValueEventListener(listener);

    }

    /**
     * When formula is 0 or less the score is just the correct count and no division takes place.
     * When formula is above 0, each wrong answer takes away 1/formula of a point. For example, 10
     * correct and 6 wrong with formula 4 gives 10 - 6/4 = 8.5.
     */
    public float computeScore(int correctCount, int wrongCount, int formula) {
        float point = correctCount;
        if (formula > 0) {
            point = correctCount * 1f - (wrongCount * 1f / formula) * 1f;
        }
        return point;
    }

    /**
     * On success the callback gets an empty parent key. On failure only a debug log is written and
     * the callback never runs.
     */
    public void loadBooks(SnapshotCallback snapshotCallback) {
        schoolRef.child("books").get().addOnCompleteListener(new OnCompleteListener() {
            @Override
            public void onComplete(Task task) {
                if (task.isSuccessful()) {
                    snapshotCallback.onSnapshot("", (DataSnapshot) task.getResult());
                } else {
                    Log.d("BookFBHelper", task.getException().getMessage());
                }
            }
        });
    }

    public void listenStudentAnswers(ValueEventListener response) {
        schoolRef.child("answers-student-test/" + student.key).addValueEventListener(response);
    }

    /**
     * Unlike the other reads, this path sits under rootRef and outside the school-year subtree.
     */
    @Override
    public void listenItemsPack(String currentKey, ValueEventListener response) {
        rootRef.child("data/items-pack/" + currentKey).addValueEventListener(response);
    }
    public void loadStudentAnswers(SnapshotCallback snapshotCallback) {
        fetchSnapshot("", schoolRef.child("answers-student-test/" + student.key), snapshotCallback);
    }

    /**
     * Reads the book/student/test index, which is the second one saveResult writes.
     */
    public void loadResults(String bookKey, String testKey, SnapshotCallback snapshotCallback) {
        fetchSnapshot("", schoolRef.child("results-book-student-test").child(bookKey).child(student.key).child(testKey), snapshotCallback);
    }

    public void listenAnswersByTest(String testKey, ValueEventListener answersListener) {
        schoolRef.child("answers-test-student/"+testKey+"/"+student.key).addValueEventListener(answersListener);
    }

    /**
     * Questions come sorted by their "no" child; listenQuestions and removeQuestionsListener build
     * the same query.
     */
    public Query questionQuery(String testKey) {
        return  schoolRef.child("questions-test").child(testKey).orderByChild("no");
    }

    public void listenQuestions(String testKey, ValueEventListener questionsListener) {
        schoolRef.child("questions-test/" + testKey).orderByChild("no").addValueEventListener(questionsListener);
    }

    /**
     * Firebase removes the listener only if the same listener object was added to this query path.
     */
    public void removeQuestionsListener(String testKey, ValueEventListener questionsListener) {
        schoolRef.child("questions-test/" + testKey).orderByChild("no").removeEventListener(questionsListener);
    }

    public void loadQuestions(String testKey, SnapshotCallback snapshotCallback) {
        schoolRef.child("questions-test").child(testKey).orderByChild("no").get().addOnCompleteListener(new OnCompleteListener() {
            @Override
            public void onComplete(Task task) {
                if (task.isSuccessful()) {
                    // The test key is passed as the parent key, so one callback can tell the
                    // results of several tests apart.
                    snapshotCallback.onSnapshot(testKey, (DataSnapshot) task.getResult());
                } else {
                    Log.d("BookFBHelper", task.getException().getMessage());
                }
            }
        });
    }

    public void fetchTempFile(String tempPath, String docPath, String key, OnCompleteListener onCompleteListener) {
        // Built from rootRef, so the caller's path pieces must supply the school and year part.
        rootRef.child("temp/"+tempPath+"/"+docPath + "/questions-test/" + key).get().addOnCompleteListener(onCompleteListener);
    }

    public void listenTestsOfBook(String bookKey, ValueEventListener testsListener) {
        // Only tests whose "s" child is true reach this listener; loadTestsOfBook reads all of
        // them unfiltered.
        schoolRef.child("tests-book/"+bookKey).orderByChild("s").equalTo(true).addValueEventListener(testsListener);
    }

    public void loadTestsOfBook(String bookKey, SnapshotCallback snapshotCallback) {
        schoolRef.child("tests-book/"+bookKey).get().addOnCompleteListener(new OnCompleteListener() {
            @Override
            public void onComplete(Task task) {
                if (task.isSuccessful()) {
                    // The book key goes back as the parent key, so the caller can tell which
                    // book's tests arrived.
                    snapshotCallback.onSnapshot(bookKey, (DataSnapshot) task.getResult());
                } else {
                    Log.d("BookFBHelper", task.getException().getMessage());
                }
            }
        });
    }
}
