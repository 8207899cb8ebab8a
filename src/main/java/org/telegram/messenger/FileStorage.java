package org.telegram.messenger;

import org.telegram.tgnet.TLRPC;

import java.io.File;

/** The app's folders under its files directory, one per kind of content. */
public class FileStorage {
    public static final int TYPE_DOCUMENT = 3;

    public static File getDirectory(int type) {
        File dir = new File(ApplicationLoader.applicationContext.getFilesDir(), "storage" + type);
        dir.mkdirs();
        return dir;
    }

    /** Makes the folders ready before the source asks for a path in them. */
    public static void prepare(Object source) {
        getDirectory(TYPE_DOCUMENT);
    }

    /** Where the document's file is kept (whether or not it has been loaded). */
    public static File getPathToDocument(TLRPC.Document document) {
        return document == null ? null : new File(getDirectory(TYPE_DOCUMENT), document.id + ".dat");
    }
}
