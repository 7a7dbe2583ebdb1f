package com.fs.starfarer.prototype;

/**
 * The view a layer is drawn with. The prototype draws in screen coordinates, so it carries
 * nothing.
 */
public class Layer {
}
