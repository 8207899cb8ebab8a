/*
 * A LinearLayoutManager built from a context alone, so it keeps the library's default vertical,
 * non-reversed layout.
 */
package recycler;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/** The app's vertical list layout. */
public class ListLayoutManager extends LinearLayoutManager {
    public ListLayoutManager(Context context) {
        super(context);
    }
}
