/*
 * Stand-in for the Unity engine: the console the README's start command runs. It starts the app
 * in Robolectric through Engine, then carries out standard input line by line and ends
 * with the app's exit status.
 */
package standin;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public final class UnityConsole {
    /** The session runs in Robolectric's class loader; its exit status comes back through here. */
    private static final String STATUS = "standin.exitStatus";

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Session.class);
        if (!result.wasSuccessful()) {
            for (Failure failure : result.getFailures()) {
                System.out.println(failure.getTrace());
            }
            System.exit(1);
        }
        System.exit(Integer.parseInt(System.getProperty(STATUS, "0")));
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        @Test
        public void run() throws IOException {
            Events.echo = true;
            Engine engine = Engine.start();
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
                for (String line; engine.exitStatus() == null && (line = in.readLine()) != null; ) {
                    try {
                        engine.line(line);
                    } catch (RuntimeException e) {
                        // The app threw: shown like a crash log, and the session goes on.
                        System.out.println("error " + e);
                        e.printStackTrace();
                    }
                }
            } finally {
                engine.stop();
            }
            if (engine.exitStatus() != null) {
                System.setProperty(STATUS, String.valueOf(engine.exitStatus()));
            }
        }
    }
}
