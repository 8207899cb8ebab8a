package coroutines;

import java.util.function.Supplier;

/** Stand-in for the coroutine library's runBlocking: runs the block on the caller's thread. */
public final class RunBlocking {
    public static Object run(Supplier<?> block) {
        return block.get();
    }
}
