/*
 * Finds the campaign entity under the mouse cursor, builds a tooltip that fits its type and
 * visibility, and draws that tooltip above the entity. processInput takes the last unconsumed
 * mouse-move event, converts it to world coordinates and scans the current location for the best
 * match. It builds a new tooltip only when the matched entity changes; otherwise it just advances
 * the existing one. renderTooltip then places and draws whatever processInput left in the shared
 * tooltip and hoveredEntity fields, and clearHover resets both whenever nothing qualifies.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.UIColors;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.JumpPointAPI;
import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.SectorEntityToken.VisibilityLevel;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.impl.campaign.CampaignObjective;
import com.fs.starfarer.api.impl.campaign.DerelictShipEntityPlugin;
import com.fs.starfarer.api.impl.codex.CodexDataV2;
import com.fs.starfarer.api.loading.Description;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.campaign.ui.RelationDisplay;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.ui.impl.EntityTooltipFactory;
import com.fs.starfarer.ui.impl.JumpPointTooltipFactory;
import com.fs.starfarer.ui.impl.StandardTooltipV2;
import com.fs.starfarer.ui.impl.StandardTooltipV2Expandable;
import com.fs.starfarer.util.input.AdvanceContext;
import com.fs.starfarer.util.input.InputEvent;

import java.awt.Color;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class CampaignEntityTooltip {

	private static final String UNIDENTIFIED_ENTITY_TITLE = "Unidentified Entity";
	private static final String UNIDENTIFIED_ENTITY_TEXT =
		"Unidentified sensor contact. If it's a fleet, it's running with its transponder turned off.";

	/**
	 * Built for hoveredEntity and replaced only when the hovered entity changes; it can stay null
	 * while hoveredEntity is set, which makes renderTooltip draw nothing.
	 */
	private StandardTooltipV2 tooltip = null;
	private CampaignEntity hoveredEntity = null;
	/**
	 * Set to true when renderTooltip gets past its early return, and back to false by clearHover.
	 */
	private boolean tooltipActive = false;
	

	/**
	 * Processes mouseover events to detect hovered campaign entities and show tooltips.
	 * Ignores the player fleet, hidden entities, debris, and entities tagged to have no tooltip.
	 */
	public void processInput(float delta, AdvanceContext events) {
		if (events == null) {
			return;
		}
		
		// An open dialog drops the hover, so no entity tooltip is shown over it.
		if (events == null || CampaignEngine.getInstance().getCampaignUI().isShowingDialog()) {
			clearHover();
			return;
		}

		BaseLocation currentContext = CampaignEngine.getInstance().getCurrentLocation();
		if (currentContext == null) {
			clearHover();
			return;
		}

		Vector2f mousePosition = null;
		// Later events overwrite earlier ones, so the last unconsumed move event sets the
		// position; a frame with no such event leaves it null and clears the hover.
		for (InputEvent event : events) {
			if (event.isConsumed() || !event.isMouseMoveEvent()) {
				continue;
			}
			mousePosition = new Vector2f(event.getX(), event.getY());
		}
		
		if (CampaignEngine.getInstance().getCampaignUI().getMessageList().isSkipEntityTooltip()) {
			mousePosition = null;
		}

		if (mousePosition == null) {
			clearHover();
			return;
		}

		CombatViewport viewport = CampaignEngine.getInstance().getViewport();
		Vector2f worldCoords = new Vector2f(viewport.convertScreenXToWorldX(mousePosition.x), 
                                   viewport.convertScreenYToWorldY(mousePosition.y));
		// The view multiplier scales the 150-unit pick cap, so at a multiplier of 2 an entity can
		// be picked up to 300 world units away if its radius allows.
		float zoomLevel = viewport.getViewMult();

		List<CampaignEntity> entities = currentContext.getObjects().getList(CampaignEntity.class);

		// Starting at MAX_VALUE lets the first entity that passes the radius and cap checks win
		// the first test.
		float closestDistanceInverse = Float.MAX_VALUE;
		float closestRadiusInverse = Float.MAX_VALUE;
		CampaignEntity nearestEntity = null;

		for (CampaignEntity entity : entities) {
			if (entity == CampaignEngine.getInstance().getPlayerFleet() || 
				!entity.isVisibleToPlayerFleet() || entity.isHidden() ||
				entity.hasTag("debris") || entity.hasTag("no_entity_tooltip")) {
				continue;
			}

			// Jump points shrink both their hit radius and the cap to 67%, so the cursor must be
			// nearer their centre.
			float drawScale = 1.0F;
			if (entity instanceof JumpPointAPI) {
				drawScale = 0.67F;
			}

			float distanceInverse = Utils.getDistance(worldCoords, entity.getLocation());
			// First test: the smallest centre distance wins, but only inside the entity's scaled
			// radius and the zoom cap.
			if (distanceInverse < closestDistanceInverse && 
				distanceInverse < entity.getRadius() * drawScale && 
				distanceInverse < 150.0F * zoomLevel * drawScale) {
				closestDistanceInverse = distanceInverse;
				nearestEntity = entity;
			}
			// Second test compares distance plus radius against the current pick's sum. After an
			// entity at distance 20 with radius 50 is recorded, one at distance 30 with radius 35
			// takes over because 65 < 70, so a smaller object under the cursor can win over a
			// larger neighbour.
			if (distanceInverse + entity.getRadius() < 
				(closestDistanceInverse + closestRadiusInverse) * drawScale && 
				distanceInverse < entity.getRadius() * drawScale && 
				distanceInverse < 150.0F * zoomLevel * drawScale) {
				closestDistanceInverse = distanceInverse;
				nearestEntity = entity;
				closestRadiusInverse = entity.getRadius();
			}
		}

		if (nearestEntity == null) {
			clearHover();
			return;
		}

		// Same entity as last frame: keep the built tooltip and only advance it, so tooltip
		// contents are not rebuilt every frame.
		if (hoveredEntity == nearestEntity) {
			if (tooltip != null) {
				tooltip.advance(delta);
			}
			return;
		}

		tooltip = null;
		hoveredEntity = nearestEntity;

		// Entities with no faction or a neutral one get light cyan; otherwise the faction's UI
		// colour tints titles.
		Color highlightColor = UIColors.LIGHT_CYAN_UI;
		if (nearestEntity.getFaction() != null && 
			!nearestEntity.getFaction().isNeutralFaction()) {
			highlightColor = nearestEntity.getFaction().getBaseUIColor();
		}

		// Loaded only when a custom description id is set; the station, asteroid and custom-entity
		// branches read it.
		Description descInfo = null;
		if (nearestEntity.getCustomDescriptionId() != null) {
			descInfo = SpecStore.getDescription(nearestEntity.getCustomDescriptionId(), 
				Description.Type.CUSTOM);
		}

		if (nearestEntity instanceof CampaignFleet) {
			tooltip = StandardTooltipV2.createFleetTooltip((CampaignFleet) nearestEntity);
			tooltip.beforeShown();

			VisibilityLevel visibilityLevel = nearestEntity.getVisibilityLevelToPlayerFleet();
			// A fleet is marked as moused over only when its composition is visible, not at plain
			// sensor-contact level.
			if (visibilityLevel == VisibilityLevel.COMPOSITION_AND_FACTION_DETAILS || 
				visibilityLevel == VisibilityLevel.COMPOSITION_DETAILS) {
				((CampaignFleet) nearestEntity).setWasMousedOverByPlayer(true);
			}
		} else if (nearestEntity instanceof NascentGravityWell) {
			// At sensor-contact level a gravity well shows the same generic unidentified text as
			// fleets and jump points.
			if (nearestEntity.getVisibilityLevelToPlayerFleet() == VisibilityLevel.SENSOR_CONTACT) {
				tooltip = StandardTooltipV2.createTextTooltipV2E(UNIDENTIFIED_ENTITY_TITLE, 
					UNIDENTIFIED_ENTITY_TEXT, highlightColor, null);
				tooltip.beforeShown();
			} else {
				tooltip = StandardTooltipV2.createTextTooltip("亚临界重力井", 
					"The hyperspace distortion from an in-system entity that's not " +
					"massive enough to create a jump-point.", highlightColor);
				tooltip.beforeShown();
			}
		} else if (nearestEntity instanceof CampaignOrbitalStation) {
			CampaignOrbitalStation station = (CampaignOrbitalStation) nearestEntity;
			// The full station tooltip needs full visibility, the "station" tag and a station
			// fleet. Otherwise a text tooltip is shown, titled with the description's second text
			// if it has one, else the station's full name.
			if (station.getVisibilityLevelToPlayerFleet() == 
				VisibilityLevel.COMPOSITION_AND_FACTION_DETAILS && 
				station.hasTag("station") && Misc.getStationFleet(station) != null) {
				tooltip = EntityTooltipFactory.createStationTooltip(station);
				tooltip.beforeShown();
			} else {
				if (descInfo != null) {
					tooltip = StandardTooltipV2.createTextTooltip(
						descInfo.hasText2() ? descInfo.getText2() : station.getFullName(), 
						descInfo.getText1(), highlightColor);
				} else {
					tooltip = StandardTooltipV2.createTextTooltip(station.getFullName(), 
						"A huge orbital station with a dockyard and large stockpiles of " +
						"weapons and supplies.", highlightColor);
				}
				tooltip.beforeShown();
			}
		} else if (nearestEntity instanceof CampaignPlanet) {
			CampaignPlanet planet = (CampaignPlanet) nearestEntity;
			tooltip = EntityTooltipFactory.createPlanetTooltip(planet);
			tooltip.beforeShown();
		} else if (nearestEntity instanceof CampaignAsteroid) {
			// Asteroids without their own description use the shared "asteroid" entry, and the
			// title falls back to "Asteroid" when that entry has no second text.
			if (nearestEntity.getCustomDescriptionId() == null) {
				descInfo = SpecStore.getDescription("asteroid", Description.Type.ASTEROID);
			}
			tooltip = StandardTooltipV2.createTextTooltip(descInfo.hasText2() ? 
				descInfo.getText2() : "Asteroid", descInfo.getText1(), highlightColor);
			tooltip.beforeShown();
		} else if (nearestEntity instanceof JumpPoint) {
			JumpPoint jumpPoint = (JumpPoint) nearestEntity;
			if (jumpPoint.getVisibilityLevelToPlayerFleet() == VisibilityLevel.SENSOR_CONTACT) {
				tooltip = StandardTooltipV2.createTextTooltipV2E(UNIDENTIFIED_ENTITY_TITLE, 
					UNIDENTIFIED_ENTITY_TEXT, highlightColor, null);
				tooltip.beforeShown();
			} else {
				// This is the only branch that advances a freshly built tooltip once with zero
				// time before it is first shown.
				tooltip = JumpPointTooltipFactory.createTooltip(jumpPoint);
				tooltip.beforeShown();
				tooltip.advance(0.0F);
			}
		} else if (nearestEntity instanceof CustomCampaignEntity) {
			CustomCampaignEntity customEntity = (CustomCampaignEntity) nearestEntity;
			// Custom entities without the "objective" tag and without a custom description id get
			// no tooltip, though they still become hoveredEntity.
			if (customEntity.hasTag("objective")) {
				tooltip = createObjectiveTooltip(customEntity);
				tooltip.beforeShown();
			} else if (customEntity.getCustomDescriptionId() != null) {
				VisibilityLevel visibilityLevel = customEntity.getVisibilityLevelToPlayerFleet();
				String entityTitle = UNIDENTIFIED_ENTITY_TITLE;
				String entityText = UNIDENTIFIED_ENTITY_TEXT;
				// The default title font is 24; derelict ships switch to the 20 font because their
				// title also carries the hull name.
				String titleFont = "graphics/fonts/orbitron24aabold.fnt";

				// Below full faction visibility the unidentified title and text stay in place.
				if (visibilityLevel == VisibilityLevel.COMPOSITION_AND_FACTION_DETAILS) {
					
					if (customEntity.getCustomPlugin() instanceof DerelictShipEntityPlugin) {
						DerelictShipEntityPlugin dsep = (DerelictShipEntityPlugin) customEntity.getCustomPlugin();
						// The variant comes from the plugin's ship data, or failing that from a
						// lookup by variant id; if both are missing the title is just the entity
						// name.
						ShipVariantAPI variant = dsep.getData().ship.variant;
						if (variant == null) {
							String variantId = dsep.getData().ship.variantId;
							if (variantId != null) {
								variant = Global.getSettings().getVariant(variantId);
							}
						}

						if (variant != null) {
							// The base hull id is resolved so the name shown is the base hull's;
							// the variant's own hull spec is used when that lookup returns null.
							String baseHullId = CodexDataV2.getBaseHullId(variant.getHullSpec());
							ShipHullSpecAPI hullSpec = Global.getSettings().getHullSpec(baseHullId);
							if (hullSpec == null) {
								hullSpec = variant.getHullSpec();
							}
							String hullName = hullSpec.getNameWithDesignationWithDashClass();
							entityTitle = customEntity.getName() + " (" + hullName + ")";
						} else {
							entityTitle = customEntity.getName();
						}
						titleFont = "graphics/fonts/orbitron20aabold.fnt";
					} else {
						entityTitle = customEntity.getName();
					}

					// descInfo was loaded earlier, because this branch requires a custom
					// description id.
					entityText = descInfo.getText1();
				}

				// A tagged station with full visibility gets the station tooltip if it has either
				// a station fleet or a station base fleet.
				if (visibilityLevel == VisibilityLevel.COMPOSITION_AND_FACTION_DETAILS && 
					customEntity.hasTag("station") && 
					(Misc.getStationFleet(customEntity) != null || 
					 Misc.getStationBaseFleet(customEntity) != null)) {
					
					tooltip = EntityTooltipFactory.createStationTooltip(customEntity);
					tooltip.beforeShown();
				} else {
					tooltip = StandardTooltipV2.createTextTooltipV2E(entityTitle, 
						entityText, highlightColor, customEntity, titleFont);
					tooltip.beforeShown();
				}
			}
		}

		if (tooltip != null) {
			// Forces the fader fully in, so a newly built tooltip shows at once rather than fading
			// in.
			tooltip.getFader().forceIn();
		}
	}

	/**
	 * Clears current hover state.
	 */
	private void clearHover() {
		tooltipActive = false;
		tooltip = null;
		hoveredEntity = null;
	}

	/**
	 * Renders the active entity tooltip above the entity, clamped to the screen.
	 */
	public void renderTooltip(float delta) {
		// Nothing is drawn without both an entity and a tooltip, or when delta is zero or
		// negative.
		if (hoveredEntity == null || tooltip == null || delta <= 0.0F) {
			return;
		}

		tooltipActive = true;

		CombatViewport viewport = CampaignEngine.getInstance().getViewport();

		// The cast to int snaps the entity's screen anchor to whole pixels.
		float screenX = (int) viewport.convertWorldXtoScreenX(hoveredEntity.getLocation().x);
		float screenY = (int) viewport.convertWorldYtoScreenY(hoveredEntity.getLocation().y);

		float entityRadius = hoveredEntity.getRadius();
		float zoomLevel = viewport.getViewMult();
		entityRadius *= zoomLevel;
		// Small on-screen entities move the anchor down by min(r, 40 - r). A scaled radius of 10
		// shifts it by 10 and 25 shifts it by 15; the largest shift is 20 at r = 20, and from 40
		// upward there is no shift.
		if (entityRadius < 40.0F) {
			screenY -= Math.min(entityRadius, 40.0F - entityRadius);
		}

		float tooltipWidth = tooltip.getWidth();
		float tooltipHeight = tooltip.getHeight();

		float screenWidth = StarfarerSettings.getScreenWidth();
		float screenHeight = StarfarerSettings.getScreenHeight();

		// The tooltip is centred horizontally on the anchor, with its bottom edge resting on it.
		float tooltipX = screenX - tooltipWidth / 2.0F;
		float tooltipY = screenY - tooltipHeight;

		// Left and top edges are clamped first, then right and bottom, so a tooltip larger than
		// the screen ends up with the right or bottom clamp's value, which can be negative.
		if (tooltipX < 0.0F) {
			tooltipX = 0.0F;
		}
		if (tooltipY < 0.0F) {
			tooltipY = 0.0F;
		}
		if (tooltipX + tooltipWidth > screenWidth) {
			tooltipX = screenWidth - tooltipWidth;
		}
		if (tooltipY + tooltipHeight > screenHeight) {
			tooltipY = screenHeight - tooltipHeight;
		}

		tooltip.getPosition().setRoundCoordinates(true);
		tooltip.getPosition().setLocation((int) tooltipX, (int) tooltipY);
		tooltip.render(delta);
	}

	/**
	 * Returns the currently hovered entity.
	 */
	public CampaignEntity getHoveredEntity() {
		return hoveredEntity;
	}

	/**
	* Creates a tooltip for objective entities.
	*/
	public static StandardTooltipV2Expandable createObjectiveTooltip(final SectorEntityToken entity) {
		// The width is fixed at 486; the body re-reads the entity each time createImpl runs, so
		// name, faction and relation reflect the current state.
		return new StandardTooltipV2Expandable(486.0F, false, true) {
			@Override
			public void createImpl(boolean isExpanded) {
				String name = entity.getName();

				Description descInfo = null;
				if (entity.getCustomDescriptionId() != null) {
					descInfo = SpecStore.getDescription(entity.getCustomDescriptionId(), 
						Description.Type.CUSTOM);
				}

				Color highlightColor = UIColors.LIGHT_CYAN_UI;
				if (entity.getFaction() != null && 
					!entity.getFaction().isNeutralFaction()) {
					highlightColor = entity.getFaction().getBaseUIColor();
				}

				// pad spaces the description paragraph and the objective's effect text from what
				// precedes them.
				float pad = 10.0F;
				float opad = 3.0F;

				setTitleFont("graphics/fonts/orbitron24aabold.fnt");
				addTitle(name, highlightColor).setAlignment(Alignment.MID);

				String rel = null;
				// The faction and relation line appears only at full faction visibility.
				if (entity.getVisibilityLevelToPlayerFleet() == 
					VisibilityLevel.COMPOSITION_AND_FACTION_DETAILS) {
					
					rel = getRelationName(entity.getFaction());
					Color relColor = entity.getFaction().getRelColor("player");
					setParaSmallInsignia();

					// The player's own faction shows "Under your control" until the player faction
					// has been set up.
					if (!Misc.isPlayerFactionSetUp() && 
						entity.getFaction().isPlayerFaction()) {
						addPara("Under your control", 0.0F, 
							entity.getFaction().getBaseUIColor(), relColor, rel)
							.setAlignment(Alignment.MID);
					} else {
						// Neutral factions show just their capitalised name; others append the
						// relation word, highlighted in the faction's relation colour toward the
						// player.
						if (entity.getFaction().isNeutralFaction()) {
							addPara(Misc.ucFirst(entity.getFaction().getDisplayName()), 
								entity.getFaction().getBaseUIColor(), 0.0F)
								.setAlignment(Alignment.MID);
						} else {
							addPara(Misc.ucFirst(entity.getFaction().getDisplayName()) + 
								", " + rel, 
								0.0F, 
								entity.getFaction().getBaseUIColor(), 
								relColor, 
								rel).setAlignment(Alignment.MID);
						}
					}
				}

				if (descInfo != null) {
					Description desc = descInfo;
					addPara(desc.getText1(), pad);
				}

				// Objective plugins write their own effect text into this tooltip, using the
				// default paragraph font.
				if (entity.getCustomPlugin() instanceof CampaignObjective) {
					CampaignObjective curr = (CampaignObjective) entity.getCustomPlugin();
					setParaFontDefault();
					curr.printEffect(this, pad);
				}
			}
		};
	}

	/**
	 * Returns the relationship name between player fleet and given faction.
	 */
	public static String getRelationName(FactionAPI otherfaction) {
		CampaignFleet playerFleet = CampaignEngine.getInstance().getPlayerFleet();
		RelationDisplay.Relation reputation = RelationDisplay.Relation.NEUTRAL;

		// FAVORABLE or better maps to friendly, HOSTILE or worse to hostile, and everything
		// between to neutral.
		if (playerFleet.getFaction().isAtWorst(otherfaction, RepLevel.FAVORABLE)) {
			reputation = RelationDisplay.Relation.FRIEND;
		} else if (playerFleet.getFaction().isAtBest(otherfaction, RepLevel.HOSTILE)) {
			reputation = RelationDisplay.Relation.ENEMY;
		}

		String name = "";
		switch (reputation) {
			case FRIEND:
				name = "Friendly";
				break;
			case ENEMY:
				name = "Hostile";
				break;
			case NEUTRAL:
				name = "Neutral";
				break;
			default:
				break;
		}

		// Lower-cased so the word can follow a comma, as in "Name, hostile"; any relation other
		// than the three handled would give an empty string.
		return name.toLowerCase();
	}
}
