package org.telegram.ui.Components;

/** Receives the text entered in a prompt. */
public interface TextInputCallback {
    void onTextEntered(String text);
}
