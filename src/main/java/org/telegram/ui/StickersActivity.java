package org.telegram.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import org.telegram.ui.ActionBar.BaseFragment;

/** The sticker sets screen: type 0 is the settings of the user's sets, type 5 a given list of sets. */
public class StickersActivity extends BaseFragment {
    public final int type;
    public final ArrayList sets;

    public StickersActivity(int type, ArrayList sets) {
        this.type = type;
        this.sets = sets;
    }

    @Override
    public View createView(Context context) {
        TextView view = new TextView(context);
        view.setText(type == 0 ? "Stickers" : "Trending stickers: " + (sets == null ? 0 : sets.size()));
        fragmentView = view;
        return view;
    }
}
