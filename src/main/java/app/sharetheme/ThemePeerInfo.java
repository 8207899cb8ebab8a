package app.sharetheme;

/** The link shown for a peer and what may be done with it. */
public final class ThemePeerInfo {
    /** The link; null until the own contact token arrives. */
    public String url;
    public final String title;
    /** A public username link. */
    public final boolean isPublic;
    /** The own contact-token link, which expires. */
    public final boolean isTemporary;
    /** The peer is the own user. */
    public final boolean self;
    /** Users positive, chats negated. */
    public final long dialogId;
    /** The theme may be set here (the own user, or a chat's admin). */
    public final boolean isSelf;

    public ThemePeerInfo(String url, String title, boolean isPublic, boolean isTemporary, boolean self, long dialogId, boolean isSelf) {
        this.url = url;
        this.title = title;
        this.isPublic = isPublic;
        this.isTemporary = isTemporary;
        this.self = self;
        this.dialogId = dialogId;
        this.isSelf = isSelf;
    }
}
