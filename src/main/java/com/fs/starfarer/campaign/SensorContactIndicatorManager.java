/*
 * Drives the sensor visuals for one campaign entity based on how well the player fleet can see it.
 * Each frame, advance reads the entity's visibility level to the player fleet. It fades the
 * entity's sensor and contact faders, restyles its indicator, reports rising detection levels to
 * listeners, and emits pings. While the entity is only a sensor contact, it also keeps a pool of
 * question-mark indicators. render draws those marks around the entity, dimmed by the sensor
 * fader. prevLevel carries the last reported level between frames, and the two timers limit how
 * often the noticed and lost-sight pings fire.
 */
package com.fs.starfarer.campaign;

import com.fs.graphics.Sprite;
import com.fs.graphics.util.ColorAlphaUtil;
import com.fs.graphics.util.Fader;
import com.fs.profiler.Profiler;
import com.fs.starfarer.music.SoundPlayer;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.SectorEntityToken.VisibilityLevel;
import com.fs.starfarer.api.campaign.listeners.DiscoverEntityPlugin;
import com.fs.starfarer.api.campaign.listeners.ListenerUtil;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.renderers.IndicatorRenderLayer;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.util.DoNotObfuscate;

import java.awt.Color;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class SensorContactIndicatorManager implements DoNotObfuscate {
	
	/**
	 * Transient and loaded on the first render, then tinted with the player faction color.
	 * Indicator rendering depends on that load having run first.
	 */
	private transient Sprite questionMark = null;
	/**
	 * Null whenever no indicators exist. isEmpty relies on this, so advance resets an emptied list
	 * to null.
	 */
	private List<SensorContactIndicator> sensorInds = null;
	/**
	 * Forcing either timer to 1000 elsewhere lets its ping fire as soon as its condition holds,
	 * since the checks need more than 1000.
	 */
	private float sinceLastNoticedPing = 0f;
	private float sinceLastLostSightPing = 0f;
	private BaseCampaignEntity entity;
	private VisibilityLevel prevLevel = null;
	
	public SensorContactIndicatorManager(BaseCampaignEntity entity) {
		this.entity = entity;
	}
	
	/**
	 * One question mark at a random point inside the entity's radius. It fades in when created,
	 * fades out once composition is known, and is removed when fully faded out.
	 */
	public class SensorContactIndicator implements DoNotObfuscate {
		private Fader fader;
		private Vector2f offset = new Vector2f();
		public SensorContactIndicator() {
			float radius = entity.getRadius();
			offset = Misc.getUnitVectorAtDegreeAngle(360f * (float) Math.random());
			// The square root spreads points evenly over the disc instead of bunching them at the
			// center. For example, radius 100 and a random value of 0.25 give 100 * sqrt(0.26) *
			// 0.6, about 30.6.
			offset.scale(radius * (float) Math.sqrt((float) Math.random() + 0.01f) * 0.6f);
			
			// Fade time falls between 0.5 and 1.5 seconds. It is halved when the pool has just
			// been created empty, so the first mark appears sooner.
			float fadeTime = (float) Math.random() * 1f + 0.5f;
			if (sensorInds != null && sensorInds.isEmpty()) {
				fadeTime *= 0.5f;
			}
			fader = new Fader(0f, fadeTime, fadeTime, false, true);
			fader.fadeIn();
		}

		public void advance(float amount) {
			fader.advance(amount);
		}
		public void render(float alpha) {
			float radius = entity.getRadius() * 0.5f;
			
			float size = 35f;
			// Dividing by 0.75 reaches full alpha at three quarters of fader brightness; for
			// example, 0.6 becomes 0.8.
			float brightness = fader.getBrightness() / 0.75f;
			if (brightness > 1f) brightness = 1f;

			questionMark.setSize(size, size);
			questionMark.setAlphaMult(alpha  * brightness);
			// The offset is relative to the entity, because the manager's render has already
			// translated to its location.
			questionMark.renderAtCenter(offset.x, offset.y);
		}
		public boolean isDone() {
			return fader.isFadedOut();
		}
	}
	

	public void advance(float amount) {
		Profiler.begin("Sensor indicator stuff");
		
		sinceLastNoticedPing += amount;
		sinceLastLostSightPing += amount;
		
		if (sensorInds != null) {
			for (Iterator iter = sensorInds.iterator(); iter.hasNext();) {
				SensorContactIndicator contactInd = (SensorContactIndicator) iter.next();
				contactInd.advance(amount);
				if (contactInd.isDone()) {
					iter.remove();
				}
			}
			if (sensorInds.isEmpty()) {
				sensorInds = null;
			}
		}
		
		
		// The player fleet's own sensor visuals are pinned fully on.
		if (entity.isPlayerFleet()) {
			entity.getSensorFader().forceIn();
			entity.getSensorContactFader().forceIn();
		} else if (entity.isVisibleToPlayerFleet() && !entity.isHidden()) {
			VisibilityLevel level = entity.getVisibilityLevelToPlayerFleet();
			
			// At full detail, this discovery and report step runs on every frame the entity stays
			// at this level.
			if (entity.isDiscoverable() && level == VisibilityLevel.COMPOSITION_AND_FACTION_DETAILS) {
				DiscoverEntityPlugin plugin = Global.getSector().getGenericPlugins().pickPlugin(
																DiscoverEntityPlugin.class, entity);
				if (plugin != null) {
					plugin.discoverEntity(entity);
				}
				ListenerUtil.reportDetectedEntity(entity, level);
			}

			// A bare contact is reported only when rising from no prior level, and only for
			// entities with a sensor profile.
			if (level == VisibilityLevel.SENSOR_CONTACT && 
					(prevLevel == VisibilityLevel.NONE || prevLevel == null) &&
					entity.hasSensorProfile()) {
				ListenerUtil.reportDetectedEntity(entity, level);
				prevLevel = level;
			}
			
			if (level == VisibilityLevel.COMPOSITION_DETAILS || 
					level == VisibilityLevel.COMPOSITION_AND_FACTION_DETAILS) {
				entity.getSensorContactFader().fadeIn();
				if (entity.hasSensorProfile()) {
					// Only upgrades are reported. A drop from faction details to composition
					// updates prevLevel silently.
					if (prevLevel != level) {
						if (level == VisibilityLevel.COMPOSITION_DETAILS &&
								(prevLevel == null || prevLevel == VisibilityLevel.SENSOR_CONTACT)) {
							ListenerUtil.reportDetectedEntity(entity, level);
						} else if (level == VisibilityLevel.COMPOSITION_AND_FACTION_DETAILS &&
								(prevLevel == null || 
								 prevLevel == VisibilityLevel.SENSOR_CONTACT || 
								 prevLevel == VisibilityLevel.COMPOSITION_DETAILS)) {
							ListenerUtil.reportDetectedEntity(entity, level);
						}
						prevLevel = level;
					}
				} else {
					prevLevel = null;
				}

				// composition is known, so the sensor contact indicators fade out
				if (sensorInds != null) {
					for (SensorContactIndicator contactInd : sensorInds) {
						contactInd.fader.fadeOut();
					}
				}
				
				
				// The circle is restyled only when it is actually visible and drawn.
				if (entity.getIndicator().getColor().getAlpha() > 0 && entity.isRenderCircleIndicator()) {
					if (level == VisibilityLevel.COMPOSITION_AND_FACTION_DETAILS) {
						entity.getIndicator().setStyle(
								entity.getFaction().getSpec().getColor(), 
								entity.getFaction().getSecondaryUIColor(),
								entity.getFaction().getSecondarySegments());
					} else {
						Faction faction = CampaignEngine.getInstance().getFaction("neutral");
						Color color = faction.getSpec().getColor();
						color = new Color(125, 125, 125, 255);
						Color bg = ColorAlphaUtil.blend(
								color,
								IndicatorRenderLayer.BACKGROUND_COLOR, 1f);
						
						entity.getIndicator().setStyle(color, bg,
								8);
					}
				}

				
				// When the fleet sees the player, one noticed ping fires and the lost-sight ping
				// is armed. When it loses the player, one lost-sight ping fires and the noticed
				// ping is re-armed.
				if (entity instanceof CampaignFleet) {
					if (CampaignEngine.getInstance().getPlayerFleet().getVisibilityLevelTo(entity) != VisibilityLevel.NONE) {
						if (sinceLastNoticedPing > 1000f) {
							Global.getSector().addPing(entity, "noticed_player", entity.getIndicator().getColor());
							sinceLastNoticedPing = 0f;
							sinceLastLostSightPing = 1000f;
						}
					} else {
						sinceLastNoticedPing = 1000f;
						if (sinceLastLostSightPing > 1000f) {
							Global.getSector().addPing(entity, "lost_sight_of_player", entity.getIndicator().getColor());
							sinceLastLostSightPing = 0f;
						}
					}
				}
			} else {
				sinceLastNoticedPing = 1000f;
				entity.getSensorContactFader().fadeOut();
			}
			
			
			
			if (level == VisibilityLevel.SENSOR_CONTACT) {
				if (sensorInds == null) {
					sensorInds = new LinkedList<SensorContactIndicator>();
				}
				
				// Worked example: sensor profile 45 and radius 50 give 4 + 2 = 6. The result is
				// clamped to 2..10, then extra indicators from memory are added with a floor of 1.
				// An override in memory replaces the whole result.
				int num = (int)(entity.getSensorProfile() / 10f) + 
						  (int)(entity.getRadius() / 20f);
				if (num < 2) num = 2;
				if (num > 10) num = 10;
				
				num += entity.getMemoryWithoutUpdate().getInt("$extraSensorIndicators");
				if (num < 1) num = 1;
				if (entity.getMemoryWithoutUpdate().contains("$sensorIndicatorsOverride")) {
					num = entity.getMemoryWithoutUpdate().getInt("$sensorIndicatorsOverride");
				}
				
				// At most one indicator is added per frame, so the pool fills gradually.
				if (sensorInds.size() < num) {
					sensorInds.add(new SensorContactIndicator());
				}

				Faction faction = CampaignEngine.getInstance().getFaction("neutral");
				Color color = faction.getSpec().getColor();
				entity.getIndicator().setStyle(color, faction.getSecondaryUIColor(),
										faction.getSecondarySegments());
				
			} 

			
			
			// A fully faded-out sensor fader means the contact is newly appearing, so the ping
			// fires once before the fade-in below.
			if (entity.getSensorFader().isFadedOut() && entity.isInCurrentLocation() && 
					level == VisibilityLevel.SENSOR_CONTACT) {
				Color color = ColorAlphaUtil.withAlpha(CampaignEngine.getInstance().getPlayerFaction().getBaseUIColor(), 70);
				Global.getSector().addPing(entity, "new_sensor_contact", color);
			}
			
			if (entity instanceof CampaignFleet && 
					((CampaignFleet) entity).isDespawning()) {
				// leave it faded out, don't fade in
			} else {
				entity.getSensorFader().fadeIn();
			}
		} else {
			sinceLastNoticedPing = 1000f;
			
			// The sound plays only if the entity had been fully shown.
			if (entity.getSensorFader().isFadedIn() && entity.isInCurrentLocation()) {
				SoundPlayer.playSound("lost_sight_of_by_player", 1f, 1f, 
						entity.getLocation(), entity.getVelocity());
			}
			// The loss is reported only if an earlier level was reported, which prevLevel being
			// non-null indicates.
			if (entity.isInCurrentLocation() && entity.getSensorFader().getBrightness() > 0f && 
					prevLevel != null && entity.hasSensorProfile()) {
				ListenerUtil.reportDetectedEntity(entity, VisibilityLevel.NONE);
			}
			entity.getSensorContactFader().fadeOut();
			entity.getSensorFader().fadeOut();
			prevLevel = null;
		}
		
		Profiler.end();
	}

	public void render(float alpha) {
		if (entity.isPlayerFleet()) return;
		
		if (questionMark == null) {
			questionMark = StarfarerSettings.getSprite("misc", "question_mark");
			Color color = CampaignEngine.getInstance().getFaction("player").getColor();
			questionMark.setColor(color);
		}
		// The whole pool dims along with the entity's sensor fader.
		alpha *= entity.getSensorFader().getBrightness();
		GL11.glPushMatrix();
		Vector2f loc = entity.getLocation();
		GL11.glTranslatef(loc.x, loc.y, 0f);
		if (sensorInds != null) {
			for (SensorContactIndicator contactInd : sensorInds) {
				contactInd.render(alpha);
			}
		}
		GL11.glPopMatrix();
	}
	
	/**
	 * True when no indicators are alive, because advance nulls the list once it drains.
	 */
	public boolean isEmpty() {
		if (sensorInds == null) {
			return true;
		}
		return false;
	}

}
