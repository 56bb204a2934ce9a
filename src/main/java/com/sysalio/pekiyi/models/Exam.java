/*
 * Holds an exam record for Firebase Realtime Database and builds the map written for it. toMap
 * copies the fields, adds the pubKey value itself as a key mapped to true, and replaces a NaN
 * average with 0.
 */
package com.sysalio.pekiyi.models;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.ServerValue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Exam {

    public String key;
    public String name;
    public String addedBy;
    public String pubKey;
    public List<String> lessons;
    public Map<String, Integer> qCount;
    public long lastModified;
    public int total;
    public float avg;
    public int grade;
    public long date;
    public boolean isLocked;
    public HashMap<String, Boolean> shared;
    public boolean instant;
    public boolean isProtected;

    public Exam() {
    }

    public Exam(String key, String name, String addedBy, String pubKey, List<String> lessons, Map<String, Integer> qCount, int grade, long date) {
        this.key = key;
        this.name = name;
        this.addedBy = addedBy;
        this.pubKey = pubKey;
        this.lessons = lessons;
        this.qCount = qCount;
        this.grade = grade;
        this.date = date;
    }

    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("key", key);
        map.put("name", name);
        map.put("addedBy", addedBy);
        map.put("pubKey", pubKey);
        // Besides the pubKey field, this stores a flag whose field name is the pubKey value
        // itself; a null pubKey gives a null key in the HashMap.
        map.put(pubKey, true);
        map.put("lessons", lessons);
        map.put("qCount", qCount);
        map.put("total", total);

        if (Float.isNaN(avg)) {
            map.put("avg", 0f);
        } else {
            map.put("avg", avg);
        }

        map.put("grade", grade);
        map.put("date", date);
        map.put("isLocked", isLocked);

        map.put("shared", shared);

        map.put("instant", instant);

        map.put("isProtected", isProtected);

        // ServerValue.TIMESTAMP is a placeholder that the database server replaces with its own
        // time on write, so the local lastModified field is never copied.
        map.put("lastModified", ServerValue.TIMESTAMP);

        return map;
    }
}
