/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a location of
 * the sector, a star system or hyperspace, and the entities in it.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.impl.campaign.procgen.Constellation;

import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public interface LocationAPI {
	String getId();

	boolean isHyperspace();

	/** Where the location lies on the sector map. */
	Vector2f getLocation();

	boolean hasTag(String tag);

	/** The constellation the location belongs to; null when none. */
	Constellation getConstellation();

	boolean isInConstellation();

	void addEntity(SectorEntityToken entity);

	void removeEntity(SectorEntityToken entity);

	/** The entity by its id; null when it is not here. */
	SectorEntityToken getEntityById(String id);

	List<SectorEntityToken> getAllEntities();

	/** The entities of the class or interface, subclasses included. */
	List getEntities(Class c);

	List<SectorEntityToken> getEntitiesWithTag(String tag);

	List<CustomCampaignEntityAPI> getCustomEntitiesWithTag(String tag);

	List<CampaignFleetAPI> getFleets();

	List<PlanetAPI> getPlanets();

	/** The fleets that are here only as stubs, not simulated. */
	List<FleetStubAPI> getFleetStubs();

	/** Radio chatter terrain around the entity, reaching pad beyond its radius. */
	SectorEntityToken addRadioChatter(SectorEntityToken entity, float pad);

	/** Puts every orbiting entity where its orbit has it now. */
	void updateAllOrbits();

	String getName();
}
