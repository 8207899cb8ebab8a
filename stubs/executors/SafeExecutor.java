// Stand-in for the scheduling library's executor that logs a failed task instead of dying with it.
package executors;

import android.util.Log;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public class SafeExecutor implements Executor {
    private final ExecutorService delegate;

    public SafeExecutor(ExecutorService delegate) {
        this.delegate = delegate;
    }

    @Override
    public void execute(Runnable task) {
        delegate.execute(() -> {
            try {
                task.run();
            } catch (Exception e) {
                Log.e("SafeExecutor", "A background task failed", e);
            }
        });
    }
}
