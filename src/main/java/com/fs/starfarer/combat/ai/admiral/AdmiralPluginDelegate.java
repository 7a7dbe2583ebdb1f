package com.fs.starfarer.combat.ai.admiral;

/**
 * Something an admiral AI may hand part of its work to; the admiral only keeps it.
 */
public interface AdmiralPluginDelegate {
}
