package ed;

import java.util.function.Supplier;

/** Stand-in for the outside coroutine library's run-blocking: runs the block on the caller's thread. */
public final class d0_2 {
    public static Object t(Supplier<?> block) {
        return block.get();
    }
}
