package org.telegram.messenger;

import android.view.View;

import java.util.ArrayList;

/** What a span draws, and the views it is drawn in, so each redraws when it changes. */
public class SpanDrawable {
    public View attachedView;
    public final Holder holder = new Holder();

    public void attach(View view) {
        attachedView = view;
        holder.registry.attach(view);
    }

    public static class Holder {
        public final Registry registry = new Registry();
    }

    /** The views the span is shown in. */
    public static class Registry {
        public final ArrayList<View> views = new ArrayList<>();

        public void attach(View view) {
            if (!views.contains(view)) {
                views.add(view);
            }
        }

        public void detach(View view) {
            views.remove(view);
        }
    }
}
