// Stand-in for the media player library's DRM session error, with its error code.
package drm;

public class SessionException extends Exception {
    public final int errorCode;

    public SessionException(int errorCode, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
    }
}
