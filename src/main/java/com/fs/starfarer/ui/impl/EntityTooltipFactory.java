/*
 * Routes planets, orbital stations and custom entities through one builder. The builder returns a
 * tooltip that fills itself in createImpl: a centred title in a fixed font, then, for a faction
 * that is not neutral, a centred line with the faction's name and the relation. The relation word
 * is passed as the highlight, in the same faction colour as the rest of the line.
 */
package com.fs.starfarer.ui.impl;

import com.fs.starfarer.UIColors;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.BaseCampaignEntity;
import com.fs.starfarer.campaign.CampaignEntityTooltip;
import com.fs.starfarer.campaign.CampaignOrbitalStation;
import com.fs.starfarer.campaign.CampaignPlanet;
import com.fs.starfarer.campaign.CustomCampaignEntity;

/**
 * The map's tooltips for planets and stations: the entity's name, and the faction that holds it
 * with the player's relation to it.
 */
public class EntityTooltipFactory {
	public static StandardTooltipV2 createPlanetTooltip(CampaignPlanet planet) {
		return createEntityTooltip(planet);
	}

	public static StandardTooltipV2 createStationTooltip(CampaignOrbitalStation station) {
		return createEntityTooltip(station);
	}

	public static StandardTooltipV2 createStationTooltip(CustomCampaignEntity station) {
		return createEntityTooltip(station);
	}

	/** A neutral or missing faction is left out; a neutral one has no relation to tell. */
	private static StandardTooltipV2 createEntityTooltip(final BaseCampaignEntity entity) {
		return new StandardTooltipV2Expandable(StandardTooltipV2.DEFAULT_WIDTH, false) {
			@Override
			public void createImpl(boolean expanded) {
				setTitleFont("graphics/fonts/orbitron24aabold.fnt");
				addTitle(entity.getFullName(), UIColors.LIGHT_CYAN_UI).setAlignment(Alignment.MID);
				if (entity.getFaction() != null && !entity.getFaction().isNeutralFaction()) {
					// The relation is looked up each time the content is built, so it matches the
					// relation at that moment.
					String rel = CampaignEntityTooltip.getRelationName(entity.getFaction());
					addPara(Misc.ucFirst(entity.getFaction().getDisplayName()) + ", " + rel, 0f,
							entity.getFaction().getBaseUIColor(), entity.getFaction().getBaseUIColor(), rel)
							.setAlignment(Alignment.MID);
				}
			}
		};
	}
}
