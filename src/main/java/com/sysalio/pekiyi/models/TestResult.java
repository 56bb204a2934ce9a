/*
 * A student's test result as mapped by Firebase, built either from fields or from a snapshot of
 * numbered answers. The total point is summed from the answers when they are present, the checked
 * state comes from whether any answer has a result, and two results count as the same when exam
 * and student keys match. toMap and toMap2 build the maps written back, with the server filling in
 * the time stamp.
 */
package com.sysalio.pekiyi.models;

import app.answers.Answer;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.Exclude;
import com.google.firebase.database.ServerValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A student's result for a shared test (Test) or a book test. Older records keep the answers in
 * the compact list a instead of answers.
 */
public class TestResult {

    public String key;
    public String examKey;
    public String examName;
    public String studentKey;
    public String lessonKey;
    public String lessonName;
    public int formula;
    public int point;
    public long timeStamp;
    public int ntfStatus;
    public int id;
    public List<TestAnswer> answers;
    public List<Answer> a;

    /**
     * Selection state for the screen; the private field and excluded getter keep it out of what
     * Firebase writes.
     */
    private boolean isSelected = false;

    public TestResult() {
    }

    public TestResult(String key, String examKey, String examName, Student student, List<TestAnswer> answers, String lessonKey, String lessonName) {
        this.key = key;
        this.examKey = examKey;
        this.examName = examName;
        this.studentKey = student.key;
        this.answers = answers;
        this.lessonKey = lessonKey;
        this.lessonName = lessonName;
    }

    /**
     * Reads the answers of one test: each child of answersSnapshot is keyed by the question number
     * and holds an Answer (m, r, p).
     */
    public TestResult(String lessonKey, String examKey, String studentKey, DataSnapshot answersSnapshot) {
        this.lessonKey = lessonKey;
        this.examKey = examKey;
        this.studentKey = studentKey;
        this.answers = new ArrayList<>();
        for (DataSnapshot child : answersSnapshot.getChildren()) {
            Answer answer = child.getValue(Answer.class);
            if (answer == null) continue;
            // Keys must be numeric: child "3" becomes question number 3, while a non-numeric key
            // throws NumberFormatException. Children that do not map to an Answer are skipped.
            answers.add(new TestAnswer(child.getKey(), Integer.parseInt(child.getKey()), answer.getMarked(), answer.getResult(), answer.p));
        }
    }

    /**
     * The sum of the answers' points; the stored point when there are no answers.
     */
    @Exclude
    public float getPoint() {
        // An empty list sums to 0, not the stored point.
        if (answers == null) return point;
        float total = 0;
        for (TestAnswer answer : answers) {
            total += answer.point;
        }
        return total;
    }

    @Exclude
    public String getPointString() {
        // Prints the stored point field, not the sum from getPoint.
        return String.valueOf(point);
    }

    /**
     * True while no answer has a result yet, i.e. the answers were sent but not checked.
     */
    @Exclude
    public boolean notChecked() {
        if (answers == null) return true;
        for (TestAnswer answer : answers) {
            // One answer with a non-empty result is enough to count the whole test as checked.
            if (answer.result != null && !answer.result.isEmpty()) return false;
        }
        return true;
    }

    @Exclude
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("key", key);
        result.put("examKey", examKey);
        result.put("examName", examName);
        result.put("studentKey", studentKey);
        result.put("lessonKey", lessonKey);
        result.put("lessonName", lessonName);
        result.put("formula", formula);
        result.put("ntfStatus", ntfStatus);
        result.put("answers", answers);
        // Firebase's server time placeholder, replaced by the server's clock when written, so the
        // local timeStamp is not sent.
        result.put("timeStamp", ServerValue.TIMESTAMP);
        return result;
    }

    /**
     * toMap with the point, for checked results.
     */
    @Exclude
    public Map<String, Object> toMap2() {
        Map<String, Object> result = toMap();
        result.put("point", point);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof TestResult)) {
            return false;
        }
        // Only exam and student keys are compared, so two results of one student for one exam are
        // equal whatever their key; hashCode uses the same text to stay consistent.
        return (examKey + studentKey).equals(((TestResult) obj).examKey + ((TestResult) obj).studentKey);
    }

    @Override
    public int hashCode() {
        return (examKey + studentKey).hashCode();
    }

    @Override
    public String toString() {
        return examName;
    }
}
