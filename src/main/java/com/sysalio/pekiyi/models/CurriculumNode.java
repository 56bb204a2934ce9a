/*
 * Models one node of a curriculum tree together with answer statistics for it; the int type field
 * sets the node's level. Public fields and the no-arg constructor let Firebase Realtime Database
 * map the class, and @Exclude keeps the derived getters out of that mapping. packKey, unitKey and
 * topicKey link the node to its ancestors, and toMap writes only the identity and tree fields, not
 * the statistics.
 */
package com.sysalio.pekiyi.models;

import com.google.firebase.database.Exclude;

import java.util.HashMap;
import java.util.Map;

public class CurriculumNode {

    public String key;
    public String name;
    public int type;
    public int unitno;

    public String packKey;
    public String unitKey;
    public String topicKey;

    public int point;
    public int total;
    public int answerCount;
    public Map<Integer, String> correctKeys = new HashMap<>();
    public Map<Integer, String> missedKeys = new HashMap<>();
    public Map<Integer, String> blankKeys = new HashMap<>();
    public Map<String, Boolean> itemQuestions = new HashMap<>();

    public CurriculumNode() {
    }

    public CurriculumNode(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public CurriculumNode(String key, String name, int type, String packKey, String unitKey, String topicKey) {
        this.key = key;
        this.name = name;
        this.type = type;
        this.packKey = packKey;
        this.unitKey = unitKey;
        this.topicKey = topicKey;
    }

    @Exclude
    public float getCorrectPercentage() {
        // Returns 0 when no answers were counted; otherwise it returns point over total as a
        // fraction, so point 3 with total 4 gives 0.75.
        if (answerCount == 0) return 0;
        return (point / (float) total);
    }

    @Exclude
    public float getMissedPercentage() {
        if (answerCount == 0) return 0;
        return (1 - getCorrectPercentage());
    }


    /**
     * The type checks below map codes 1 to 5 to unit, topic, item, class and question, in that
     * order.
     */
    @Exclude
    public boolean isQuestion() {
        return type == 5;
    }

    @Exclude
    public boolean isClass() {
        return type == 4;
    }

    @Exclude
    public boolean isItem() {
        return type == 3;
    }

    @Exclude
    public boolean isTopic() {
        return type == 2;
    }

    @Exclude
    public boolean isUnit() {
        return type == 1;
    }

    @Exclude
    public String getCorrects() {
        if (correctKeys == null || correctKeys.size() == 0) return "-";
        String corrects = "";
        // Reads keys 0 to size-1 in order, so the map must hold consecutive indices starting at 0,
        // and a missing index appends the text null; {0:"x",1:"y"} gives "x\ny\n".
        for (int i = 0; i < correctKeys.size(); i++) {
            corrects += correctKeys.get(i) + "\n";
        }
        return corrects;
    }

    @Exclude
    public String getMisseds() {
        if (missedKeys == null || missedKeys.size() == 0) return "-";
        String missed = "";
        // Walks the indices the same way as getCorrects, so the same index rule applies to
        // missedKeys.
        for (int i = 0; i < missedKeys.size(); i++) {
            missed += missedKeys.get(i) + "\n";
        }
        return missed;
    }

    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("key", key);
        map.put("name", name);
        map.put("type", type);
        map.put("packKey", packKey);
        map.put("unitKey", unitKey);
        map.put("topicKey", topicKey);

        return map;
    }
}
