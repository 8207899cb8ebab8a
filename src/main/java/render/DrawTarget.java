package render;

/** Where a widget is drawn: the canvas (Canvas) and the matrix (Matrix) from widget units to its pixels. */
public class DrawTarget {
    public final Object canvas;
    public final Object matrix;

    public DrawTarget(Object canvas, Object matrix) {
        this.canvas = canvas;
        this.matrix = matrix;
    }
}
