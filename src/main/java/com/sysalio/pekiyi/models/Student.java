/*
 * Plain student record filled by Firebase through the empty constructor; toString returns the name
 * for display.
 */
package com.sysalio.pekiyi.models;

public class Student {

    public String key;
    public String name;
    public String schoolkey;
    public String classkey;
    public String className;
    public String schoolyear;
    public int schoolid;
    public long lastModified;

    public Student() {
    }

    @Override
    public String toString() {
        return name;
    }
}
