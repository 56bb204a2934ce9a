/*
 * Keeps one process-wide map from room id to last-read time, with both accessors synchronized on
 * the single instance so reads and writes never interleave.
 */
package app.home;

import java.util.HashMap;
import java.util.Map;

/**
 * When each chat room (by room id) was last read; 0 for a room never opened. The chat room screen
 * records the time with setLastRead.
 */
public final class UnreadStore {

    public static final UnreadStore INSTANCE = new UnreadStore();

    private final Map<String, Long> lastRead = new HashMap<>();

    private UnreadStore() {
    }

    public synchronized long getLastRead(String roomId) {
        Long time = lastRead.get(roomId);
        // Unboxing happens only after the null check, so an unknown room yields 0 instead of an
        // exception.
        return time == null ? 0 : time;
    }

    public synchronized void setLastRead(String roomId, long time) {
        lastRead.put(roomId, time);
    }
}
