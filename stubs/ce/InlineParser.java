package ce;

import java.util.ArrayList;
import java.util.HashMap;

import fe.p_2;
import fe.s_2;
import ie.a_2;

/**
 * Stand-in for the outside markdown parser's inline pass over one line: text nodes, delimiter runs
 * with their can-open and can-close flags, and the registered delimiter rules run over each closer
 * and the nearest opener they accept, until none pair. Unpaired delimiters stay text.
 */
public final class InlineParser {
    private final HashMap<Character, a_2> rules = new HashMap<>();

    public InlineParser(a_2... rules) {
        for (a_2 rule : rules) {
            this.rules.put(rule.a(), rule);
        }
    }

    /** The line as a tree under a root node. */
    public p_2 parse(String line) {
        p_2 root = new p_2();
        ArrayList<e_2> runs = new ArrayList<>();
        StringBuilder text = new StringBuilder();
        int n = line.length();
        for (int i = 0; i < n; ) {
            char ch = line.charAt(i);
            int end = i + 1;
            while (end < n && line.charAt(end) == ch) {
                end++;
            }
            a_2 rule = rules.get(ch);
            if (rule == null || end - i < rule.c()) {
                text.append(line, i, end);
                i = end;
                continue;
            }
            if (text.length() > 0) {
                root.b(new s_2(text.toString()));
                text.setLength(0);
            }
            s_2 node = new s_2(line.substring(i, end));
            root.b(node);
            char before = i == 0 ? ' ' : line.charAt(i - 1);
            char after = end == n ? ' ' : line.charAt(end);
            boolean left = !Character.isWhitespace(after) && (!isPunctuation(after) || Character.isWhitespace(before) || isPunctuation(before));
            boolean right = !Character.isWhitespace(before) && (!isPunctuation(before) || Character.isWhitespace(after) || isPunctuation(after));
            e_2 run = new e_2(node, ch, end - i);
            run.c = ch == '_' ? left && (!right || isPunctuation(before)) : left;
            run.d = ch == '_' ? right && (!left || isPunctuation(after)) : right;
            runs.add(run);
            i = end;
        }
        if (text.length() > 0) {
            root.b(new s_2(text.toString()));
        }
        pair(runs);
        mergeText(root);
        return root;
    }

    private void pair(ArrayList<e_2> runs) {
        int closerIndex = 0;
        while (closerIndex < runs.size()) {
            e_2 closer = runs.get(closerIndex);
            a_2 rule = rules.get(closer.character);
            int openerIndex = closerIndex - 1;
            int use = 0;
            if (closer.d) {
                for (; openerIndex >= 0; openerIndex--) {
                    e_2 opener = runs.get(openerIndex);
                    if (opener.character == rule.d() && opener.c && (use = rule.e(opener, closer)) > 0) {
                        break;
                    }
                }
            }
            if (!closer.d || openerIndex < 0) {
                closerIndex++;
                continue;
            }
            e_2 opener = runs.get(openerIndex);
            opener.g -= use;
            closer.g -= use;
            opener.node.literal = opener.node.literal.substring(use);
            closer.node.literal = closer.node.literal.substring(use);
            // runs between the pair stay text
            runs.subList(openerIndex + 1, closerIndex).clear();
            closerIndex = openerIndex + 1;
            rule.b(opener.node, closer.node, use);
            if (opener.g == 0) {
                opener.node.g();
                runs.remove(openerIndex);
                closerIndex--;
            }
            if (closer.g == 0) {
                closer.node.g();
                runs.remove(closerIndex);
            }
        }
    }

    private static void mergeText(p_2 parent) {
        for (p_2 node = parent.c; node != null; node = node.f) {
            while (node instanceof s_2 && node.f instanceof s_2) {
                s_2 next = (s_2) node.f;
                ((s_2) node).literal += next.literal;
                next.g();
            }
            mergeText(node);
        }
    }

    private static boolean isPunctuation(char ch) {
        int type = Character.getType(ch);
        return (ch < 128 && !Character.isLetterOrDigit(ch) && !Character.isWhitespace(ch) && ch > ' ')
                || type == Character.CONNECTOR_PUNCTUATION || type == Character.DASH_PUNCTUATION
                || type == Character.START_PUNCTUATION || type == Character.END_PUNCTUATION
                || type == Character.INITIAL_QUOTE_PUNCTUATION || type == Character.FINAL_QUOTE_PUNCTUATION
                || type == Character.OTHER_PUNCTUATION;
    }
}
