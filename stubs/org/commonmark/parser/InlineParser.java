package org.commonmark.parser;

import java.util.ArrayList;
import java.util.HashMap;

import org.commonmark.node.Node;
import org.commonmark.node.Text;
import org.commonmark.parser.delimiter.DelimiterProcessor;
import org.commonmark.parser.delimiter.DelimiterRun;

/**
 * Stand-in for the outside markdown parser's inline pass over one line: text nodes, delimiter runs
 * with their can-open and can-close flags, and the registered delimiter rules run over each closer
 * and the nearest opener they accept, until none pair. Unpaired delimiters stay text.
 */
public final class InlineParser {
    private final HashMap<Character, DelimiterProcessor> rules = new HashMap<>();

    public InlineParser(DelimiterProcessor... rules) {
        for (DelimiterProcessor rule : rules) {
            // A second rule with the same opening character silently replaces the first here,
            // whereas commonmark-java stacks same-character rules by minimum length and throws on
            // a conflicting pair.
            this.rules.put(rule.getOpeningCharacter(), rule);
        }
    }

    /** The line as a tree under a root node. */
    public Node parse(String line) {
        Node root = new Node();
        ArrayList<DelimiterRun> runs = new ArrayList<>();
        StringBuilder text = new StringBuilder();
        int n = line.length();
        // Only registered delimiter runs are split out in this stub: no backslash escapes, code
        // spans, links, entities or line breaks are recognized, so in "`*a*`" or "\*a*" the stars
        // still pair, which commonmark-java would not do.
        for (int i = 0; i < n; ) {
            char ch = line.charAt(i);
            int end = i + 1;
            while (end < n && line.charAt(end) == ch) {
                end++;
            }
            DelimiterProcessor rule = rules.get(ch);
            if (rule == null || end - i < rule.getMinLength()) {
                text.append(line, i, end);
                i = end;
                continue;
            }
            if (text.length() > 0) {
                root.appendChild(new Text(text.toString()));
                text.setLength(0);
            }
            Text node = new Text(line.substring(i, end));
            root.appendChild(node);
            char before = i == 0 ? ' ' : line.charAt(i - 1);
            char after = end == n ? ' ' : line.charAt(end);
            boolean left = !Character.isWhitespace(after) && (!isPunctuation(after) || Character.isWhitespace(before) || isPunctuation(before));
            boolean right = !Character.isWhitespace(before) && (!isPunctuation(before) || Character.isWhitespace(after) || isPunctuation(after));
            DelimiterRun run = new DelimiterRun(node, ch, end - i);
            run.canOpen = ch == '_' ? left && (!right || isPunctuation(before)) : left;
            run.canClose = ch == '_' ? right && (!left || isPunctuation(after)) : right;
            runs.add(run);
            i = end;
        }
        if (text.length() > 0) {
            root.appendChild(new Text(text.toString()));
        }
        pair(runs);
        mergeText(root);
        return root;
    }

    private void pair(ArrayList<DelimiterRun> runs) {
        int closerIndex = 0;
        while (closerIndex < runs.size()) {
            DelimiterRun closer = runs.get(closerIndex);
            DelimiterProcessor rule = rules.get(closer.character);
            int openerIndex = closerIndex - 1;
            int use = 0;
            if (closer.canClose) {
                for (; openerIndex >= 0; openerIndex--) {
                    DelimiterRun opener = runs.get(openerIndex);
                    if (opener.character == rule.getClosingCharacter() && opener.canOpen && (use = rule.getDelimiterUse(opener, closer)) > 0) {
                        break;
                    }
                }
            }
            if (!closer.canClose || openerIndex < 0) {
                closerIndex++;
                continue;
            }
            DelimiterRun opener = runs.get(openerIndex);
            opener.length -= use;
            closer.length -= use;
            opener.node.literal = opener.node.literal.substring(use);
            closer.node.literal = closer.node.literal.substring(use);
            // runs between the pair stay text
            runs.subList(openerIndex + 1, closerIndex).clear();
            closerIndex = openerIndex + 1;
            rule.process(opener.node, closer.node, use);
            if (opener.length == 0) {
                opener.node.unlink();
                runs.remove(openerIndex);
                closerIndex--;
            }
            if (closer.length == 0) {
                closer.node.unlink();
                runs.remove(closerIndex);
            }
        }
    }

    private static void mergeText(Node parent) {
        for (Node node = parent.firstChild; node != null; node = node.next) {
            while (node instanceof Text && node.next instanceof Text) {
                Text next = (Text) node.next;
                ((Text) node).literal += next.literal;
                next.unlink();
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
