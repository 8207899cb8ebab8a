// Stand-in for the media player library's DRM session.
package drm;

public interface ProtectionSession {
}
