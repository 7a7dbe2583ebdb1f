/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a script that builds part of the sector.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign;

public interface SectorGeneratorPlugin {
	/** Builds its part of the sector. */
	void generate(SectorAPI sector);
}
