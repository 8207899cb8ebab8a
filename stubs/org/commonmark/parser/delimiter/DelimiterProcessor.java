package org.commonmark.parser.delimiter;

import org.commonmark.node.Text;

/** Stand-in for the outside markdown parser's delimiter rule, as InlineParser calls it. */
public interface DelimiterProcessor {
    char getOpeningCharacter();

    /** Wraps what lies between the opener's and the closer's text nodes, using that many characters. */
    void process(Text opener, Text closer, int use);

    int getMinLength();

    char getClosingCharacter();

    /** How many characters the pair uses, 0 when it may not pair. */
    int getDelimiterUse(DelimiterRun opener, DelimiterRun closer);
}
