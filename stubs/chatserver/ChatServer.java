// Stands in for the chat server that MessageSender delivers to: keeps every message (JSON) it is sent, in order.
package chatserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ChatServer {
    private static final List<String> RECEIVED = Collections.synchronizedList(new ArrayList<>());

    private ChatServer() {
    }

    public static void receive(String json) {
        RECEIVED.add(json);
    }

    /** What the server has been sent so far. */
    public static List<String> received() {
        return new ArrayList<>(RECEIVED);
    }
}
