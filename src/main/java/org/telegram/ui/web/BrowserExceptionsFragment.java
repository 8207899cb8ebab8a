package org.telegram.ui.web;

import android.content.Context;
import android.view.View;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.Components.UniversalListView;

import java.util.ArrayList;

/** The sites the browser settings make an exception for; each row's button deletes one. */
public class BrowserExceptionsFragment extends BaseFragment {
    public final ArrayList<String> exceptions = new ArrayList<>();  // filled by the screen that opens it
    public UniversalListView listView;

    @Override
    public View createView(Context context) {
        return fragmentView = listView = new UniversalListView(context, exceptions);
    }

    /** The delete button of the url's row. */
    public void deleteException(String url) {
        exceptions.remove(url);
        AndroidUtilities.runOnUIThread(new WebTaskRunnable(5, this, url));
    }
}
