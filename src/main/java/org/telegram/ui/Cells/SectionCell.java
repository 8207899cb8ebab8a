package org.telegram.ui.Cells;

/** A section row in a list. */
public class SectionCell {
}
