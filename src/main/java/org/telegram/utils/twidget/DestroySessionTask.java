package org.telegram.utils.twidget;

/** Destroys a native sandbox session; runs on WidgetSandboxLoader.executor. */
public class DestroySessionTask implements Runnable {
    private final long handle;

    public DestroySessionTask(long handle) {
        this.handle = handle;
    }

    @Override
    public void run() {
        WidgetSandboxNative.destroy(handle);
    }
}
