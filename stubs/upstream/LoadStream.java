// Stand-in for the media player library's stream over a loaded resource.
package upstream;

import java.io.IOException;
import java.io.InputStream;

public class LoadStream extends InputStream {
    private final InputStream source;

    public LoadStream(InputStream source) {
        this.source = source;
    }

    @Override
    public int read() throws IOException {
        return source.read();
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return source.read(buffer, offset, length);
    }
}
