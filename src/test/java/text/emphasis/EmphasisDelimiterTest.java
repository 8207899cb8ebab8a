/*
 * Parses inline text with the commonmark InlineParser using two EmphasisDelimiter processors, one
 * built from '*' and one from the number 1, and renders the tree as text. Text nodes print their
 * literal, and Emphasis nodes are wrapped as em for kind 0 and as strong otherwise.
 */
package text.emphasis;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import org.commonmark.node.Emphasis;
import org.commonmark.node.Node;
import org.commonmark.node.Text;
import org.commonmark.parser.InlineParser;

public class EmphasisDelimiterTest {
    private final InlineParser parser = new InlineParser(new EmphasisDelimiter('*'), new EmphasisDelimiter(1));

    /**
     * Walks the children left to right and recurses into each Emphasis node, so nesting appears as
     * nested tags.
     */
    private static String render(Node parent) {
        StringBuilder out = new StringBuilder();
        for (Node node = parent.firstChild; node != null; node = node.next) {
            if (node instanceof Text) {
                out.append(((Text) node).literal);
            } else {
                String tag = ((Emphasis) node).kind == 0 ? "em" : "strong";
                out.append('<').append(tag).append('>').append(render(node)).append("</").append(tag).append('>');
            }
        }
        return out.toString();
    }

    @Test
    public void wrapsPairsInEmphasisAndStrong() {
        assertEquals("<em>a</em>", render(parser.parse("*a*")));
        assertEquals("<strong>b</strong>", render(parser.parse("**b**")));
        assertEquals("<em>c</em>", render(parser.parse("_c_")));
        // A run of three wraps strong inside em.
        assertEquals("<em><strong>d</strong></em>", render(parser.parse("***d***")));
        // A single star with no closing star stays as literal text.
        assertEquals("a*b", render(parser.parse("a*b")));
    }

    @Test
    public void ruleOfThreeRefusesMixedRuns() {
        // The inner double star cannot close the single-star opener, because runs of 1 and 2 add
        // up to a multiple of three, so it stays as text inside em.
        assertEquals("<em>foo**bar</em>", render(parser.parse("*foo**bar*")));
    }
}
