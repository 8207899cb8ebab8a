package org.telegram.messenger;

/** Loads and draws an image in a view. */
public class ImageReceiver {
}
