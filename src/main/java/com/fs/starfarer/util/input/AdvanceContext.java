package com.fs.starfarer.util.input;

/**
 * What a frame hands to the parts it advances: the input events not yet consumed.
 */
public class AdvanceContext {
}
