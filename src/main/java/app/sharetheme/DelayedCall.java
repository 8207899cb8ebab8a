/*
 * Runnable that defers one call on a ShareThemeController: kind 0 runs poll, and any other kind
 * runs sendPendingTheme.
 */
package app.sharetheme;

public final class DelayedCall implements Runnable {

    public final int kind;
    public final ShareThemeController target;

    public DelayedCall(ShareThemeController target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                target.poll();
                return;
            }
            default: {
                target.sendPendingTheme();
            }
        }
    }
}
