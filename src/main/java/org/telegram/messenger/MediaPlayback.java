package org.telegram.messenger;

/** Plays a message's audio or video. */
public class MediaPlayback {
}
