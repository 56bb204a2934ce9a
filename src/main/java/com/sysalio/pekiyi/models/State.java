/*
 * Plain state record mapped by Firebase through the empty constructor; toString returns the name
 * so adapters display it.
 */
package com.sysalio.pekiyi.models;

public class State {

    public String key;
    public String name;
    public int stateid;
    public int towncount;

    public State() {
    }

    public State(String name, int stateid, int towncount) {
        this.name = name;
        this.stateid = stateid;
        this.towncount = towncount;
    }

    @Override
    public String toString() {
        return name;
    }
}
