/*
 * Describes a shared file with its sharing flags, owner and rating counters, and formats two
 * figures for display. getAverage shows rTotal over rCount to two decimals, or an empty string
 * when there are no ratings. getPercentage sums fulPoint and totPoint over a list of TestQuestion
 * and shows their ratio as a percent.
 */
package com.sysalio.pekiyi.models;

import com.google.firebase.database.Exclude;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class SharedFile {

    public String id;
    public String grade;
    public String gradeLesson;
    public int gradeLevel;
    public String name;
    public long size;
    public long timeStamp;
    public boolean share;
    public boolean instant;
    public boolean shareStudents;
    public String teacherKey;
    public String teacherName;
    public HashMap<String, Boolean> sharedClasses;
    public HashMap<String, Boolean> savers;
    public HashMap<String, String> security;
    public String thumbnail;
    public String mimeType;
    public int veryGood;
    public int good;
    public int notBad;
    public int bad;
    public int veryBad;
    public int rCount;
    public float rTotal;
    public int saveHit;
    public String lessonKey;
    public String examKey;

    @Exclude
    public String getAverage() {
        // rCount > 0 avoids dividing by zero, and the NaN check also catches an rTotal that is
        // NaN; rTotal 9 with rCount 2 gives "4.50", using the decimal mark of the default locale.
        if (rCount > 0 && !Float.valueOf(rTotal / rCount).isNaN()) {
            return String.format(Locale.getDefault(), "%.2f", (rTotal / rCount));
        }
        return "";
    }

    @Exclude
    public String getPercentage(List<TestQuestion> questions) {
        StringBuilder ortalama = new StringBuilder();
        if (questions != null) {
            float fullPoint = 0;
            float totPoint = 0;
            for (TestQuestion question : questions) {
                fullPoint += question.fulPoint;
                totPoint += question.totPoint;
            }

            // totPoint 6 over fullPoint 8 gives 75.0, shown as "% 75.00" or "% 75,00" depending on
            // the locale; an empty list gives 0/0, which is NaN, so the result is an empty string.
            float percentage = (totPoint / fullPoint) * 100;
            if (Float.valueOf(percentage).isNaN()) {
                return ortalama.toString();
            }

            ortalama.append("% ").append(String.format(Locale.getDefault(), "%.2f", percentage));
        }
        return ortalama.toString();
    }

}
