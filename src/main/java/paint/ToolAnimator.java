package paint;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.ui.web.WebTaskRunnable;

/** Animates the switch between the paint editor's tools. */
public class ToolAnimator {
    public ToolView toolView;

    /** Resets the tool in use once the switch animation is over, then runs onReset. */
    public void resetAfter(long delay, Runnable onReset) {
        AndroidUtilities.runOnUIThread(new WebTaskRunnable(15, this, onReset), delay);
    }
}
