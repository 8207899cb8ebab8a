package org.telegram.ui.Components;

/** Receives the text entered in a prompt. */
public interface at {
    void a(String text);
}
