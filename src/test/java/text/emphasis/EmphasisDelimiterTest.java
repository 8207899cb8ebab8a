package text.emphasis;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ce.InlineParser;
import fe.g_2;
import fe.p_2;
import fe.s_2;

public class EmphasisDelimiterTest {
    private final InlineParser parser = new InlineParser(new EmphasisDelimiter('*'), new EmphasisDelimiter(1));

    private static String render(p_2 parent) {
        StringBuilder out = new StringBuilder();
        for (p_2 node = parent.c; node != null; node = node.f) {
            if (node instanceof s_2) {
                out.append(((s_2) node).literal);
            } else {
                String tag = ((g_2) node).kind == 0 ? "em" : "strong";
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
        assertEquals("<em><strong>d</strong></em>", render(parser.parse("***d***")));
        assertEquals("a*b", render(parser.parse("a*b")));
    }

    @Test
    public void ruleOfThreeRefusesMixedRuns() {
        assertEquals("<em>foo**bar</em>", render(parser.parse("*foo**bar*")));
    }
}
