package lifecycle;

/** Steps of the app's lifecycle that a screen or service may be asked to take. */
public interface LifecycleCallback {
    void restartLaunchActivity();

    void finish();
}
