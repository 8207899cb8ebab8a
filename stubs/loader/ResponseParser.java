// Stand-in for the media player library's parser of a loaded response.
package loader;

import android.net.Uri;

import java.io.IOException;

import upstream.LoadStream;

public interface ResponseParser {
    Object parse(Uri uri, LoadStream stream) throws IOException;
}
