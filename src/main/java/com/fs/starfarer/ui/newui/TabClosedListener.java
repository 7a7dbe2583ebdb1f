/*
 * Declares a callback with one notification, tabClosed, which takes no arguments and returns
 * nothing.
 */
package com.fs.starfarer.ui.newui;

public interface TabClosedListener {
    void tabClosed();
}
