package org.telegram.ui.web;

import org.telegram.messenger.ValueCallback;
import org.telegram.ui.ActionBar.BaseFragment;

/** The in-app browser's screen; resultCallback gets what the browser ends with. */
public class WebBrowserFragment extends BaseFragment {
    public ValueCallback<Integer> resultCallback;
}
