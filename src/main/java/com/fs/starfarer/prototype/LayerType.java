/*
 * A new layer goes into this list at the point where it should be drawn.
 */
package com.fs.starfarer.prototype;

/**
 * Render layers of the battle, drawn in this order.
 */
public enum LayerType {
    SHIPS,
    LASERS,
}
