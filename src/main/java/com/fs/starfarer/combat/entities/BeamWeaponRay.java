/*
 * Draws a weapon's beam as a textured ray with a glow at the hit point, and turns the weapon's
 * charge level into damage that is issued in batches. advance runs on ship-scaled time and adds
 * squared charge times time to a running sum. Every DAMAGE_INTERVAL seconds it sets the damage
 * multiplier to the average squared charge and the DPS duration to the elapsed time; in between,
 * the multiplier is zero. wasShortened and forceShowGlow raise a flag that the next advance reads
 * to brighten or fade the glow, and then clears. A hit must therefore be reported again every
 * frame for the glow to keep brightening. notifyDealtDamage stores a glow-size ratio that render
 * later applies.
 */
package com.fs.starfarer.combat.entities;

import com.fs.graphics.LayeredRenderable;
import com.fs.graphics.Sprite;
import com.fs.graphics.TextureFactory;
import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.BeamEffectPlugin;
import com.fs.starfarer.api.combat.BeamEffectPluginWithReset;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.collision.Collidable;
import com.fs.starfarer.combat.entities.ship.DamageResult;
import com.fs.starfarer.combat.entities.ship.ExtraDamageCalculator;
import com.fs.starfarer.combat.entities.ship.trackers.WeaponState;
import com.fs.starfarer.combat.entities.ship.weapons.ShipWeapon;
import com.fs.starfarer.loading.specs.BeamWeaponSpec;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.renderers.ParticleStyles;
import com.fs.starfarer.settings.SpriteWrapper;

import java.awt.Color;
import java.util.EnumSet;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class BeamWeaponRay extends BeamEntity implements BeamAPI, LayeredRenderable<CombatEngineLayers, CombatViewport> {

	/**
	 * Seconds between damage batches.
	 */
	public static final float DAMAGE_INTERVAL = 0.1f;
	
	private Color coreColor = new Color(255, 255, 255, 255);
	private Color fringeColor = new Color(255, 255, 0, 255);
	private boolean darkCore;
	private int darkFringeIter, darkCoreIter;
	private float coreWidthMult = 1f;
	
	private ShipWeapon weapon;
	private float width = 32f;
	private float textureScrollSpeed = 64f;
	private float fringeScrollSpeedMult = 1f;
	private float pixelsPerTexel = 1f;
	private ParticleStyles.TextureAnimator textureAnimator;
	private Sprite hitGlow;
	private float hitGlowBrightness;
	private boolean showGlow = false;
	
	/**
	 * Sum of charge squared times time since the last batch, and the time it covers; advance
	 * resets both after each batch.
	 */
	private float	accumulatedBrightness = 0f;
	private float	elapsedSinceDamage = 0f;
	private Vector2f	rayEndPrevFrame = new Vector2f();
	
	private BeamEffectPlugin beamEffect;
	private EnumSet<CombatEngineLayers> layers = EnumSet.of(CombatEngineLayers.ABOVE_SHIPS_LAYER);
	private Collidable shortenTarget;
	
	protected boolean scaleGlowBasedOnDamageEffectiveness = true;
	/**
	 * The last extra-damage components written to the damage modifier, kept so that unchanged
	 * values are not written again.
	 */
	float [] appliedMods = null;
	
	public BeamWeaponRay(ShipWeapon weapon) {
		this.weapon = weapon;
		
		if (weapon.getSpec().getTextureType() != null) {
			textureAnimator = new ParticleStyles.TextureAnimator(weapon.getSpec().getTextureType());
		}
		else {
			textureAnimator = new ParticleStyles.TextureAnimator(weapon.getSpec().getFringeTex(), weapon.getSpec().getCoreTex());
		}
		if (weapon.getSpec().isRandomizeTextureOffset()) {
			textureAnimator.randomizeOffset();
		}
		hitGlow = new Sprite("graphics/fx/hit_glow.png");
		hitGlow.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		
		// Starts the batch timer at a random point in [0, 0.1) s, so beams created together do not
		// all issue damage on the same frame.
		elapsedSinceDamage = ((float)Math.random()) * DAMAGE_INTERVAL;
		beamEffect = weapon.getSpec().getBeamEffect();
		if (beamEffect instanceof BeamEffectPluginWithReset) {
			((BeamEffectPluginWithReset)beamEffect).reset();
		}
	}
	
	@Override
	public EnumSet<CombatEngineLayers> getActiveLayers() {
		return layers;
	}

	@Override
	public void cleanup() {
	}

	@Override
	public boolean isExpired() {
		// A beam on a ship that is a hulk and no longer alive expires at once, without waiting for
		// the base class.
		if (getShip() != null && getShip().isHulk() && !getShip().isAlive()) return true;
		return super.isExpired();
	}

	@Override
	public void render(CombatEngineLayers layer, CombatViewport viewport) {
		Vector2f from = getFrom();
		Vector2f to = getTo();
		float maxLength = Utils.getDistance(from, to);
		
		// Drawing is skipped only when neither end lies within one beam length of the viewport.
		if (!viewport.isNearViewport(from, maxLength) &&
			!viewport.isNearViewport(to, maxLength)) return;
		
		if (weapon.getShip() != null && weapon.getShip().isPiece()) return;
		
		// Width and brightness follow the charge level. A width of 32 at charge 0.5 draws 16 wide.
		float width = this.width * weapon.getWeaponTracker().getChargeLevel();
		float brightness = weapon.getWeaponTracker().getChargeLevel();
		
		ParticleStyles.draw(textureAnimator, fringeColor, 
								  		   coreColor, darkCore,
								  		   darkFringeIter, darkCoreIter,
								  		   from, to, width, coreWidthMult, pixelsPerTexel, brightness);
		// The glow cannot be brighter than the current charge. Its radius is 3× the drawn width
		// unless the spec gives a positive radius, and is then scaled by the last damage-based
		// ratio. Width 16 gives 48: a 96-wide fringe-colored sprite, then a 24-wide core pass on
		// top.
		if (hitGlowBrightness > 0f) {
			brightness = Math.min(hitGlowBrightness, brightness);
			
			float glowSize = width * 3f;
			if (weapon.getSpec().getHitGlowRadius() > 0f) glowSize = weapon.getSpec().getHitGlowRadius();
			if (scaleGlowBasedOnDamageEffectiveness) {
				glowSize *= prevGlowMult;
			}
			hitGlow.setAlphaMult(brightness);
			hitGlow.setSize(glowSize * 2f, glowSize * 2f);
			hitGlow.setColor(fringeColor);
			hitGlow.renderAtCenter(to.x, to.y);
			hitGlow.setSize(glowSize * 0.5f, glowSize * 0.5f);
			hitGlow.setColor(coreColor);
			// The inner pass uses the spec's glow color instead of the core color when the spec
			// asks for it.
			if (getWeapon() != null && getWeapon().getSpec() instanceof BeamWeaponSpec) {
				BeamWeaponSpec spec = (BeamWeaponSpec) getWeapon().getSpec();
				if (spec.isUseGlowColorForHitGlow()) {
					hitGlow.setColor(spec.getGlowColor());
				}
			}
			hitGlow.renderAtCenter(to.x, to.y);	
		}
	}
	
	
	
	public void setScaleGlowBasedOnDamageEffectiveness(
			boolean scaleGlowBasedOnDamageEffectiveness) {
		this.scaleGlowBasedOnDamageEffectiveness = scaleGlowBasedOnDamageEffectiveness;
	}

	public BeamEffectPlugin getBeamEffect() {
		return beamEffect;
	}

	@Override
	public void advance(float amount) {
		if (getShip() != null) {
			// Everything below runs on the ship's time, so a time multiplier of 2 fills batches
			// and fades the glow twice as fast.
			amount *= getShip().getMutableStats().getTimeMult().getModifiedValue();
		}
		
		if (amount > 0f) {
			float b = weapon.getWeaponTracker().getChargeLevel();
			// Charge 0.5 held for 0.1 s adds 0.25 × 0.1 = 0.025.
			accumulatedBrightness += b * b * amount;
		}
		elapsedSinceDamage += amount;
		
		// Between batches the multiplier and duration are zeroed, so collisions in those frames
		// deal nothing.
		if (elapsedSinceDamage < DAMAGE_INTERVAL || elapsedSinceDamage <= 0f) {
			getDamage().setMultiplier(0f);
			getDamage().setDpsDuration(0f);
		} else {
			boolean chargingDown = weapon.getWeaponTracker().getState() == WeaponState.CHARGING_DOWN;
			if (chargingDown && weapon.getWeaponTracker().isChargedownEnabled()) {
				float chargedownDur = weapon.getSpec().getChargedownTime();
				float charge = weapon.getWeaponTracker().getChargeLevel();
				
				// b is the part of the charge-down that is still left
				float b = (1f - charge) * chargedownDur;
				float maxLength = chargedownDur;
				// With chargedownDur 1, charge 0.05 gives b = 0.95 and 1 − 0.95 = 0.05 < 0.1, so
				// 0.05²/4 × 1 = 0.000625 is added. Charge 0.95 gives b = 0.05 and a difference of
				// 0.95, so nothing is added.
				if (maxLength - b < DAMAGE_INTERVAL) {	
					// charge-down began less than one damage interval ago
					accumulatedBrightness += charge * charge / 4f * chargedownDur;	
				}
			}
			
			
			// The multiplier is the time-averaged squared charge: full charge for the whole batch
			// gives 1, half charge gives 0.25.
			float damageMultiplier = accumulatedBrightness / elapsedSinceDamage;
			float [] mods;
			// The three extra-damage components, a percent, a flat value and a multiplier, are
			// written under fixed keys. They are written only when any of them differs from the
			// last applied set; a null result leaves the earlier values in place.
			mods = ExtraDamageCalculator.computeExtraDamageComponents(weapon.getShip(), weapon);
			if (mods != null && (appliedMods == null || 
				appliedMods[0] != mods[0] ||
				appliedMods[1] != mods[1] ||
				appliedMods[2] != mods[2])) {
				getDamage().getModifier().modifyPercent("core_edc_0", mods[0]);
				getDamage().getModifier().modifyFlat("core_edc_1", mods[1]);
				getDamage().getModifier().modifyMult("core_edc_2", mods[2]);
				appliedMods = mods;
			}
			getDamage().setMultiplier(damageMultiplier);
			getDamage().setDpsDuration(elapsedSinceDamage);
			// Resetting both values starts the next batch from zero, so a long frame yields one
			// batch covering all of its time.
			elapsedSinceDamage = 0f;
			accumulatedBrightness = 0f;
		}
		
		textureAnimator.advance(amount, textureScrollSpeed, fringeScrollSpeedMult);
		// While the beam is active and hitting, the glow rises by amount / brightenDuration, for
		// example full in 0.5 s when that duration is 0.5, or jumps straight to 1 when the
		// duration is not positive. Otherwise it fades at 1 per second.
		if (showGlow && weapon.getWeaponTracker().getState() == WeaponState.ACTIVE) {
			if (weapon.getSpec().getHitGlowBrightenDuration() <= 0f) {
				hitGlowBrightness = 1f;
			} else {
				hitGlowBrightness += amount * 1f / weapon.getSpec().getHitGlowBrightenDuration();
			}
			if (hitGlowBrightness > 1f) hitGlowBrightness = 1f;
		} else {
			hitGlowBrightness -= amount;
			if (hitGlowBrightness < 0f) hitGlowBrightness = 0f;
		}
		// Without a hit report since the last advance, the target is forgotten, and the flag is
		// lowered for the next frame.
		if (!showGlow) shortenTarget = null;
		showGlow = false;
	}
	
	public boolean isHittingSomething() {
		// This stays true while the glow is fading, after hits have stopped.
		if (hitGlowBrightness > 0f) return true;
		return false;
	}
	
	public float getHitGlowBrightness() {
		return hitGlowBrightness;
	}
	
	private float prevGlowMult = 1f;
	@Override
	public void notifyDealtDamage(Vector2f point, DamageResult result, Collidable target) {
		// Only frames that carry a damage batch update the glow ratio.
		if (getDamage().getMultiplier() <= 0f) return;
		
		// One interval's share of the base damage is used as the per-hit amount for sizing; the
		// ratio is taken against the unscaled radius.
		float dps = getDamage().getBaseDamage() * 0.1f;
		float baseSize = getHitGlowRadius();
		float w = Misc.getHitGlowSize(baseSize, dps, result);
		prevGlowMult = w / baseSize;
	}
	
	@Override
	public void wasShortened(Vector2f from, Vector2f to, Collidable entity) {
		// A hit with no brighten duration lights the glow fully at once, instead of waiting for
		// advance.
		shortenTarget = entity;
		showGlow = true;
		if (weapon.getSpec().getHitGlowBrightenDuration() <= 0f) {
			hitGlowBrightness = 1f;
		}
	}
	
	public void forceShowGlow() {
		showGlow = true;
		if (weapon.getSpec().getHitGlowBrightenDuration() <= 0f) {
			hitGlowBrightness = 1f;
		}
	}
	
	public float getLength() {
		return Misc.getDistance(getFrom(), getTo());
	}
	
	public float getLengthPrevFrame() {
		return Misc.getDistance(getFrom(), getRayEndPrevFrame());
	}
	
	public boolean didDamageThisFrame() {
		// True only when a target was recorded this frame and this frame carried a damage batch.
		if (shortenTarget != null &&
			getDamage().getMultiplier() > 0f) {
			return true;
		}
		return false;
	}
	
	public CombatEntityAPI getDamageTarget() {
		// Returns null when the recorded target is not a CombatEntityAPI, or when there is none.
		return shortenTarget instanceof CombatEntityAPI ? (CombatEntityAPI) shortenTarget : null;
	}

	public boolean isDarkCore() {
		return darkCore;
	}

	public void setDarkCore(boolean darkCore) {
		this.darkCore = darkCore;
	}

	public Color getCoreColor() {
		return coreColor;
	}

	public void setCoreColor(Color coreColor) {
		this.coreColor = coreColor;
	}

	public Color getFringeColor() {
		return fringeColor;
	}

	public void setFringeColor(Color fringeColor) {
		this.fringeColor = fringeColor;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public float getTextureScrollSpeed() {
		return textureScrollSpeed;
	}

	public void setTextureScrollSpeed(float textureScrollSpeed) {
		this.textureScrollSpeed = textureScrollSpeed;
	}

	public float getFringeScrollSpeedMult() {
		return fringeScrollSpeedMult;
	}

	public void setFringeScrollSpeedMult(float fringeScrollSpeedMult) {
		this.fringeScrollSpeedMult = fringeScrollSpeedMult;
	}

	public float getPixelsPerTexel() {
		return pixelsPerTexel;
	}

	public void setPixelsPerTexel(float pixelsPerTexel) {
		this.pixelsPerTexel = pixelsPerTexel;
	}

	public ShipAPI getShip() {
		return weapon.getShip();
	}

	@Override
	public WeaponAPI getWeapon() {
		return weapon;
	}

	public float getBrightness() {
		return weapon.getWeaponTracker().getChargeLevel();
	}

	public void setHitGlow(SpriteAPI sprite) {
		// The cast to SpriteWrapper throws ClassCastException for any other SpriteAPI
		// implementation.
		hitGlow = ((SpriteWrapper) sprite).getSprite();
	}
	
	public SpriteAPI getHitGlow() {
		return new SpriteWrapper(hitGlow);
	}

	public float getHitGlowRadius() {
		// The same radius rule as in render, but without the damage-based ratio; notifyDealtDamage
		// divides by it.
		float glowSize = width * weapon.getWeaponTracker().getChargeLevel() * 3f;
		if (weapon.getSpec().getHitGlowRadius() > 0f) glowSize = weapon.getSpec().getHitGlowRadius();
		return glowSize;
	}
	
	public void setFringeTexture(String fringeTexture) {
		// The texture setters do nothing if no animator exists.
		if (textureAnimator != null) {
			textureAnimator.setFringeTexture(TextureFactory.getTexture(fringeTexture));
		}
	}
	
	public void setCoreTexture(String coreTexture) {
		if (textureAnimator != null) {
			textureAnimator.setCoreTexture(TextureFactory.getTexture(coreTexture));
		}
	}

	public Vector2f getRayEndPrevFrame() {
		return rayEndPrevFrame;
	}

	public void setDarkFringeIter(int darkFringeIter) {
		this.darkFringeIter = darkFringeIter;
	}

	public void setDarkCoreIter(int darkCoreIter) {
		this.darkCoreIter = darkCoreIter;
	}

	public void setCoreWidthMult(float coreWidthMult) {
		this.coreWidthMult = coreWidthMult;
	}

	@Override
	public ShipAPI getSource() {
		// The source is the ship that fired the beam, as given by the base class.
		return getSourceShip();
	}

}
