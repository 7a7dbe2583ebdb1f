/*
 * Drives a ship's group of weapons each frame in one of three ways: per-weapon autofire AI
 * plugins, linked fire (every weapon whose arc covers the target), or alternating fire (one active
 * weapon, cycled). weapons and ais are parallel lists that addWeapon and removeWeapon keep
 * index-aligned, and getAutofirePlugin depends on that alignment. Two ToggleTrackers hold the
 * selection and autofire states; the autofire tracker reports its transitions back to this group
 * as its listener. setShip must be called before advance, select or autofire logic runs, since
 * they dereference ship.
 */
package com.fs.starfarer.combat.systems;

import com.fs.profiler.Profiler;
import com.fs.starfarer.api.combat.AutofireAIPlugin;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.WeaponGroupAPI;
import com.fs.starfarer.api.loading.WeaponGroupType;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.SlotControl;
import com.fs.starfarer.combat.ai.DefaultWeaponAI;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.launcher.ModManager;
import com.fs.starfarer.loading.specs.BeamWeaponSpec;
import com.fs.starfarer.loading.specs.ProjectileWeaponSpec;
import com.fs.starfarer.loading.specs.WeaponSlot;
import com.fs.starfarer.prototype.Utils;
import com.fs.util.DoNotObfuscate;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class WeaponGroup implements SlotControl, ToggleTracker.ToggleListener, WeaponGroupAPI, DoNotObfuscate {
	private WeaponGroupType type = WeaponGroupType.LINKED;
	private List<CombatWeapon> weapons = new ArrayList<>();
	private List<AutofireAIPlugin> ais = new ArrayList<>();
	private ToggleTracker selectionTracker;
	private ToggleTracker autofireTracker;
	private Ship ship;
	
	private boolean quickfireMode = false;
	
	private enum RecentAction {SELECT, AUTOFIRE}
	
	private RecentAction recentAction = null;
	private boolean anotherWasSelected = false;
	private boolean wasSelected = false;
	private boolean wasAutofire = true;
	private boolean wasOverrideOn = false;
	
	/**
	 * The current weapon in alternating mode; null means none has been chosen yet, and
	 * getActiveWeapon picks one lazily.
	 */
	private CombatWeapon active = null;
	/**
	 * wasDown and justSwitched together decide whether releasing fire moves on to the next weapon;
	 * elapsed counts fire-held time since the last timed switch.
	 */
	private boolean wasDown;
	private boolean justSwitched = false;
	
	private float elapsed = 0f;
	
	/**
	 * The search starts just after the current weapon, so repeated calls cycle through the list in
	 * order.
	 */
	private void selectNextActive() {
		if (active == null) {
			active = findNextWeaponFrom(0);
		} else {
			active = findNextWeaponFrom(weapons.indexOf(active) + 1);
		}
	}
	
	/**
	 * Returns the first weapon with ammo, starting at the given index and wrapping around;
	 * falls back to the first weapon if none has ammo.
	 */
	private CombatWeapon findNextWeaponFrom(int start) {
		for (int n = 0; n < weapons.size(); n++) {
			// For example, with 3 weapons and start 2, the indices tried are 2, 0, 1; a start
			// equal to the size wraps to 0.
			int index = (start + n) % weapons.size();
			CombatWeapon w = weapons.get(index);
			if (w.getAmmo() > 0) {
				return w;
			}
		}
		return weapons.get(0);
	}
	
	/**
	 * Ignored outside alternating mode; an index past the end is clamped to the last weapon, and a
	 * negative index, or an empty list, leaves active unchanged.
	 */
	public void setCurrentActive(int index) {
		if (!isAlternating()) return;
		if (index >= weapons.size()) {
			index = weapons.size() - 1;
		}
		if (index < 0) return;
		active = weapons.get(index);
	}
	
	@Override
	public CombatWeapon getActiveWeapon() {
		if (active == null) {
			selectNextActive();
		}
		return active;
	}
	
	public List<AutofireAIPlugin> getAIPlugins() {
		return ais;
	}
	
	public boolean isAlternating() {
		if (type == WeaponGroupType.ALTERNATING) {
			return true;
		}
		return false;
	}
	
	public WeaponGroup() {
		selectionTracker = new ToggleTracker(null);
		selectionTracker.setMode(ToggleTracker.ToggleMode.TOGGLE);
		autofireTracker = new ToggleTracker(this);
		autofireTracker.setMode(ToggleTracker.ToggleMode.TOGGLE);
	}

	public boolean isFiringAtWill() {
		if (autofireTracker.getState() == ToggleTracker.ToggleState.ACTIVE) {
			return true;
		}
		return false;
	}
	
	public boolean isAutofiring() {
		if (autofireTracker.getState() == ToggleTracker.ToggleState.ACTIVE) {
			return true;
		}
		return false;
	}
	
	public boolean usesEnergy() {
		for (CombatWeapon w : weapons) {
			if (w.usesEnergy()) return true;
		}
		return false;
	}
	
	public void toggleOff() {
		autofireTracker.reset();
		for (AutofireAIPlugin ai : ais) {
			ai.forceOff();
		}
	}
	
	public void toggleOn() {
		if (autofireTracker.getState() == ToggleTracker.ToggleState.ACTIVE) {
			return;
		}
		// simulate a full press and release of the toggle
		autofireTracker.update(false, 0f);
		autofireTracker.update(true, 0f);
		autofireTracker.update(false, 0f);
	}
	
	public void addWeaponAPI(WeaponAPI weapon) {
		addWeapon((CombatWeapon)weapon);
	}
	
	/**
	 * Each weapon gets its own plugin, chosen by ModManager, appended at the same index so the two
	 * lists stay aligned.
	 */
	public void addWeapon(CombatWeapon weapon) {
		weapons.add(weapon);
		ais.add(ModManager.getInstance().pickWeaponAIPlugin(weapon));
	}

	/**
	 * An out-of-range index returns null and changes nothing; the AI at the same index is removed
	 * only when one exists.
	 */
	public WeaponAPI removeWeapon(int index) {
		if (weapons.size() <= index || index < 0) {
			return null;
		}
		WeaponAPI weapon = weapons.remove(index);
		if (ais.size() > index) {
			ais.remove(index);
		}
		return weapon;
	}
	
	/**
	 * indexOf finds the weapon's position, and the plugin at that index is returned; null if the
	 * weapon is not in this group or has no plugin.
	 */
	public AutofireAIPlugin getAutofirePlugin(WeaponAPI weapon) {
		int index = weapons.indexOf(weapon);
		if (index < 0) return null;
		if (index >= ais.size()) return null;
		return ais.get(index);
	}
	
	public boolean isUsingDefaultAI(WeaponAPI weapon) {
		return getAutofirePlugin(weapon) instanceof DefaultWeaponAI;
	}
	
	/**
	 * Differs from the override in advance: this needs the group to be selected and autofire on,
	 * and ignores whether the ship is player-piloted.
	 */
	public boolean isOverrideActive() {
		boolean selected = ship.getSelectedGroup() == this;
		if (selected && autofireTracker.getState() == ToggleTracker.ToggleState.ACTIVE) {
			return true;
		}
		return false;
	}
	
	@Override
	public void advance(boolean down, Object param, float amount) {
		boolean selected = selectionTracker.getState() == ToggleTracker.ToggleState.ACTIVE;
		boolean autofire = autofireTracker.getState() == ToggleTracker.ToggleState.ACTIVE;
		// Rising edges only; if selection and autofire both turn on in the same frame, SELECT
		// wins.
		if (!wasSelected && selected) {
			recentAction = RecentAction.SELECT;
		} else if (!wasAutofire && autofire) {
			recentAction = RecentAction.AUTOFIRE;
		}
		
		wasSelected = selected;
		wasAutofire = autofire;
		if (ship.getSelectedGroup() != this) {
			anotherWasSelected = true;
		}
		
		// the player's manually piloted ship overrides autofire on the selected group
		boolean overrideOn = ship == CombatEngine.getInstance().getPlayerShip() && ship.getAI() == null && 
						ship.getSelectedGroup() == this;
		if (overrideOn) {
			for (AutofireAIPlugin ai : ais) {
				ai.forceOff();
			}
		}
		// Hulks get no target, so their weapons are advanced with a null param.
		if (ship.isHulk()) {
			param = null;
		}
		wasOverrideOn = overrideOn;
		
		// With the override on, the autofire path is skipped and the selected group fires manually
		// even while its autofire toggle is active. Group types other than LINKED or ALTERNATING
		// do nothing on the manual path.
		if (autofireTracker.getState() == ToggleTracker.ToggleState.ACTIVE && !overrideOn) {
			advanceAuto(down, param, amount);
		} else {
			Profiler.begin("Linked & alternating");
			if (type == WeaponGroupType.LINKED) {
				advanceLinked(down, param, amount);
			} else if (type == WeaponGroupType.ALTERNATING) {
				advanceAlternating(down, param, amount);
			}
			Profiler.end();
		}
		
		
	}
	
	private CombatWeapon prevActive;
	private boolean selectionButtonWasDown = false;
	private void advanceAlternating(boolean down, Object param, float amount) {
		if (!down) {
			// A tap switches weapons on release, unless a timed switch happened on the last held
			// frame.
			if (wasDown && !justSwitched) {
				selectNextActive();
			}
			for (CombatWeapon w : weapons) {
				w.advance(false, getParamIfNotInactiveHardpoint(w, param), amount);
			}
			elapsed = 0f;
		} else if (!weapons.isEmpty()) {
			if (active == null) {
				active = getActiveWeapon();
			}
			
			active.advance(true, param, amount);
			for (CombatWeapon w : weapons) {
				if (w != active) {
					// Non-active weapons still receive the param, so they keep tracking while not
					// firing.
					w.advance(false, param, amount);
				}
			}

			// while the player holds fire, cycle through the weapons based on their refire time
			if (ship == CombatEngine.getInstance().getPlayerShip() && ship.getAI() == null) {
				elapsed += amount;
				
				// Fallback cycle of 3 seconds, used for projectile bursts over 50; non-burst beams
				// never switch by time.
				float time = 3f;
				if (active.isBeam()) {
					BeamWeaponSpec spec = (BeamWeaponSpec) active.getSpec();
					if (spec.isBurstBeam()) {
						// For example, burst 1 + cooldown 2 + chargeup 0.5 + chargedown 0.5 = 4 s;
						// split over 2 weapons at RoF 1, this switches every 2 s.
						time = spec.getBurstDuration() + spec.getBurstCooldown() +  spec.getChargeupTime() +
								spec.getChargedownTime();
						time = time / weapons.size();
						time = time / getRoFMult(active);
						if (elapsed > time) {
							selectNextActive();
							elapsed = 0f;
						}
					}
				} else {
					ProjectileWeaponSpec spec = (ProjectileWeaponSpec)active.getSpec();
					// For example, burst size 3 with delay 0.1, refire 1 and charge 0 gives 1.2 s;
					// over 4 weapons that is 0.3 s, and a RoF multiplier of 1.5 makes it 0.2 s.
					time = (spec.getBurstSize() - 1) * spec.getBurstDelay() +
							spec.getRefireDelay() + spec.getChargeTime();
					if (spec.getBurstSize() > 50) {
						time = 3f;
					}
					time = time / weapons.size();
					time = time / getRoFMult(active);
					if (elapsed > time) {
						selectNextActive();
						// Marks the timed switch so that releasing fire right after it does not
						// skip another weapon.
						justSwitched = true;
						elapsed = 0f;
					} else {
						justSwitched = false;
					}
				}
			}
		}
		wasDown = down;
	}
	
	/**
	 * Weapon types other than ballistic, energy or missile use a multiplier of 1.
	 */
	private float getRoFMult(CombatWeapon w) {
		float rofMult = 1f;
		switch (w.getType()) {
		case BALLISTIC:
			rofMult = ship.getStats().getBallisticRoFMult().getModifiedValue();
			break;
		case ENERGY:
			rofMult = ship.getStats().getEnergyRoFMult().getModifiedValue();
			break;
		case MISSILE:
			rofMult = ship.getStats().getMissileRoFMult().getModifiedValue();
			break;
		default:
			break;
		}
		return rofMult;
	}
	
	private void advanceAuto(boolean down, Object param, float amount) {
		boolean hulk = ship.isHulk();
		// advance calls this only with autofire on, so the hulk check is what decides aiActive
		// here.
		boolean aiActive = autofireTracker.getState() == ToggleTracker.ToggleState.ACTIVE && !hulk;
		Ship shipTarget = getShip().getShipTarget();
		for (AutofireAIPlugin ai : ais) {
			if (aiActive) {
				Profiler.begin("Advancing weapon AI");
				ai.advance(amount);
				Profiler.end();
				// the weapon sees the AI's target as the ship's target while it advances
				getShip().setShipTarget((Ship) ai.getTargetShip());
				Profiler.begin("Advancing individual weapon");
				// A weapon fires only when its AI wants to and the ship holds fire neither
				// persistently nor for this frame.
				boolean shouldFire = ai.shouldFire();
				((CombatWeapon) ai.getWeapon())
						.advance(shouldFire && !ship.isHoldFire() && !ship.isHoldFireOneFrame(), ai.getTarget(), amount);
				Profiler.end();
				// Restoring after each AI makes sure the next AI advances against the ship's real
				// target, not the previous AI's target.
				getShip().setShipTarget(shipTarget);
				continue;
			}
			((CombatWeapon) ai.getWeapon()).advance(false, null, amount);
		}
		getShip().setShipTarget(shipTarget);
	}

	/**
	 * Returns the live list; adding or removing weapons through it skips ais and breaks the index
	 * alignment.
	 */
	public List<CombatWeapon> getWeapons() {
		return weapons;
	}
	
	@Override
	public void cleanup() {
		for (CombatWeapon w : weapons) {
			w.cleanup();
		}
	}

	public WeaponGroupType getType() {
		return type;
	}

	public void setType(WeaponGroupType type) {
		this.type = type;
	}
	

	@Override
	public void activeToChargingDown() {
	}

	@Override
	public void chargingDownToIdle() {
	}

	@Override
	public void chargingDownToUp() {
	}

	@Override
	public void chargingUpToActive() {
		for (AutofireAIPlugin ai : ais) {
			ai.forceOff();
		}
	}

	@Override
	public void chargingUpToDown() {
	}

	@Override
	public void chargingUpToIdle() {
	}

	@Override
	public void deductEnergy(float amount, boolean forWeapon) {
	}

	@Override
	public float getEnergy() {
		return 0f;
	}

	@Override
	public void idleToChargingUp() {
	}

	@Override
	public boolean isToggle() {
		return false;
	}

	@Override
	public Ship getShip() {
		return ship;
	}

	public void setShip(Ship ship) {
		this.ship = ship;
	}

	@Override
	public WeaponSlot getSlot() {
		return null;
	}

	/**
	 * Returns the param unless the weapon belongs to an unselected group and should not track it:
	 * when autofiring, when the point is outside the slot's extended arc, or when mounted on a hardpoint.
	 */
	private Object getParamIfNotInactiveHardpoint(CombatWeapon w, Object param) {
		// The arc is widened by 30 degrees, and DO_NOT_AIM or GUIDED_POOR weapons count as in arc.
		// A param that is not a Vector2f never counts as in arc.
		WeaponSlot slot = w.getSlot();
		Vector2f point = slot.computePosition(ship);
		boolean usuallyInArc = false;
		if (param instanceof Vector2f) {
			usuallyInArc = Utils.isInArc(slot.computeMidArcAngle(ship), slot.getArc() + 30f,
										point, (Vector2f)param);
			if (w.hasAIHint(WeaponAPI.AIHints.DO_NOT_AIM) || w.hasAIHint(WeaponAPI.AIHints.GUIDED_POOR)) {
				usuallyInArc = true;
			}
		}
		
		// && binds tighter than ||: the selected group always gets the param; other groups get it
		// only when not autofiring, in arc and not on a hardpoint.
		if (this == ship.getSelectedGroup() || !isAutofiring() && usuallyInArc && !slot.isHardpoint()) {
			return param;
		}
		return null;
	}
	
	public void advanceLinked(boolean down, Object param, float amount) {
		if (!down) {
			for (CombatWeapon w : weapons) {
				w.advance(false, getParamIfNotInactiveHardpoint(w, param), amount);
			}
			return;
		}
		
		// When down, param must be a non-null Vector2f, since it is cast and copied.
		Vector2f target = new Vector2f((Vector2f)param);
		List<CombatWeapon> wouldFire = weaponsThatWouldBeFiredAtPoint(target, false);
		for (CombatWeapon w : weapons) {
			if (wouldFire.contains(w)) {
				w.advance(true, param, amount);
			} else {
				// Weapons left out still receive the param, so they keep aiming at it.
				w.advance(false, param, amount);
			}
		}
	}
	
	public List<CombatWeapon> weaponsThatWouldBeFiredAtPoint(Vector2f target, 
															 boolean checkAmmo) {
		List<CombatWeapon> wouldFire = new ArrayList<CombatWeapon>();
		if (isAlternating()) {
			if (getActiveWeapon() != null) {
				wouldFire.add(getActiveWeapon());
			}
			return wouldFire;
		}
		
		CombatWeapon closest = null;
		float minDist = Float.MAX_VALUE;
		for (CombatWeapon w : weapons) {
			if (checkAmmo && w.getAmmo() <= 0) continue;
			
			float dist = w.distanceFromArc(target);
			
			// A zero distance means the point lies within the weapon's arc. For example, distances
			// A=0 and B=10 give [A]; A=5 and B=10 give [A] through the fallback. Ties keep the
			// earlier weapon, because the comparison is strict.
			if (dist == 0f || w.isAlwaysFire()) {
				wouldFire.add(w);
			} else {
				if (dist < minDist) {
					minDist = dist;
					closest = w;
				}
			}
		}
		
		// if nothing can hit the point, fire the weapon whose arc is closest to it
		if (wouldFire.isEmpty() && closest != null) {
			wouldFire.add(closest);
		}
		
		return wouldFire;
	}

	@Override
	public void select(boolean down, Object param, float amount) {
		selectionTracker.update(down, amount);
		// Each new press in alternating mode cycles the active weapon; select is then forwarded to
		// that weapon alone, or to every weapon if none is chosen.
		if (down && !selectionButtonWasDown && isAlternating()) {
			selectNextActive();
		}
		if (active == null) {
			for (CombatWeapon w : weapons) {
				w.select(down, param, amount);
			}
		} else {
			active.select(down, param, amount);
		}
		// Clearing this makes the next advance record SELECT again whenever the selection tracker
		// is active.
		wasSelected = false;
		selectionButtonWasDown = down;
	}
	
	public void autofire(boolean down, Object param, float amount) {
		autofireTracker.update(down, amount);
	}
	
	public void flashIfNeeded() {
		// Only the player's ship flashes.
		if (ship != CombatEngine.getInstance().getPlayerShip()) return;
		
		if (active == null) {
			for (CombatWeapon w : weapons) {
				w.beginSelectionFlash();
			}
		} else {
			active.beginSelectionFlash();
		}
	}

	public boolean isQuickfireMode() {
		return quickfireMode;
	}

	public void setQuickfireMode(boolean quickfireMode) {
		this.quickfireMode = quickfireMode;
	}

	@Override
	public List<WeaponAPI> getWeaponsCopy() {
		// A new list, so callers can change it freely, though the weapon objects themselves are
		// shared.
		List<WeaponAPI> copy = new ArrayList<WeaponAPI>();
		copy.addAll(weapons);
		return copy;
	}
}
