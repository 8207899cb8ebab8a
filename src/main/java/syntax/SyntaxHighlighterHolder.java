package syntax;

/** The app's one syntax highlighter. */
public final class SyntaxHighlighterHolder {
    public static final SyntaxHighlighter instance = new SyntaxHighlighter();
}
