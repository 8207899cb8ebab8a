package org.telegram.ui.Components;

/** Cache kinds of custom emoji drawings. */
public class i5_2 {
    /** The cache kind of custom emoji inside text fields. */
    public static int f() {
        return 0;
    }
}
