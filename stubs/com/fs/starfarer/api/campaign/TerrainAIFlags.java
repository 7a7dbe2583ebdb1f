/*
 * Stand-in for the game's modding API (outside code, not served by any registry).
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign;

public enum TerrainAIFlags {
	AVOID_VERY_CAREFULLY,
	CR_DRAIN,
	DANGEROUS_UNLESS_GO_SLOW,
	EFFECT_DIMINISHED_WITH_RANGE,
	NOT_SUPER_DANGEROUS_UNLESS_GO_SLOW,
	TILE_BASED,
}
