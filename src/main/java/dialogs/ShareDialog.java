/*
 * A dialog for one user's public link. The constructor resolves the user through
 * MessagesController and builds the whole view tree: the name as title, the URL centred in a 120dp
 * preview box, a copy action and a footer that repeats the URL. onCreate then attaches that tree.
 * The copy action puts the URL on the clipboard and closes the dialog.
 */
package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserObject;
import org.telegram.tgnet.TLRPC;

/** Shares a user's link to chats: a title, a preview of what is sent, a copy-link action and a footer. */
public class ShareDialog extends Dialog {
    /** A footer line that can be hidden. */
    public static class Footer extends TextView {
        public Footer(Context context) {
            super(context);
        }

        public void setShown(boolean shown) {
            // GONE, not INVISIBLE, so a hidden footer takes up no space in the column.
            setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    public boolean customized;
    public final TextView titleView;
    public View previewView;
    public final View actionView;
    public final Footer footer;
    /**
     * Built in the constructor but only attached as content in onCreate.
     */
    private final LinearLayout content;

    public ShareDialog(Activity activity, int account, long userId, Object message, Object link) {
        super(activity);
        MessagesController messages = MessagesController.getInstance(account);
        TLRPC.User user = messages.getUser(userId);
        String url = "https://" + messages.linkPrefix + "/" + (UserObject.getPublicUsername(user) != null ? UserObject.getPublicUsername(user) : "");
        content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        int pad = AndroidUtilities.dp(16);
        // 16dp padding on every side of the column.
        content.setPadding(pad, pad, pad, pad);
        titleView = new TextView(activity);
        titleView.setText(UserObject.getUserName(user));
        content.addView(titleView);
        FrameLayout previewHolder = new FrameLayout(activity);
        TextView preview = new TextView(activity);
        preview.setText(url);
        preview.setGravity(Gravity.CENTER);
        // The preview box spans the width at a fixed 120dp height.
        previewHolder.addView(previewView = preview, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(120)));
        content.addView(previewHolder);
        TextView action = new TextView(activity);
        action.setText(android.R.string.copy);
        action.setOnClickListener(v -> {
            ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("link", url));
            // Copying also closes the dialog, so the action is one tap.
            dismiss();
        });
        content.addView(actionView = action);
        footer = new Footer(activity);
        footer.setText(url);
        content.addView(footer);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content is set here, when the dialog is first created, since the tree already exists
        // from the constructor.
        setContentView(content);
    }
}
