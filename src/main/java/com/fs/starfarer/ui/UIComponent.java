package com.fs.starfarer.ui;

/**
 * A component that panels hold as children.
 */
public interface UIComponent extends UIElement {
}
