package org.telegram.messenger;

/** A message as the app shows it. */
public class MessageObject {
    /** The server's id; a message still being sent has a local negative id. */
    public int id;
    /** A service message (someone joined, the title changed, ...). */
    public boolean isService;
    public org.telegram.tgnet.TLRPC.Message messageOwner;
    public org.telegram.tgnet.TLRPC.Document document;

    public org.telegram.tgnet.TLRPC.Document getDocument() {
        return document;
    }
}
