/*
 * Represents a message sent by a teacher about a student, plus a Recipient type for one parent's
 * delivery entry. Both types build their database maps with toMap, which writes Firebase's
 * server-time placeholder instead of the local timeStamp field. The stored time is therefore set
 * by the server on write.
 */
package com.sysalio.pekiyi.models;

import android.text.TextUtils;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.ServerValue;

import java.util.HashMap;
import java.util.Map;

public class Message {
    public String key;
    public String title;
    public int status;
    public long timeStamp;
    public HashMap<String, Boolean> parents;

    @Exclude
    public Recipient newRecipient(
      String parentKey, String parentName, String imageUrl
    ){
        return new Recipient(
                parentKey,
                parentName,
                imageUrl
        );
    }
    public class Recipient{
        public String  parentKey;
        public String  parentName;
        public String  imageUrl;
        public long  timeStamp;

        public Recipient() {
        }

        public Recipient(
                String parentKey,
                String parentName,
                String imageUrl
        ) {
            this.parentKey = parentKey;
            this.parentName = parentName;
            this.imageUrl = imageUrl;
        }
        @Exclude
        public Map<String, Object> toMap() {
            HashMap<String, Object> result = new HashMap<>();
            result.put("parentKey", parentKey);
            result.put("parentName", parentName);
            result.put("imageUrl", imageUrl);
            result.put("timeStamp", ServerValue.TIMESTAMP);
            return result;
        }
    }

    public String number;
    public String studentKey;
    public String text;
    public String teacherKey;
    public String teacherName;
    public String titleKey;
    public String teacherUrl;

    public Message() {
    }

    @Exclude
    public Map<String, Object> toMap() {
        // Only key, studentKey, text, teacherKey, status and titleKey are stored. number, title,
        // teacherName, teacherUrl and parents stay local.
        HashMap<String, Object> result = new HashMap<>();
        result.put("key", key);
        result.put("studentKey", studentKey);
        result.put("text", text);
        result.put("teacherKey", teacherKey);
        result.put("status", status);
        result.put("titleKey", titleKey);
        result.put("timeStamp", ServerValue.TIMESTAMP);
        return result;
    }

    @Override
    public String toString() {
        // Prefixes number and a space only when a number is present; otherwise returns text alone,
        // which may be null.
        if (!TextUtils.isEmpty(number)) {
            return number + " " + text;

        }
        return text;
    }

    public Message(String number, String studentKey, String text, String teacherKey, int status, String titleKey) {
        this.number = number;
        this.studentKey = studentKey;
        this.text = text;
        this.teacherKey = teacherKey;
        this.status = status;
        this.titleKey = titleKey;
    }
}
