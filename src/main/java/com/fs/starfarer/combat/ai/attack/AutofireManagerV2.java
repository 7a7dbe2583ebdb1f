/*
 * Decides for each of a ship's weapon groups whether the group fires at will. autofire acts only
 * when its 0.4 to 0.7 second timer elapses. It then works out net flux dissipation after shield,
 * phase and system upkeep and walks the group evaluations in map order. Each group meets a fixed
 * sequence of rules, from flags and urgency through the flux budget, the weapon mix from
 * shouldAutofire and the remaining firing time, to flux-level thresholds, and the first rule that
 * decides sets the group. The flux cost of groups kept firing adds up in extraFlux, so later
 * groups see less spare dissipation.
 */
package com.fs.starfarer.combat.ai.attack;

import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.WeaponAPI.AIHints;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponType;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.ai.ShipAIContext;
import com.fs.starfarer.combat.ai.TargetInfo;
import com.fs.starfarer.combat.entities.SampleHistory;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.systems.CombatWeapon;
import com.fs.starfarer.combat.systems.WeaponGroup;
import com.fs.starfarer.util.IntervalTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.lwjgl.util.vector.Vector2f;

public class AutofireManagerV2 implements AutofireController {

	private Ship ship;
	/**
	 * Map order decides which groups claim spare dissipation first.
	 */
	private Map<WeaponGroup, WeaponGroupEvaluation> weaponPolicies = new LinkedHashMap<WeaponGroup, WeaponGroupEvaluation>();
	private IntervalTracker tracker;
	private final ShipwideAIFlags flags;
	
	private CombatFleetManager fleetManager;
	
	public AutofireManagerV2(Ship ship, Map<WeaponGroup, WeaponGroupEvaluation> weaponPolicies, ShipwideAIFlags flags) {
		this.ship = ship;
		this.weaponPolicies = weaponPolicies;
		this.flags = flags;
		
		tracker = new IntervalTracker(.4f, .7f);
		
		fleetManager = CombatEngine.getInstance().getFleetManager(ship.getOriginalOwner());
	}

	@Override
	public void autofire(float amount, ShipAIContext context, Vector2f aimPoint) {
		tracker.advance(amount);
		if (tracker.intervalElapsed()) {

			// A ship under hold-fire orders gets the command issued again at each evaluation.
			if (ship.isHoldFire()) {
				ship.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.HOLD_FIRE, null));
			}
			
			// The slope of these 5-window statistics lowers the thresholds below when positive and
			// raises them when negative.
			SampleHistory.SampleStats stats = ship.getStatistics().getSampleHistory().getStats(5f);
			float fluxLevel = ship.getFluxLevel();
			// Net dissipation is the base rate minus the per-second cost of an active shield,
			// phase cloak and ship system; for example, 300 minus 100 shield upkeep gives 200, and
			// the result can be negative.
			float fluxDissipation = ship.getFluxTracker().getDissipationRate();
			if (ship.getShield() != null && ship.getShield().isOn()) {
				fluxDissipation -= ship.getShieldUpkeep();
			}
			if (ship.getPhaseCloak() != null && ship.getPhaseCloak().isOn()) {
				fluxDissipation -= ship.getPhaseCloak().getFluxPerSecond();
			}
			if (ship.getSystem() != null && ship.getSystem().isOn()) {
				fluxDissipation -= ship.getSystem().getFluxPerSecond();
			}
			boolean shieldsOnMostlyEmpty = false;
			// The ship has room to spend when it is below 90% flux, nearly all of that is hard
			// flux (within 0.01), net dissipation is positive, and the shield is up or the ship is
			// phased.
			if (fluxLevel < .90f && fluxLevel <= ship.getHardFluxLevel() + .01f && fluxDissipation > 0 && 
					(ship.getShield() != null && ship.getShield().isOn() || ship.isPhased())) {
				shieldsOnMostlyEmpty = true;
			}
			
			// ships without shields or phase cloak
			
			if (fluxLevel < .90f && ship.getShield() == null && !ship.isReallyPhaseShip() && fluxDissipation > 0) {
				shieldsOnMostlyEmpty = true;
			}
			
			
			List<WeaponGroupEvaluation> evals = new ArrayList<WeaponGroupEvaluation>();
			Collections.sort(evals, new Comparator<WeaponGroupEvaluation>() {
				@Override
				public int compare(WeaponGroupEvaluation o1, WeaponGroupEvaluation o2) {
					return (int) Math.signum(o1.getFluxCost() - o2.getFluxCost());
				}
				
			});
			
			float extraFlux = 0;
			for (WeaponGroupEvaluation policy : weaponPolicies.values()) {
				WeaponGroup group = ship.getWeaponGroup(policy.getGroupIndex());
				
				if (group == null) continue;
				
				// Under DO_NOT_USE_FLUX, flux-sensitive groups firing at will are switched off,
				// and every group skips the remaining rules and keeps its state.
				if (flags.hasFlag(ShipwideAIFlags.AIFlags.DO_NOT_USE_FLUX)) {
					if (group.isFiringAtWill() && policy.isFluxSensitive()) {
						group.toggleOff();
					}
					continue;
				}
				
				boolean autofire = false;
				// Urgent groups fire when there is an aim point or flux is below 95%.
				if (aimPoint != null || ship.getFluxLevel() < .95f) {
					if (policy.isUrgent()) {
						autofire = true;
					}
				}
				
				// An autofiring group keeps firing if at least half its weapon weight (1, 2 or 4
				// by size) is mid-burst. For example, one large weapon bursting beside two idle
				// small ones gives 4/6.
				if (group.isAutofiring()) {
					float first = 0;
					float all = 0;
					for (WeaponAPI weapon : group.getWeapons()) {
						float w = 1;
						switch (weapon.getSize()) {
						case SMALL:
							w = 1;
							break;
						case MEDIUM:
							w = 2;
							break;
						case LARGE:
							w = 4;
							break;
						}
						if (weapon.isInBurst() && weapon.getSpec().getBurstSize() > 1 ||
							weapon.getSpec().isBurstBeam() && weapon.isFiring() && weapon.getCooldownRemaining() <= 0) {
							first += w;
						}
						all += w;
					}
					// all drops below 1 only when the group has no weapons, and the clamp avoids
					// dividing by zero.
					if (all < 1) all = 1;
					if (first / all >= 0.5f) {
						autofire = true;
					}
				}
				
				// Groups forced on reserve their flux cost before later groups are judged.
				if (autofire) {
					if (!group.isFiringAtWill()) {
						group.toggleOn();
					}
					extraFlux += policy.getFluxCost();
					continue;
				}
				
				
				
				// The budget multiplier is 0.5 minus the slope, at least 0.1, or 2 when the ship
				// has room. With slope 0.2, dissipation 200 and extraFlux 50, it is 0.3, so a
				// flux-sensitive group must cost under 45 to be safe.
				float fluxThreshhold = Math.max(.1f, .5f - stats.slope);
				// if the ship is using its shields already, be a lot more forceful
				// about driving them down
				if (shieldsOnMostlyEmpty) {
					fluxThreshhold = 2f;
				}
				
				boolean forcePriorityFire = policy.isHighPriority() && !policy.isFluxSensitive();
				boolean safeToFire = !policy.isFluxSensitive() || policy.getFluxCost() < (fluxDissipation - extraFlux) * fluxThreshhold;
				
				// if shields are on and the group won't waste any shots by firing them,
				// allow it to be fired
				if (shieldsOnMostlyEmpty && !safeToFire) {
					float firing = 0;
					for (CombatWeapon weapon : group.getWeapons()) {
						firing += weapon.getFluxCostToFire();
					}
					safeToFire = safeToFire | (ship.getFluxLevel() < .9f && firing < ship.getFluxAvailable() * .33f);
				}
				
				// weapons we shouldn't fire
				if (!safeToFire && flags.hasFlag(ShipwideAIFlags.AIFlags.DO_NOT_AUTOFIRE_NON_ESSENTIAL_GROUPS)) {
					if (group.isFiringAtWill() && !autofire && policy.isFluxSensitive()) {
						group.toggleOff();
					}
					continue;
				}
				
				
				if (!shouldAutofire(group)) {
					if (group.isFiringAtWill()) {
						group.toggleOff();
					}
					continue;
				}
				
				// safe to fire and not a forced priority group
				if (safeToFire && !forcePriorityFire) {
					if (!group.isFiringAtWill()) {
						group.toggleOn();
					}
					extraFlux += policy.getFluxCost();
					continue;
				}
				
				// how long the group can keep firing on the flux still available
				float available = ship.getFluxAvailable();
				float flux = policy.getFluxCost();
				float timeLeft = 30;
				if (flux > 0) {
					timeLeft = available / flux;
					if (policy.isUrgent()) timeLeft *= 1.5f;
				}
				if (timeLeft < 10f) {
					if (group.isFiringAtWill()) {
						group.toggleOff();
					}
					continue;
				}
				
				// A group already firing keeps firing while the slope is negative, and its cost is
				// reserved.
				if (group.isFiringAtWill() && stats.slope < 0) {
					extraFlux += policy.getFluxCost();
					continue;
				}
				
				float thr = 2f;
				// Against a target of equal or larger hull size, base rises by 0.07 for each step
				// of (own size minus target size plus one), floored at zero. It rises 0.25 more if
				// this ship is faster than the target's speed minus 20, or the target is a
				// fighter. Modules use their station's size, so equal sizes give 0.27 and a target
				// one size larger gives 0.2.
				float base = 0.2f;
				if (context != null) {
					TargetInfo target = context.getTarget();
					if (target != null) {
						if (target.getShip().getHullSize().ordinal() >= ship.getHullSize().ordinal()) {
							float myBonus = ship.getHullSize().ordinal();
							float targetBonus = target.getShip().getHullSize().ordinal();
							if (ship.getParentStation() != null) {
								myBonus = ship.getParentStation().getHullSize().ordinal();
							}
							if (target.getShip().getParentStation() != null) {
								targetBonus = target.getShip().getParentStation().getHullSize().ordinal();
							}
							
							
							float div = myBonus - targetBonus + 1f;
							if (div < 0) div = 0;
							base += 0.07f * div;
							
							thr += 0.5f * (5f - div);
							
							if (ship.getMaxSpeed() + 20 > target.getShip().getMaxSpeed() || target.getShip().isFighter()) {
								base += 0.25f;
							}
						}
					}
				}
				
				// The threshold is base minus five times the slope, floored at zero; for example,
				// base 0.27 and slope 0.02 give 0.17.
				thr = base - stats.slope * 5f;
				if (thr < 0) thr = 0;
				
				// Using that example, above 0.17 normal groups stop and forced-priority groups
				// start, below 0.07 the reverse happens, and between the two the group is left as
				// it is.
				if (fluxLevel > thr) {
					if (forcePriorityFire) {
						group.toggleOn();
					} else {
						group.toggleOff();
					}
					continue;
				}
				if (fluxLevel < Math.max(.05f, thr - .10f)) {
					if (forcePriorityFire) {
						group.toggleOff();
					} else {
						group.toggleOn();
						extraFlux += policy.getFluxCost();
					}
					continue;
				}
				
				
			}
		}
		
	}

	/**
	 * Scores the group's weapons by size (1, 3 or 7) as priority or non-priority and allows
	 * autofire only when the priority score is positive and at least the non-priority score. For
	 * example, a medium missile with 10 ammo beside a small gun gives 1 against 3, so the group
	 * does not autofire.
	 */
	private boolean shouldAutofire(WeaponGroup group) {
		int priority = 0;
		int nonPriority = 0;
		
		float totalWeaponSize = 0f;
		
		for (CombatWeapon weapon : group.getWeapons()) {
			switch (weapon.getSize()) {
			case SMALL:
				totalWeaponSize += 1;
				break;
				
			case MEDIUM:
				totalWeaponSize += 2;
				break;
				
			case LARGE:
				totalWeaponSize += 4;
				break;
			}
			
			int thisPriority = 0;
			switch (weapon.getSize()) {
			case SMALL:
				thisPriority = 1;
				break;
			case MEDIUM:
				thisPriority = 3;
				break;
			case LARGE:
				thisPriority = 7;
				break;
			}
			
			// A non-PD missile counts as priority only with more than 20 ammo and no GUIDED_POOR
			// or DO_NOT_AIM hint, though NO_MANUAL_FIRE always qualifies it; every other weapon
			// counts as priority.
			boolean meetsPriorityCriteria = true;
			if (!weapon.hasAIHint(AIHints.PD) && weapon.getType() == WeaponType.MISSILE) {
				boolean missileMeetsCriteria = false;
				if (weapon.getAmmo() > 20) missileMeetsCriteria = true;
				if (weapon.hasAIHint(AIHints.GUIDED_POOR)) missileMeetsCriteria = false;
				if (weapon.hasAIHint(AIHints.DO_NOT_AIM)) missileMeetsCriteria = false;
				if (weapon.hasAIHint(AIHints.NO_MANUAL_FIRE)) missileMeetsCriteria = true;
				meetsPriorityCriteria = missileMeetsCriteria;
			}
			
			// A single STRIKE weapon that uses ammo at under 0.05 per second blocks the whole
			// group.
			if (weapon.hasAIHint(AIHints.STRIKE)){
				if (weapon.usesAmmo() && weapon.getAmmoPerSecond() < 0.05f) {
					return false;
				}
			}
			// Weapons out of ammo weigh zero on either side.
			if (weapon.usesAmmo() && weapon.getAmmo() <= 0) {
				thisPriority = 0;
			}
			if (meetsPriorityCriteria) {
				priority += thisPriority;
			} else {
				nonPriority += thisPriority;
			}
		}
		
		float total = 0;
		
		for (WeaponAPI w : ship.getUsableWeapons()) {
			switch (w.getSize()) {
			case SMALL:
				total += 1f;
				break;
			case MEDIUM:
				total += 2f;
				break;
			case LARGE:
				total += 4f;
				break;
			}
		}
		
		if (priority >= nonPriority && priority > 0) return true;
		
		return false;
	}
}
