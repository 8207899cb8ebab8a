/*
 * Builds the editor screen as a frame holding the page, a bottom panel container and a toolbar. It
 * moves the toolbar and the page's padding as the emoji panel and bottom panels open or close.
 * Toolbar taps go to EditorActionClickListener by action code. The page calls back through
 * PageEditCallbacks to refresh the undo, redo and size display, redraw the selection, create menus
 * and request panels. Photo and file requests open the attach sheet rather than a bottom panel. On
 * pause the open panel is remembered, and applyPendingState turns it back into a panel request.
 */
package app.cyrimex;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.tgnet.tl.TL_iv;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.Components.EmojiView;
import org.telegram.ui.Components.EmojiButtonIcon;
import org.telegram.ui.Components.OptionsMenu;
import org.telegram.ui.BottomSheet;

/**
 * The page editor screen: the page, a toolbar whose buttons each run an EditorActionClickListener
 * code, the emoji panel, and the bottom panels (insert, photo, file) that open in place of the
 * keyboard. It opens with an empty page ready to type in.
 */
public class PageEditorFragment extends BaseFragment implements PageEditCallbacks {
    /** The toolbar buttons' labels, for the action codes -1 ("more") to 15. */
    private static final String[] TOOLBAR_LABELS = {"\u22ef", "\u2328", "\u2190", "\u21b6", "\u21b7", "\u2295", "\u263a", "\u00b6", "\u25a6", "\u2211", "+", "\u2715", "\u2713", "A", "\u2014", "\u25a3", "\u275d"};

    public InstantPageLayout pageLayout;
    public FrameLayout contentView;
    public View toolbarView;
    public TextView statsView;
    public final ArrayList<View> toolbarButtons = new ArrayList<>();
    public EmojiButton emojiButton;
    public EmojiView emojiView;
    public boolean emojiViewVisible;
    /**
     * bottomInset lifts the panel container; emojiPanelHeight and panelHeight together lift the
     * toolbar and pad the page, as updateContentPadding computes.
     */
    public int bottomInset;
    public int emojiPanelHeight;
    public OptionsMenu popupMenu;
    public BottomSheet activeSheet;
    public PageEditText lastFocusedEditText;
    /**
     * lastFocusedEditText and lastSelection give emoji a target field and caret when the field has
     * no caret of its own.
     */
    public int lastSelection;
    public FrameLayout panelContainer;
    public View firstPanel, secondPanel, thirdPanel;
    /**
     * currentPanel is -1 when no bottom panel is open, else 0, 1 or 2 for firstPanel, secondPanel
     * or thirdPanel; pendingPanel keeps it across a pause.
     */
    public int currentPanel = -1;
    public int pendingPanel = -1;
    public int panelHeight;

    /** The emoji button: its icon is the smile or, while the panel is open, the keyboard. */
    public static final class EmojiButton extends TextView {
        public EmojiButtonIcon icon = EmojiButtonIcon.SMILE;

        public EmojiButton(Context context) {
            super(context);
        }

        public void setIcon(EmojiButtonIcon icon, boolean animated) {
            this.icon = icon;
            // The label follows the icon: the keyboard label for KEYBOARD, the smile for any other
            // icon.
            setText(icon == EmojiButtonIcon.KEYBOARD ? "\u2328" : "\u263a");
        }
    }

    @Override
    public View createView(Context context) {
        contentView = new FrameLayout(context);
        contentView.setBackgroundColor(Color.WHITE);
        pageLayout = new InstantPageLayout(context, this, this);
        contentView.addView(pageLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // The container starts at height 0 at the bottom, and setPanelState and
        // updateContentPadding give it height. All three panels start hidden until showPanel shows
        // one.
        panelContainer = new FrameLayout(context);
        panelContainer.setBackgroundColor(0xfff2f2f2);
        firstPanel = insertPanel(context);
        secondPanel = placeholder(context, "Photos");
        thirdPanel = placeholder(context, "Files");
        for (View panel : new View[] {firstPanel, secondPanel, thirdPanel}) {
            panel.setVisibility(View.GONE);
            panelContainer.addView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        contentView.addView(panelContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0, Gravity.BOTTOM));

        // The toolbar is added after the page and panel container, so it draws over them;
        // updateContentPadding lifts it from the bottom.
        LinearLayout toolbar = new LinearLayout(context);
        toolbar.setOrientation(LinearLayout.VERTICAL);
        toolbar.setBackgroundColor(0xfffafafa);
        statsView = new TextView(context);
        statsView.setTextSize(12);
        statsView.setPadding(AndroidUtilities.dp(12), 0, 0, 0);
        toolbar.addView(statsView);
        LinearLayout buttons = new LinearLayout(context);
        // Codes -1 to 15 make 17 buttons, stored in code order so toolbarButton(code) finds them
        // at index code + 1; code 5's button is the EmojiButton.
        for (int code = -1; code <= 15; code++) {
            TextView button = code == 5 ? (emojiButton = new EmojiButton(context)) : new TextView(context);
            button.setText(TOOLBAR_LABELS[code + 1]);
            button.setTextSize(20);
            button.setGravity(Gravity.CENTER);
            button.setMinWidth(AndroidUtilities.dp(44));
            button.setMinHeight(AndroidUtilities.dp(44));
            button.setOnClickListener(new EditorActionClickListener(this, code));
            toolbarButtons.add(button);
            buttons.addView(button);
        }
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.addView(buttons);
        toolbar.addView(scroll);
        toolbarView = toolbar;
        contentView.addView(toolbar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        // Starts with no blocks. The padding and toolbar state can only be set once the page and
        // toolbar both exist, and the scroll is posted to run later on the UI thread rather than
        // inside createView.
        pageLayout.setBlocks(new ArrayList<>());
        updateContentPadding();
        updateToolbarState();
        pageLayout.post(new DeferredScrollAction(pageLayout, 0, 1));
        fragmentView = contentView;
        return contentView;
    }

    /** The toolbar button of an action code. */
    public View toolbarButton(int code) {
        // Codes start at -1, so "more" (-1) is index 0 and code 4 is index 5.
        return toolbarButtons.get(code + 1);
    }

    private static TextView placeholder(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    /** The insert panel: block actions on the focused row (an empty one is made for them when it has text). */
    private View insertPanel(Context context) {
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        String[] names = {"Photo", "File", "Formula", "Details", "Buttons", "Button"};
        // Type codes match the names by position and go to insertFromPanel: Button is 0 and
        // Buttons is 7.
        int[] types = {1, 2, 3, 6, 7, 0};
        for (int i = 0; i < names.length; i++) {
            int type = types[i];
            TextView entry = new TextView(context);
            entry.setText(names[i]);
            entry.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(10), 0, AndroidUtilities.dp(10));
            entry.setOnClickListener(v -> insertFromPanel(type));
            panel.addView(entry);
        }
        return panel;
    }

    public void insertFromPanel(int type) {
        // The row to act on is the pending insert target first, then the focused row, then the
        // last row.
        BlockState target = pageLayout.pendingInsertTarget != null ? pageLayout.pendingInsertTarget : pageLayout.getFocusedBlock();
        if (target == null) {
            target = pageLayout.getLastBlock();
        }
        // The panel closes before anything is inserted.
        hidePanels();
        // Type 0 adds a single button through a posted SendRowRunnable for the target and skips
        // the block action.
        if (type == 0) {
            pageLayout.post(new SendRowRunnable(pageLayout, 0, "Button", true, 1, -2, 38, 12, Gravity.CENTER, target));
            return;
        }
        // Every type except 7 needs an empty text row. When the target is missing, is not a text
        // block or has text, an empty paragraph is inserted after it and becomes the target.
        // Choosing Formula (3) on a paragraph reading "Hi" inserts an empty paragraph under it and
        // runs action 3 there.
        if (type != 7 && (target == null || !InstantPageLayout.isTextBlock(target.block) || BlockContainerView.hasText(target.block))) {
            TL_iv.pageBlockParagraph empty = new TL_iv.pageBlockParagraph();
            empty.text = new TL_iv.textEmpty();
            pageLayout.insertBlock(target, empty, 0, 0, false, false);
            target = pageLayout.items.get(pageLayout.items.indexOf(target) + 1);
        }
        pageLayout.blockListener.onBlockAction(target, type);
    }

    @Override
    public boolean onBackPressed(boolean invoked) {
        // Returns false only when the page's handleBack took the press.
        return pageLayout == null || !pageLayout.handleBack();
    }

    @Override
    public void onPause() {
        // The open panel, or -1, is kept for applyPendingState.
        pendingPanel = currentPanel;
    }

    @Override
    public void onResume() {
        AndroidUtilities.runOnUIThread(new DelayedHideAction(this, 4));
    }

    // ---- keyboard, emoji panel and bottom panels ----

    public int getEmojiViewHeight() {
        return AndroidUtilities.dp(260);
    }

    public void hideKeyboardPanels() {
        // Hides all three input surfaces: the focused field's keyboard, the emoji panel and the
        // bottom panel.
        PageEditText field = pageLayout.getFocusedEditText();
        if (field != null) {
            AndroidUtilities.hideKeyboard(field);
        }
        hideEmojiView(false);
        hidePanels();
    }

    public void hideEmojiView(boolean animated) {
        if (emojiView != null) {
            emojiView.setVisibility(View.GONE);
        }
        // Clearing emojiPanelHeight before updateContentPadding lowers the toolbar by the panel's
        // height.
        emojiViewVisible = false;
        emojiPanelHeight = 0;
        updateContentPadding();
        emojiButton.setIcon(EmojiButtonIcon.SMILE, animated);
    }

    public void onEmojiViewVisibilityChanged(boolean visible) {
        updateContentPadding();
    }

    /** The field emoji go into: the one focused when the panel opened, else the focused one. */
    public static PageEditText getTargetEditText(PageEditorFragment fragment) {
        PageEditText field = fragment.lastFocusedEditText;
        // The remembered field is used only while it is still attached to a window; otherwise the
        // focused field is used.
        return field != null && field.isAttachedToWindow() ? field : fragment.pageLayout.getFocusedEditText();
    }

    /** The field's caret (it follows the panel's backspace), or the one saved when the panel opened if the field has none. */
    public static int getInsertPosition(PageEditorFragment fragment, PageEditText field) {
        // The saved position applies only to the remembered field when it has no selection. The
        // result is clamped to the text: 12 in an 8-character field gives 8, and -1 gives 0.
        int at = field == fragment.lastFocusedEditText && field.getSelectionEnd() < 0 ? fragment.lastSelection : field.getSelectionEnd();
        return Math.max(0, Math.min(at, field.length()));
    }

    /** Room under the page for the toolbar, the emoji panel and the bottom panel. */
    public void updateContentPadding() {
        if (contentView == null) {
            return;
        }
        // With no emoji panel and a bottom panel of dp(220), the toolbar is lifted dp(220) and the
        // page gets dp(284) of bottom padding, so its last rows can scroll above the toolbar.
        int below = emojiPanelHeight + panelHeight;
        FrameLayout.LayoutParams toolbarParams = (FrameLayout.LayoutParams) toolbarView.getLayoutParams();
        toolbarParams.bottomMargin = below;
        toolbarView.setLayoutParams(toolbarParams);
        FrameLayout.LayoutParams panelParams = (FrameLayout.LayoutParams) panelContainer.getLayoutParams();
        panelParams.height = panelHeight;
        panelParams.bottomMargin = bottomInset;
        panelContainer.setLayoutParams(panelParams);
        pageLayout.setPadding(0, 0, 0, below + AndroidUtilities.dp(64));
    }

    public void updateLayout() {
        updateContentPadding();
        pageLayout.requestLayout();
    }

    /** Opens a bottom panel: 90 and 1 the insert panel, 3 the photo panel, 6 the file panel. */
    @Override
    public void showPanel(int panel) {
        showPanel(panel, 0);
    }

    public void showPanel(int panel, int arg) {
        // Photo and file requests go to the attach sheet and never open a bottom panel; any other
        // code, such as 1 or 90, opens firstPanel.
        if (panel == 3 || panel == 6) {
            openAttachAlert(panel == 6);
            return;
        }
        // The keyboard and emoji panel are hidden first, because the bottom panel opens in their
        // place.
        PageEditText field = pageLayout.getFocusedEditText();
        if (field != null) {
            AndroidUtilities.hideKeyboard(field);
        }
        if (emojiViewVisible) {
            hideEmojiView(false);
        }
        currentPanel = panel == 3 ? 1 : panel == 6 ? 2 : 0;
        (currentPanel == 0 ? firstPanel : currentPanel == 1 ? secondPanel : thirdPanel).setVisibility(View.VISIBLE);
        // The remaining steps are queued on the UI thread as DelayedHideAction codes 1 to 3, then
        // 5, then 0, and run in that order.
        for (int i = 1; i <= 3; i++) {
            AndroidUtilities.runOnUIThread(new DelayedHideAction(this, i));
        }
        AndroidUtilities.runOnUIThread(new DelayedHideAction(this, 5));
        AndroidUtilities.runOnUIThread(new DelayedHideAction(this, 0));
    }

    public void hidePanels() {
        // Repeated calls do nothing once no panel is open and the area has zero height.
        if (currentPanel < 0 && panelHeight == 0) {
            return;
        }
        // currentPanel is cleared before codes 1 to 3 and then 6 are queued in order.
        currentPanel = -1;
        for (int i = 1; i <= 3; i++) {
            AndroidUtilities.runOnUIThread(new DelayedHideAction(this, i));
        }
        AndroidUtilities.runOnUIThread(new DelayedHideAction(this, 6));
    }

    /** Opens (height) or closes the bottom panel area. */
    public void setPanelState(int height, int offset, boolean open) {
        // Height is capped at dp(220): a request for dp(300) opens dp(220), and closing sets 0.
        // The page and toolbar then move through updateContentPadding.
        panelHeight = open ? Math.min(height, AndroidUtilities.dp(220)) : 0;
        updateContentPadding();
    }

    /** Opens again the panel that was open when the screen paused. */
    public static void applyPendingState(PageEditorFragment fragment) {
        if (fragment.pendingPanel >= 0) {
            // Maps the saved index back to a request: 1 to 3 (photo), 2 to 6 (file) and 0 to 90
            // (insert). It is cleared first, so a second call does nothing.
            int panel = fragment.pendingPanel == 1 ? 3 : fragment.pendingPanel == 2 ? 6 : 90;
            fragment.pendingPanel = -1;
            fragment.showPanel(panel, 0);
        }
    }

    // ---- menus ----

    /** The menu of blocks to add after the focused row. */
    public static void showAddBlockMenu(PageEditorFragment fragment) {
        // Only one menu is open at a time: the old one is dismissed and the new one is kept in
        // popupMenu.
        if (fragment.popupMenu != null) {
            fragment.popupMenu.dismiss();
        }
        InstantPageLayout layout = fragment.pageLayout;
        // Anchored at the button for action code 4. Each entry inserts its block through the page;
        // Formula first opens the formula editor, whose result goes to a ValueCallback.
        OptionsMenu menu = OptionsMenu.create(fragment, fragment.toolbarButton(4));
        menu.add(0, "Text", () -> {
            TL_iv.pageBlockParagraph block = new TL_iv.pageBlockParagraph();
            block.text = new TL_iv.textEmpty();
            layout.insertBlock(block);
        }, false);
        menu.add(0, "Divider", layout::insertDivider, false);
        menu.add(0, "Table", () -> layout.insertBlock(BlockContainerView.createTable(2, 2)), false);
        menu.add(0, "Formula", () -> MathEditorDialog.show(fragment.getParentActivity(), "", new actions.ValueCallback(21, fragment, null), fragment.getResourceProvider()), false);
        menu.add(0, "Details", () -> {
            TL_iv.pageBlockDetails block = new TL_iv.pageBlockDetails();
            block.open = true;
            block.title = new TL_iv.textEmpty();
            layout.insertBlock(block);
        }, false);
        menu.add(0, "Buttons", () -> layout.insertBlock(new TL_iv.pageBlockButtonRow()), false);
        menu.add(0, "Quote", layout::insertQuote, false);
        menu.show();
        fragment.popupMenu = menu;
    }

    public void onMoreClick() {
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
        OptionsMenu menu = OptionsMenu.create(this, toolbarButton(-1));
        menu.add(0, "Select all", pageLayout::selectAll, false);
        menu.add(0, "AI compose", this::openAiCompose, false);
        menu.show();
        popupMenu = menu;
    }

    /** Undo and redo show whether they can run; the counter shows the page's size. */
    public void updateToolbarState() {
        PageHistory history = pageLayout.history;
        View undo = toolbarButton(2), redo = toolbarButton(3);
        // Each button is dimmed to 0.4 when its stack is empty or there is no history.
        undo.setAlpha(history != null && !history.undoStack.isEmpty() ? 1f : 0.4f);
        redo.setAlpha(history != null && !history.redoStack.isEmpty() ? 1f : 0.4f);
        // The page is measured again on every content or history change.
        PageTextMeasure stats = pageLayout.measurePage();
        statsView.setText(stats.charCount + " characters, " + stats.blockCount + " blocks");
    }

    // ---- the page's callbacks ----

    @Override
    public void onContentChanged() {
        updateToolbarState();
    }

    @Override
    public void onHistoryChanged() {
        updateToolbarState();
    }

    @Override
    public void openButtonEditor(ButtonEditRequest request, PageEditText editText) {
        ButtonRowDialogs.showEditor(getParentActivity(), getResourceProvider(), request);
    }

    /** The selection changed: the cells draw it again. */
    @Override
    public void update() {
        // Only the list's attached children are redrawn.
        for (int i = 0; i < pageLayout.listView.getChildCount(); i++) {
            pageLayout.listView.getChildAt(i).invalidate();
        }
    }

    // ---- attach sheet and AI compose ----

    public org.telegram.ui.Components.AttachAlert attachAlert;
    public AiComposeSheet aiComposeSheet;

    /** The attach sheet: the gallery, or (files) the file list; picks go into the page. */
    public void openAttachAlert(boolean files) {
        // The keyboard, emoji panel and bottom panel close before the sheet shows. Gallery picks
        // go to PhotoAttachDelegate and file picks to FileAttachDelegate.
        hideKeyboardPanels();
        attachAlert = new org.telegram.ui.Components.AttachAlert(getParentActivity(), files);
        attachAlert.photoLayout.delegate = new PhotoAttachDelegate(this, attachAlert);
        attachAlert.documentDelegate = new FileAttachDelegate(this, attachAlert);
        attachAlert.show();
    }

    /** The system picker's file (request 21) becomes a file row. */
    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, android.content.Intent data) {
        // Other request codes, a cancel or a result without a URI are ignored.
        if (requestCode != 21 || resultCode != android.app.Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        android.net.Uri uri = data.getData();
        String path = uri.getPath();
        // A non-file URI is copied into the cache directory under the last path segment's file
        // name, or "file" if there is none, replacing any earlier copy of that name. A failed copy
        // is logged and nothing is inserted.
        if (!"file".equals(uri.getScheme())) {
            java.io.File copy = new java.io.File(getParentActivity().getCacheDir(), uri.getLastPathSegment() != null ? new java.io.File(uri.getLastPathSegment()).getName() : "file");
            try (java.io.InputStream in = getParentActivity().getContentResolver().openInputStream(uri)) {
                java.nio.file.Files.copy(in, copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                path = copy.getPath();
            } catch (Exception e) {
                org.telegram.messenger.FileLog.e(e);
                return;
            }
        }
        // A file URI's own path is used as it stands.
        pageLayout.insertFile(path);
    }

    public void openAiCompose() {
        aiComposeSheet = new AiComposeSheet(getParentActivity(), currentAccount, result -> insertComposed((TL_iv.RichMessage) result));
        aiComposeSheet.show();
    }

    /** The composed message's blocks go after the focused (or last) row, in order. */
    public void insertComposed(TL_iv.RichMessage message) {
        // Each inserted block's row becomes the next anchor, so blocks A and B inserted after
        // focused row F end up as F, A, B.
        BlockState after = pageLayout.getFocusedBlock() != null ? pageLayout.getFocusedBlock() : pageLayout.getLastBlock();
        for (TL_iv.PageBlock block : message.blocks) {
            pageLayout.insertBlock(after, block, 0, 0, false, false);
            after = pageLayout.findRow(block);
        }
    }

    @Override
    public OptionsMenu createOptions(View view) {
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
        return popupMenu = OptionsMenu.create(this, view);
    }

    /** 0: the media group being edited takes the next photo pick. */
    @Override
    public void openEditor(int type) {
        // Only code 0 with a block under edit does anything: that block becomes pendingPhotoRow
        // and the gallery opens.
        if (type == 0 && pageLayout.editingBlock != null) {
            pageLayout.pendingPhotoRow = pageLayout.editingBlock;
            openAttachAlert(false);
        }
    }
}
