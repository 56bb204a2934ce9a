/*
 * Reads and writes the app's Firebase Realtime Database data for parents, students, tests, exams,
 * messages, chats and locations, mostly under "temp/<schoolKey>/<schoolYear>/…". Most data is
 * stored twice, once keyed by exam or title and once by student, and each write method sends both
 * copies in one updateChildren call so the two stay in step. Counters that many devices share,
 * such as per-question totals, exam grade averages and shared test buckets, are changed only
 * inside transactions. The static serverTime comes from the "time" node, which syncServerTime,
 * updateServerTime, listenParent and setupPresence stamp with ServerValue.TIMESTAMP. Listener
 * methods pair with remove methods, and these must use the same path or query.
 */
package com.sysalio.pekiyi;

import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Query;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.sysalio.pekiyi.models.BehaviourRecord;
import com.sysalio.pekiyi.models.Country;
import com.sysalio.pekiyi.models.District;
import com.sysalio.pekiyi.models.Exam;
import com.sysalio.pekiyi.models.ExamResult;
import com.sysalio.pekiyi.models.TestResult;
import com.sysalio.pekiyi.models.Message;
import com.sysalio.pekiyi.models.Question;
import com.sysalio.pekiyi.models.TestQuestion;
import com.sysalio.pekiyi.models.State;
import com.sysalio.pekiyi.models.Student;
import com.sysalio.pekiyi.models.Test;
import com.sysalio.pekiyi.models.TestAnswer;
import com.sysalio.pekiyi.models.User;

import answerkey2.BehaviourRecordsFragment;

import app.answers.Answer;
import app.chat.FireChat;
import app.chat.FireRoom;
import app.media.DateFormatter;
import app.media.PurchaseData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance holds a root reference and the school year copied at construction; every "temp"
 * path built here uses that year unless a method takes its own schoolYear argument.
 */
public class FirebaseHelper {

    /**
     * Shared by all instances so that disk persistence is switched on once per process.
     */
    public static boolean persistenceEnabled = false;
    Boolean enabled = null;
    /**
     * Root of the database; every path in this class is built from it.
     */
    public DatabaseReference rootRef;
    /**
     * Copied from MainActivity.currentYear once, in the constructor; a later change to
     * MainActivity.currentYear does not reach an existing instance.
     */
    public String schoolYear;
    /**
     * Last server timestamp read from the "time" node; it stays 0 until a listener set up by
     * syncServerTime has fired, so createParent and updateParentInfo should run after that.
     */
    public static long serverTime;
    /**
     * Set only by the presence listener in setupPresence: true while the database reports a
     * connection, false after it reports a drop.
     */
    public static boolean connected = false;

    public FirebaseHelper() {
        // Firebase requires setPersistenceEnabled before the database instance is otherwise used,
        // and it is set only once, so the static flag keeps later constructions from calling it
        // again.
        if (!persistenceEnabled) {
            FirebaseDatabase.getInstance().setPersistenceEnabled(true);
            persistenceEnabled = true;
        }

        rootRef = FirebaseDatabase.getInstance().getReference();
        this.schoolYear = MainActivity.currentYear;
    }



    /**
     * Writes only the isAcknowledged flag, leaving the rest of the subscription record that
     * saveSubscription stored untouched.
     */
    public void acknowledgeSubscription(String schoolKey, PurchaseData purchaseInfo) {
        // Realtime Database keys may not contain '.', so a product id such as "a.b.c" becomes the
        // key "a-b-c"; saveSubscription uses the same rule, so both methods reach the same node.
        String keyPrefix = purchaseInfo.getProductId().replace(".", "-");
        HashMap<String, Object> childUpdates = new HashMap<>();
        childUpdates.put("/subs-parent/" + schoolKey + "/" + keyPrefix + "/isAcknowledged", true);
        rootRef.updateChildren(childUpdates);
    }

    public void saveSubscription(String schoolKey, PurchaseData purchaseInfo) {
        String keyPrefix = purchaseInfo.getProductId().replace(".", "-");
        HashMap<String, Object> childUpdates = new HashMap<>();
        // An updateChildren entry replaces the whole node at its path, so saving again overwrites
        // everything under this product key, including a flag set earlier by
        // acknowledgeSubscription.
        childUpdates.put("/subs-parent/" + schoolKey + "/" + keyPrefix, purchaseInfo);
        rootRef.updateChildren(childUpdates);
    }

    /**
     * The path must match the one given to listenChatsQuestion for the same arguments, or the
     * listener stays attached.
     */
    public void removeChatsQuestionListener(String titleKey, String schoolKey, String schoolYear, ValueEventListener valueEventListener) {
        rootRef.child("temp").child(schoolKey).child(schoolYear).child("chats-question/" + titleKey).removeEventListener(valueEventListener);
    }

    public void removeCountriesListener(ValueEventListener valueEventListener) {
        rootRef.child("locations/countries").removeEventListener(valueEventListener);
    }

    public void removeItemsPackListener(String pack, ValueEventListener valueEventListener) {
        rootRef.child("data/items-pack/" + pack).removeEventListener(valueEventListener);
    }

    /**
     * Used with the references that the listen methods return; those methods return null when
     * their keys are empty, so callers must check before passing the reference here.
     */
    public void removeListener(DatabaseReference databaseReference, ValueEventListener valueEventListener) {
        databaseReference.removeEventListener(valueEventListener);
    }

    /**
     * Uses this instance's schoolYear, matching listenStudentMessages, which also uses it.
     */
    public void removeStudentMessagesListener(Student student, ValueEventListener valueEventListener) {
        rootRef.child("temp").child(student.schoolkey).child(schoolYear).child("messages-student/" + student.key).removeEventListener(valueEventListener);
    }

    public void removeStudentResultsListener(Student student, ValueEventListener valueEventListener) {
        rootRef.child("temp").child(student.schoolkey).child(schoolYear).child(resultsStudentKey + "/" + student.key).removeEventListener(valueEventListener);
    }

    public void removeCountryStatesListener(Country country, ValueEventListener valueEventListener) {
        rootRef.child("locations/states-country/" + country.key).removeEventListener(valueEventListener);
    }

    public void removeTownsListener(State state, ValueEventListener valueEventListener) {
        rootRef.child("locations/towns-state/" + state.key).removeEventListener(valueEventListener);
    }

    /**
     * Raises the notification status of each record and never lowers it; the new value is also
     * written into the in-memory record, so calling again with the same ntf writes nothing.
     */
    public void updateRecordNtfStatus(List<BehaviourRecord> list, Student student, int ntf) {

        for (BehaviourRecord rec : list) {
            // A record without a key has no database node to update, so it is skipped even when
            // its status is lower.
            if (rec.ntfStatus < ntf && !TextUtils.isEmpty(rec.getKey())) {
                rec.ntfStatus = ntf;

                // Both copies of the record, the one under the student and the one under the
                // teacher and date, get the new status so either listing shows the same value.
                rootRef.child("temp").child(student.schoolkey).child(schoolYear).child("records/student").child(student.key).child(rec.getKey()).child("ntfStatus").setValue(ntf);
                rootRef.child("temp").child(student.schoolkey).child(schoolYear).child("records/teacher-date").child(rec.getTeacherKey()).child(rec.getDate()).child(rec.getKey()).child("ntfStatus").setValue(ntf);
            }
        }
    }

    /**
     * Stores one test result under both the exam and the student, and flags the student as ready
     * for the test's teacher when the test carries a file with a teacherKey.
     */
    public void saveExamResult(Test test, Student student, List<TestAnswer> lstStudentAnswers) {

        // push().getKey() makes a new unique key on the device without writing anything; the key
        // goes only into the TestResult, while the storage paths use test.key and student.key, so
        // saving again for the same pair overwrites the earlier result.
        String key = rootRef.child("temp/" + student.schoolkey + "/" + schoolYear + "/" + resultsExamKey).push().getKey();

        TestResult result = new TestResult(key, test.key, test.name, student, lstStudentAnswers, test.lessonkey, test.lessonName);
        result.formula = test.formula;
        Map postValues = result.toMap();
        Map childUpdates = new HashMap();
        childUpdates.put("temp/" + student.schoolkey + "/" + schoolYear + "/" + resultsExamKey + "/" + test.key + "/" + student.key, postValues);
        childUpdates.put("temp/" + student.schoolkey + "/" + schoolYear + "/" + resultsStudentKey + "/" + student.key + "/" + test.key, postValues);
        // The ready entry's value is the test name and student name joined by '_', for example
        // "Quiz 3_Ali" from test name "Quiz 3" and student name "Ali".
        if (test.file != null && !TextUtils.isEmpty(test.file.teacherKey))
            childUpdates.put("temp/" + student.schoolkey + "/" + schoolYear + "/readyStudents-teacher/" + test.file.teacherKey + "/" + test.key + "/" + student.key, test.name + "_" + student.name);
        rootRef.updateChildren(childUpdates);
    }

    /**
     * Folds a batch of count results with mean avg into the exam's stored running total and
     * average for its grade.
     */
    public void updateDenemeGrade(final Student student,final Exam exam,final int count, final float avg) {

        DatabaseReference gradesGlobalRef = rootRef.child("temp/" + student.schoolkey + "/" + this.schoolYear + "/denemeler-grade/grade" + exam.grade + "/" + exam.key);
        gradesGlobalRef.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                // A transaction handler may first run with no cached value; returning the data
                // unchanged lets the library run it again once the server value arrives, and an
                // exam node that truly does not exist is left as it is.
                Exam storedExam = mutableData.getValue(Exam.class);
                if (storedExam == null) {
                    return Transaction.success(mutableData);
                }
                storedExam.total += count;
                // Weighted running mean: with a stored total of 10 and avg 60, adding count 1 with
                // avg 80 gives total 11 and avg (60*10 + 80*1)/11 = 680/11, about 61.8; total is
                // raised first, so total - count is the old total.
                storedExam.avg = (storedExam.avg * (storedExam.total - count) + (avg * count)) / storedExam.total;
                Map postValues = storedExam.toMap();
                mutableData.setValue(postValues);
                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
            }
        });
    }

    /**
     * Gives the chat message its own push key as its id before saving, so deleteChatMessage can
     * later find the same node through getId.
     */
    public void addChatMessage(FireChat chatMessage, String schoolKey, String schoolYear, String titleKey) {
        String key = rootRef.child("temp/" + schoolKey + "/" + schoolYear + "/chats-question/" + titleKey).push().getKey();
        chatMessage.setId(key);
        Map postValues = chatMessage.toMap();
        Map childUpdates = new HashMap();
        childUpdates.put("temp/" + schoolKey + "/" + schoolYear + "/chats-question/" + titleKey + "/" + key, postValues);
        rootRef.updateChildren(childUpdates);
    }

    /**
     * Raises the ntf value of each result, never lowering it, and writes it into both the
     * exam-keyed and student-keyed copies so they stay equal.
     */
    public void updateDenemeNtfStatus(List<ExamResult> list, Student student, int ntf) {

        for (ExamResult rec : list) {
            if (rec.ntf < ntf) {
                rec.ntf = ntf;
                rootRef.child("temp").child(student.schoolkey).child(schoolYear).child("results-deneme-student").child(rec.dKey).child(student.key).child("ntf").setValue(ntf);
                rootRef.child("temp").child(student.schoolkey).child(schoolYear).child("results-student-deneme").child(student.key).child(rec.dKey).child("ntf").setValue(ntf);
            }
        }
    }

    /**
     * Path segments shared by the writers and the listeners below; renaming one moves where data
     * is written and read, so both sides change together.
     */
    private static String answersExamLessonStudentKey = "answers-exam-lesson-student";
    private static String answersStudentExamKey = "answers-student-exam";
    private static String resultsExamKey = "results-exam";
    private static String resultsStudentKey = "results-student";

    /**
     * Grades each answer in place by setting its r field and writes every answer to both the
     * student-keyed and the exam-and-lesson-keyed answer paths in one update.
     */
    public void saveLgsResults(Exam exam, Student student, List<Question> lgsQuestions, List<Answer> lstStudentAnswers, String lessonKey) {
        Log.w("FireBaseHelper", "lgsQuestions: " + lgsQuestions.size());
        Log.w("FireBaseHelper", "lgsAnswers: " + lstStudentAnswers.size());

        Map<String, Object> studentHashMap = new HashMap<>();

        // Answers are walked only up to the shorter of the two lists, so surplus answers or
        // questions are ignored.
        for (int i = 0; i < lstStudentAnswers.size() && i < lgsQuestions.size(); ++i) {
            Answer studentAnswer = lstStudentAnswers.get(i);
            // Every answer is compared against all questions to find the one whose no equals its
            // n, so the order of the question list does not matter here.
            for (Question q : lgsQuestions) {
                // When exam.instant is false, r is set to -2 no matter which question it is, so
                // nothing is graded now.
                if (!exam.instant) {
                    studentAnswer.r = -2;
                } else if (q.no == studentAnswer.n) {
                    // A question whose cor is 0 counts any mark as r = 1, and so does a mark that
                    // equals cor; otherwise m = 0 gives r = 0 and any other mark gives r = -1.
                    if (studentAnswer.m != q.cor && q.cor != 0) {
                        if (studentAnswer.m == 0) {
                            studentAnswer.r = 0; //yok
                        } else {
                            studentAnswer.r = -1; //yanlis
                        }
                    } else {
                        studentAnswer.r = 1; //dogru
                    }
                }
            }
            // Keyed by n, so saving the same answer again overwrites the earlier entry instead of
            // adding a new one.
            studentHashMap.put("temp/" + student.schoolkey + "/" + schoolYear + "/" + answersStudentExamKey + "/" + student.key + "/" + exam.key + "/" + lessonKey + "/" + studentAnswer.n, studentAnswer.toMap());
            studentHashMap.put("temp/" + student.schoolkey + "/" + schoolYear + "/" + answersExamLessonStudentKey + "/" + exam.key + "/" + lessonKey + "/" + student.key + "/" + studentAnswer.n, studentAnswer.toMap());
        }

        Log.w("FireBaseHelper", "temp/" + student.schoolkey + "/" + schoolYear + "/" + answersStudentExamKey + "/" + student.key + "/" + exam.key + "/" + lessonKey);
        Log.w("FireBaseHelper", "temp/" + student.schoolkey + "/" + schoolYear + "/" + answersExamLessonStudentKey + "/" + exam.key + "/" + lessonKey + "/" + student.key);
        Log.w("FireBaseHelper", "studentHaspMap: " + studentHashMap.toString());
        rootRef.updateChildren(studentHashMap);
    }

    /**
     * Moves a message's status forward and records that this parent has seen it, in both the
     * student's message copy and the title's tracking copy.
     */
    public void markMessageStatus(User parent, Message message, Student student, int status) {
        // Status never goes back: with a stored status of 2, a call with 1 returns at once, while
        // a call with 2 still rewrites the status and the parent entries.
        if (message.status > status) return;
        message.status = status;
        rootRef.child("temp").child(student.schoolkey).child(schoolYear).child("messages-student").child(student.key).child(message.titleKey).child("status").setValue(status);
        rootRef.child("temp/" + student.schoolkey + "/" + schoolYear + "/tracks-title/" + message.titleKey + "/" + message.studentKey + "/status").setValue(status);
        // The in-memory message gets the parent too, so the caller's object agrees with what was
        // written.
        if (message.parents == null) message.parents = new HashMap<>();
        message.parents.put(parent.uid, true);
        rootRef.child("temp").child(student.schoolkey).child(schoolYear).child("messages-student").child(student.key).child(message.titleKey).child("parents").child(parent.uid).setValue(true);

        // The tracking copy stores a full recipient entry built from the parent's uid, username
        // and photoUrl, while the student's copy stores only true for that uid.
        Message.Recipient recipient = message.newRecipient(parent.uid, parent.username, parent.photoUrl);
        Map<String, Object> parentHashMap = new HashMap<>();
        parentHashMap.put("temp/" + student.schoolkey + "/" + schoolYear + "/tracks-title/" + message.titleKey + "/" + message.studentKey + "/parents/" + parent.uid, recipient.toMap());
        FirebaseCrashlytics.getInstance().log("parentHashMap: " + parentHashMap.toString());
        rootRef.updateChildren(parentHashMap);
    }

    /**
     * Saves one trial-exam result under both the exam and the student, then adds it to the exam's
     * grade average.
     */
    public void addNewLgsResult(Student student, Exam exam, ExamResult studentResult) {
        Log.w("FireBaseHelper", "addNewLGSResult: " + studentResult.p);
        Map<String, Object> resultsHashMap = new HashMap<>();
        resultsHashMap.put("temp/" + student.schoolkey + "/" + schoolYear + "/results-deneme-student/" + exam.key + "/" + studentResult.sKey, studentResult.toMap());
        resultsHashMap.put("temp/" + student.schoolkey + "/" + schoolYear + "/results-student-deneme/" + studentResult.sKey + "/" + exam.key, studentResult.toMap());
        rootRef.updateChildren(resultsHashMap);
        Log.w("FireBaseHelper", resultsHashMap.toString());
        // Counts as a batch of one whose average is the result's p value; see updateDenemeGrade
        // for how the running mean is updated.
        updateDenemeGrade(student, exam, 1, studentResult.p);
    }

    /**
     * Refreshes the parent's token and last-seen time at the top level and in every school copy,
     * and on the first visit also sets firstseen and freeuntil.
     */
    public void updateParentInfo(User parent) {
        Map<String, Object> parentHashMap = new HashMap<>();
        // A firstseen below 1 means it was never set, so this is the parent's first visit.
        if (parent.getFirstseen() < 1) {

            // Uses the static serverTime, which is still 0 if syncServerTime has not yet received
            // a value.
            parent.setFirstseen(serverTime);
            parent.setFreeuntil(DateFormatter.computeFreeUntil(parent.getFirstseen()));
            parentHashMap.put("/parents/" + parent.uid + "/firstseen", parent.getFirstseen());
            parentHashMap.put("/parents/" + parent.uid + "/freeuntil", parent.getFreeuntil());
        }

        // lastSeen is filled in by the server's clock through ServerValue.TIMESTAMP, not by the
        // device's clock.
        parentHashMap.put("/parents/" + parent.uid + "/tokenId", parent.tokenId);
        parentHashMap.put("/parents/" + parent.uid + "/lastSeen", ServerValue.TIMESTAMP);
        // Each linked student's school keeps its own copy of the parent, so the token is written
        // under every school and every student link.
        if (parent.students != null) {
            for (Student student : parent.students.values()) {
                parentHashMap.put("temp/" + student.schoolkey + "/" + schoolYear + "/parents/" + parent.uid + "/tokenId", parent.tokenId);
                parentHashMap.put("temp/" + student.schoolkey + "/" + schoolYear + "/parents-student/" + student.key + "/" + parent.uid + "/tokenId", parent.tokenId);
            }
        }
        rootRef.updateChildren(parentHashMap);
    }

    /**
     * Links a student to the parent and writes the whole parent object to its top-level node and
     * to the school's two copies.
     */
    public void addStudentToParent(User parentObject, Student student) {
        if (parentObject.students == null) {
            parentObject.students = new HashMap<>();
        }
        parentObject.students.put(student.key, student);
        Map<String, Object> parentHashMap = new HashMap<>();
        // These entries replace the whole parent node at each path, so any child not produced by
        // toMap is removed there.
        parentHashMap.put("/parents/" + parentObject.uid, parentObject.toMap());
        parentHashMap.put("temp/" + student.schoolkey + "/" + schoolYear + "/parents/" + parentObject.uid, parentObject.toMap());
        parentHashMap.put("temp/" + student.schoolkey + "/" + schoolYear + "/parents-student/" + student.key + "/" + parentObject.uid, parentObject.toMap());
        FirebaseCrashlytics.getInstance().log("FireBaseHelper: " + parentHashMap.toString());
        rootRef.updateChildren(parentHashMap);
    }

    /**
     * Reads the parent's student list once, then renames the parent at the top level and in every
     * school copy in one update.
     */
    public void updateParentUsername(String parentUid, String username) {
        Map<String, Object> updates = new HashMap<>();

        // A value listener that removes itself after its first delivery, so the update runs once
        // and does not repeat when the student list changes later.
        rootRef.child("parents/" + parentUid + "/students").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                for (DataSnapshot ds : snapshot.getChildren()) {
                    Student student = ds.getValue(Student.class);
                    // The updates map is created outside the listener and shared with it, so every
                    // student's paths collect in the same map.
                    updates.put("temp/" + student.schoolkey + "/" + schoolYear + "/parents-student/" + student.key + "/" + parentUid + "/username", username);
                    updates.put("temp/" + student.schoolkey + "/" + schoolYear + "/parents/" + parentUid + "/username", username);

                }
                updates.put("parents/" + parentUid + "/username", username);
                rootRef.updateChildren(updates);
                // The listener unregisters itself here; a failure reaches only onCancelled, which
                // does nothing, so on failure no rename is written.
                rootRef.child("parents/" + parentUid + "/students").removeEventListener(this);
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });

    }

    /**
     * Listens to one mobile entry in the student's mobileList under the school's student data; the
     * caller keeps the listener to remove it later.
     */
    public void listenStudentMobile(String schoolkey, String studentKey, String mobileKey, ValueEventListener valueEventListener) {
        rootRef.child("data/students-school").child(schoolkey).child(studentKey).child("mobileList").child(mobileKey).addValueEventListener(valueEventListener);
    }

    /**
     * Raises ntfStatus of each test result, never lowering it; only the exam-keyed copy under
     * results-exam is written, not the student-keyed copy.
     */
    public void updateResultsNtfStatus(List<TestResult> list, Student student, int ntf) {

        for (TestResult rec : list) {
            if (rec.ntfStatus < ntf) {
                rec.ntfStatus = ntf;
                // Logs the full node path to Crashlytics before the write, so a failing write can
                // be traced to its location.
                FirebaseCrashlytics.getInstance().log("updateResultsStatus: " + rootRef.child("temp").child(student.schoolkey).child(schoolYear).child(resultsExamKey).child(rec.examKey).child(student.key).child("ntfStatus").toString());
                rootRef.child("temp").child(student.schoolkey).child(schoolYear).child(resultsExamKey).child(rec.examKey).child(student.key).child("ntfStatus").setValue(ntf);
            }
        }
    }

    /**
     * The school key comes from the static BehaviourRecordsFragment.student rather than from a
     * parameter, so that field must be set before this is called.
     */
    public DatabaseReference listenStudentRecords(String studentKey, ValueEventListener listener) {
        DatabaseReference recordsRef = rootRef.child("temp").child(BehaviourRecordsFragment.student.schoolkey).child(schoolYear).child("records").child("student").child(studentKey);
        recordsRef.addValueEventListener(listener);
        return recordsRef;
    }

    /**
     * Returns null, and attaches nothing, when either key is empty; otherwise returns the
     * reference so the caller can remove the listener.
     */
    public DatabaseReference listenStudentRecordsBySchool(String studentKey, String schoolkey, ValueEventListener valueEventListener) {
        if (!TextUtils.isEmpty(studentKey) && !TextUtils.isEmpty(schoolkey)) {
            DatabaseReference ref = rootRef.child("temp").child(schoolkey).child(schoolYear).child("records").child("student").child(studentKey);
            ref.addValueEventListener(valueEventListener);
            return ref;
        }
        return null;
    }

    /**
     * Finds school students whose key child equals key by querying the school's node with
     * orderByChild and equalTo.
     */
    public void listenSchoolStudentsByKey(String schoolkey, String key, ValueEventListener valueEventListener) {
        rootRef.child("data/students-school").child(schoolkey).orderByChild("key").equalTo(key).addValueEventListener(valueEventListener);
    }

    /**
     * This path puts schoolYear between the school and the student, unlike listenSchoolStudentOnce
     * and listenStudentMobile, which go straight from school to student.
     */
    public void listenSchoolStudent(String schoolkey, String schoolYear, String studentKey, ValueEventListener valueEventListener) {
        rootRef.child("data/students-school").child(schoolkey).child(schoolYear).child(studentKey).addValueEventListener(valueEventListener);
    }

    /**
     * Delivers the current value once and then detaches by itself, so no remove call is needed.
     */
    public void listenSchoolStudentOnce(String schoolKey, String studentKey, ValueEventListener valueEventListener) {
        rootRef.child("data/students-school").child(schoolKey).child(studentKey).addListenerForSingleValueEvent(valueEventListener);
    }

    /**
     * A room belongs either to a test question or to an exam question, and isBook selects which
     * tree; the room is stored under the question number in that tree.
     */
    public void saveQuestionRoom(FireRoom room, String schoolKey, String schoolYear) {
        Map childUpdates = new HashMap();
        if (room.isBook()) {
            childUpdates.put("temp/" + schoolKey + "/" + schoolYear + "/questions-test/" + room.getTestKey() + "/" + room.getQNo() + "/room", room.toMap());
        } else {
            childUpdates.put("temp/" + schoolKey + "/" + schoolYear + "/questions-exam/" + room.getExamKey() + "/" + room.getQNo() + "/room", room.toMap());

        }
        rootRef.updateChildren(childUpdates);
    }

    /**
     * Needs the message id set by addChatMessage, because the node is found by that id.
     */
    public void deleteChatMessage(FireChat chatMessage, String schoolKey, String schoolYear, String titleKey) {
        rootRef.child("temp/" + schoolKey + "/" + schoolYear + "/chats-question/" + titleKey + "/" + chatMessage.getId()).removeValue();
    }

    /**
     * Deletes the school's two copies of the parent and rewrites the top-level parent from
     * parentObject, so the caller must remove the student from parentObject.students first for the
     * top-level list to change.
     */
    public void removeStudentFromParent(User parentObject, Student student) {
        Map<String, Object> parentHashMap = new HashMap<>();
        parentHashMap.put("/parents/" + parentObject.uid, parentObject.toMap());
        rootRef.child("temp/" + student.schoolkey + "/" + schoolYear + "/parents/" + parentObject.uid).removeValue();
        rootRef.child("temp/" + student.schoolkey + "/" + schoolYear + "/parents-student/" + student.key + "/" + parentObject.uid).removeValue();

        rootRef.updateChildren(parentHashMap);
    }


    /**
     * Builds a new parent with free-use dates from serverTime and any referrer data held in
     * MainActivity, writes it to /parents/<uid>, and returns it without waiting for the write.
     */
    public User createParent(String uid, String username, String email, String photoUrl, String tokenId) {
        User parent = new User(uid, username, email);
        // freeuntil is worked out from firstseen by DateFormatter.computeFreeUntil, so it depends
        // on serverTime having been read.
        parent.setFirstseen(serverTime);
        parent.setFreeuntil(DateFormatter.computeFreeUntil(parent.getFirstseen()));
        parent.photoUrl = photoUrl;
        // Referrer fields are set only when MainActivity holds a non-empty value, so an empty
        // value never overwrites a stored referrer.
        if (!TextUtils.isEmpty(MainActivity.referrerUid)) parent.referrerUid = MainActivity.referrerUid;
        if (!TextUtils.isEmpty(MainActivity.referrerParentUid)) parent.referrerParent = MainActivity.referrerParentUid;
        parent.tokenId = tokenId;

        Map<String, Object> parentHashMap = new HashMap<>();
        parentHashMap.put("/parents/" + parent.uid, parent.toMap());
        rootRef.updateChildren(parentHashMap);

        return parent;
    }

    /**
     * Grades the student's answers against the test's questions, writes each graded answer and the
     * result to both copies, then updates the shared statistics; it returns the result it used.
     */
    public TestResult saveExamAnswers(Test test, Student student, List<TestQuestion> testQuestions, List<TestAnswer> lstStudentAnswers, TestResult studentResult) {

        // A fresh push key is made on every call but is used only when a new TestResult is built;
        // a result passed in keeps its own key.
        String key = rootRef.child("temp/" + student.schoolkey + "/" + schoolYear + "/" + resultsExamKey).push().getKey();
        TestResult currResult;
        if (studentResult == null) {
            currResult = new TestResult(key, test.key, test.name, student, lstStudentAnswers, test.lessonkey, test.lessonName);
            currResult.formula = test.formula;
        } else {
            currResult = studentResult;
        }
        Map childUpdates = new HashMap();

        // With no answers or no questions nothing is graded or written, and the result is returned
        // as it came in or was built.
        if (lstStudentAnswers == null) return currResult;
        if (testQuestions == null) return currResult;

        int totalPoints = 0;
        // Answers and questions are paired by index, so both lists must be in the same question
        // order; pairing stops at the shorter list.
        for (int i = 0; i < lstStudentAnswers.size() && i < testQuestions.size(); ++i) {
            TestAnswer a = lstStudentAnswers.get(i);
            TestQuestion q = testQuestions.get(i);
            // Single-choice question: a blank mark scores 0 and is stored as " ", a match scores
            // q.point with result "D", and a miss scores 0 with result "Y".
            if (!q.isMulti) {
                // A mark of null or "0" means no answer was given.
                if (a.marked == null || a.marked.equals("0")) {
                    a.point = 0;
                    a.marked = " ";
                    a.result = "0";
                } else if (a.marked.toUpperCase().equals(q.correct)) {
                    totalPoints = totalPoints + q.point;
                    a.point = q.point;
                    a.marked = a.marked.toUpperCase();
                    a.result = "D";
                } else {
                    a.point = 0;
                    // A wrong mark is stored in lower case, so stored case alone tells a wrong
                    // answer from a correct one.
                    a.marked = a.marked.toLowerCase();
                    a.result = "Y";
                }
            } else {
                // Multiple-choice question: each option carries its own score in q.points, and
                // result holds that score as text, for example "5".
                if (a.marked == null || a.marked.equals("0")) {
                    a.point = 0;
                    a.marked = "0";
                    a.result = "0";
                } else {
                    // Upper-casing first makes the lookups below use the same key form as
                    // q.points.
                    a.marked = a.marked.toUpperCase();
                    // an answer without a point entry is skipped and not saved
                    if (q.points.get(a.marked) == null) {
                        continue;
                    }
                    totalPoints = totalPoints + q.points.get(a.marked.toUpperCase());
                    a.point = q.points.get(a.marked);
                    a.result = "" + String.valueOf(q.points.get(a.marked));
                }
            }

            // Each answer is stored under its question's no, so saving again overwrites the
            // earlier answers.
            childUpdates.put("temp/" + student.schoolkey + "/" + schoolYear + "/" + answersStudentExamKey + "/" + student.key + "/" + test.key + "/" + q.no, a.toTestAnswerMap());
        }
        FirebaseCrashlytics.getInstance().log(student.name + ": " + currResult.timeStamp);
        // The result keeps the full answer list, including answers skipped above, and point is the
        // sum of the scores gathered.
        currResult.answers = lstStudentAnswers;
        currResult.point = totalPoints;
        Map postValues = currResult.toMap2();
        // The same map goes to both the exam-keyed and the student-keyed result copies, so they
        // stay equal.
        childUpdates.put("temp/" + student.schoolkey + "/" + schoolYear + "/" + resultsExamKey + "/" + test.key + "/" + student.key, postValues);
        childUpdates.put("temp/" + student.schoolkey + "/" + schoolYear + "/" + resultsStudentKey + "/" + student.key + "/" + test.key, postValues);
        rootRef.updateChildren(childUpdates);

        // Runs after the update is queued and does not wait for it; the statistics come from
        // currResult, not from what is stored.
        updateSharedTestStats(student, test, currResult, testQuestions);
        return currResult;
    }

    /**
     * Adds one submission to each question's running totals and to the shared test's score
     * buckets, each in its own transaction because other students may submit at the same moment.
     */
    private void updateSharedTestStats(final Student student, final Test test, final TestResult examResult, List<TestQuestion> questions) {
        FirebaseCrashlytics.getInstance().log("updateSharedStudents(exam,result)");

        // Pairs answers and questions by index, as saveExamAnswers does, and stops at the shorter
        // list.
        for (int i = 0; i < examResult.answers.size() && i < questions.size(); i = i + 1) {
            final TestAnswer answer = examResult.answers.get(i);
            TestQuestion question = questions.get(i);

            // One transaction per question node, so a failure on one question does not roll back
            // the others.
            String path = "temp/" + student.schoolkey + "/" + schoolYear + "/questions-exam/" + test.key;
            DatabaseReference localRef = rootRef.child(path).child("" + question.no);

            localRef.runTransaction(new Transaction.Handler() {
                @Override
                public Transaction.Result doTransaction(MutableData mutableData) {
                    TestQuestion storedQuestion = mutableData.getValue(TestQuestion.class);
                    // As in updateDenemeGrade, a null value returns the data unchanged so the
                    // library can run the handler again with the server value, and a question that
                    // does not exist is left alone.
                    if (storedQuestion == null) {
                        return Transaction.success(mutableData);
                    }
                    FirebaseCrashlytics.getInstance().log(storedQuestion.toString());
                    // totPoint sums the points students earned and fulPoint sums the question's
                    // full point once per answer, so totPoint divided by fulPoint is the share
                    // earned; answerCount counts submissions.
                    storedQuestion.totPoint += answer.point;
                    storedQuestion.fulPoint += storedQuestion.point;
                    storedQuestion.answerCount += 1;
                    // Set value and report transaction success
                    mutableData.setValue(storedQuestion);
                    return Transaction.success(mutableData);
                }

                @Override
                public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
                    // Errors are only logged, with the node path, when both the error and the
                    // snapshot are present; nothing is retried.
                    if (databaseError != null && dataSnapshot != null) {
                        FirebaseCrashlytics.getInstance().log("FireBaseHelper: " + dataSnapshot.getRef().toString());
                        FirebaseCrashlytics.getInstance().log("FireBaseHelper: " + databaseError.toString());
                    }

                }
            });
        }

        // The shared test record holds the per-file counters used for the class-wide score spread.
        DatabaseReference sharedExamsRef = rootRef.child("temp/" + student.schoolkey + "/" + schoolYear + "/exams-shared/" + test.key);
        sharedExamsRef.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                Test sharedTest = mutableData.getValue(Test.class);
                FirebaseCrashlytics.getInstance().log("FireBaseHelper: " + "mutableData.getKey(): " + mutableData.getKey());

                // A shared test that does not exist, or that the cache has not loaded yet, is
                // returned unchanged.
                if (sharedTest == null) {
                    return Transaction.success(mutableData);
                }
                // rCount and rTotal give the count and sum of points, so rTotal divided by rCount
                // is the average score.
                sharedTest.file.rCount += 1;
                sharedTest.file.rTotal += examResult.getPoint();
                // Buckets by total point: 85 and above is veryGood, 70 to 84 good, 55 to 69
                // notBad, 45 to 54 bad, and 44 or below veryBad; for example 70 lands in good and
                // 44 in veryBad.
                if (examResult.point > 84) {
                    sharedTest.file.veryGood += 1;
                } else if (examResult.point > 69) {
                    sharedTest.file.good += 1;
                } else if (examResult.point > 54) {
                    sharedTest.file.notBad += 1;
                } else if (examResult.point > 44) {
                    sharedTest.file.bad += 1;
                } else {
                    sharedTest.file.veryBad += 1;
                }
                mutableData.setValue(sharedTest);
                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
            }
        });
    }

    /**
     * Passes back the snapshot of a one-time read together with a key chosen by the method that
     * started it, so one callback can tell several reads apart.
     */
    public interface SnapshotCallback {
        public void onSnapshot(String key, DataSnapshot snapshot);
    }

    /**
     * Reads the reference once with get() and hands the snapshot to the callback with the given
     * key; a failed read is only logged and the callback is not called.
     */
    protected void fetchSnapshot(final String key, DatabaseReference ref, final SnapshotCallback callback) {
        ref.get().addOnCompleteListener(new OnCompleteListener<DataSnapshot>() {
            @Override
            public void onComplete(Task<DataSnapshot> task) {
                if (task.isSuccessful()) {
                    callback.onSnapshot(key, task.getResult());
                } else {
                    // On failure the callback is never called, so a caller waiting for it gets no
                    // signal.
                    Log.d("FireBaseHelper", task.getException().getMessage());
                }
            }
        });
    }


    /**
     * Keeps serverTime current by listening to the "time" node and then asking the server to stamp
     * it.
     */
    public void syncServerTime() {
        rootRef.child("time").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Writing ServerValue.TIMESTAMP first raises a local event with the device's
                // estimate and then one with the server's value, so serverTime can change twice
                // per stamp.
                serverTime = (long) snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });

        // The stamp is written after the listener is attached, so the listener sees the new value.
        rootRef.child("time").setValue(ServerValue.TIMESTAMP);

    }

    /**
     * Stamps the "time" node with the server clock and, once the write completes, reads it back
     * and passes it to the callback under the key "time"; serverTime is not changed here.
     */
    public void updateServerTime(final SnapshotCallback callback) {

        // The completion listener runs after the server has handled the write, so the read that
        // follows returns the stamped value.
        rootRef.child("time").setValue(ServerValue.TIMESTAMP, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError error, DatabaseReference ref) {
                ref.get().addOnCompleteListener(new OnCompleteListener<DataSnapshot>() {
                    @Override
                    public void onComplete(Task<DataSnapshot> task) {
                        if (task.isSuccessful()) {
                            callback.onSnapshot("time", task.getResult());
                        } else {
                            Log.d("FireBaseHelper", task.getException().getMessage());
                        }
                    }
                });
            }
        });

    }


    /**
     * Listeners on location nodes stay attached until the matching remove method is called with
     * the same listener.
     */
    public void listenCountries(ValueEventListener valueEventListener) {
        rootRef.child("locations/countries").addValueEventListener(valueEventListener);
    }

    public void listenCountryStates(Country country, ValueEventListener valueEventListener) {
        rootRef.child("locations/states-country/" + country.key).addValueEventListener(valueEventListener);
    }

    public void listenTownsOfState(State state, ValueEventListener valueEventListener) {
        rootRef.child("locations/towns-state/" + state.key).addValueEventListener(valueEventListener);
    }

    /**
     * A one-time read; the callback gets town.key as its key.
     */
    public void fetchSchoolsInTown(District town, final SnapshotCallback callback) {
        DatabaseReference ref = rootRef.child("data/schools-town/" + town.key);
        fetchSnapshot(town.key, ref, callback);

    }


    /**
     * Same grade node that updateDenemeGrade writes to, so listeners see the running averages as
     * they change.
     */
    public void listenDenemeGrade(Student student, String grade, ValueEventListener valueEventListener) {
        rootRef.child("temp/" + student.schoolkey + "/" + this.schoolYear + "/denemeler-grade/grade" + grade).addValueEventListener(valueEventListener);
    }

    /**
     * Ordered by no; removeExamQuestionsListener builds the same query so the listener can be
     * detached.
     */
    public void listenExamQuestions(Student student, String key, ValueEventListener valueEventListener) {
        rootRef.child("temp").child(student.schoolkey).child(schoolYear).child("questions-exam").child(key).orderByChild("no").addValueEventListener(valueEventListener);
    }

    /**
     * The query must have the same path and ordering as the one used in listenExamQuestions for
     * the removal to find the listener.
     */
    public void removeExamQuestionsListener(Student student, String key, ValueEventListener valueEventListener) {
        rootRef.child("temp").child(student.schoolkey).child(schoolYear).child("questions-exam").child(key).orderByChild("no").removeEventListener(valueEventListener);
    }

    /**
     * keepSynced keeps this pack cached and current on the device even after the listener is
     * removed.
     */
    public void listenItemsPackSynced(String pack, ValueEventListener valueEventListener) {
        rootRef.child("data/items-pack/" + pack).addValueEventListener(valueEventListener);
        rootRef.child("data/items-pack/" + pack).keepSynced(true);
    }

    public void listenItemsPack(String pack, ValueEventListener valueEventListener) {
        rootRef.child("data/items-pack/" + pack).addValueEventListener(valueEventListener);
    }

    /**
     * Trial-exam questions are shared by all schools and kept per school year under the node named
     * by type and grade, with the lesson added when a single lesson is asked for.
     */
    public void listenDenemeQuestions(Student student, String type, String grade, String lesson, ValueEventListener valueEventListener) {
        // Lesson "A" reads the whole node named by type and grade unsorted; any other lesson reads
        // type, grade and lesson together, ordered by no.
        if (lesson.equals("A")) {
            rootRef.child("temp/questions-deneme/").child(schoolYear).child(type + grade).addValueEventListener(valueEventListener);
        } else {
            rootRef.child("temp/questions-deneme/").child(schoolYear).child(type + grade + lesson).orderByChild("no").addValueEventListener(valueEventListener);
        }
    }

    /**
     * Prices come from Play Billing (MainActivity.loadPriceMap once billing is connected); nothing
     * is read from the database.
     */
    public void loadPriceMap() {
    }

    /**
     * Same as listenStudentExamAnswers; it returns the reference so the listener can be removed.
     */
    public DatabaseReference listenStudentExamRecords(Student student, String examKey, ValueEventListener valueEventListener) {
        return listenStudentExamAnswers(student, examKey, valueEventListener);
    }

    /**
     * Forwards examKey as type, lessonKey as grade and booklet as lesson to listenDenemeQuestions,
     * so the question node is named by examKey, lessonKey and booklet joined together.
     */
    public void listenStudentExamRecords(Student student, String examKey, String lessonKey, String booklet, ValueEventListener valueEventListener) {
        listenDenemeQuestions(student, examKey, lessonKey, booklet, valueEventListener);
    }

    /**
     * Listens to all of one student's answers for an exam, across lessons; the reference is
     * returned for removal.
     */
    public DatabaseReference listenStudentExamAnswers(Student student, String examKey, ValueEventListener valueEventListener) {
        DatabaseReference ref = rootRef.child("temp").child(student.schoolkey).child(schoolYear).child(answersStudentExamKey).child(student.key).child(examKey);
        ref.addValueEventListener(valueEventListener);
        return ref;
    }

    /**
     * Reads the exam-and-lesson-keyed copy of one student's answers once; the callback gets
     * lessonKey as its key.
     */
    public void fetchLessonAnswers(Student student, String examKey, final String lessonKey, final SnapshotCallback callback) {
        rootRef.child("temp/" + student.schoolkey + "/" + schoolYear + "/" + answersExamLessonStudentKey).child(examKey).child(lessonKey).child(student.key)
                .get().addOnCompleteListener(new OnCompleteListener<DataSnapshot>() {
            @Override
            public void onComplete(Task<DataSnapshot> task) {
                if (task.isSuccessful()) {
                    callback.onSnapshot(lessonKey, task.getResult());
                } else {
                    Log.d("FireBaseHelper", task.getException().getMessage());
                }
            }
        });
    }

    /**
     * Reads the student-keyed copy of one lesson's answers once; the callback gets examKey as its
     * key.
     */
    public void fetchStudentExamAnswers(Student student, final String examKey, final String lessonKey, final SnapshotCallback callback) {
        rootRef.child("temp/" + student.schoolkey + "/" + schoolYear + "/" + answersStudentExamKey).child(student.key).child(examKey).child(lessonKey)
                .get().addOnCompleteListener(new OnCompleteListener<DataSnapshot>() {
            @Override
            public void onComplete(Task<DataSnapshot> task) {
                if (task.isSuccessful()) {
                    callback.onSnapshot(examKey, task.getResult());
                } else {
                    Log.d("FireBaseHelper", task.getException().getMessage());
                }
            }
        });
    }

    /**
     * Reads all of a student's trial-exam results once; the callback gets student.key as its key.
     */
    public void fetchDenemeResults(final Student student, final SnapshotCallback callback) {
        rootRef.child("temp/" + student.schoolkey + "/" + schoolYear + "/results-student-deneme/" + student.key)
                .get().addOnCompleteListener(new OnCompleteListener<DataSnapshot>() {
            @Override
            public void onComplete(Task<DataSnapshot> task) {
                if (task.isSuccessful()) {
                    callback.onSnapshot(student.key, task.getResult());
                } else {
                    Log.d("FireBaseHelper", task.getException().getMessage());
                }
            }
        });
    }

    /**
     * Returns null, and attaches nothing, when either key is empty.
     */
    public DatabaseReference listenStudentMessages(String studentKey, final String schoolkey, ValueEventListener valueEventListener) {
        if (!TextUtils.isEmpty(studentKey) && !TextUtils.isEmpty(schoolkey)) {
            DatabaseReference ref = rootRef.child("temp").child(schoolkey).child(schoolYear).child("messages-student/" + studentKey);
            ref.addValueEventListener(valueEventListener);
            return ref;
        }
        return null;
    }

    /**
     * Listens to the student-keyed test results, the same copy that saveExamResult and
     * saveExamAnswers write; all three keys must be non-empty.
     */
    public DatabaseReference listenStudentResults(Student student, ValueEventListener valueEventListener) {
        if (student != null && !TextUtils.isEmpty(student.schoolkey) && !TextUtils.isEmpty(schoolYear) && !TextUtils.isEmpty(student.key)) {
            DatabaseReference ref = rootRef.child("temp").child(student.schoolkey).child(schoolYear).child(resultsStudentKey + "/" + student.key);
            ref.addValueEventListener(valueEventListener);
            return ref;
        } else {
            // When a key is missing, logs which of student, schoolkey, schoolYear or key was
            // empty, so a null return can be traced.
            Log.w("FireBaseHelper", "student==null:" + (student == null));
            if (student != null) {
                Log.w("FireBaseHelper", "TextUtils.isEmpty(student.schoolkey): " + TextUtils.isEmpty(student.schoolkey));
            }
            Log.w("FireBaseHelper", "TextUtils.isEmpty(schoolyear):" + TextUtils.isEmpty(schoolYear));
            if (student != null) {
                Log.w("FireBaseHelper", "TextUtils.isEmpty(student.key)" + TextUtils.isEmpty(student.key));
            }
            return null;
        }
    }

    /**
     * Returns the reference without attaching anything; the caller adds its own listener.
     */
    public Query getParentStudentsQuery(String parentKey) {
        return rootRef.child("parents/" + parentKey + "/students");
    }

    /**
     * Stamps the "time" node so a serverTime listener gets a fresh value, then listens to the
     * whole parent node.
     */
    public void listenParent(ValueEventListener valueEventListener, String parentKey) {

        rootRef.child("time").setValue(ServerValue.TIMESTAMP);
        rootRef.child("parents").child(parentKey).addValueEventListener(valueEventListener);

    }

    /**
     * Returns the query so the caller can remove the listener later with the same object.
     */
    public Query listenSharedExams(Student student, ValueEventListener valueEventListener) {
        // Matches shared exams whose file/sharedClasses has the student's classkey set to true, so
        // only exams shared with the student's class are delivered.
        Query query = rootRef.child("temp/" + student.schoolkey + "/" + schoolYear + "/exams-shared").orderByChild("file/sharedClasses/" + student.classkey).equalTo(true);
        query.addValueEventListener(valueEventListener);
        return query;
    }

    /**
     * Tracks whether the parent is online by listening to .info/connected and setting up
     * onDisconnect writes on every reconnect.
     */
    public void setupPresence(String parentKey) {
        rootRef.child("time").setValue(ServerValue.TIMESTAMP);
        // Each connected device adds its own child under connections.
        final DatabaseReference connectionsRef = rootRef.child("parents/" + parentKey + "/connections");
        final DatabaseReference lastOnlineRef = rootRef.child("/parents/" + parentKey + "/lastSeen");
        final DatabaseReference isOnlineRef = rootRef.child("/parents/" + parentKey + "/isOnline");
        // Fires each time the connection state changes, so the steps below run again on every
        // reconnect.
        ValueEventListener connectedListener = new ValueEventListener() {

            @Override
            public void onCancelled(DatabaseError error) {
                System.err.println("Listener was cancelled at .info/connected");
            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // .info/connected is a special Firebase node holding true or false for this
                // client's connection.
                boolean connected = snapshot.getValue(Boolean.class);
                if (connected) {
                    // A new push child per connection, so two devices of the same parent each get
                    // their own entry.
                    DatabaseReference conRef = connectionsRef.push();
                    FirebaseHelper.connected = true;
                    FirebaseCrashlytics.getInstance().log(conRef.toString());
                    // When this device disconnects, remove it
                    conRef.onDisconnect().removeValue();
                    // On disconnect the whole connections node is removed, not just this device's
                    // child.
                    connectionsRef.onDisconnect().removeValue();
                    // When I disconnect, update the last time I was seen online
                    lastOnlineRef.onDisconnect().setValue(ServerValue.TIMESTAMP);
                    isOnlineRef.onDisconnect().setValue(false);

                    // Add this device to my connections list
                    conRef.setValue(true);
                    // The onDisconnect writes are registered before going online, so a later drop
                    // still sets isOnline false and stamps lastSeen on the server.
                    isOnlineRef.setValue(true);
                } else {
                    // This write happens while offline, so it stays queued on the device until the
                    // connection comes back.
                    isOnlineRef.setValue(false);
                    FirebaseHelper.connected = false;
                    FirebaseCrashlytics.getInstance().log("ISONLINE false: con.toString()");
                }
            }
        };

        // The listener is never removed, so the presence writes follow every connection change for
        // the rest of the process.
        rootRef.child(".info/connected").addValueEventListener(connectedListener);
    }


    /**
     * Reads the school's publishers once; the callback gets student.key as its key, not a
     * publisher key.
     */
    public void fetchPublishers(final Student student, final SnapshotCallback callback) {
        rootRef.child("temp/" + student.schoolkey + "/" + schoolYear + "/publishers").get().addOnCompleteListener(new OnCompleteListener<DataSnapshot>() {
            @Override
            public void onComplete(Task<DataSnapshot> task) {
                if (task.isSuccessful()) {
                    callback.onSnapshot(student.key, task.getResult());
                } else {
                    Log.d("FireBaseHelper", task.getException().getMessage());
                }
            }
        });
    }

    /**
     * Uses the schoolYear argument rather than the instance's field; removeChatsQuestionListener
     * must be given the same arguments.
     */
    public void listenChatsQuestion(String titleKey, String schoolKey, String schoolYear, ValueEventListener valueEventListener) {
        rootRef.child("temp").child(schoolKey).child(schoolYear).child("chats-question/" + titleKey).addValueEventListener(valueEventListener);
    }

    /**
     * Same path and ordering as listenExamQuestions, returned unattached for the caller to listen
     * to.
     */
    public Query getExamQuestionsQuery(Student student, String key) {
        return rootRef.child("temp").child(student.schoolkey).child(schoolYear).child("questions-exam").child(key).orderByChild("no");
    }

    /**
     * examQuestionsPath is added after "questions-exam/" and may hold several segments, such as an
     * exam key and a question number.
     */
    public DatabaseReference listenExamQuestionsPath(Student student, String examQuestionsPath, ValueEventListener valueEventListener) {
        DatabaseReference ref = rootRef.child("temp").child(student.schoolkey).child(schoolYear).child("questions-exam/" + examQuestionsPath);
        ref.addValueEventListener(valueEventListener);
        return ref;
    }

    /**
     * A one-time read using the schoolkey and schoolYear arguments; the caller's listener gets the
     * raw task, including failures.
     */
    public void fetchExamQuestions(String schoolkey, String schoolYear, String examQuestionsPath, OnCompleteListener<DataSnapshot> onCompleteListener) {
        rootRef.child("temp").child(schoolkey).child(schoolYear).child("questions-exam/" + examQuestionsPath).get().addOnCompleteListener(onCompleteListener);
    }

}
