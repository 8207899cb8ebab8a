package text.emphasis;

import org.commonmark.parser.delimiter.DelimiterRun;

import org.commonmark.node.Emphasis;
import org.commonmark.node.Node;
import org.commonmark.node.Text;

public final class EmphasisDelimiter implements org.commonmark.parser.delimiter.DelimiterProcessor {
    public final char delimiter;

    public EmphasisDelimiter(char delimiter) {
        this.delimiter = delimiter;
    }

    /**
     * Only 1 selects '_'. Any other value selects '*'.
     */
    public EmphasisDelimiter(int kind) {
        this(kind == 1 ? '_' : '*');
    }

    @Override
    public final char getOpeningCharacter() {
        return this.delimiter;
    }

    @Override
    public final void process(Text opener, Text closer, int use) {
        // The wrapper kind depends on whether one or more delimiter characters are being used.
        Node wrapper = use == 1 ? new Emphasis(0) : new Emphasis(3);
        // moves every node between the two delimiters into the wrapper
        Node next;
        for (Node node = opener.next; node != null && node != closer; node = next) {
            next = node.next;
            wrapper.appendChild(node);
        }
        wrapper.unlink();
        // links the wrapper in right after the opener
        Node following = opener.next;
        wrapper.next = following;
        if (following != null) {
            following.prev = wrapper;
        }
        wrapper.prev = opener;
        opener.next = wrapper;
        Node parent = opener.parent;
        wrapper.parent = parent;
        // When nothing follows the wrapper, the parent's lastChild is updated to point at it.
        if (wrapper.next == null) {
            parent.lastChild = wrapper;
        }
    }

    @Override
    public final int getMinLength() {
        return 1;
    }

    @Override
    public final char getClosingCharacter() {
        return this.delimiter;
    }

    @Override
    public final int getDelimiterUse(DelimiterRun opener, DelimiterRun closer) {
        // When opener.canClose or closer.canOpen is set, a pair is refused (0) if the originalLength counts sum to a
        // multiple of 3 and closer.originalLength alone does not. For example, 1+2 gives 0, while 3+3 does not.
        if (opener.canClose || closer.canOpen) {
            int closerCount = closer.originalLength;
            if (closerCount % 3 != 0 && (opener.originalLength + closerCount) % 3 == 0) {
                return 0;
            }
        }
        // Uses 2 only when both length values are at least 2. Otherwise it uses 1.
        if (opener.length >= 2 && closer.length >= 2) {
            return 2;
        }
        return 1;
    }
}
