package org.telegram.ui;

import org.telegram.ui.ActionBar.BaseFragment;

/** The chat screen. */
public class ChatScreen extends BaseFragment {
}
