/*
 * Capturable battlefield point whose owner changes when only one side keeps eligible ships nearby
 * long enough. The constructor loads the spec for the type, picks the capture time (0.1 seconds
 * under the tutorial instant-capture flag), builds the scaled sprite and a name with a generated
 * Greek suffix, and creates and initialises the spec's effect against the engine. On each advance
 * a paced presence scan picks the sole side in range and sets a capture direction. Between scans,
 * progress is integrated every frame, and crossing 0 or capTime changes the owner and reports it
 * to the engine. render draws the base sprite, an additive flash, the progress bar and the
 * friend/foe indicator on three separate layers. The effect is ticked only through advanceEffect.
 */
package com.fs.starfarer.combat.entities;

import com.fs.graphics.Sprite;
import com.fs.graphics.util.Fader;
import com.fs.starfarer.UIColors;
import com.fs.starfarer.api.combat.BattleObjectiveAPI;
import com.fs.starfarer.api.combat.BattleObjectiveEffect;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.collision.CollidableEntity;
import com.fs.starfarer.combat.DamageInfo;
import com.fs.starfarer.combat.entities.ship.DamageResult;
import com.fs.starfarer.combat.targeting.TargetTracker;
import com.fs.starfarer.combat.tasks.CombatTask;
import com.fs.starfarer.effects.ProgressBar;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.BattleObjectiveSpec;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.renderers.FFIndicator;
import com.fs.starfarer.settings.SpriteWrapper;
import com.fs.starfarer.tutorial.TutorialFlags;
import com.fs.starfarer.util.IntervalTracker;
import com.fs.starfarer.util.NameGenerator;

import java.awt.Color;
import java.util.EnumSet;
import java.util.List;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class BattleObjective extends BaseEntity implements BattleObjectiveAPI, CombatTask.TaskTarget, TargetTracker.Listener {

	/**
	 * Base value handed to the ship stat lookup. The actual presence test adds another 200 units,
	 * so with the default a ship within 700 units counts.
	 */
	public static final float CAP_RANGE = 500f;
	
	private static final float BAR_WIDTH = 100f;
	private static final float BAR_HEIGHT = 8f;
	
	private Sprite sprite;
	private String textureName;

	/**
	 * Progress multiplier, set only when exactly one side is present. In contested or empty scans
	 * it keeps the last value.
	 */
	private float controllerCapRate = 1f;

	/**
	 * Seconds of capture needed at rate 1.
	 */
	private float capTime = 10f;
	private float capProgress = 0f;
	
	private float capIncrement = 1f;
	/**
	 * -1, 0 or +1; it persists between scans and drives the per-frame integration.
	 */
	private float capDir = 0f;
	
	// 100 = no side
	private int capOwner = 100;
	
	/**
	 * Paces the presence scan in advance so it does not run every frame.
	 */
	private IntervalTracker capIntervalTracker = new IntervalTracker(capIncrement, capIncrement);
	private ProgressBar progress;
	private Fader overlayFader;
	private Fader flashFader;
	
	private String type;
	private Importance importance;
	private String displayName;
	
	private String locationName;
	
	private FFIndicator ffInd;
	
	private BattleObjectiveSpec spec;
	
	private BattleObjectiveEffect effect;
	/**
	 * render branches on each of these three layers.
	 */
	EnumSet<CombatEngineLayers> layers = EnumSet.of(
			CombatEngineLayers.BELOW_SHIPS_LAYER,
			CombatEngineLayers.JUST_BELOW_WIDGETS,
			CombatEngineLayers.FF_INDICATORS_LAYER);
	
	public BattleObjective(String type, Vector2f loc, Importance importance) {
		spec = SpecStore.getSpec(BattleObjectiveSpec.class, type);
		
		if (TutorialFlags.instantCapture) {
			capTime = 0.1f;
		} else {
			capTime = spec.getCaptureTime();
		}
		
		this.importance = importance;
		this.type = type;
		
		textureName = spec.getSprite();
		displayName = spec.getName();
		locationName = NameGenerator.nextShortGreekName(BattleObjective.class);
		
		// Display name is the spec name plus a space and the generated location name.
		displayName += " " + locationName;
		
		sprite = new Sprite(textureName);
		sprite.setWidth(sprite.getWidth() * spec.getSpriteScale());
		sprite.setHeight(sprite.getHeight() * spec.getSpriteScale());
		getLocation().set(loc);
		// Objectives start neutral.
		setOwner(100);
		
		// A random head start on the first interval lets several objectives scan on different
		// frames.
		capIntervalTracker.advance((float) Math.random() * capIncrement);
		
		progress = new ProgressBar(null, null, Color.white, BAR_HEIGHT, BAR_WIDTH, ProgressBar.Orientation.HORIZONTAL);
		overlayFader = new Fader(0f, 0.5f);
		flashFader = new Fader(0f, 0.1f, 0.5f);
		flashFader.setBounceDown(true);
		
		ffInd = new FFIndicator(130f, 5.5f);
	
		effect = spec.createEffect();
		// Effect initialisation uses CombatEngine.getInstance(), so the engine must exist before
		// an objective is built.
		effect.init(CombatEngine.getInstance(), this);
	}
	
	
	
	
	public String getLocationName() {
		return locationName;
	}




	public BattleObjectiveEffect getEffect() {
		return effect;
	}




	public float getBattleSizeFractionBonus() {
		return spec.getBattleSizeFractionBonus();
	}




	/**
	 * advance never ticks the effect; the caller must call this each frame.
	 */
	public void advanceEffect(float amount) {
		effect.advance(amount);
	}




	public void advance(float amount) {
		
		ffInd.updateAllegiance(amount, getOwner(), false);
		
		
		overlayFader.advance(amount);
		flashFader.advance(amount);
		
		capIntervalTracker.advance(amount);
		if (capIntervalTracker.intervalElapsed()) {
			List<Ship> entities = CombatEngine.getInstance().getObjects().getList(Ship.class);
		
			int p0neededToCap = 0;
			int p1neededToCap = 0;
			
			float p0capRate = 1f;
			float p1capRate = 1f;
			
			// Only living ships count, and shuttle pods, drones and fighters are skipped.
			for (Ship e : entities) {
				if (!CombatEngine.getInstance().isShipAlive(e)) continue;
				if (e.isShuttlePod()) continue;
				if (e.isDrone()) continue;
				if (e.isFighter()) continue;
				
				
				float capRange = e.getStats().getDynamic().getValue("ship_objective_cap_range_mod", CAP_RANGE);
				
				if (Utils.getDistance(getLocation(), e.getLocation()) < capRange + 200f) {
					float capRateMult = e.getStats().getDynamic().getValue("ship_objective_cap_rate_mult");
						
					if (e.getOwner() == 0) {
						p0neededToCap++;
						// Taking the max with the starting 1 means a multiplier below 1 never
						// slows a side; the fastest ship sets the rate. For example, ships at 1.5
						// and 0.8 give 1.5.
						p0capRate = Math.max(capRateMult, p0capRate);
					}
					if (e.getOwner() == 1) {
						p1neededToCap++;
						p1capRate = Math.max(capRateMult, p1capRate);
					}
				}
			}
			
			// only one side may be present for the objective to change hands
			int owner = 100;
			if (p0neededToCap > 0 && p1neededToCap == 0) {
				owner = 0;
				controllerCapRate = p0capRate;
			}
			if (p1neededToCap > 0 && p0neededToCap == 0) {
				owner = 1;
				controllerCapRate = p1capRate;
			}
			
			
			// The branches, in order: the present side already owns the point and progress is at 0
			// or full, so hold. No capture is under way, so start from 0 for the present side. A
			// side is present, so advance if it is capOwner, or unwind the other side's progress
			// first. Nobody or both sides are present mid-capture, so decay toward 0 if the point
			// is neutral, or run on to full if it is owned. Otherwise stop.
			if (getOwner() == owner && owner != 100 && !(capProgress > 0 && capProgress < capTime)) {
				capDir = 0f;
			} else if (capOwner == 100 && owner != 100) {
				capOwner = owner;
				capProgress = 0f;
				capDir = 1f;
			} else if (owner != 100) {
				if (owner == capOwner) {
					capDir = 1f;
				} else {
					capDir = -1f;
				}
			} else if (owner == 100 && capProgress  < capTime && capProgress > 0f) {
				if (getOwner() == 100) {
					capDir = -1f;
				} else {
					capDir = 1f;
				}
			} else {
				capDir = 0f;
			}
			
		}
		
		// Example: capTime 10, rate 1.5 and capDir +1 take about 6.7 seconds from zero to capture.
		capProgress += amount * capDir * controllerCapRate;
		
		// Dropping below zero makes the objective neutral and clears the capture. The engine is
		// told the previous owner, which can already be 100.
		if (capProgress < 0f) {
			int prevOwner = getOwner();
			capOwner = 100;
			setOwner(100);
			capProgress = 0;
			capDir = 0;
			flashFader.fadeIn();
			CombatEngine.getInstance().reportObjectiveChangedOwner(prevOwner, this);
		} else if (capProgress > capTime) {
			int prevOwner = getOwner();
			capProgress = capTime;
			setOwner(capOwner);
			capDir = 0;
			flashFader.fadeIn();
			CombatEngine.getInstance().reportObjectiveChangedOwner(prevOwner, this);
		}
		
		// The bar fades in only while a capture is partly done.
		if (capProgress > 0 && capProgress < capTime) {
			overlayFader.fadeIn();
		} else if (capProgress <= 0 || capProgress >= capTime) {
			overlayFader.fadeOut();
		}
		
		int playerId = CombatEngine.getInstance().getPlayerId();
		// The bar is coloured by who is capturing, not by the current owner.
		if (capOwner == playerId) {
			progress.setBarColor(UIColors.ICON_FRIEND);
		} else if (capOwner != 100) {
			progress.setBarColor(UIColors.ICON_ENEMY);
		} else {
			progress.setBarColor(UIColors.ICON_WAYPOINT);
		}
	}


	public DamageResult applyDamage(Vector2f point,
								    DamageInfo damage,
								    boolean isRecursive,
								    float dryDamage,
								    Object source) {
		// Objectives ignore damage and return no result.
		return null;
	}


	public void cleanup() {
	}


	public EnumSet<CombatEngineLayers> getActiveLayers() {
		return layers;
	}


	public void init() {
	}


	public boolean isExpired() {
		return false;
	}


	public void render(CombatEngineLayers layer, CombatViewport viewport) {

		// Skipped unless within 300 units of the viewport.
		if (!viewport.isNearViewport(getLocation(), 300)) return;
		
		if (layer == CombatEngineLayers.FF_INDICATORS_LAYER) {
			// With no combat UI the indicator still draws; it is hidden only when a UI exists and
			// hides the HUD.
			if (CombatEngine.getInstance().getCombatUI() == null ||
				!CombatEngine.getInstance().getCombatUI().isHideHud()) {
				ffInd.render(getLocation().x, getLocation().y, 1f);
			}
			return;
		}
		
		viewport.getAlphaMult();
		
		
		float pc = capProgress / capTime;
		
		// Equals 0.25 + 0.5625 * pc, so opacity runs from 0.25 at no progress to 0.8125 at full.
		// It follows capProgress, so an owned point dims as it is unwound.
		float alphaMult = 0.25f + 0.75f * (pc * 0.75f);
		
		if (layer == CombatEngineLayers.BELOW_SHIPS_LAYER) {
			sprite.setAlphaMult(alphaMult);
			sprite.renderAtCenter(getLocation().x, getLocation().y);
			
			float b = flashFader.getBrightness();
			if (b > 0) {
				// Second pass with additive blending for the flash. Afterwards alpha and the
				// standard blend are restored so later draws of this sprite are normal.
				sprite.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
				sprite.setAlphaMult(b * alphaMult);
				sprite.renderAtCenter(getLocation().x, getLocation().y);
				
				sprite.setAlphaMult(alphaMult);
				sprite.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
			}
		} else if (layer == CombatEngineLayers.JUST_BELOW_WIDGETS) {
			if (overlayFader.getBrightness() > 0 &&
					(CombatEngine.getInstance().getCombatUI() == null ||
					!CombatEngine.getInstance().getCombatUI().isHideHud())) {
				// The bar is centred horizontally on the objective and offset 20 units lower in y
				// than the vertically centred position.
				progress.render(pc, getLocation().x - BAR_WIDTH/2f, getLocation().y - BAR_HEIGHT/2f - 20f, overlayFader.getBrightness());
			}
		}
	}


	public CollidableEntity getSource() {
		return null;
	}


	public String getIconName() {
		return getIconName(type);
	}
	
	public static String getIconName(String type) {
		BattleObjectiveSpec spec = SpecStore.getSpec(BattleObjectiveSpec.class, type);
		return spec.getIcon();
	}
	
	public String getColorIconName() {
		// Takes the last path segment of the texture name. "a/b/foo.png" becomes
		// "graphics/ships/icons/color/icon2_foo.png"; with no slash, lastIndexOf gives -1 and the
		// whole name is used.
		String spriteName = "icon2_" + textureName.substring(textureName.lastIndexOf("/") + 1);
		return "graphics/ships/icons/color/" + spriteName;
	}

	public BattleObjectiveSpec getSpec() {
		return spec;
	}


	public String getType() {
		return type;
	}
	
	public Importance getImportance() {
		return importance;
	}

	public String getDisplayName() {
		return displayName;
	}
	
	public String getDisplayNameForTask() {
		return displayName;
	}

	public ShipAPI.HullSize getTargetSize() {
		return ShipAPI.HullSize.DEFAULT;
	}

	public CollidableEntity getEntity() {
		return this;
	}

	public SpriteAPI getSprite() {
		// A new wrapper is made on each call around the same internal sprite.
		return new SpriteWrapper(sprite);
	}


	public void setSprite(SpriteAPI sprite) {
		// Accepts only SpriteWrapper instances; any other SpriteAPI throws ClassCastException. The
		// incoming size is multiplied by the spec scale again.
		this.sprite = ((SpriteWrapper)sprite).getSprite();
		this.sprite.setWidth(sprite.getWidth() * spec.getSpriteScale());
		this.sprite.setHeight(sprite.getHeight() * spec.getSpriteScale());
	}


	public String getIconSpriteName() {
		return spec.getIcon();
	}




	public CombatFleetManager.DeployedFleetMember getAsDFM() {
		return null;
	}
}
