package com.fs.starfarer.combat.systems;

/**
 * A slot held under a mount point.
 */
public class MountSlot {
}
