// Stand-in for the media player library's DRM session that has failed from the start.
package drm;

public class FailedSession implements ProtectionSession {
    public final SessionException error;

    public FailedSession(SessionException error) {
        this.error = error;
    }
}
