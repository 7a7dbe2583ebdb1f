/*
 * The contract for every object placed in a campaign location. The location calls advance each
 * frame and advanceEvenIfPaused even when paused, and draws the entity layer by layer through
 * LayeredRenderable. The entity also hands out the faders and markers the map uses to show sensor
 * contact, selection and its circle indicator, and takes the light source or colour it is drawn
 * with. isVisibleToPlayerFleet answers whether the player fleet can see it.
 */
package com.fs.starfarer.campaign;

import com.fs.graphics.LayeredRenderable;
import com.fs.graphics.util.Fader;
import com.fs.starfarer.api.campaign.CampaignEngineLayers;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.campaign.ui.SelectionIndicator;
import com.fs.starfarer.campaign.util.UIIndicatorV2;
import com.fs.starfarer.combat.CombatViewport;

import java.awt.Color;

/**
 * An entity a location simulates and draws: it advances each frame, renders in its layers and
 * carries the markers shown around it on the campaign map.
 */
public interface CampaignEntity extends SectorEntityToken, LayeredRenderable<CampaignEngineLayers, CombatViewport> {
	/** Runs one frame of the entity's own logic; the location moves it along its orbit afterwards. */
	void advance(float amount);

	/** Runs every frame, paused or not. */
	void advanceEvenIfPaused(float amount);

	void init();

	void cleanup();

	/** The owner; never null, NO_FACTION when unset. */
	Faction getFaction();

	/** Whether the entity is left out of drawing and picking. */
	boolean isHidden();

	/** The circle marker drawn around the entity. */
	UIIndicatorV2 getIndicator();

	/** The markers of sensor contacts made by or on this entity. */
	SensorContactIndicatorManager getContactIndicator();

	SelectionIndicator getSelectionIndicator();

	/** Fades the entity's markers in and out as it enters and leaves sensor range. */
	Fader getSensorFader();

	/** Fades the sensor-contact look of the entity. */
	Fader getSensorContactFader();

	boolean isRenderCircleIndicator();

	/** Whether the circle marker flashes when the entity is selected, even if it is not drawn otherwise. */
	boolean isRenderCircleIndicatorSelectionFlash();

	void setLightSource(SectorEntityToken lightSource);

	void setLightColor(Color lightColor);

	boolean isVisibleToPlayerFleet(boolean requireSameLocation);
}
