package org.telegram.ui.Components;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import org.telegram.ui.ActionBar.Theme;

/**
 * Makes and binds the views of one kind of list cell. Each factory registers one instance when its
 * class loads; the registry hands back the factory's view type, its index.
 */
public abstract class BlockViewFactory {
    private static final ArrayList<BlockViewFactory> registry = new ArrayList<>();

    /** Registers the factory; returns its view type. */
    public static int register(BlockViewFactory factory) {
        synchronized (registry) {
            registry.add(factory);
            return registry.size() - 1;
        }
    }

    /** The registered factory of the class, loading the class first so that it registers itself. */
    public static BlockViewFactory of(Class<? extends BlockViewFactory> cls) {
        try {
            Class.forName(cls.getName(), true, cls.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        synchronized (registry) {
            for (BlockViewFactory factory : registry) {
                if (factory.getClass() == cls) {
                    return factory;
                }
            }
        }
        throw new IllegalStateException(cls.getName() + " did not register");
    }

    public static int viewTypeOf(BlockViewFactory factory) {
        synchronized (registry) {
            return registry.indexOf(factory);
        }
    }

    public static BlockViewFactory forViewType(int viewType) {
        synchronized (registry) {
            return registry.get(viewType);
        }
    }

    public abstract View createView(Context context, BlockListView listView, int currentAccount, Theme.ResourcesProvider resourcesProvider);

    public abstract void bindView(View view, BlockItem item, boolean last, ItemEventsDelegate eventsDelegate, BindContext bindContext);

    /** Whether a tap on the cell is a click on the item. */
    public boolean isClickable() {
        return false;
    }
}
