/*
 * Tests the share-link screen end to end under Robolectric with native graphics, so bitmaps hold
 * real pixels. Each test builds a ShareScreen on a fresh account, seeds users, chats and privacy
 * rules on the fake server, opens the fragment and calls ShareScreen.flush so replies land before
 * the assertions. The tests then check which link is chosen, read the drawn QR code back with
 * ZXing, and check that backdrops are cached per account. They also cover the reveal transition
 * and the layered back key, the camera scanner and its gallery pick, and the save, share, open and
 * contact-permission actions.
 */
package app.sharetheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.BuildVars;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.PrivacyController;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.AlertDialog;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.Components.PreviewCallback;
import org.telegram.ui.LaunchListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import dialogs.ShareDialog;
import widgets.ProgressIndicator;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareLinkFragmentTest {

    /** The QR code in the picture, read on a white ground with a margin. */
    private static String decode(Bitmap qr) throws Exception {
        // The canvas is 80 px larger on each axis and the code is drawn 40 px in, leaving a quiet
        // zone on every side; a 300×300 code becomes a 380×380 image.
        Bitmap bitmap = Bitmap.createBitmap(qr.getWidth() + 80, qr.getHeight() + 80, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        // White goes down first because RGBLuminanceSource ignores alpha, so transparent pixels
        // would read as black and merge with the dark modules.
        canvas.drawColor(0xffffffff);
        canvas.drawBitmap(qr, 40, 40, null);
        // One int per pixel, row by row with a stride equal to the width, as RGBLuminanceSource
        // expects.
        int[] px = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(px, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), px)));
        try {
            // Normal detection is tried first; the PURE_BARCODE hint is only the fallback when the
            // finder patterns are not found.
            return new QRCodeReader().decode(binary).getText();
        } catch (com.google.zxing.ReaderException e) {
            // The finder patterns of some links are misread in a picture of the bare code.
            return new QRCodeReader().decode(binary, java.util.Map.of(com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        }
    }

    /**
     * Wraps a single rule in the mutable list that the fake service's privacy map holds for each
     * key.
     */
    private static ArrayList<TLRPC.PrivacyRule> rules(TLRPC.PrivacyRule rule) {
        ArrayList<TLRPC.PrivacyRule> list = new ArrayList<>();
        list.add(rule);
        return list;
    }

    @Test
    public void picksUsernameChatOrPhoneLinkAndDrawsItAsQr() throws Exception {
        ShareScreen s = new ShareScreen();
        s.signIn(1);
        s.user(1, "alice", "100");
        s.user(2, null, null);
        s.chat(3, "club", true);
        s.chat(4, null, false);
        // With no key the fragment shows the signed-in user's own card, and a username gives the
        // plain username link.
        ShareLinkFragment own = s.open(null, 0);
        assertEquals("https://owpengram.link/alice", own.qrView.getCurrentLink());
        assertEquals("https://owpengram.link/alice", decode(own.qrView.qrBitmap));
        // User 2 has neither a username nor a phone, so the link is the bare base ending in a
        // slash.
        assertEquals("https://owpengram.link/", s.open("user_id", 2).qrView.url);
        // Chat 3 is public and was created by the owner, so the presenter treats it as the user's
        // own peer.
        ShareLinkFragment chat = s.open("chat_id", 3);
        assertEquals("https://owpengram.link/club", chat.qrView.url);
        assertTrue(chat.linkPresenter.peerInfo.isSelf);
        // Chat 4 has no username, and the card's title comes from the chat title set in
        // ShareScreen.chat.
        assertEquals("Chat4", s.open("chat_id", 4).qrView.title);

        ShareScreen p = new ShareScreen();
        p.signIn(5);
        p.user(5, null, "4455");
        // Rules for keys 6 and 7 are seeded and then fetched into PrivacyController before the
        // fragment opens, so its link choice sees them.
        p.service().privacy.put("5:6", rules(new TLRPC.TL_privacyValueDisallowAll()));
        p.service().privacy.put("5:7", rules(new TLRPC.TL_privacyValueAllowAll()));
        PrivacyController.getInstance(p.account).getPrivacyRules(6);
        PrivacyController.getInstance(p.account).getPrivacyRules(7);
        ShareScreen.flush();
        // Key 7 is open to all, so the phone link is used even though key 6 disallows all; the
        // next test restricts key 7 to contacts and gets a token instead.
        assertEquals("https://owpengram.link/+4455", p.open(null, 0).qrView.url);
    }

    @Test
    public void ownLinkWithoutUsernameOrSharedPhoneIsAContactToken() throws Exception {
        ShareScreen s = new ShareScreen();
        s.signIn(1);
        s.user(1, null, "100");
        s.service().privacy.put("1:6", rules(new TLRPC.TL_privacyValueDisallowAll()));
        s.service().privacy.put("1:7", rules(new TLRPC.TL_privacyValueAllowContacts()));
        PrivacyController.getInstance(s.account).getPrivacyRules(6);
        PrivacyController.getInstance(s.account).getPrivacyRules(7);
        ShareScreen.flush();
        ShareLinkFragment fragment = s.open(null, 0);
        String link = fragment.qrView.url;
        // The phone is not open to everyone and there is no username, so the link is a contact
        // token under the contact path.
        assertTrue(link, link.startsWith("https://owpengram.link/contact/"));
        assertEquals(link, decode(fragment.qrView.qrBitmap));
        // A token link carries a positive expiry, unlike the username and phone links.
        assertTrue(fragment.qrView.linkExpires > 0);
        // The same token is kept on the account's MessagesController, so the card and the
        // controller agree on it.
        assertEquals(MessagesController.getInstance(s.account).contactToken.url, link);
    }

    @Test
    public void backdropsAreRequestedOncePerAccountAndCached() throws Exception {
        ShareScreen s = new ShareScreen();
        s.signIn(1);
        s.user(1, "alice", null);
        s.open(null, 0);
        // The palette is filled from the service's default list on first open: index 1 is named
        // "Neon Blue", index 3 has id 4, and index 1 is the default.
        assertEquals("Neon Blue", BackdropPalette.colorNames[1]);
        assertEquals(4, BackdropPalette.backdropIds[3]);
        assertEquals(1, ThemePreviewView.defaultBackdropIndex);
        ShareBackdropStore store = ShareBackdropStore.cache[s.account];
        assertTrue(store.loaded);
        // A new store for the same account reads back the same hash as the cached one.
        assertEquals(store.backdrops.hash, new ShareBackdropStore(s.account).backdrops.hash);
        // A fifth backdrop added on the server after the first load does not reach the palette,
        // which still has four names.
        s.service().addBackdrop(9, "Black", 1, 2, 3, 4);
        s.open(null, 0);
        assertEquals(4, BackdropPalette.colorNames.length);
        // A list without "Black" is refused.
        ArrayList<TLRPC.TL_shareThemeBackdropOption> noBlack = new ArrayList<>(store.backdrops.backdrops);
        // Removing index 0 drops the "Black" entry.
        noBlack.remove(0);
        assertFalse(BackdropPalette.loadBackdrops(noBlack));
    }

    @Test
    public void revealHoldsLocksBackKeyAndBarsFollowTheScreen() throws Exception {
        ShareScreen s = new ShareScreen();
        s.signIn(1);
        s.user(1, "alice", null);
        // A plain fragment is pushed underneath first, so back has a screen to return to.
        s.activity.presentFragment(new BaseFragment());
        // Contrast enforcement starts on; the screen turns it off while shown and pause turns it
        // back on.
        s.activity.getWindow().setNavigationBarContrastEnforced(true);
        ShareLinkFragment fragment = new ShareLinkFragment(new android.os.Bundle());
        fragment.currentAccount = s.account;
        s.activity.presentFragment(fragment);
        // Presenting the fragment registers a LaunchListener as the first navigation listener, and
        // finishing removes it.
        assertTrue(s.activity.navigation.listeners.get(0) instanceof LaunchListener);
        assertFalse(s.activity.getWindow().isNavigationBarContrastEnforced());
        // The reveal is 0 until the main looper runs the open transition, which brings it to 1 and
        // sets transitionEnded.
        assertEquals(0f, fragment.qrView.reveal, 0f);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1f, fragment.qrView.reveal, 0f);
        assertTrue(fragment.transitionEnded);
        // While the reveal runs the notification locks are held; its end frees them.
        boolean[] held = new boolean[1];
        // Building the open animation directly resets the reveal to 0 and gives an 860 ms set.
        android.animation.AnimatorSet set = fragment.onCustomTransitionAnimation(true, null);
        assertEquals(860, set.getDuration());
        assertEquals(0f, fragment.qrView.reveal, 0f);
        set.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(android.animation.Animator animation) {
                // Records whether both the account's and the global NotificationCenter report an
                // animation in progress when the set starts.
                held[0] = NotificationCenter.getInstance(s.account).isAnimationInProgress() && NotificationCenter.getGlobalInstance().isAnimationInProgress();
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(held[0]);
        assertFalse(NotificationCenter.getInstance(s.account).isAnimationInProgress());
        assertEquals(1f, fragment.qrView.reveal, 0f);

        // Theme opens the editor; after back closes it each button of the row does its own job.
        ThemePreviewView view = fragment.qrView;
        // The bottom row holds five equal buttons across the width less 10 dp on each side, with
        // their centres 48 dp above the bottom; button i is centred at 10 dp + bw × (i + 0.5), so
        // with 1000 px and dp(20) = 40 px, bw = 192 and the fifth button sits at 884 px.
        float bw = (view.getWidth() - AndroidUtilities.dp(20)) / 5f, y = view.getHeight() - AndroidUtilities.dp(48);
        // Taps the fifth button, index 4.
        ShareThemeControllerTest.tap(view, AndroidUtilities.dp(10) + bw * 4.5f, y);
        // Opening the scanner and forcing the strip and grid fully open stacks three layers for
        // back to close.
        fragment.showScanner();
        fragment.qrView.stripProgress = 1;
        fragment.qrView.gridProgress = 1;
        // The first back closes the scanner.
        s.activity.onBackPressed();
        assertNull(fragment.scannerView);
        // The second back only sets the strip's target to 0, so the test zeroes its progress
        // itself rather than running the animation.
        s.activity.onBackPressed();
        assertEquals(0f, fragment.qrView.stripTarget, 0f);
        fragment.qrView.stripProgress = 0;
        // The third back closes the grid in the same way.
        s.activity.onBackPressed();
        assertEquals(0f, fragment.qrView.gridTarget, 0f);
        fragment.qrView.gridProgress = 0;
        // The third button, index 2, starts a chooser.
        ShareThemeControllerTest.tap(view, AndroidUtilities.dp(10) + bw * 2.5f, y);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(s.activity).getNextStartedActivity().getAction());

        boolean[] ended = new boolean[1];
        // The close animation lasts 200 ms and runs the given callback when it ends, leaving the
        // reveal at 0.
        assertEquals(200, fragment.onCustomTransitionAnimation(false, () -> ended[0] = true).getDuration());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ended[0]);
        assertEquals(0f, fragment.qrView.reveal, 0f);
        s.controller.pause();
        assertTrue(s.activity.getWindow().isNavigationBarContrastEnforced());
        s.controller.resume();
        // Returned to from a screen above, it shows its card; its own back runs its close reveal
        // while it is still on screen, and then it goes.
        s.activity.presentFragment(new BaseFragment());
        s.activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1f, view.reveal, 0f);
        s.activity.onBackPressed();
        // After the screen's own back it stays attached and unfinished while the close reveal
        // plays; finishing waits for the looper.
        assertTrue(view.isAttachedToWindow() && !fragment.isFinished);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0f, view.reveal, 0f);
        assertTrue(fragment.isFinished);
        assertTrue(s.activity.navigation.listeners.isEmpty());
    }

    @Test
    public void scannerAsksForCameraShowsDenialAndOpensAPickedCode() throws Exception {
        ShareScreen s = new ShareScreen();
        s.signIn(1);
        s.user(1, "alice", null);
        ShareLinkFragment fragment = s.open(null, 0);
        // SCAN first asks for the camera permission with request code 34.
        fragment.qrView.callback.onAction(PreviewCallback.SCAN, null);
        assertEquals(34, shadowOf(s.activity).getLastRequestedPermission().requestCode);
        // A denial shows an alert whose message is the localized string with its tags replaced.
        s.activity.onRequestPermissionsResult(34, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(org.telegram.messenger.AndroidUtilities.replaceTags(LocaleController.getString(2131746487, null)).toString(), alert.message.toString());
        // The positive button opens the app's details page in system settings.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(s.activity).getNextStartedActivity().getAction());

        shadowOf(s.activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // With the permission granted, SCAN opens the camera and hides the card's scan control.
        fragment.qrView.callback.onAction(PreviewCallback.SCAN, null);
        ScannerView scanner = fragment.scannerView;
        assertTrue(scanner.camera.isOpen() && fragment.qrView.scanHidden);
        scanner.galleryButton.performClick();
        Intent pick = shadowOf(s.activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File file = new File(s.activity.getCacheDir(), "code.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The fragment's own QR drawer makes a 300 px code for another link, and it is written
            // as a PNG into the cache directory.
            ThemePreviewView.drawQr("https://owpengram.link/bob", 300).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returning the picked file closes the scanner and releases the camera once flushed, and
        // the decoded link is started as an activity.
        shadowOf(s.activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ShareScreen.flush();
        assertNull(fragment.scannerView);
        assertFalse(scanner.camera.isOpen());
        assertEquals("https://owpengram.link/bob", shadowOf(s.activity).getNextStartedActivity().getDataString());

        fragment.showScanner();
        // Pausing the activity also closes an open scanner and shows the scan control again.
        s.controller.pause();
        assertNull(fragment.scannerView);
        assertFalse(fragment.qrView.scanHidden);
    }

    @Test
    public void savesSharesAndOpens() throws Exception {
        ShareScreen s = new ShareScreen();
        s.signIn(1);
        s.user(1, "alice", null);
        ShareLinkFragment fragment = s.open(null, 0);
        // legacyStorage is static, so it is reset in finally to keep the storage permission path
        // from leaking into other tests.
        BuildVars.legacyStorage = true;
        try {
            fragment.qrView.callback.onAction(PreviewCallback.SAVE, null);
            // With legacy storage, SAVE asks for WRITE_EXTERNAL_STORAGE with request code 4 before
            // writing.
            assertEquals(4, shadowOf(s.activity).getLastRequestedPermission().requestCode);
            shadowOf(s.activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            s.activity.onRequestPermissionsResult(4, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
            ShareScreen.flush();
        } finally {
            BuildVars.legacyStorage = false;
        }
        assertEquals(LocaleController.getString(2131746455, null), fragment.qrView.bulletinText);
        File[] saved = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES).listFiles();
        // The first file in the public Pictures folder decodes back to the own link.
        assertEquals("https://owpengram.link/alice", decode(android.graphics.BitmapFactory.decodeStream(new java.io.FileInputStream(saved[0]))));

        fragment.qrView.callback.onAction(PreviewCallback.SHARE, null);
        // SHARE starts a chooser that wraps an image send carrying a stream extra.
        Intent send = shadowOf(s.activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        fragment.qrView.callback.onAction(PreviewCallback.SHARE_TO_CHATS, null);
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        // SHARE_TO_CHATS opens a customized ShareDialog with a progress indicator as its preview
        // and its action and footer hidden.
        assertTrue(dialog.customized && dialog.previewView instanceof ProgressIndicator);
        assertEquals(LocaleController.getString(2131750274, null), dialog.titleView.getText().toString());
        assertEquals(View.GONE, dialog.actionView.getVisibility());
        assertEquals(View.GONE, dialog.footer.getVisibility());

        // OPEN_LINK takes the link from its argument and starts a view intent on it.
        fragment.qrView.callback.onAction(PreviewCallback.OPEN_LINK, "https://owpengram.link/carol");
        Intent open = shadowOf(s.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://owpengram.link/carol", open.getAction() + " " + open.getDataString());

        // requestAccess asks for READ_CONTACTS with code 101; a denial stores contactsAccess as
        // false in the account's preferences.
        ShareLinkFragment.requestAccess(fragment);
        s.activity.onRequestPermissionsResult(101, new String[] {Manifest.permission.READ_CONTACTS}, new int[] {PackageManager.PERMISSION_DENIED});
        assertFalse(MessagesController.getInstance(s.account).preferences.getBoolean("contactsAccess", true));

        android.widget.ScrollView nested = new android.widget.ScrollView(s.activity);
        nested.addView(new android.widget.HorizontalScrollView(s.activity));
        // disableScrollBars reaches views nested inside the one it is given.
        ShareLinkFragment.disableScrollBars(nested);
        assertFalse(nested.getChildAt(0).isHorizontalScrollBarEnabled());
        // The fade runs from clear to black over y 0..1, here stretched over two pixels.
        Bitmap fade = Bitmap.createBitmap(1, 2, Bitmap.Config.ARGB_8888);
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setShader(ShareLinkFragment.createFadeGradient(true));
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        // The gradient is defined over y 0..1, so a vertical scale of 2 spreads it over two rows;
        // pixel centres 0.5 and 1.5 map to 0.25 and 0.75, giving low alpha above and high alpha
        // below.
        matrix.setScale(1, 2);
        paint.getShader().setLocalMatrix(matrix);
        new android.graphics.Canvas(fade).drawRect(0, 0, 1, 2, paint);
        assertTrue(android.graphics.Color.alpha(fade.getPixel(0, 0)) < 60 && android.graphics.Color.alpha(fade.getPixel(0, 1)) > 190);
    }
}
