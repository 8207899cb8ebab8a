package editor;

import android.widget.FrameLayout;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.ui.web.WebTaskRunnable;

import java.util.ArrayList;

/** The media editor: holds the entities placed in it. */
public class EditorController {
    public final FrameLayout container;
    public final ArrayList<MediaEntityView> entities = new ArrayList<>();
    public MediaEntityView selected;

    public EditorController(FrameLayout container) {
        this.container = container;
    }

    /** Places the sticker or photo at path as a new entity. */
    public MediaEntityView addSticker(String path) {
        MediaEntityView entity = new MediaEntityView(container.getContext(), path);
        AndroidUtilities.runOnUIThread(new WebTaskRunnable(18, this, entity));
        return entity;
    }

    public void addEntity(MediaEntityView entity, boolean select) {
        entities.add(entity);
        container.addView(entity);
        if (select) {
            selected = entity;
        }
    }
}
