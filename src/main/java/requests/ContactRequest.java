/*
 * Takes the permission outcome as a Consumer and writes it to the preferences of the
 * MessagesController for the stored account; fragment and kind are held but accept never reads
 * them.
 */
package requests;

import org.telegram.messenger.MessagesController;
import org.telegram.ui.ActionBar.BaseFragment;

import java.util.function.Consumer;

/** Outcome of the contacts permission request (kind 18): kept as the account's pref "contactsAccess". */
public class ContactRequest implements Consumer<Boolean> {
    public final int account;
    public final BaseFragment fragment;
    public final int kind;

    public ContactRequest(int account, BaseFragment fragment, int kind) {
        this.account = account;
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void accept(Boolean granted) {
        // apply() saves in the background; a null Boolean fails to unbox here with a
        // NullPointerException.
        MessagesController.getInstance(account).preferences.edit().putBoolean("contactsAccess", granted).apply();
    }
}
