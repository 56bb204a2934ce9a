/*
 * Holds a test's identity, lesson, question count, scoring formula, and an optional shared file
 * and result; toString shows the name and equals compares only key.
 */
package com.sysalio.pekiyi.models;

public class Test {

    public String key;
    public String name;
    public String lessonkey;
    public String lessonName;
    public int qcount;
    public SharedFile file;
    public int formula;
    public TestResult result;

    public Test() {
    }

    public Test(String key, String lessonName, String lessonkey, String name, int qcount, int formula) {
        this.key = key;
        this.lessonkey = lessonkey;
        this.lessonName = lessonName;
        this.name = name;
        this.qcount = qcount;
        this.formula = formula;
    }

    public Test(String key, String name, int qcount) {
        this.key = key;
        this.name = name;
        this.qcount = qcount;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (!(obj instanceof Test))
            return false;

        // If this test's key is null, this throws NullPointerException; if only the other test's
        // key is null, the result is false.
        return key.equals(((Test) obj).key);
    }


}
