package channels;

import android.content.Context;
import android.widget.TextView;

import org.telegram.messenger.Utilities;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.web.WebTaskRunnable;

import java.io.File;

/** Shows a document once its file is known: the file's name, and its size once it is there. */
public class DocumentPreview extends TextView {
    public Object source;
    public File file;

    public DocumentPreview(Context context, Object source) {
        super(context);
        this.source = source;
    }

    /** Resolves the document's file off the UI thread, then shows it. */
    public void setDocument(TLRPC.Document document) {
        Utilities.globalQueue.postRunnable(new WebTaskRunnable(28, this, document));
    }

    public void update() {
        setText(file == null ? "" : file.exists() ? file.getName() + " (" + file.length() + " B)" : file.getName());
    }
}
