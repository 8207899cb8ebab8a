package text.emphasis;

import ce.e_2;

import fe.g_2;
import fe.p_2;
import fe.s_2;

public final class EmphasisDelimiter implements ie.a_2 {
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
    public final char a() {
        return this.delimiter;
    }

    @Override
    public final void b(s_2 opener, s_2 closer, int use) {
        // The wrapper kind depends on whether one or more delimiter characters are being used.
        p_2 wrapper = use == 1 ? new g_2(0) : new g_2(3);
        // moves every node between the two delimiters into the wrapper
        p_2 next;
        for (p_2 node = opener.f; node != null && node != closer; node = next) {
            next = node.f;
            wrapper.b(node);
        }
        wrapper.g();
        // links the wrapper in right after the opener
        p_2 following = opener.f;
        wrapper.f = following;
        if (following != null) {
            following.e = wrapper;
        }
        wrapper.e = opener;
        opener.f = wrapper;
        p_2 parent = opener.b;
        wrapper.b = parent;
        // When nothing follows the wrapper, the parent's d_2 is updated to point at it.
        if (wrapper.f == null) {
            parent.d_2 = wrapper;
        }
    }

    @Override
    public final int c() {
        return 1;
    }

    @Override
    public final char d() {
        return this.delimiter;
    }

    @Override
    public final int e(e_2 opener, e_2 closer) {
        // When opener.d or closer.c is set, a pair is refused (0) if the h counts sum to a
        // multiple of 3 and closer.h alone does not. For example, 1+2 gives 0, while 3+3 does not.
        if (opener.d || closer.c) {
            int closerCount = closer.h;
            if (closerCount % 3 != 0 && (opener.h + closerCount) % 3 == 0) {
                return 0;
            }
        }
        // Uses 2 only when both g values are at least 2. Otherwise it uses 1.
        if (opener.g >= 2 && closer.g >= 2) {
            return 2;
        }
        return 1;
    }
}
