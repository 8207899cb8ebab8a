package l1;

import java.util.function.Supplier;

import v9.c_2;

/**
 * Stand-in for the outside heartbeat library's read step: gives every stored value by key. Of
 * its kinds only 3 (read all) is used, so kind selects nothing here.
 */
public final class m_2 implements Supplier<Object> {
    public final c_2 store;
    public final int kind;

    public m_2(c_2 store, Object continuation, int kind) {
        this.store = store;
        this.kind = kind;
    }

    @Override
    public Object get() {
        return store.data();
    }
}
