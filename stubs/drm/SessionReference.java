// Stand-in for the media player library's reference to a DRM session acquired ahead of use.
package drm;

public class SessionReference {
    /** The reference that holds no session. */
    public static final SessionReference EMPTY = new SessionReference();

    public SessionManager manager;
    public boolean released;
    public ProtectionSession session;
    public SessionEventDispatcher eventDispatcher;
}
