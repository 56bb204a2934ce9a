/*
 * Holds a user profile as stored in Firebase. It covers identity, contact and token fields, first-
 * and last-seen times, a freeuntil value, referral fields and a map of students. toMap writes
 * every stored field, including the students map, so the whole profile is replaced on each save.
 */
package com.sysalio.pekiyi.models;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.ServerValue;

import java.util.HashMap;
import java.util.Map;

public class User {
    public String uid;
    public String username;
    /**
     * These private fields are read and written only through the accessor pairs below; the other
     * fields are public.
     */
    private String email;
    private long firstseen;
    private long lastSeen;
    private long freeuntil;
    public String referrerUid;
    public String referrerParent;
    public String photoUrl;
    public String tokenId;

    /**
     * Null unless the three-argument constructor runs, which starts it as an empty map. toMap
     * stores it as-is, null included.
     */
    public HashMap<String, Student> students = null;

    public User() {

    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public User(String uid, String username, String email) {
        this.uid = uid;
        this.username = username;
        this.email = email;

        // Only this constructor creates the students map; the no-argument constructor leaves it
        // null until a value is assigned.
        students = new HashMap<String, Student>();
    }


    public void setFirstseen(long firstseen) {
        this.firstseen = firstseen;
    }

    public long getFirstseen() {
        return firstseen;
    }

    public void setLastSeen(long lastSeen) {
        this.lastSeen = lastSeen;
    }

    public long getLastSeen() {
        return lastSeen;
    }

    public void setFreeuntil(long freeuntil) {
        this.freeuntil = freeuntil;
    }

    public long getFreeuntil() {
        return freeuntil;
    }


    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("uid", uid);
        result.put("username", username);
        result.put("email", email);
        result.put("photoUrl", photoUrl);
        result.put("tokenId", tokenId);
        result.put("students", students);
        result.put("firstseen", firstseen);
        // server time when no last-seen value is known yet
        result.put("lastSeen", lastSeen > 0 ? lastSeen : ServerValue.TIMESTAMP);
        result.put("freeuntil", freeuntil);
        result.put("referrerParent", referrerParent);
        result.put("referrerUid", referrerUid);
        return result;
    }
}
