// Stand-in for the media player library's "DRM scheme not supported" error.
package drm;

public class UnsupportedProtectionException extends Exception {
}
