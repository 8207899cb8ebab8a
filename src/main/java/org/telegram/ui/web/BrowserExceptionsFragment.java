/*
 * Lists the url exceptions of the browser settings, one row each, from a list that the list view,
 * the server callback and the row buttons all share. createView builds the view and asks the
 * server for the exceptions; an answer of the expected type replaces the list and refreshes the
 * adapter. A row's button removes its url from the list and then posts a task with that url to the
 * UI thread.
 */
package org.telegram.ui.web;

import android.content.Context;
import android.view.View;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.tgnet.tl.TL_account;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.Components.UniversalListView;

import java.util.ArrayList;

/** The sites the browser settings make an exception for, as the server holds them; each row's button deletes one. */
public class BrowserExceptionsFragment extends BaseFragment {
    public final ArrayList<String> exceptions = new ArrayList<>();
    public UniversalListView listView;

    @Override
    public View createView(Context context) {
        listView = new UniversalListView(context, exceptions);
        listView.adapter.rowButton = url -> deleteException((String) url);
        // Any other response, or none on error, leaves the list as it was, so the screen keeps
        // showing its previous rows.
        getMessagesController().getConnectionsManager().sendRequestTyped(new TL_account.getWebBrowserSettingsExceptions(), (response, error) -> {
            if (response instanceof TL_account.webBrowserSettingsExceptions) {
                exceptions.clear();
                exceptions.addAll(((TL_account.webBrowserSettingsExceptions) response).urls);
                listView.adapter.update(false);
            }
        });
        // The same list view is both returned and kept as the fragment's view.
        return fragmentView = listView;
    }

    /** The delete button of the url's row. */
    public void deleteException(String url) {
        // Only the first equal string is removed; for a url not in the list nothing changes.
        // Removal happens before the task is posted, so the list no longer holds the url when that
        // task runs.
        exceptions.remove(url);
        AndroidUtilities.runOnUIThread(new WebTaskRunnable(5, this, url));
    }
}
