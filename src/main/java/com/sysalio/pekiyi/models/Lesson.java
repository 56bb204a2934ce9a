/*
 * Holds a lesson keyed by its database key, with a name, a teacher, and optional maps of exams and
 * grades filled from the database. It can be passed between Android components as a Parcelable and
 * written back with toMap. Equality and display use only key and name.
 */
package com.sysalio.pekiyi.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.Exclude;

import java.util.HashMap;
import java.util.Map;

public class Lesson implements Parcelable {
    public String key;
    public String name;
    public String teacher;

    public Lesson() {
    }
    public Lesson(String key, String teacher, String name) {
        this.key = key;
        this.teacher = teacher;
        this.name = name;
    }

    public HashMap<String, Boolean> exams;

    public Lesson(String key, String name) {

        this.key = key;
        this.name = name;
    }

    public HashMap<String, Integer> grades;

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof Lesson)) {
            return false;
        } else {
            // Equality compares keys only, so the same key with a different name or teacher still
            // counts as equal.
            return key.equals(((Lesson) obj).key);
        }
    }

    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("key", key);
        result.put("name", name);
        result.put("teacher", teacher);
        return result;
    }

    @Override
    public String toString() {
        // Prints the name, then the exam count when the map is non-empty; a lesson with three exam
        // entries prints as its name followed by "(3)".
        StringBuffer sb = new StringBuffer("");
        sb.append(name);
        if (exams != null) {
            if (exams.size() > 0) {
                sb.append("(" + exams.size() + ")");
            }
        }
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only key, name and teacher are parceled, so exams and grades are null in the recreated
        // copy.
        dest.writeString(this.key);
        dest.writeString(this.name);
        dest.writeString(this.teacher);
    }

    protected Lesson(Parcel in) {
        // Reads fields in the order writeToParcel writes them; changing one order without the
        // other swaps the fields.
        this.key = in.readString();
        this.name = in.readString();
        this.teacher = in.readString();
    }

    public static final Parcelable.Creator<Lesson> CREATOR = new Parcelable.Creator<Lesson>() {
        @Override
        public Lesson createFromParcel(Parcel source) {
            return new Lesson(source);
        }

        @Override
        public Lesson[] newArray(int size) {
            return new Lesson[size];
        }
    };
}
