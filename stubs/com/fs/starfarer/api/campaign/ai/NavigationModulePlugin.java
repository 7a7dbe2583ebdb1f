/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the part of a
 * modular fleet AI that turns a destination and things to avoid into a point to move to.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign.ai;

import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;

import org.lwjgl.util.vector.Vector2f;

public interface NavigationModulePlugin {
	/** Works out the point to move to; the amount is in days. */
	void advance(float days);

	/** Keeps away from the entity, pushing hardest inside minRange and not at all past maxRange. */
	void avoidEntity(SectorEntityToken entity, float minRange, float maxRange, float duration);

	void unavoidEntity(SectorEntityToken entity);

	/** Keeps away from a point in the given location. */
	void avoidLocation(LocationAPI location, Vector2f loc, float minRange, float maxRange, float duration);

	/** Ignores the entity in the avoid list for a while. */
	void doNotAvoid(SectorEntityToken entity, float duration);

	/** Null clears the destination. */
	void setDestination(Vector2f loc);

	Vector2f getClickToMoveLocation();
}
