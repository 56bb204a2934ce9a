// Stands in for Firebase Realtime Database: the path of a location, written "/a/b".
package com.google.firebase.database.core;

import java.util.List;

public class Path {
    private final List<String> segments;

    public Path(List<String> segments) {
        this.segments = segments;
    }

    @Override
    public String toString() {
        return segments.isEmpty() ? "/" : "/" + String.join("/", segments);
    }
}
