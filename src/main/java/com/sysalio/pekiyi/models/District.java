/*
 * Plain district record filled by Firebase through the no-argument constructor; toString gives the
 * name so list adapters display it.
 */
package com.sysalio.pekiyi.models;

public class District {

    public String key;
    public String name;
    public int townid;
    public int schoolcount;

    public District() {
    }

    public District(String name, int townid, int schoolcount) {
        this.name = name;
        this.townid = townid;
        this.schoolcount = schoolcount;
    }

    @Override
    public String toString() {
        return name;
    }
}
