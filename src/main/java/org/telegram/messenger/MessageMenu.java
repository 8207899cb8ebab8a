package org.telegram.messenger;

/** The menu of actions on a message. */
public class MessageMenu {
}
