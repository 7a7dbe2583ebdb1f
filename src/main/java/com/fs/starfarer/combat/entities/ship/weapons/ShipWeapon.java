/*
 * Runs one mounted weapon frame by frame. advance first turns the weapon toward its target within
 * the slot's arc. It then takes one of two paths. The beam path drives a WeaponTracker and keeps a
 * BeamWeaponRay in the engine while any charge remains. The projectile path gathers charge time,
 * fires bursts through ProjectileSpawner and then starts the refire delay. Both paths add flux to
 * the ship. A weapon on a hulk still aims but no longer fires.
 */
package com.fs.starfarer.combat.entities.ship.weapons;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.DamageInfo;
import com.fs.starfarer.combat.entities.BeamWeaponRay;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.damage.DamageTracker;
import com.fs.starfarer.combat.entities.ship.modules.ShipModule;
import com.fs.starfarer.combat.entities.ship.trackers.AimTracker;
import com.fs.starfarer.combat.entities.ship.trackers.AmmoTracker;
import com.fs.starfarer.combat.entities.ship.trackers.WeaponTracker;
import com.fs.starfarer.combat.systems.CombatWeapon;
import com.fs.starfarer.loading.specs.BaseWeaponSpec;
import com.fs.starfarer.loading.specs.BeamWeaponSpec;
import com.fs.starfarer.loading.specs.MissileSpec;
import com.fs.starfarer.loading.specs.ProjectileSpawner;
import com.fs.starfarer.loading.specs.ProjectileSpec;
import com.fs.starfarer.loading.specs.ProjectileWeaponSpec;
import com.fs.starfarer.loading.specs.WeaponSlot;
import com.fs.starfarer.prototype.Utils;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

/**
 * A weapon mounted in a slot of a ship. It turns toward the point it is given, within its slot's
 * arc, and fires when told: a gun or launcher fires bursts of its projectile after its charge
 * time, then waits its refire delay, using up ammunition if it carries any; a beam charges up,
 * holds a beam ray while the trigger is held, and charges down.
 */
public class ShipWeapon implements CombatWeapon, ShipModule {
	private BaseWeaponSpec spec;
	private Ship ship;
	private WeaponSlot slot;
	private WeaponTracker weaponTracker;
	private AmmoTracker ammoTracker;
	private AimTracker aimTracker = new AimTracker();
	private DamageTracker damageTracker = new DamageTracker();
	/**
	 * The current facing in degrees. Only aim changes it, keeping it within the arc and moving it
	 * at most turn rate times frame time.
	 */
	private float currAngle;
	/**
	 * Set from outside, it makes hasAIHint report PD even when the spec lacks that hint.
	 */
	private boolean pd = false;
	/**
	 * Seconds of trigger time gathered toward the spec's charge time before a burst; cleared
	 * whenever no burst is running and the weapon is not building toward one.
	 */
	private float charge = 0f;
	/**
	 * Shots still to fire in the current burst; the next goes when burstTimer drops to zero or
	 * below.
	 */
	private int burstLeft = 0;
	private float burstTimer = 0f;
	/**
	 * The refire delay still to run after a burst; a new charge cannot begin until it reaches
	 * zero.
	 */
	private float cooldownRemaining = 0f;
	private boolean firing = false;
	private float glowAmount = 0f;
	private Color glowColor = Color.white;
	/**
	 * The live ray while a beam has any charge, and null otherwise, so the engine holds at most
	 * one ray for this weapon.
	 */
	private BeamWeaponRay ray;

	public ShipWeapon(BaseWeaponSpec spec, Ship ship) {
		this(spec, ship, null);
	}

	/** Mounted in the slot, pointing along its middle; a weapon without a slot points with the ship. */
	public ShipWeapon(BaseWeaponSpec spec, Ship ship, WeaponSlot slot) {
		this.spec = spec;
		this.ship = ship;
		this.slot = slot;
		weaponTracker = new WeaponTracker(spec.getChargeupTime(), spec.getChargedownTime());
		// Each completed reload restores a single round.
		ammoTracker = new AmmoTracker(spec.getMaxAmmo(), spec.getAmmoPerSecond(), 1f);
		// Runs after the slot and ship are set, because getMidArcAngle reads both.
		currAngle = getMidArcAngle();
	}

	public BaseWeaponSpec getSpec() {
		return spec;
	}

	public Ship getShip() {
		return ship;
	}

	public WeaponTracker getWeaponTracker() {
		return weaponTracker;
	}

	public WeaponSlot getSlot() {
		return slot;
	}

	private float getMidArcAngle() {
		return slot == null ? ship.getFacing() : slot.computeMidArcAngle(ship);
	}

	private float getArc() {
		// A slotless weapon has an arc of zero, which clamps its aim to the ship's facing.
		return slot == null ? 0f : slot.getArc();
	}

	/** Where its shots leave from. */
	public Vector2f getLocation() {
		// Copied from the ship's location, so changing the returned vector does not move the ship.
		return slot == null ? new Vector2f(ship.getLocation()) : slot.computePosition(ship);
	}

	/** Turns toward the point, aims, and fires or holds as told. */
	public void advance(boolean fire, Object target, float amount) {
		// Aim runs before firing, so this frame's shots and beam leave along the updated angle.
		aim(target, amount);
		if (spec instanceof BeamWeaponSpec) {
			advanceBeam(fire, amount);
		} else if (spec instanceof ProjectileWeaponSpec) {
			advanceProjectiles(fire && !isDisabled(), amount);
		}
	}

	private void aim(Object target, float amount) {
		float mid = getMidArcAngle();
		float desired = mid;
		// Anything other than a point, null included, leaves the desired angle at the middle of
		// the arc.
		if (target instanceof Vector2f) {
			desired = Utils.getAngle(getLocation(), (Vector2f) target);
			float off = Utils.getAngleDelta(mid, desired);
			float half = getArc() / 2f;
			// A target outside the arc is pulled to the edge on its side: a target 60 degrees off
			// the middle of a 60-degree arc becomes 30 off.
			if (Math.abs(off) > half) desired = mid + Math.signum(off) * half;
		}
		// keep the weapon inside its arc as the ship turns, then turn it at its own rate
		float off = Utils.getAngleDelta(mid, currAngle);
		if (Math.abs(off) > getArc() / 2f) currAngle = mid + Math.signum(off) * getArc() / 2f;
		float delta = Utils.getAngleDelta(currAngle, desired);
		float step = getTurnRate() * amount;
		// Snaps to the desired angle when it is within one step, so it never overshoots. Example:
		// a turn rate of 90 and a 0.1 s frame allow 9 degrees.
		currAngle = Utils.normalizeAngle(Math.abs(delta) <= step ? desired : currAngle + Math.signum(delta) * step);
	}

	private void advanceProjectiles(boolean fire, float amount) {
		ProjectileWeaponSpec p = (ProjectileWeaponSpec) spec;
		// Ammo regenerates every frame, whether or not the weapon fires.
		ammoTracker.advance(amount);
		if (cooldownRemaining > 0) cooldownRemaining = Math.max(0f, cooldownRemaining - amount);
		// A charge builds only between bursts, with the trigger held, the refire delay over and a
		// round available.
		if (burstLeft == 0 && fire && cooldownRemaining <= 0 && ammoTracker.getAmmo() > 0) {
			charge += amount;
			// With a charge time of 0, the burst starts on the first frame these conditions hold.
			if (charge >= p.getChargeTime()) {
				burstLeft = p.getBurstSize();
				burstTimer = 0f;
				charge = 0f;
			}
		} else if (burstLeft == 0) {
			// Letting go, or losing any condition, drops the partial charge, so charging starts
			// again from zero.
			charge = 0f;
		}
		firing = burstLeft > 0;
		// The frame time is spent once, on the first pass, so later passes fire only shots already
		// due. The first shot is due at once because burstTimer starts at 0, and a burst delay of
		// 0 fires the whole burst this frame.
		while (burstLeft > 0) {
			burstTimer -= amount;
			amount = 0f;
			if (burstTimer > 0) break;
			// Running dry ends the burst early, and the refire delay still starts.
			if (!ammoTracker.deductOneAmmo()) {
				burstLeft = 0;
			} else {
				shoot(p);
				burstLeft--;
				// The delay is added to what is left over rather than replacing it, so time a
				// frame ran past a shot counts toward the next one.
				burstTimer += p.getBurstDelay();
			}
			if (burstLeft == 0) cooldownRemaining = p.getRefireDelay();
		}
	}

	private void shoot(ProjectileWeaponSpec p) {
		// Each shot costs the spec's flux once, whereas a beam pays for every second it fires.
		ship.increaseFlux(p.getFluxCostToFire(), false, false, false);
		Object shot = p.getProjectileSpec();
		if (shot instanceof ProjectileSpec || shot instanceof MissileSpec) {
			// The shot starts at the weapon's location, along its current angle, carrying a copy
			// of the ship's velocity.
			ProjectileSpawner.spawnProjectile(ship, this, shot, getLocation(), currAngle, new Vector2f(ship.getVelocity()));
		}
	}

	private void advanceBeam(boolean fire, float amount) {
		// A hulk's beam is handled as if released, so it charges down instead of cutting off at
		// once.
		weaponTracker.advance(amount, fire && !isDisabled());
		firing = weaponTracker.getChargeLevel() > 0;
		// Firing covers charge-up and charge-down frames as well, and the flux cost is scaled by
		// frame time.
		if (firing) ship.increaseFlux(spec.getFluxCostToFire() * amount, false, false, false);
		if (firing && ray == null) {
			ray = new BeamWeaponRay(this);
			ray.setSource(ship);
			ray.setDamage(spec.getDamage().copy());
			CombatEngine.getInstance().addObject(ray);
		}
		// The ray runs from the weapon's location out to range along the current angle; its ends
		// are set even on the frame it is removed.
		if (ray != null) {
			Vector2f from = getLocation();
			Vector2f dir = Utils.getUnitVector(currAngle);
			ray.getFrom().set(from);
			ray.getTo().set(from.x + dir.x * getRange(), from.y + dir.y * getRange());
			// The ray is removed once the charge reaches zero, and the next charge builds a new
			// one.
			if (!firing) {
				CombatEngine.getInstance().removeObject(ray);
				ray = null;
			}
		}
	}

	public void select(boolean leftClick, Object item, float mult) {
	}

	/** Takes its beam out of the battle. */
	public void cleanup() {
		// Needed when the weapon leaves battle mid-beam, since advanceBeam removes the ray only
		// once the charge reaches zero.
		if (ray != null) CombatEngine.getInstance().removeObject(ray);
		ray = null;
	}

	public boolean isToggle() {
		return false;
	}

	public String getId() {
		return spec.getWeaponId();
	}

	public String getDisplayName() {
		return spec.getWeaponId();
	}

	public boolean hasAIHint(AIHints hint) {
		// PD is reported if the spec carries it or setPD has turned it on.
		return spec.getAIHints().contains(hint) || (hint == AIHints.PD && pd);
	}

	public void setPD(boolean pd) {
		this.pd = pd;
	}

	public WeaponType getType() {
		return spec.getMountType();
	}

	public WeaponType getMountType() {
		// When mounted, the slot's type is used in place of the spec's.
		return slot == null ? spec.getMountType() : slot.getWeaponType();
	}

	public WeaponSize getSize() {
		return spec.getSize();
	}

	public float getCurrAngle() {
		return currAngle;
	}

	/** How far the point lies outside its arc, in degrees; 0 inside it. */
	public float distanceFromArc(Vector2f point) {
		return Utils.getDistanceFromArc(getMidArcAngle(), getArc(), Utils.getAngle(getLocation(), point));
	}

	/** A weapon that cannot turn fires whatever the aim. */
	public boolean isAlwaysFire() {
		return false;
	}

	public void setGlowAmount(float amount, Color color) {
		glowAmount = amount;
		glowColor = color;
	}

	public float getCurrSpread() {
		return 0f;
	}

	public float getRange() {
		return spec.getMaxRange();
	}

	public float getDisplayArcRadius() {
		return getRange();
	}

	public float getChargeLevel() {
		if (spec instanceof BeamWeaponSpec) return weaponTracker.getChargeLevel();
		float chargeTime = ((ProjectileWeaponSpec) spec).getChargeTime();
		// For guns, this is charge built so far as a fraction of the charge time: 0.3 s out of 1.2
		// s gives 0.25. With no charge time it is 1 while a burst is running and 0 otherwise.
		return chargeTime <= 0 ? (firing ? 1f : 0f) : Math.min(1f, charge / chargeTime);
	}

	public float getTurnRate() {
		return spec.getTurnRate();
	}

	/** How fast its shots fly; beams arrive at once. */
	public float getProjectileSpeed() {
		if (spec instanceof ProjectileWeaponSpec) {
			Object shot = ((ProjectileWeaponSpec) spec).getProjectileSpec();
			if (shot instanceof ProjectileSpec) return ((ProjectileSpec) shot).getMoveSpeed(ship.getStats(), this);
			// A missile reports its engine's top speed.
			if (shot instanceof MissileSpec) return ((MissileSpec) shot).getHullSpec().getEngineSpec().getMaxSpeed();
		}
		return Float.MAX_VALUE;
	}

	public int getAmmo() {
		return ammoTracker.getAmmo();
	}

	public int getMaxAmmo() {
		// Read from the spec, not from the tracker; the two start equal because the tracker is
		// built from the spec.
		return spec.getMaxAmmo();
	}

	public void resetAmmo() {
		ammoTracker.resetAmmo();
	}

	public AmmoTracker getAmmoTracker() {
		return ammoTracker;
	}

	public AimTracker getAimTracker() {
		return aimTracker;
	}

	public DamageTracker getDamageTracker() {
		return damageTracker;
	}

	public float getAmmoPerSecond() {
		return ammoTracker.getAmmoPerSecond();
	}

	public boolean usesAmmo() {
		return ammoTracker.usesAmmo();
	}

	public boolean usesEnergy() {
		return getType() == WeaponType.ENERGY;
	}

	public float getCooldown() {
		return spec instanceof ProjectileWeaponSpec ? ((ProjectileWeaponSpec) spec).getRefireDelay() : 0f;
	}

	public float getCooldownRemaining() {
		return cooldownRemaining;
	}

	public void setRemainingCooldownTo(float fraction) {
		// A fraction of the refire delay: 0.5 of a 2 s delay leaves 1 s. Beams always get 0
		// because their cooldown is 0.
		cooldownRemaining = getCooldown() * fraction;
	}

	public boolean isBeam() {
		return spec instanceof BeamWeaponSpec;
	}

	public boolean isBurstBeam() {
		return spec instanceof BeamWeaponSpec && ((BeamWeaponSpec) spec).isBurstBeam();
	}

	public boolean isPulse() {
		return false;
	}

	public boolean requiresFullCharge() {
		return false;
	}

	public CollisionClass getProjectileCollisionClass() {
		if (spec instanceof ProjectileWeaponSpec && ((ProjectileWeaponSpec) spec).getProjectileSpec() instanceof ProjectileSpec) {
			return ((ProjectileSpec) ((ProjectileWeaponSpec) spec).getProjectileSpec()).getCollisionClass();
		}
		// Beams report RAY. Weapons whose shot is not a ProjectileSpec, and any other spec, report
		// MISSILE_FF.
		return isBeam() ? CollisionClass.RAY : CollisionClass.MISSILE_FF;
	}

	public void beginSelectionFlash() {
		glowAmount = 1f;
	}

	public DamageType getDamageType() {
		return spec.getDamage().getType();
	}

	public DamageInfo getDamage() {
		return spec.getDamage();
	}

	public float getFluxCostToFire() {
		return spec.getFluxCostToFire();
	}

	/** Out of action once its ship is a hulk. */
	public boolean isDisabled() {
		// A weapon with no ship is never disabled.
		return ship != null && ship.isHulk();
	}

	public boolean isDamageable() {
		return !isDisabled();
	}

	public boolean isFiring() {
		return firing;
	}

	public boolean isInBurst() {
		// A beam counts as in a burst while any charge remains; a gun counts only while shots are
		// left in its burst.
		return burstLeft > 0 || (isBeam() && firing);
	}
}
