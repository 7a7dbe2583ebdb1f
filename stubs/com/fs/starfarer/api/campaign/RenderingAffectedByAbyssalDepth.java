/*
 * Stand-in for the game's modding API (outside code, not served by any registry): an entity that
 * fades out in the deep parts of hyperspace.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign;

public interface RenderingAffectedByAbyssalDepth {
	/** 1 where it is drawn fully, down to 0 where it cannot be seen. */
	float getAlphaMultFromAbyssalDepth();
}
