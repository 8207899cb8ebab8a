package channels;

import java.io.File;

/** Shows a document once its file is known. */
public class DocumentPreview {
    public Object source;
    public File file;

    public void update() {
    }
}
