/*
 * Represents one answer-key question: no is its number, cor is the correct option as code 1 to 5
 * for A to E (0 means none), and the ints A to D and the point fields hold answer statistics.
 * getCorrect and setCorrect convert between the code and the letter, toMap builds the stored form,
 * and toString prints that map. topic and items are @Exclude, so the database mapping skips them.
 */
package com.sysalio.pekiyi.models;

import com.google.firebase.database.Exclude;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Question {

    public int no;
    public int cor;
    public int v;
    public int A;
    public int B;
    public int C;
    public int D;
    public int fulPoint;
    public int totPoint;
    public int answerCount;
    public Map<String, Boolean> keys = new HashMap<>();
    public Map<Integer, String> correctKeys = new HashMap<>();
    public Map<Integer, String> missedKeys = new HashMap<>();
    public Map<Integer, String> blankKeys = new HashMap<>();

    @Exclude
    public String topic;
    @Exclude
    public List<CurriculumNode> items;

    public Question() {
    }

    public Question(int no, int cor) {
        this.no = no;
        this.cor = cor;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (!(obj instanceof Question))
            return false;

        // Only the question number decides equality, so two questions with the same no but
        // different answers count as equal, for example in List.contains or indexOf.
        return no == ((Question) obj).no;
    }

    @Exclude
    public int getA(String option) {
        // Returns the int field for letters A to D; any other option, including "E", returns the
        // question number no instead, and a null option throws NullPointerException from the
        // string switch.
        switch (option) {
            case "A":
                return A;
            case "B":
                return B;
            case "C":
                return C;
            case "D":
                return D;
            default:
                return no;
        }
    }

    @Exclude
    public String getCorrect() {
        switch (cor) {
            case 1:
                return "A";
            case 2:
                return "B";
            case 3:
                return "C";
            case 4:
                return "D";
            case 5:
                return "E";
            default:
                return "-";
        }
    }

    @Exclude
    public void setCorrect(String correct) {
        // Any string not listed here, such as lowercase "a", leaves cor unchanged; "-" and "0"
        // reset it to 0, and a null argument throws.
        switch (correct) {
            case "A":
                cor = 1;
                break;
            case "B":
                cor = 2;
                break;
            case "C":
                cor = 3;
                break;
            case "D":
                cor = 4;
                break;
            case "E":
                cor = 5;
                break;
            case "-":
            case "0":
                cor = 0;
                break;
        }

    }

    @Exclude
    public float getCorrectPercentage() {
        if (answerCount == 0) return 0;
        // If answers were counted but fulPoint is 0, the result is Infinity or NaN; totPoint 6
        // with fulPoint 8 gives 0.75, and getMissedPercentage then gives 0.25.
        return (totPoint / (float) fulPoint);
    }

    @Exclude
    public float getMissedPercentage() {
        if (answerCount == 0) return 0;
        return (1 - getCorrectPercentage());
    }

    @Exclude
    public String getCorrects() {
        if (correctKeys == null || correctKeys.size() == 0) return "-";
        String corrects = "";
        // Reads indices 0 to size-1, so any gap in the indices appends the text null.
        for (int i = 0; i < correctKeys.size(); i++) {
            corrects += correctKeys.get(i) + "\n";
        }
        return corrects;
    }

    @Exclude
    public String getMisseds() {
        if (missedKeys == null || missedKeys.size() == 0) return "-";
        String missed = "";
        for (int i = 0; i < missedKeys.size(); i++) {
            missed += missedKeys.get(i) + "\n";
        }
        return missed;
    }

    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("no", no);
        map.put("cor", cor);
        map.put("v", v);

        // Option counts are written only when they are positive, so zero counts are left out of
        // the stored map.
        if (A > 0) {
            map.put("A", A);
        }

        if (B > 0) {
            map.put("B", B);
        }

        if (C > 0) {
            map.put("C", C);
        }

        // The keys map is written only when D is not positive, so a question with a positive D
        // never stores its keys.
        if (D > 0) {
            map.put("D", D);
        } else {
            map.put("keys", keys);
        }

        return map;
    }

    @Override
    public String toString() {
        return toMap().toString();
    }

}
