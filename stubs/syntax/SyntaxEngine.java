/*
 * Stand-in for the syntax-highlighting engine the app's highlighter wraps: marks the keywords,
 * strings, numbers and line comments of a few languages with plain patterns.
 */
package syntax;

import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SyntaxEngine {
    public static final int KEYWORD = 1, STRING = 2, NUMBER = 3, COMMENT = 4;

    private static final Map<String, String> KEYWORDS = Map.of(
            "java", "class|public|private|static|final|void|int|long|boolean|new|return|if|else|for|while|import|package",
            "kotlin", "fun|val|var|class|object|return|if|else|for|while|when|import|package",
            "javascript", "function|var|let|const|return|if|else|for|while|class|new|import|export",
            "python", "def|class|return|if|elif|else|for|while|import|from|in|and|or|not|None|True|False",
            "c", "int|char|long|void|return|if|else|for|while|struct|static|const|include",
            "cpp", "int|char|long|void|return|if|else|for|while|class|struct|static|const|auto|namespace",
            "bash", "if|then|else|fi|for|do|done|while|echo|export");

    public static boolean knows(String language) {
        return KEYWORDS.containsKey(language);
    }

    /** The marks of the text as triples of start, end and kind. */
    public static int[] mark(String text, String language) {
        String comment = language.equals("python") || language.equals("bash") ? "#[^\\n]*" : "//[^\\n]*";
        Pattern pattern = Pattern.compile("(" + comment + ")|(\"(?:\\\\.|[^\"\\\\])*\"|'(?:\\\\.|[^'\\\\])*')|\\b(\\d+(?:\\.\\d+)?)\\b|\\b(" + KEYWORDS.get(language) + ")\\b");
        ArrayList<Integer> marks = new ArrayList<>();
        for (Matcher m = pattern.matcher(text); m.find(); ) {
            int group = m.group(1) != null ? 1 : m.group(2) != null ? 2 : m.group(3) != null ? 3 : 4;
            marks.add(m.start());
            marks.add(m.end());
            marks.add(group == 1 ? COMMENT : group == 2 ? STRING : group == 3 ? NUMBER : KEYWORD);
        }
        return marks.stream().mapToInt(Integer::intValue).toArray();
    }
}
