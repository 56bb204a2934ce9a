/*
 * Plain data holder for a country, with public fields and a no-arg constructor; toString returns
 * name, which stays null unless it is set.
 */
package com.sysalio.pekiyi.models;

public class Country {

    public int ulkeid;
    public String name;
    public String key;
    public int statecount;
    public String iso;

    public Country() {
    }

    public Country(String name, int ulkeid) {
        this.name = name;
        this.ulkeid = ulkeid;
    }

    @Override
    public String toString() {
        return name;
    }
}
