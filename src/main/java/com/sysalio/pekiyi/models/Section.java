/*
 * Represents a named section identified by its key: two sections are equal when their keys match,
 * and a section displays as its name.
 */
package com.sysalio.pekiyi.models;

public class Section {
    public String key;
    public String name;


    public Section() {
    }


    public Section(String key, String name) {
        this.key = key;
        this.name = name;

    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof Section)) {
            return false;
        } else {
            return key.equals(((Section) obj).key);
        }
    }

    @Override
    public String toString() {
        // A null name is appended as the text "null".
        StringBuffer sb = new StringBuffer("");
        sb.append(name);

        return sb.toString();
    }
}
