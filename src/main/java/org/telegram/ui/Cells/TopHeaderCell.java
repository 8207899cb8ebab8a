package org.telegram.ui.Cells;

/** The header row on top of a chat list. */
public class TopHeaderCell {
}
