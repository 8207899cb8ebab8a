package org.telegram.ui.Components;

/** The container of the side drawer. */
public class DrawerContainer {
}
