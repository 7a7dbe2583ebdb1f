/*
 * A missile entity advanced each frame. Flight time adds up, and once it passes the maximum the
 * missile fizzles: it flames out unless told not to, drifts for FIZZLE_TIME, fades over FADE_TIME
 * and then expires. Guidance set through setMissileAI queues ship commands with giveCommand;
 * advance hands them to the engine controller with performance from the engine spec and then
 * clears them. It takes damage to its own hitpoints, and at zero it spawns an explosion and is
 * removed; explode instead removes it and spawns the explosion from its spec. As a MISSILE_NO_FF
 * it meets shots and other missiles as well as enemy bodies.
 */
package com.fs.starfarer.combat.entities;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.MissileAIPlugin;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.ai.AI;
import com.fs.starfarer.combat.ai.ProximityFuseAI;
import com.fs.starfarer.combat.ai.ShipController;
import com.fs.starfarer.loading.specs.BaseWeaponSpec;
import com.fs.starfarer.loading.specs.EngineSpec;
import com.fs.starfarer.loading.specs.MissileSpec;
import com.fs.starfarer.loading.specs.ProjectileSpawner;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.loading.ProjectileSpecAPI;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.DamageInfo;
import com.fs.starfarer.combat.entities.ship.DamageResult;
import com.fs.starfarer.combat.entities.ship.EngineController;
import com.fs.starfarer.combat.systems.CombatWeapon;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;
import java.awt.Color;

/**
 * A missile: it has hitpoints of its own, may be a flare, arms after launch, and runs out of
 * flight time. Its guidance steers it with ship commands, which its engines turn into thrust and
 * turning. It explodes on what it hits; the collision handler removes it. Out of flight time it
 * flames out and drifts, then fades away.
 */
public class Missile extends BaseEntity implements CombatDamageTarget, ShipController, EngineController.Delegate,
		ProximityFuseAI.Projectile, DamagingProjectileAPI, FleetOrders {
	/** How long a flamed-out missile drifts before it fades, and how long the fading takes. */
	private static final float FIZZLE_TIME = 1f;
	private static final float FADE_TIME = 0.5f;

	private Ship sourceShip;
	private WeaponAPI weapon;
	private DamageInfo damage;
	private MissileSpec spec = new MissileSpec();
	private BaseWeaponSpec weaponSpec;
	private boolean flare = false;
	/**
	 * Armed from the start unless cleared.
	 */
	private boolean armed = true;
	private boolean canHitSource = false;
	private boolean explodesWhenHittingFlares = false;
	private boolean overloaded = false;
	private boolean didDamage = false;
	private Color destroyedExplosionColorOverride;
	/**
	 * Time since launch, accumulated in advance.
	 */
	private float flightTime = 0f;
	private float maxFlightTime = Float.MAX_VALUE;
	/**
	 * Counts up only while fizzling.
	 */
	private float timeSinceFizzling = 0f;
	private boolean noFlameoutOnFizzling = false;
	private float etaModifier = 0f;
	private float impact = 1f;
	/**
	 * Counted down by decrEMPResistance.
	 */
	private int empResistance = 0;
	private Object damageSource;
	private boolean mine = false;
	private boolean minePrimed = false;
	private boolean noMineFFConcerns = false;
	private boolean mineHasNoSprite = false;
	private float untilMineExplosion = 0f;
	private float mineExplosionRange = 0f;
	private float glowRadius = 0f;
	private float shineBrightness = 0f;
	private boolean renderGlowAbove = false;
	private Vector2f spawnLocation = new Vector2f();
	/**
	 * Commands queued by guidance since the last frame; advance consumes and clears them.
	 */
	private List<Ship.ShipCommand> commands = new ArrayList<Ship.ShipCommand>();
	private EngineController engineController = new EngineController(this, 0f);

	public Missile() {
		// A missile class lets it meet shots and other missiles, which the checker otherwise keeps
		// apart, whatever their owner.
		setCollisionClass(CollisionClass.MISSILE_NO_FF);
		setCollisionRadius(5f);
	}

	/** A missile of the spec fired by the ship's weapon, with its own copy of the spec's damage. */
	public Missile(MissileSpec spec, Ship source, CombatWeapon weapon) {
		this();
		this.spec = spec;
		this.weapon = weapon;
		setSourceShip(source);
		damage = spec.getDamage().copy();
		setMaxFlightTime(spec.getMaxFlightTime());
		// Hitpoints start full, at the value from the spec.
		setMaxHitpoints(spec.getHitpoints());
		setHitpoints(spec.getHitpoints());
	}

	public MissileSpec getSpec() {
		return spec;
	}

	/** The spec of the weapon that fired it, or null. */
	public BaseWeaponSpec getWeaponSpec() {
		return weaponSpec;
	}

	public void setWeaponSpec(BaseWeaponSpec weaponSpec) {
		this.weaponSpec = weaponSpec;
	}

	public boolean isFlare() {
		return flare;
	}

	public void setFlare(boolean flare) {
		this.flare = flare;
	}

	public boolean isArmed() {
		return armed;
	}

	public void setArmed(boolean armed) {
		this.armed = armed;
	}

	/** Out of flight time, it drifts and burns out. */
	public boolean isFizzling() {
		// Strictly greater, so a max of 3 fizzles only once flight time exceeds 3; the default
		// MAX_VALUE never fizzles.
		return flightTime > maxFlightTime;
	}

	/** Fading away at the end of its drift. */
	public boolean isFading() {
		// Example: with max flight time 3, fading begins once more than 1 has passed since
		// fizzling, after a little over 4 in all.
		return isFizzling() && timeSinceFizzling > FIZZLE_TIME;
	}

	public void setFlightTime(float flightTime) {
		this.flightTime = flightTime;
	}

	public void setTimeSinceFizzling(float timeSinceFizzling) {
		this.timeSinceFizzling = timeSinceFizzling;
	}

	/** The engines keep burning while it fizzles. */
	public void setNoFlameoutOnFizzling(boolean noFlameoutOnFizzling) {
		this.noFlameoutOnFizzling = noFlameoutOnFizzling;
	}

	public boolean canHitSource() {
		return canHitSource;
	}

	public boolean isExplodesWhenHittingFlares() {
		return explodesWhenHittingFlares;
	}

	public void setExplodesWhenHittingFlares(boolean explodesWhenHittingFlares) {
		this.explodesWhenHittingFlares = explodesWhenHittingFlares;
	}

	public Color getDestroyedExplosionColorOverride() {
		return destroyedExplosionColorOverride;
	}

	public void setDestroyedExplosionColorOverride(Color destroyedExplosionColorOverride) {
		this.destroyedExplosionColorOverride = destroyedExplosionColorOverride;
	}

	/** An overloaded missile loses its guidance. */
	public void causeOverload() {
		overloaded = true;
	}

	public boolean isOverloaded() {
		return overloaded;
	}

	public void setMaxFlightTime(float maxFlightTime) {
		this.maxFlightTime = maxFlightTime;
	}

	public float getEtaModifier() {
		return etaModifier;
	}

	public void setEtaModifier(float etaModifier) {
		this.etaModifier = etaModifier;
	}

	/** How hard its hits push, as a multiple of its damage. */
	public float getImpact() {
		return impact;
	}

	public void setImpact(float impact) {
		this.impact = impact;
	}

	public void setEmpResistance(int empResistance) {
		this.empResistance = empResistance;
	}

	/** How many more EMP hits it shrugs off before one flames it out. */
	public int getEmpResistance() {
		return empResistance;
	}

	public void decrEMPResistance() {
		empResistance--;
	}

	/** Its engine dies: no more thrust or turning. */
	public void flameOut() {
		// advance also forces this on every frame while fizzling, unless noFlameoutOnFizzling is
		// set.
		engineController.forceFlameout();
	}

	public void setParamAboutToApplyDamage(Object damageSource) {
		// Only the latest source is kept.
		this.damageSource = damageSource;
	}

	public boolean isMine() {
		return mine;
	}

	public void setMine(boolean mine) {
		this.mine = mine;
	}

	public void setMinePrimed(boolean minePrimed) {
		this.minePrimed = minePrimed;
	}

	public boolean isMinePrimed() {
		return minePrimed;
	}

	public void setNoMineFFConcerns(boolean noMineFFConcerns) {
		this.noMineFFConcerns = noMineFFConcerns;
	}

	public void setMineHasNoSprite(boolean mineHasNoSprite) {
		this.mineHasNoSprite = mineHasNoSprite;
	}

	/** Time left before a primed mine goes off. */
	public float getUntilMineExplosion() {
		return untilMineExplosion;
	}

	public void setUntilMineExplosion(float untilMineExplosion) {
		this.untilMineExplosion = untilMineExplosion;
	}

	/** How far the mine's explosion will reach, for showing it. */
	public float getMineExplosionRange() {
		return mineExplosionRange;
	}

	public void setMineExplosionRange(float mineExplosionRange) {
		this.mineExplosionRange = mineExplosionRange;
	}

	public void setGlowRadius(float glowRadius) {
		this.glowRadius = glowRadius;
	}

	public void setShineBrightness(float shineBrightness) {
		this.shineBrightness = shineBrightness;
	}

	public void setRenderGlowAbove(boolean renderGlowAbove) {
		this.renderGlowAbove = renderGlowAbove;
	}

	public Vector2f getSpawnLocation() {
		return spawnLocation;
	}

	/** How well the guidance leads its target: the firing ship's missile guidance. */
	public float getGuidanceBonus() {
		// No source ship means no bonus.
		return sourceShip == null ? 0f : sourceShip.getStats().getMissileGuidance().getModifiedValue();
	}

	/** The chance to ignore a flare: the firing ship's ECCM. */
	public float getECCMChance() {
		// No source ship means a chance of 0.
		return sourceShip == null ? 0f : sourceShip.getStats().getEccmChance().getModifiedValue();
	}

	private EngineSpec getEngineSpec() {
		return spec.getHullSpec().getEngineSpec();
	}

	public float getMaxSpeed() {
		return getEngineSpec().getMaxSpeed();
	}

	public float getAcceleration() {
		return getEngineSpec().getAcceleration();
	}

	public float getMaxTurnRate() {
		return getEngineSpec().getMaxTurnRate();
	}

	/** The guidance is advanced by the engine with the missile; a plugin that is not one is wrapped. */
	public void setMissileAI(final MissileAIPlugin plugin) {
		// A plugin that already is an AI is used as is; any other gets a wrapper whose render
		// draws nothing.
		if (plugin instanceof AI) {
			setAI((AI) plugin);
			return;
		}
		setAI(new AI() {
			public void advance(float amount) {
				plugin.advance(amount);
			}

			public void render() {
			}
		});
	}

	public void giveCommand(Ship.ShipCommand command) {
		// Commands pile up until the next advance, so several given in one frame all reach the
		// engine together.
		commands.add(command);
	}

	public EngineController getEngineController() {
		return engineController;
	}

	/** Sets off the spec's explosion where the missile is and removes it. */
	public void explode() {
		// Removal comes first; the explosion is spawned at the missile's location, facing and
		// velocity, and with no explosion in the spec the missile just disappears.
		CombatEngine.getInstance().removeObject(this);
		if (spec.getExplosionSpec() != null) {
			ProjectileSpawner.spawnExplosion(sourceShip, (CombatWeapon) weapon, spec.getExplosionSpec(), getLocation(), getFacing(), getVelocity(), true);
		}
	}

	public void advance(float amount) {
		// Time is counted first, so the fizzle test sees this frame's time.
		flightTime += amount;
		if (isFizzling()) {
			// Example: maxFlightTime 3 with frames of 0.5: after the seventh frame flight time is
			// 3.5, fizzling starts, and 0.5 goes to timeSinceFizzling in the same frame.
			timeSinceFizzling += amount;
			// The flameout is forced on every fizzling frame, not just once.
			if (!noFlameoutOnFizzling) engineController.forceFlameout();
		}
		EngineSpec engine = getEngineSpec();
		// Performance is read from the engine spec on every frame, so changes to the spec apply on
		// the next advance.
		engineController.setPerformance(engine.getMaxSpeed(), engine.getAcceleration(), engine.getDeceleration(),
				engine.getMaxTurnRate(), engine.getTurnAcceleration());
		engineController.advance(amount, commands);
		// Clearing after the engine runs means each command lasts one frame; guidance must repeat
		// it to keep it.
		commands.clear();
	}

	public boolean isExpired() {
		// Example: a fizzling missile expires once more than 1.5 has passed since flight time ran
		// out; one whose max hitpoints are 0 never expires by damage, since the hitpoint test
		// needs them above 0.
		return (getHitpoints() <= 0 && getMaxHitpoints() > 0) || timeSinceFizzling > FIZZLE_TIME + FADE_TIME;
	}

	public boolean isFromMissile() {
		return true;
	}

	public boolean isDestroyedByCollision(CombatEntity target) {
		// Unlike the explosion, it answers true for every target.
		return true;
	}

	public DealtDamageResult notifyDealtDamage(Vector2f point, DamageResult result, CombatEntity target) {
		// Only the flag is set; the missile itself is not stopped here.
		didDamage = true;
		return DealtDamageResult.PASS_THROUGH;
	}

	public boolean didDamage() {
		return didDamage;
	}

	/** A missile shot down explodes where it is. */
	public DamageResult applyDamage(Vector2f point, DamageInfo damage, boolean hitShield, float amount, Object source) {
		// Damage per second is scaled by the frame, so 100 per second over 0.1 is 10; other damage
		// applies whole.
		float dealt = damage.isDps() ? damage.getDamage() * amount : damage.getDamage();
		// Capped at the hitpoints left: with 5 hitpoints, a hit of 10 takes 5.
		float toHull = Math.min(getHitpoints(), dealt);
		setHitpoints(getHitpoints() - toHull);
		// The explosion and removal need a running engine; without one, only the hitpoints drop.
		if (getHitpoints() <= 0 && CombatEngine.getInstance() != null) {
			CombatEngine.getInstance().getExplosionSystem().spawnExplosion(this);
			CombatEngine.getInstance().removeObject(this);
		}
		// The result holds the damage type and the capped amount, with all other amounts 0.
		return new DamageResult(damage.getType(), toHull, 0f, 0f, 0f);
	}

	public Ship getSourceShip() {
		return sourceShip;
	}

	public void setSourceShip(Ship sourceShip) {
		this.sourceShip = sourceShip;
		// The owner follows the ship; a null ship leaves it unchanged.
		if (sourceShip != null) setOwner(sourceShip.getOwner());
	}

	public DamageInfo getDamage(Vector2f point, CombatEntity target) {
		return damage;
	}

	public DamageInfo getDamage() {
		// The same object that getDamage(point, target) gives, whatever the point or target.
		return damage;
	}

	public void setDamage(DamageInfo damage) {
		this.damage = damage;
	}

	public WeaponAPI getWeapon() {
		return weapon;
	}

	public void setWeapon(WeaponAPI weapon) {
		this.weapon = weapon;
	}

	/** Missiles have no projectile spec. */
	public ProjectileSpecAPI getProjectileSpec() {
		return null;
	}

	public Ship getSource() {
		return sourceShip;
	}

	public void init() {
	}

	public void cleanup() {
	}

	public EnumSet<CombatEngineLayers> getActiveLayers() {
		// A new set is built on every call.
		return EnumSet.of(CombatEngineLayers.ABOVE_SHIPS_LAYER);
	}

	public void render(CombatEngineLayers layer, CombatViewport viewport) {
		// Missiles far from the view are not drawn.
		if (!viewport.isNearViewport(getLocation(), getCollisionRadius())) return;
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		// Example: 1.25 since fizzling gives 1 - 0.25 / 0.5 = 0.5 alpha; before fading it is 1,
		// and past the end the max keeps it at 0.
		float fade = isFading() ? Math.max(0f, 1f - (timeSinceFizzling - FIZZLE_TIME) / FADE_TIME) : 1f;
		GL11.glColor4f(1f, 0.9f, 0.6f, viewport.getAlphaMult() * fade);
		GL11.glPointSize(Math.max(2f, getCollisionRadius()));
		GL11.glBegin(GL11.GL_POINTS);
		GL11.glVertex2f(getLocation().x, getLocation().y);
		GL11.glEnd();
	}
}
