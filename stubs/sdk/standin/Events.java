/*
 * Stand-in plumbing, not the project's code: the stand-ins under stubs/ (the engine, the channel
 * SDK, the SDK server) report here what they were asked, one line each. The console prints the
 * lines as they come; tests read them.
 */
package standin;

import java.util.ArrayList;
import java.util.List;

public final class Events {
    private static final List<String> lines = new ArrayList<>();
    /** Set by the console: each line is printed as it is added. */
    public static volatile boolean echo = false;

    private Events() {
    }

    public static synchronized void add(String line) {
        lines.add(line);
        if (echo) {
            System.out.println(line);
            System.out.flush();
        }
    }

    public static synchronized List<String> lines() {
        return new ArrayList<>(lines);
    }

    public static synchronized void clear() {
        lines.clear();
    }
}
