/*
 * One test question with its answer key, points and answer statistics, mapped by Firebase through
 * the empty constructor. The getters marked Exclude derive values from the stored counts and key
 * maps, so Firebase does not store them as properties; toMap writes the stored fields together
 * with those derived values, and toString prints that map.
 */
package com.sysalio.pekiyi.models;

import com.google.firebase.database.Exclude;

import app.answers.Question;
import app.chat.FireRoom;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TestQuestion {
    public String key;
    public int no;
    public int fulPoint;
    public int totPoint;
    public boolean isMulti;
    public int answerCount;
    public String correct;
    public int point;
    public int total;
    public Map<Integer, String> correctKeys = new HashMap<>();
    public Map<Integer, String> missedKeys = new HashMap<>();
    public Map<Integer, String> blankKeys = new HashMap<>();
    public Map<String, Integer> points;
    public Map<String, Boolean> itemKeys = new HashMap<>();
    public List<CurriculumNode> items;
    public String topic;

    public FireRoom room;


    public TestQuestion(String key, int no, String correct, int point, String topic) {
        this.key = key;
        this.no = no;
        this.correct = correct;
        this.point = point;
        this.topic = topic;

    }


    public TestQuestion(String key, Question question) {
        this.correct = question.getCorrect();
        this.no = question.no;
        this.itemKeys = question.keys;
        this.items = question.items;
        this.topic = question.topic;
        // The question number is appended to the key, so key "t" and number 3 give "t3".
        this.key = key + this.no;
    }

    public TestQuestion() {
    }

    @Exclude
    public int getIsaretli() {
        // Letters A to E, upper or lower case, map to 1 to 5, and any other answer gives 0.
        switch (correct.toUpperCase()) {
            case "A":
                return 1;

            case "B":
                return 2;

            case "C":
                return 3;

            case "D":
                return 4;
            case "E":
                return 5;
        }

        return 0;

    }

    @Exclude
    public float getCorrectPercentage() {
        // Zero answers or a zero point would divide by zero, so 0 is returned. Example: total 6
        // over 4 answers of point 2 gives 6 / 8 = 0.75.
        if (answerCount == 0 || point == 0) {
            return 0f;
        }
        return (float) total / (answerCount * point);
    }

    @Exclude
    public float getMissedPercentage() {
        // With answers but a zero point the correct share is 0, so this gives 1.
        if (answerCount == 0) {
            return 0;
        }

        return 1 - getCorrectPercentage();
    }

    @Exclude
    public String getCorrects() {
        if (correctKeys == null || correctKeys.size() == 0) {
            return "-";
        }
        String s = "";
        // Reads keys 0 up to size minus 1 in order, one value per line; so two keys 0 and 1 give
        // two lines.
        for (int i = 0; i < correctKeys.size(); i++) {
            s += correctKeys.get(i) + "\n";
        }
        return s;
    }

    @Exclude
    public String getMisseds() {
        if (missedKeys == null || missedKeys.size() == 0) {
            return "-";
        }
        String s = "";
        for (int i = 0; i < missedKeys.size(); i++) {
            s += missedKeys.get(i) + "\n";
        }
        return s;
    }

    @Override
    public String toString() {
        return toMap().toString();
    }

    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("key", key);
        result.put("no", no);
        result.put("correct", correct);
        result.put("point", point);
        result.put("topic", topic);
        result.put("itemKeys", itemKeys);
        result.put("answerCount", answerCount);
        result.put("fulPoint", fulPoint);
        result.put("isMulti", isMulti);
        result.put("items", items);
        result.put("totPoint", totPoint);
        // correctKeys, missedKeys, blankKeys, points and room are left out; the key maps appear
        // only through the derived texts here.
        result.put("misseds", getMisseds());
        result.put("correctPercentage", getCorrectPercentage());
        result.put("corrects", getCorrects());
        result.put("missedPercentage", getMissedPercentage());
        return result;
    }

}
