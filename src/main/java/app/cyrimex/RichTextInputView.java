/*
 * Connects TextSelectionHelper's input and selection hooks to an InstantPageLayout. Text typed in
 * the layout's inputView is applied to the layout when input is applied or typing ends, and focus,
 * delete-at-start and touch events are forwarded to the layout or stored on it. Selection changes
 * also notify the PageEditCallbacks. canSelectMore decides whether the selection may still grow,
 * and the padding methods report the layout's own padding.
 */
package app.cyrimex;

import java.util.ArrayList;

import org.telegram.ui.Cells.TextSelectionHelper;

public final class RichTextInputView extends TextSelectionHelper
{
    public final InstantPageLayout layout;
    public final PageEditCallbacks callbacks;

    public RichTextInputView(final InstantPageLayout layout, final PageEditCallbacks callbacks) {
        this.layout = layout;
        this.callbacks = callbacks;
        super();
    }

    @Override
    public final boolean applyInput() {
        // Null or empty input is not applied, yet the method returns true in every case.
        final CharSequence text = this.layout.inputView.getInput();
        if (text != null && text.length() != 0) {
            this.layout.applyInputText(text);
        }
        return true;
    }

    @Override
    public final void onTypingDone() {
        // onInputDone is called even when there was no text to apply.
        final CharSequence text = this.layout.inputView.getInput();
        if (text != null && text.length() > 0) {
            this.layout.applyInputText(text);
        }
        this.layout.onInputDone();
    }

    @Override
    public final void onSelectionChanged() {
        // The base selection handling runs before the callbacks update, so they see the new
        // selection.
        super.onSelectionChanged();
        this.callbacks.update();
    }

    @Override
    public final void onFieldFocused() {
        this.layout.onInputFocus();
    }

    @Override
    public final boolean onDeleteAtStart() {
        // The layout's delete-at-start handling is asked only when onBackspace returns false.
        return this.onBackspace() || this.layout.handleDeleteAtStart();
    }

    @Override
    public final void deferTouch(final float x, final float y) {
        final InstantPageLayout layout = this.layout;
        // The flag and coordinates are only stored here, for the layout to act on later.
        layout.hasPendingTouch = true;
        layout.pendingTouchX = x;
        layout.pendingTouchY = y;
    }

    @Override
    public final boolean canSelectMore() {
        final InstantPageLayout layout = this.layout;
        final RichTextInputView inputView = layout.inputView;
        final ArrayList<BlockState> blockStates = layout.items;
        boolean fallback = false;
        boolean atEnd;
        // true when the cursor sits at the very end of the last block
        if (!blockStates.isEmpty() && inputView.isInSelectionMode() && inputView.startViewPosition == 0 && inputView.startViewChildPosition == 0 && inputView.startViewOffset <= 0 && inputView.endViewPosition == blockStates.size() - 1) {
            final BlockState blockState = blockStates.get(blockStates.size() - 1);
            String caption;
            if (BlockContainerView.hasCaption(blockState.block)) {
                caption = RichTextUtils.toPlainText(BlockContainerView.getCaption(blockState.block));
            }
            else {
                caption = "";
            }
            int part;
            // Part 1 is the caption when the last block has a non-empty caption, otherwise part 0
            // is the block's own text.
            if (caption.isEmpty()) {
                part = 0;
            }
            else {
                part = 1;
            }
            atEnd = fallback;
            if (inputView.endViewChildPosition == part) {
                int length;
                if (part == 1) {
                    length = caption.length();
                }
                else {
                    length = BlockContainerView.getPlainText(blockState.block).length();
                }
                atEnd = fallback;
                // An offset at or past the length counts as the end. For example, caption "Hi"
                // with endViewChildPosition = 1 and endViewOffset = 2 is at the end, so the method returns false.
                if (inputView.endViewOffset >= length) {
                    atEnd = true;
                }
            }
        }
        else {
            atEnd = fallback;
        }
        // False only when the selection spans from the very start of the first block to the end of
        // the last, so nothing is left to add.
        return !atEnd;
    }

    @Override
    public final int getBottomPadding() {
        return this.layout.getPaddingBottom();
    }

    @Override
    public final int getTopPadding() {
        return this.layout.getPaddingTop();
    }
}
