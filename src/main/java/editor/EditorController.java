package editor;

/** The media editor: holds the entities placed in it. */
public class EditorController {
    public void addEntity(MediaEntityView entity, boolean select) {
    }
}
