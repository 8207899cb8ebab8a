package org.telegram.messenger;

import java.util.ArrayList;

/** Emoji the user sent lately, newest first ("animated_<id>" for custom emoji). */
public class EmojiData {
    public static final ArrayList<String> recentEmoji = new ArrayList<>();
}
