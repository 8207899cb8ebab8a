package app.sharetheme;

import org.telegram.tgnet.TLRPC;

/** Holds a {@link TLRPC.ShareTheme} together with an id. */
public final class ThemeShareInfo {

    /**
     * Both fields start unset: themeId 0 and theme null.
     */
    public long themeId;
    public TLRPC.ShareTheme theme;
}
