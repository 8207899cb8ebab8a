// Stand-in for the media player library's dispatcher of DRM session events.
package drm;

public class SessionEventDispatcher {
}
