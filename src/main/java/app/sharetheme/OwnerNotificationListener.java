/*
 * Forwards a notification to its ThemePreviewView and reloads it only when the second argument is
 * the same object as the view's notificationTag, compared by reference. Argument arrays with fewer
 * than two entries are ignored.
 */
package app.sharetheme;

import org.telegram.messenger.NotificationCenter;

public final class OwnerNotificationListener implements NotificationCenter.NotificationCenterDelegate {
    public final ThemePreviewView owner;

    public OwnerNotificationListener(ThemePreviewView owner) {
        this.owner = owner;
    }

    @Override
    public final void didReceivedNotification(int id, int account, Object[] args) {
        ThemePreviewView preview = this.owner;
        if (args.length <= 1 || args[1] != preview.notificationTag) {
            return;
        }
        preview.reload();
    }
}
