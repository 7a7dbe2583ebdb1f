/*
 * Models an asteroid in combat: it carries hitpoints, spin, a collision radius, a velocity and a
 * mass chosen from its size. It draws a tinted sprite only when near the viewport. Hits reduce its
 * hitpoints and can spawn sparks and an explosion. Once hitpoints reach zero, applyDamage removes
 * it from the combat engine and isExpired reports it as expired.
 */
package com.fs.starfarer.combat.entities.terrain;

import com.fs.graphics.Sprite;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatAsteroidAPI;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.entities.CombatEntity;
import com.fs.starfarer.combat.DamageInfo;
import com.fs.starfarer.combat.entities.BaseEntity;
import com.fs.starfarer.combat.entities.EmitterFactory;
import com.fs.starfarer.combat.entities.ship.DamageResult;
import com.fs.starfarer.settings.SpriteWrapper;

import java.awt.Color;
import java.util.EnumSet;

import org.lwjgl.util.vector.Vector2f;

public class Asteroid extends BaseEntity implements CombatEntityAPI, CombatAsteroidAPI {
	private Sprite sprite;
	private float maxHealth;
	private int fieldId;
	private boolean fromRing = false;
	
	/**
	 * Leaves the sprite null, so setSprite must be called before render, scale or getSpriteAPI are
	 * used.
	 */
	public Asteroid() {
		
	}
	
	public Asteroid(String sprite, float hitpoints, float size, float avel, float vX, float vY) {
		this(sprite, hitpoints, size, avel, vX, vY, false);
	}
	
	public Asteroid(String sprite, float hitpoints, float size, float avel, float vX, float vY, boolean fromRing) {
		this.fromRing = fromRing;
		this.sprite = new Sprite(sprite);
		maxHealth = hitpoints;
		setHitpoints(hitpoints);
		setAngularVelocity(avel);
		setCollisionRadius(size);
		
		getVelocity().set(vX, vY);
		setCollisionClass(CollisionClass.ASTEROID);

		this.setOwner(100);

		// Mass rises in steps with the collision radius. For example, size 12 gives 40, size 25
		// gives 201 and anything 40 or larger gives 640.
		if (size < 5) {
			setMass(10);
		} else if (size < 10) {
			setMass(20);
		} else if (size < 15) {
			setMass(40);
		} else if (size < 20) {
			setMass(100 + 1);
		} else if (size < 30) {
			setMass(200 + 1);
		} else if (size < 40) {
			setMass(320);
		} else {
			setMass(640);
		}
		
		// Picks a random grey between 204 and 254 (255 × 0.8 up to just under 255 × 1.0), so that
		// asteroids sharing a sprite look slightly different.
		int v = (int) (255f * (0.8f + (float) Math.random() * 0.2f));
		this.sprite.setColor(new Color(v, v, v, 255));
	}
	

	public Sprite getSprite() {
		return sprite;
	}
	public void setSprite(Sprite sprite) {
		this.sprite = sprite;
	}
	
	
	
	public boolean isFromRing() {
		return fromRing;
	}
	public void setFromRing(boolean fromRing) {
		this.fromRing = fromRing;
	}
	public int getFieldId() {
		return fieldId;
	}
	public void setFieldId(int fieldId) {
		this.fieldId = fieldId;
	}

	@Override
	public void cleanup() {
	}

	@Override
	public EnumSet<CombatEngineLayers> getActiveLayers() {
		return EnumSet.of(CombatEngineLayers.ASTEROIDS_LAYER);
	}

	@Override
	public void init() {
	}

	@Override
	public void render(CombatEngineLayers layer, CombatViewport viewport) {
		// The 50-unit margin beyond the collision radius keeps an asteroid that is partly on
		// screen from popping out of view at the edge.
		if (!viewport.isNearViewport(getLocation(), getCollisionRadius() + 50f)) return;
		
		sprite.setAngle(getFacing());
		sprite.renderAtCenter(getLocation().x, getLocation().y);
	}

	@Override
	public boolean isExpired() {
		// Hitpoints are the only expiry signal, so expire() and a lethal applyDamage both end up
		// here.
		if (this.getHitpoints() <= 0)
		{
			return true;
		}
		return false;
	}

	@Override
	public void advance(float amount) {
	}

	/**
	 * Scales the collision radius and the sprite size by the same factor, but leaves mass and
	 * hitpoints unchanged.
	 */
	public void scale(float amount) {
		this.setCollisionRadius(this.getCollisionRadius() * amount);
		this.sprite.setWidth(this.sprite.getWidth() * amount);
		this.sprite.setHeight(this.sprite.getHeight() * amount);
	}
	
	@Override
	public DamageResult applyDamage(Vector2f from, DamageInfo damage, boolean shield, float facing, Object source) {
		// Captured before any damage is applied, so the explosion fires only on the hit that first
		// brings hitpoints to zero, not on later hits to an already dead asteroid.
		boolean dead = getHitpoints() <= 0;
		
		
		CombatEngine engine = CombatEngine.getInstance();

		float damageAmount = 0f;
		// Damage over time is turned into a single lump for this call. For example, 50 per second
		// over 0.1 seconds gives 5.
		if (damage.isDps()) {
			damageAmount = damage.getDamage() * damage.getDpsDuration();
		} else {
			damageAmount = damage.getDamage();
		}
		float shieldDamage = 0f;
		float fluxDamage = 0f;
		float armorDamage = 0f;
		float hullDamage = 0f;
		
		if (damageAmount > 0) {
			// Hull damage reported is capped at the remaining hitpoints. For example, 100 damage
			// against 30 hitpoints reports 30.
			hullDamage += getHitpoints() > damageAmount ? damageAmount : getHitpoints();
		
			// Tested at the impact point, so explosions and sparks are only created when the
			// player could see them.
			boolean nearViewport = engine.getViewport().isNearViewport(from, this.getCollisionRadius() * 1.5f);
			
			setHitpoints(getHitpoints() - damageAmount);
			if (getHitpoints() < 0) setHitpoints(0);
			if (getHitpoints() <= 0) {
				if (nearViewport && !dead) {
					(CombatEngine.getInstance()).getExplosionSystem().spawnExplosion(this);
				}
				engine.removeObject(this);
			}
			if (nearViewport) { // spawn some sparks
				// One spark per 10 hull damage, clamped to 1 to 10. For example, 30 damage gives 3
				// sparks, 5 gives 1 and 250 gives 10.
				engine.addAnimation(EmitterFactory.createSparkEmitter(from, engine.getSmoothParticles(), (int) Math.min(10, Math.max(1, hullDamage / 10f))));
			}
		}
		
		
		// Zero or negative damage skips the block above and returns an all-zero result.
		return new DamageResult(damage.getType(), hullDamage, fluxDamage, shieldDamage, armorDamage);
	}

	public void expire()
	{
		// Only zeroes hitpoints, with no explosion or engine removal; the asteroid then reports
		// itself expired.
		this.setHitpoints(0);
	}

	public SpriteAPI getSpriteAPI() {
		// Builds a new wrapper around the same sprite on every call.
		return new SpriteWrapper(this.sprite);
	}

	@Override
	public CombatEntity getSource() {
		return null;
	}
}
