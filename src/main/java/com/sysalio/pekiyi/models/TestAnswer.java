/*
 * Records one marked answer: the question number, the letter marked, a result code and the points.
 * getIsaretli turns the letter into code 1 to 5, getMarked sets the letter's case from the result,
 * and toTestAnswerMap passes marked, result and point to Answer to build the stored map.
 */
package com.sysalio.pekiyi.models;

import app.answers.Answer;

import com.google.firebase.database.Exclude;

import java.util.Map;

public class TestAnswer {

    public int no;
    public String marked;
    public String result;
    public int point;
    public String qKey;

    public TestAnswer() {
    }

    public TestAnswer(int no, String marked) {
        this.no = no;
        this.marked = marked;
    }

    public TestAnswer(int no) {
        this.no = no;
    }

    public TestAnswer(String qKey, int no, String result, int point) {
        this.qKey = qKey;
        this.no = no;
        this.result = result;
        this.point = point;
    }

    public TestAnswer(String qKey, int no, String marked, String result, int point) {
        this.no = no;
        this.point = point;
        this.marked = marked;
        this.result = result;
    }

    @Exclude
    public int getIsaretli() {
        // Case is ignored, so "b" gives 2; any other text gives 0, and a null marked throws
        // NullPointerException.
        switch (marked.toUpperCase()) {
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
    public String getMarked() {
        // Result "D" upper-cases the mark and any other result lower-cases it; a null result or a
        // null marked throws NullPointerException.
        if (result.equals("D")) {
            return marked.toUpperCase();
        }
        return marked.toLowerCase();
    }

    @Exclude
    public Map<String, Object> toTestAnswerMap() {
        Answer answer = new Answer(marked, result, point);
        return answer.toMapWithPoint();
    }

}
