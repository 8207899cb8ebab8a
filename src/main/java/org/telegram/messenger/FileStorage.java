package org.telegram.messenger;

import org.telegram.tgnet.TLRPC;

import java.io.File;

/** The app's folders under its files directory, one per kind of content. */
public class FileStorage {

    public static File getDirectory(int type) {
        File dir = new File(ApplicationLoader.applicationContext.getFilesDir(), "storage" + type);
        dir.mkdirs();
        return dir;
    }

    public static void prepare(Object source) {
    }

    public static File getPathToDocument(TLRPC.Document document) {
        return null;
    }
}
