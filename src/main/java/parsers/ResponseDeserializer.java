package parsers;

import org.telegram.messenger.AndroidUtilities;

import java.util.concurrent.Executor;

/**
 * Where a typed request's response is read by its callback: kind 1 on the UI thread, any other
 * kind where the response arrives.
 */
public class ResponseDeserializer implements Executor {
    private final int kind;

    public ResponseDeserializer(int kind) {
        this.kind = kind;
    }

    @Override
    public void execute(Runnable runnable) {
        if (kind == 1) {
            AndroidUtilities.runOnUIThread(runnable);
        } else {
            runnable.run();
        }
    }
}
