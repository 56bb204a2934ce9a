/*
 * Plain school record for Firebase mapping; the empty constructor serves deserialization and
 * toString returns the name for display lists.
 */
package com.sysalio.pekiyi.models;

public class School {

    public String key;
    public String year;
    public String name;
    public String townkey;

    public School() {
    }

    public School(String key, String year, String name, String townkey) {
        this.key = key;
        this.year = year;
        this.name = name;
        this.townkey = townkey;
    }

    @Override
    public String toString() {
        return name;
    }
}
