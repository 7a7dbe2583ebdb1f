/*
 * Stand-in for the game's modding API (outside code, not served by any registry): an entity in the sector.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.InteractionDialogImageVisual;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.StatBonus;
import com.fs.starfarer.api.impl.campaign.procgen.Constellation;

import java.awt.Color;
import java.util.Map;

import org.lwjgl.util.vector.Vector2f;

public interface SectorEntityToken {
	/** The position in its location; the vector itself, so writing to it moves the entity. */
	Vector2f getLocation();

	/** The position in hyperspace: its own inside hyperspace, its system's otherwise. */
	Vector2f getLocationInHyperspace();

	void setLocation(float x, float y);

	/** Drops any orbit and puts the entity at the point. */
	void setFixedLocation(float x, float y);

	Vector2f getVelocity();

	float getRadius();

	String getId();

	String getName();

	void setName(String name);

	/** The name with the owner's prefix, where the faction has one. */
	String getFullName();

	FactionAPI getFaction();

	void setFaction(String factionId);

	LocationAPI getContainingLocation();

	void setContainingLocation(LocationAPI location);

	OrbitAPI getOrbit();

	/** Binds the orbit to this entity and places the entity on it at once; null clears it. */
	void setOrbit(OrbitAPI orbit);

	/** What the orbit circles, or null without an orbit. */
	SectorEntityToken getOrbitFocus();

	void setCircularOrbit(SectorEntityToken focus, float angle, float orbitRadius, float orbitDays);

	boolean isStar();

	boolean isPlayerFleet();

	boolean hasTag(String tag);

	void addTag(String tag);

	/** The memory, after the campaign plugins have updated its facts. */
	MemoryAPI getMemory();

	MemoryAPI getMemoryWithoutUpdate();

	void setMemory(MemoryAPI memory);

	MarketAPI getMarket();

	void setMarket(MarketAPI market);

	CargoAPI getCargo();

	float getFacing();

	void setFacing(float facing);

	boolean isInHyperspace();

	/** Whether its location is the one the player is viewing. */
	boolean isInCurrentLocation();

	boolean isExpired();

	/** Whether its location still holds it. */
	boolean isAlive();

	PersonAPI getActivePerson();

	void setActivePerson(PersonAPI person);

	/** Free-form data kept with the entity; never null. */
	Map<String, Object> getCustomData();

	String getCustomDescriptionId();

	InteractionDialogImageVisual getCustomInteractionDialogImageVisual();

	boolean isFreeTransfer();

	CustomCampaignEntityPlugin getCustomPlugin();

	String getCustomEntityType();

	boolean isDiscoverable();

	boolean isTransponderOn();

	void setTransponderOn(boolean on);

	void addFloatingText(String text, Color color, float duration);

	void setLightSource(SectorEntityToken source, Color color);

	float getSensorProfile();

	boolean hasSensorStrength();

	boolean hasSensorProfile();

	/** Null unless the indicators should always follow the sensor fader. */
	Boolean getAlwaysUseSensorFaderBrightness();

	StatBonus getDetectedRangeMod();

	StatBonus getSensorRangeMod();

	/** How far past the usual sensor cap this entity can still be seen. */
	float getExtendedDetectedAtRange();

	/** The range at which these sensors see an entity of that profile, before modifiers. */
	float getBaseSensorRangeToDetect(float sensorProfile);

	boolean isVisibleToPlayerFleet();

	boolean isVisibleToSensorsOf(SectorEntityToken other);

	VisibilityLevel getVisibilityLevelToPlayerFleet();

	VisibilityLevel getVisibilityLevelTo(SectorEntityToken other);

	/** Whether this is the centre of the star system holding it. */
	boolean isSystemCenter();

	/** The star system holding it, or null in hyperspace. */
	StarSystemAPI getStarSystem();

	Constellation getConstellation();

	/** How much another entity can tell of this one, from nothing to the full details. */
	public static enum VisibilityLevel {
		NONE,
		SENSOR_CONTACT,
		COMPOSITION_DETAILS,
		COMPOSITION_AND_FACTION_DETAILS,
	}
}
