/*
 * Serves as one click listener for the page editor's toolbar and panel buttons, with the action
 * number fixed at construction choosing the behaviour. Each action works on the fragment and its
 * page layout: closing panels, back and undo or redo, toggling the emoji panel against the
 * keyboard, block type and table menus, the math editor, and inserting blocks. The fragment's
 * popupMenu field is shared state: actions 6, 7 and 8 dismiss any open popup first, and action 6
 * stores the menu it opens there. Any action number outside 0 to 15 falls through to onMoreClick.
 */
package app.cyrimex;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import actions.ValueCallback;
import layout.LayoutHelper;

import com.owpengram.messenger.R;

import org.telegram.messenger.LocaleController;
import org.telegram.tgnet.TLObject;
import org.telegram.tgnet.tl.TL_iv;
import org.telegram.ui.Components.EmojiView;
import org.telegram.ui.Components.EmojiButtonIcon;
import org.telegram.ui.Components.OptionsMenu;
import org.telegram.ui.BottomSheet;

public final class EditorActionClickListener implements android.view.View.OnClickListener {

    public final int action;
    public final PageEditorFragment fragment;

    public EditorActionClickListener(final PageEditorFragment fragment, final int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        final PageEditorFragment fragment = this.fragment;
        switch (action) {
            case 0 -> fragment.hideKeyboardPanels();
            case 1 -> {
                // handleBack returns true when the layout consumed the back press, and only
                // otherwise is the whole fragment closed.
                if (!fragment.pageLayout.handleBack()) {
                    fragment.finishFragment();
                }
            }
            case 2 -> {
                // Undo is skipped silently when the layout has no history.
                final PageHistory pageHistory = fragment.pageLayout.history;
                if (pageHistory != null) {
                    pageHistory.undo();
                }
            }
            case 3 -> {
                final PageHistory pageHistory = fragment.pageLayout.history;
                if (pageHistory != null) {
                    pageHistory.redo();
                }
            }
            case 4 -> PageEditorFragment.showAddBlockMenu(fragment);
            case 5 -> {
                // Hiding the panel gives focus back to the edited field before the keyboard opens on it,
                // so the field that had focus keeps it.
                if (fragment.emojiViewVisible) {
                    fragment.hideEmojiView(true);
                    final PageEditText pageEditText = fragment.pageLayout.getFocusedEditText();
                    if (pageEditText != null) {
                        pageEditText.restoreFocus();
                        org.telegram.messenger.AndroidUtilities.showKeyboard(pageEditText);
                    }
                } else {
                    // The emoji view is built only once and starts hidden. It is inserted at
                    // the toolbar's index so it sits just below the toolbar in drawing order. If
                    // the toolbar is not a child, the view is appended at the end.
                    if (fragment.emojiView == null) {
                        (fragment.emojiView = new EmojiView(fragment, true, false, false, fragment.getParentActivity(), true, null, fragment.contentView, true, fragment.getResourceProvider(), false, false)).setVisibility(View.GONE);
                        fragment.emojiView.y2 = false;
                        fragment.emojiView.setDelegate(new EmojiEditorCallbacks(fragment));
                        int index = fragment.contentView.indexOfChild(fragment.toolbarView);
                        if (index < 0) {
                            index = fragment.contentView.getChildCount();
                        }
                        // Width -1 fills the parent, and the bottom margin keeps the panel above
                        // the fragment's bottom inset.
                        final FrameLayout.LayoutParams params = LayoutHelper.createFrame(-1, fragment.getEmojiViewHeight(), Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
                        params.bottomMargin = fragment.bottomInset;
                        fragment.contentView.addView(fragment.emojiView, index, params);
                    }
                    // The height is read again on every opening, so a changed getEmojiViewHeight
                    // applies even to an emoji view built earlier.
                    final int height = fragment.getEmojiViewHeight();
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) fragment.emojiView.getLayoutParams();
                    if (layoutParams != null) {
                        layoutParams.height = height;
                    } else {
                        layoutParams = LayoutHelper.createFrame(-1, height, Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
                    }
                    layoutParams.bottomMargin = fragment.bottomInset;
                    fragment.emojiView.setLayoutParams(layoutParams);
                    fragment.emojiView.setVisibility(View.VISIBLE);
                    fragment.emojiViewVisible = true;
                    // The stored panel height includes the inset, for example a height of 300 and
                    // an inset of 48 give 348, and it is set before updateContentPadding runs.
                    fragment.emojiPanelHeight = height + fragment.bottomInset;
                    final PageEditText pageEditText = fragment.pageLayout.getFocusedEditText();
                    if (pageEditText != null) {
                        // The keyboard is hidden so the emoji panel takes its place instead of
                        // both being open.
                        org.telegram.messenger.AndroidUtilities.hideKeyboard(pageEditText);
                    }
                    fragment.updateContentPadding();
                    // The icon switches to the keyboard, matching the next click, which takes the
                    // emojiViewVisible branch and brings the keyboard back.
                    fragment.emojiButton.setIcon(EmojiButtonIcon.KEYBOARD, true);
                }
            }
            case 6 -> {
                // Dismissing and clearing the previous popup keeps at most one menu from this
                // listener open.
                if (fragment.popupMenu != null) {
                    fragment.popupMenu.dismiss();
                    fragment.popupMenu = null;
                }
                final OptionsMenu menu = OptionsMenu.create(fragment, view);
                menu.checkMarks = true;
                // The focused block may be null, and every checked flag below tests for that
                // before reading it.
                final BlockState blockState = fragment.pageLayout.getFocusedBlock();
                // The first argument marks the current type. With no focused block, or a block that
                // is neither a list nor details, only this plain entry is marked.
                menu.addChecked(blockState == null || !blockState.isList() && !(blockState.block instanceof TL_iv.pageBlockDetails), R.drawable.field_carret_empty, null, LocaleController.getString(2131753998, null), new BlockTypeListener(fragment, blockState, 5));
                menu.addChecked(blockState != null && blockState.isList() && !blockState.isTodo() && !blockState.isOrdered(), R.drawable.iv_list, null, LocaleController.getString(2131754004, null), new BlockTypeListener(fragment, blockState, 6));
                menu.addChecked(blockState != null && blockState.isList() && !blockState.isTodo() && blockState.isOrdered(), R.drawable.iv_ordered_list, null, LocaleController.getString(2131754001, null), new BlockTypeListener(fragment, blockState, 7));
                menu.addChecked(blockState != null && blockState.isList() && blockState.isTodo() && !blockState.isOrdered(), R.drawable.iv_todo, null, LocaleController.getString(2131754003, null), new BlockTypeListener(fragment, blockState, 8));
                // The details entry toggles through the layout instead of through a
                // BlockTypeListener.
                menu.addChecked(blockState != null && blockState.block instanceof TL_iv.pageBlockDetails, R.drawable.iv_details, null, LocaleController.getString(2131753986, null), new ToggleDetailsAction(fragment.pageLayout, 1));
                final boolean canIndent = fragment.pageLayout.canIndentList();
                final boolean canOutdent = fragment.pageLayout.canOutdentList();
                // The separator and the indent entries appear only when at least one of the two
                // moves is possible.
                if (canIndent || canOutdent) {
                    menu.addSeparator();
                    if (canIndent) {
                        menu.add(R.drawable.iv_list_tab, LocaleController.getString(2131754012, null), new TabIndentListener(fragment, menu, 0), false);
                    }
                    if (canOutdent) {
                        menu.add(R.drawable.iv_list_untab, LocaleController.getString(2131753997, null), new TabIndentListener(fragment, menu, 1), false);
                    }
                }
                menu.outsideTouchable = true;
                menu.show();
                // The menu is stored so a later click on actions 6, 7 or 8 can dismiss it.
                fragment.popupMenu = menu;
            }
            case 7 -> {
                if (fragment.popupMenu != null) {
                    fragment.popupMenu.dismiss();
                    fragment.popupMenu = null;
                }
                final InstantPageLayout pageLayout = fragment.pageLayout;
                // An existing table selection is used first; otherwise a selection is started on
                // the focused table from the cell holding focus.
                BlockSelectionLayer selection = pageLayout.tableSelection;
                if (selection == null) {
                    final BlockSelectionLayer table = pageLayout.getFocusedTable();
                    if (table != null && table.getModel() != null) {
                        TLObject cell = null;
                        final View focused = fragment.pageLayout.findFocus();
                        if (focused instanceof PageEditText) {
                            final PageTableCellView cellView = table.findCellView((PageEditText) focused);
                            if (cellView != null) {
                                cell = cellView.cell;
                            }
                        }
                        if (cell != null) {
                            fragment.pageLayout.startTableSelection(table);
                            // add returns false for a cell already selected, and then the overlay
                            // redraw and selection callback are skipped.
                            if (table.selectedCells.add(cell)) {
                                table.overlayView.invalidate();
                                table.onSelectionChanged();
                            }
                            selection = table;
                        }
                    }
                }
                // The table action menu needs a table model and at least one selected cell; any
                // other case, including no focused table, inserts a table instead.
                if (selection != null && selection.getModel() != null && !selection.selectedCells.isEmpty()) {
                    fragment.pageLayout.showTableActions(selection);
                } else {
                    // no table cells selected: insert a new 2x2 table
                    fragment.pageLayout.insertBlock(BlockContainerView.createTable(2, 2));
                }
            }
            case 8 -> {
                if (fragment.popupMenu != null) {
                    fragment.popupMenu.dismiss();
                    fragment.popupMenu = null;
                }
                final BlockState focusedBlock = fragment.pageLayout.getFocusedBlock();
                TL_iv.pageBlockMath math;
                // math stays null unless the focused block is a math block, and then the editor
                // opens with an empty source.
                if (focusedBlock != null) {
                    final TL_iv.PageBlock pageBlock = focusedBlock.block;
                    if (pageBlock instanceof TL_iv.pageBlockMath) {
                        math = (TL_iv.pageBlockMath) pageBlock;
                    } else {
                        math = null;
                    }
                } else {
                    math = null;
                }
                MathEditorDialog.show(fragment.getParentActivity(), (math != null && !TextUtils.isEmpty(math.source)) ? math.source : "", new ValueCallback(21, fragment, math), fragment.getResourceProvider());
            }
            case 9 -> {
                // The pending insert target is cleared before the panel opens.
                fragment.pageLayout.pendingInsertTarget = null;
                fragment.showPanel(90, 0);
            }
            case 10 -> {
                fragment.hideKeyboardPanels();
                final BottomSheet sheet = fragment.activeSheet;
                if (sheet != null) {
                    // The sheet is dismissed and the field cleared, so a second click finds no
                    // sheet and only hides the panels.
                    sheet.dismiss(true);
                    fragment.activeSheet = null;
                }
            }
            case 11 -> {
                // Changes are committed first so the toolbar state is refreshed afterwards.
                fragment.pageLayout.commitChanges();
                fragment.updateToolbarState();
            }
            case 12 -> fragment.pageLayout.showTextStyleMenu(view);
            case 13 -> fragment.pageLayout.insertDivider();
            case 14 -> fragment.pageLayout.insertPhoto();
            case 15 -> fragment.pageLayout.insertQuote();
            default -> fragment.onMoreClick();
        }
    }
}
