/*
 * Holds one recorded behaviour entry for a student in a lesson. It carries keys and display names
 * for the lesson, teacher, student, class and behaviour, along with a score, a type, and several
 * flags and texts used while sending SMS or notifications. Most members are plain fields or
 * getter/setter pairs. The only logic turns the stored yyyy-MM-dd date into a relative or
 * formatted label and reads the class name from an attached Student.
 */
package com.sysalio.pekiyi.models;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BehaviourRecord {
    private int id;
    private String date;
    private String lessonKey;
    private String lessonName;
    private String teacherKey;
    private String studentKey;
    private String studentName;
    private long timeStamp;
    private String key;
    private String classKey;
    private String className;
    private String behaviourKey;
    private String behaviourName;
    private String link;
    private int tur;
    private int puan;
    private boolean isSelected = false;
    public boolean mesajdegisti = false;
    /**
     * A separate selection flag from isSelected; each has its own accessor pair and neither
     * affects the other.
     */
    private boolean secili = false;
    public String desc;
    public  Student ogrenci;
    public String mesajmetin;

    public int smsStatus;

    public int ntfStatus;
    public String smstext;
    public boolean smsChanged;

    public BehaviourRecord() {

    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Parses date as yyyy-MM-dd in the default locale. With withYear it always returns the "dd MMM
     * yyyy EEE" form. Otherwise it labels the time elapsed since that date: under one day gives
     * "Bugün", one to two days gives "Dün", under five days gives "N Gün Önce", and anything older
     * gives the full form. Returns "" for an empty date and null when parsing throws.
     */
    public String HumanFriendlyDate(boolean withYear) {
        if (TextUtils.isEmpty(date)) return "";
        SimpleDateFormat postFormater = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        postFormater.toString();
        // Lenient parsing rolls out-of-range fields over instead of failing, so a month of 13
        // becomes January of the next year.
        postFormater.setLenient(true);

        Date newDate;
        try {
            newDate = postFormater.parse(date);
            SimpleDateFormat dt = new SimpleDateFormat("dd MMM yyyy EEE", Locale.getDefault());
            String niceDateStr = dt.format(newDate);
            if (withYear) {
                return niceDateStr;
            }


            Date now = new Date();

            // The parsed date is local midnight, so a record from earlier today is under one day
            // old. A date in the future gives a negative difference and also lands in the "Bugün"
            // branch.
            long difference = now.getTime() - newDate.getTime();

            if (difference < 1000 * 60 * 60 * 24) {
                return "Bugün";
            } else if (difference > 1000 * 60 * 60 * 24 && difference < 1000 * 60 * 60 * 24 * 2) {
                return "Dün";
            } else if (difference < 1000 * 60 * 60 * 24 * 5) {

                // This is long division, already truncated, so floor leaves the value unchanged.
                // Example: 3.5 days is 302,400,000 ms, which gives 3 and returns "3 Gün Önce".
                int day = (int) Math.floor(difference / (1000 * 60 * 60 * 24));
                return day + " Gün Önce";
            } else {
                return niceDateStr;
            }
        } catch (Exception e) {
            return null;
        }

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getLessonKey() {
        return lessonKey;
    }

    public void setLessonKey(String lessonKey) {
        this.lessonKey = lessonKey;
    }

    public String getLessonName() {
        return lessonName;
    }

    public void setLessonName(String lessonName) {
        this.lessonName = lessonName;
    }

    public String getTeacherKey() {
        return teacherKey;
    }

    public void setTeacherKey(String teacherKey) {
        this.teacherKey = teacherKey;
    }

    public String getStudentKey() {
        return studentKey;
    }

    public void setStudentKey(String studentKey) {
        this.studentKey = studentKey;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getClassKey() {
        return classKey;
    }

    public void setClassKey(String classKey) {
        this.classKey = classKey;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getBehaviourKey() {
        return behaviourKey;
    }

    public void setBehaviourKey(String behaviourKey) {
        this.behaviourKey = behaviourKey;
    }

    public String getBehaviourName() {
        return behaviourName;
    }

    public void setBehaviourName(String behaviourName) {
        this.behaviourName = behaviourName;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getTur() {
        return tur;
    }

    public void setTur(int tur) {
        this.tur = tur;
    }

    public int getPuan() {
        return puan;
    }

    public void setPuan(int puan) {
        this.puan = puan;
    }

    public boolean isSecili() {
        return secili;
    }

    public void setSecili(boolean secili) {
        this.secili = secili;
    }
    /**
     * Reads className from the attached Student rather than from this record's own className, so
     * ogrenci must be assigned before calling.
     */
    public String getSubeAdi(){
        return ogrenci.className;
    }

    @Override
    public String toString() {
        // Displays the record as its behaviour name only.
        return new StringBuffer(behaviourName).toString();
    }
}
