/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a star system.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.impl.campaign.procgen.Constellation;
import com.fs.starfarer.api.impl.campaign.procgen.StarAge;
import com.fs.starfarer.api.impl.campaign.procgen.StarSystemGenerator;

import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public interface StarSystemAPI extends LocationAPI {
	/** The system's position in hyperspace. */
	Vector2f getLocation();

	/** The name without the type suffix. */
	String getBaseName();

	StarSystemGenerator.StarSystemType getType();

	void setType(StarSystemGenerator.StarSystemType type);

	StarAge getAge();

	/** Whether a nebula fills the whole system. */
	Boolean hasSystemwideNebula();

	Constellation getConstellation();

	/** Whether the system shares its constellation with other systems. */
	boolean isInConstellation();

	boolean isEnteredByPlayer();

	PlanetAPI getStar();

	PlanetAPI getSecondary();

	PlanetAPI getTertiary();

	/** What the system's bodies orbit: its star, or a point standing in for one. */
	SectorEntityToken getCenter();

	/** The point in hyperspace that stands for the system there. */
	SectorEntityToken getHyperspaceAnchor();

	List<PlanetAPI> getPlanets();

	List<CampaignTerrainAPI> getTerrainCopy();

	List<SectorEntityToken> getEntitiesWithTag(String tag);

	boolean hasTag(String tag);

	Boolean getDoNotShowIntelFromThisLocationOnMap();

	Float getMapGridWidthOverride();

	Float getMapGridHeightOverride();

	String getName();
}
