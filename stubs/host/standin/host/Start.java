package standin.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start (not a test): runs {@link StartRun} under Robolectric with the steps file named by the
 * system property start.steps, and exits with its outcome.
 */
public class Start {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartRun.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("FAILED: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
