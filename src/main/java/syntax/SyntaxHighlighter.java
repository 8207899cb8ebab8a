package syntax;

import callbacks.SyntaxCallback;

import java.util.Map;

import org.telegram.messenger.Utilities;

/** Highlights code off the UI thread with the highlighting engine, by a language id the engine knows. */
public final class SyntaxHighlighter {
    private static final Map<String, String> ALIASES = Map.of("js", "javascript", "py", "python", "kt", "kotlin", "c++", "cpp", "h", "c", "sh", "bash");

    /** The engine's id of a language name or alias; "" when the engine doesn't know it. */
    public static String resolveLanguage(String language) {
        String id = language == null ? "" : language.trim().toLowerCase();
        id = ALIASES.getOrDefault(id, id);
        return SyntaxEngine.knows(id) ? id : "";
    }

    public void highlight(String text, String languageId, SyntaxCallback callback) {
        Utilities.globalQueue.postRunnable(() -> callback.onMarks(SyntaxEngine.mark(text, languageId)));
    }
}
