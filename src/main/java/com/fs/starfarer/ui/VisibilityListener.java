/*
 * Declares visibility callbacks for a UI element: before shown, shown and hidden.
 */
package com.fs.starfarer.ui;

public interface VisibilityListener extends UIElement
{
    public void notifyShown();
    public void notiftyHidden();
    public void beforeShown();
}
