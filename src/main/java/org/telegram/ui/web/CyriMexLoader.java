/*
 * Requests the web page for a url on the loader's account and hands the server's response to
 * UI-thread tasks; getPage then reads the stored page's cached_page. load clears loaded before
 * each request. The response callback posts three runnables in a row. update posts a task with the
 * menu item and this loader, and does so only when there is a menu item.
 */
package org.telegram.ui.web;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.MenuItemView;

import java.util.HashSet;

/**
 * Loads the instant view of the browser's page. The menu item that opens it is enabled while a
 * page is there; onReady runs when one arrives.
 */
public class CyriMexLoader {
    public final int currentAccount;
    public final MenuItemView menuItem;
    public boolean loaded;
    public TLRPC.WebPage webPage;
    public Runnable onReady;
    public final HashSet<WebTaskRunnable> pendingTasks = new HashSet<>();

    public CyriMexLoader(int account, MenuItemView menuItem) {
        this.currentAccount = account;
        this.menuItem = menuItem;
    }

    /**
     * Null while no page is stored; otherwise the page's cached_page, which may itself be null.
     */
    public Object getPage() {
        return webPage == null ? null : webPage.cached_page;
    }

    public void load(String url) {
        loaded = false;
        TLRPC.TL_messages_getWebPage req = new TLRPC.TL_messages_getWebPage();
        req.url = url;
        ConnectionsManager.getInstance(currentAccount).sendRequest(req, (response, error) -> {
            WebTaskRunnable task = new WebTaskRunnable(6, this, response);
            // Runnables posted from one thread run in posting order, so the task is in
            // pendingTasks before it runs, and before the kind 7 task that is given it.
            AndroidUtilities.runOnUIThread(() -> pendingTasks.add(task));
            AndroidUtilities.runOnUIThread(task);
            AndroidUtilities.runOnUIThread(new WebTaskRunnable(7, this, task));
        });
    }

    public void update() {
        // With no menu item, update does nothing.
        if (menuItem != null) {
            AndroidUtilities.runOnUIThread(new WebTaskRunnable(3, menuItem, this));
        }
    }
}
