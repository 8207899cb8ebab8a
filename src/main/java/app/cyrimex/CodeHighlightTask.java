/*
 * Refreshes a block view when action is 0, and for any other action starts syntax highlighting of
 * a preformatted code block's edited text. Highlighting runs only when the block is preformatted,
 * has a non-empty language, and its current text differs from the block's highlightedText. Each
 * run takes a new request id from the block, and the HighlightCallback carries that id with the
 * block state and source. The text then goes to the shared SyntaxHighlighterHolder instance, or
 * straight to the UI thread when there is nothing to highlight.
 */
package app.cyrimex;

import android.text.SpannableString;
import android.text.TextUtils;

import callbacks.SyntaxCallback;
import highlight.HighlightCallback;
import syntax.SyntaxHighlighter;
import syntax.SyntaxHighlighterHolder;
import tasks.UiRunnable;

import org.telegram.tgnet.tl.TL_iv;

public final class CodeHighlightTask implements Runnable {

    public final int action;
    public final BlockContainerView block;

    public CodeHighlightTask(final BlockContainerView block, final int action) {
        this.action = action;
        this.block = block;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0 -> this.block.refresh();
            default -> {
                final BlockContainerView block = this.block;
                // The pending highlight runnable reference is cleared on every highlight run, even
                // when the checks below stop it early.
                block.highlightRunnable = null;
                final BlockState blockState = block.blockState;
                if (blockState != null) {
                    final TL_iv.PageBlock pageBlock = blockState.block;
                    if (pageBlock instanceof TL_iv.pageBlockPreformatted) {
                        final String language = ((TL_iv.pageBlockPreformatted)pageBlock).language;
                        if (!TextUtils.isEmpty(language)) {
                            final String source = this.block.editText.getText().toString();
                            // Unchanged text is skipped, so repeated triggers with the same
                            // content start no new request.
                            if (!source.equals(this.block.highlightedText)) {
                                final BlockState currentState = this.block.blockState;
                                final String language2 = ((TL_iv.pageBlockPreformatted)currentState.block).language;
                                // Incremented before the callback is built so this request has its
                                // own id, for example id 4 becomes 5.
                                final int requestId = block.highlightRequestId + 1;
                                block.highlightRequestId = requestId;
                                final HighlightCallback highlightCallback = new HighlightCallback(block, requestId, currentState, source, 1);
                                final SpannableString text = new SpannableString(source);
                                final String languageId = SyntaxHighlighter.resolveLanguage(language2);
                                // resolveLanguage may map the block's language to an empty id, and
                                // that case and empty text both skip the highlighter.
                                if (!languageId.isEmpty() && text.length() != 0) {
                                    SyntaxHighlighterHolder.instance.highlight(text.toString(), languageId, new SyntaxCallback(18, text, highlightCallback));
                                } else {
                                    // nothing to highlight: deliver the plain text on the UI thread
                                    org.telegram.messenger.AndroidUtilities.runOnUIThread(new UiRunnable(20, highlightCallback, text));
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
