/*
 * Exam record with four constructors that differ in which fields they fill and how dateOrder is
 * set; equality uses key alone and toString returns the name.
 */
package app.answers;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.sysalio.pekiyi.FirebaseHelper;

import java.util.HashMap;

public class Exam {
    public String key;
    public String bKey;
    public String lKey;
    public String name;
    public int qcount;
    public int o;
    public int formula;
    public long dateOrder;
    public boolean s;

    public Score result;

    public HashMap<String, Boolean> shared;

    public int page;

    public Exam() {
    }

    public Exam(String key, String bKey, String lKey, String name, int qcount) {
        this.key = key;
        this.bKey = bKey;
        this.lKey = lKey;
        this.name = name;
        this.qcount = qcount;
        // dateOrder stores a negated time, so ascending order puts later times first: 1000 and
        // 2000 become -1000 and -2000, and -2000 sorts first.
        dateOrder = -FirebaseHelper.serverTime;
    }


    public Exam(String key, String bKey, String lKey, String name, int qcount, int page) {
        this.key = key;
        this.bKey = bKey;
        this.lKey = lKey;
        this.name = name;
        this.qcount = qcount;
        this.page = page;
        // This constructor negates the device clock instead of FirebaseHelper.serverTime.
        dateOrder = -System.currentTimeMillis();
    }

    public Exam(String key, String bKey, String lKey, String name) {
        this.key = key;
        this.bKey = bKey;
        this.lKey = lKey;
        this.name = name;
        dateOrder = -FirebaseHelper.serverTime;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        // A null or empty key makes every comparison false, even against the same object.
        if (o != null && !TextUtils.isEmpty(key)) {
            if (o instanceof Exam) return key.equals(((Exam) o).key);
        }
        return false;
    }

    /**
     * Leaves dateOrder at 0 and bKey, lKey unset.
     */
    public Exam(String key, String name, int qcount) {
        this.key = key;
        this.name = name;
        this.qcount = qcount;
    }
}
