package org.telegram.ui.Components;

/** What a bind may need beside its row: the list's account. */
public class BindContext {
    public final int currentAccount;

    public BindContext(int currentAccount) {
        this.currentAccount = currentAccount;
    }
}
