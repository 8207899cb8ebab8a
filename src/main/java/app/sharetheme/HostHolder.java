/*
 * Immutable holder for one ShareLinkFragment reference, with no behavior of its own.
 */
package app.sharetheme;

public final class HostHolder {

    public final ShareLinkFragment host;

    public HostHolder(ShareLinkFragment host) {
        this.host = host;
    }
}
