/*
 * Shared loss helpers for accident risks: subclasses pick a severity and call these methods, which
 * take supplies, fuel, crew, marines, cargo stacks, combat readiness or whole ships out of the
 * fleet's cargo and member list, and record each loss as an entry in the AccidentReport they are
 * given. The fraction-based losses read ShipLoss entries already in the same report, so destroying
 * a ship before calling applyRandomLosses changes how much cargo, fuel and crew is at risk. Damage
 * can escalate into destruction, and both can lead into loseCrewMembers. Random draws come from
 * the injected Random, except for the picks made directly inside reduceRandomShipCR, which use the
 * Random passed to it.
 */
package com.fs.starfarer.campaign.accidents;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.util.WeightedRandomPicker;
import com.fs.starfarer.campaign.autoresolve.AutoresolveData;
import com.fs.starfarer.campaign.fleet.CargoData;
import com.fs.starfarer.campaign.fleet.FleetData;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.campaign.ui.trade.CargoItemStack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public abstract class AbstractAccidentRisk implements AccidentRisk {

	protected CargoData cargo;
	protected FleetData fleet;
	/**
	 * Every random draw in the helpers below comes from this one generator, so the order of calls
	 * decides which value each draw gets.
	 */
	protected final Random random;
	
	public AbstractAccidentRisk(CargoData cargo, FleetData fleet, Random random) {
		this.cargo = cargo;
		this.fleet = fleet;
		this.random = random;
	}
	
	/**
	 * The request is capped at the supplies on hand: asking for 50 with 20 held removes 20. If
	 * that leaves less than one unit, nothing is removed and no entry is added.
	 */
	public void loseSupplies(AccidentReport accident, int supplies, String cause, String desc) {
		supplies = (int) Math.min(supplies, cargo.getSupplies());
		if (supplies >= 1) {
			CargoAccidentItem item = new CargoAccidentItem(desc, cause, supplies, CargoAPI.CargoItemType.RESOURCES, "supplies");
			cargo.removeSupplies(supplies);
			accident.addEntry(item);
		}
	}
	
	public void applyRandomLosses(AccidentReport accident, boolean doCargo, boolean doFuel, boolean doCrew, float minLoss, float maxLoss) {
		// nextFloat is in [0,1), so this truncates to 0..5 with equal odds. Each case is one of
		// the six orders of cargo, fuel and crew. None of the three adds a ShipLoss entry, so the
		// order only changes which random draws each loss uses.
		int type = (int) (random.nextFloat() * 6);
		
		switch (type) {
		case 0:
			if (doCargo) loseCargoFraction(accident, minLoss, maxLoss);
			if (doFuel) loseFuelFraction(accident, minLoss, maxLoss);
			if (doCrew) loseCrewFraction(accident, minLoss, maxLoss);
			break;
		case 1:
			if (doCargo) loseCargoFraction(accident, minLoss, maxLoss);
			if (doCrew) loseCrewFraction(accident, minLoss, maxLoss);
			if (doFuel) loseFuelFraction(accident, minLoss, maxLoss);
			break;
		case 2:
			if (doFuel) loseFuelFraction(accident, minLoss, maxLoss);
			if (doCargo) loseCargoFraction(accident, minLoss, maxLoss);
			if (doCrew) loseCrewFraction(accident, minLoss, maxLoss);
			break;
		case 3:
			if (doFuel) loseFuelFraction(accident, minLoss, maxLoss);
			if (doCrew) loseCrewFraction(accident, minLoss, maxLoss);
			if (doCargo) loseCargoFraction(accident, minLoss, maxLoss);
			break;
		case 4:
			if (doCrew) loseCrewFraction(accident, minLoss, maxLoss);
			if (doCargo) loseCargoFraction(accident, minLoss, maxLoss);
			if (doFuel) loseFuelFraction(accident, minLoss, maxLoss);
			break;
		case 5:
			if (doCrew) loseCrewFraction(accident, minLoss, maxLoss);
			if (doFuel) loseFuelFraction(accident, minLoss, maxLoss);
			if (doCargo) loseCargoFraction(accident, minLoss, maxLoss);
			break;
		}
	}
	
	/**
	 * The fuel capacity of the first destroyed ship already in the report counts as lost capacity.
	 * Only fuel above max minus that capacity is at risk, and a random fraction between minLoss
	 * and maxLoss of that excess is removed. Example: max 1000, destroyed tank 200, fuel 900 gives
	 * an excess of 100; with 0.25 to 0.5 and a draw of 0.5 the fraction is 0.375, so 37 is lost.
	 * With no destroyed ship, shipCap stays 0 and only fuel beyond getMaxFuel counts.
	 */
	protected void loseFuelFraction(AccidentReport accident, float minLoss, float maxLoss) {
		float shipCap = 0f;
		for (AccidentEffect eff : accident.getEntries()) {
			if (eff instanceof ShipLoss) {
				ShipLoss sl = (ShipLoss) eff;
				if (sl.getType() == ShipLoss.ShipLossType.DESTROYED) {
					shipCap = sl.getShip().getFuelCapacity();
					break;
				}
			}
		}
		float max = cargo.getMaxFuel();
		float avail = cargo.getFuel();
		float effective = max - shipCap;
		int lose = (int) (Math.max(0f, avail - effective) * (minLoss + (maxLoss - minLoss) * random.nextFloat()));
		if (lose > 0) {
			loseFuel(accident, lose);
		}
	}
	
	/**
	 * Works like loseFuelFraction, but on used cargo space against max capacity minus the
	 * destroyed ship's cargo capacity.
	 */
	protected void loseCargoFraction(AccidentReport accident, float minLoss, float maxLoss) {
		float shipCap = 0f;
		for (AccidentEffect eff : accident.getEntries()) {
			if (eff instanceof ShipLoss) {
				ShipLoss sl = (ShipLoss) eff;
				if (sl.getType() == ShipLoss.ShipLossType.DESTROYED) {
					shipCap = sl.getShip().getCargoCapacity();
					break;
				}
			}
		}
		float max = cargo.getMaxCapacity();
		float avail = cargo.getSpaceUsed();
		float effective = max - shipCap;
		int lose = (int) (Math.max(0f, avail - effective) * (minLoss + (maxLoss - minLoss) * random.nextFloat()));
		if (lose > 0) {
			loseCargoSpace(accident, lose);
		}
	}
	
	protected void loseCrewFraction(AccidentReport accident, float minLoss, float maxLoss) {
		float shipCap = 0f;
		for (AccidentEffect eff : accident.getEntries()) {
			if (eff instanceof ShipLoss) {
				ShipLoss sl = (ShipLoss) eff;
				if (sl.getType() == ShipLoss.ShipLossType.DESTROYED) {
					shipCap = sl.getShip().getMaxCrew();
					break;
				}
			}
		}
		float max = cargo.getMaxPersonnel();
		// Marines count with crew against personnel capacity, and loseCrewMembers may take part of
		// the loss from marines.
		float avail = cargo.getTotalCrew() + cargo.getMarines();
		float effective = max - shipCap;
		int lose = (int) (Math.max(0f, avail - effective) * (minLoss + (maxLoss - minLoss) * random.nextFloat()));
		if (lose > 0) {
			loseCrewMembers(accident, lose);
		}
	}
	
	/**
	 * Removes randomly picked lossable cargo stacks until roughly
	 * cargoSpaceLost units of cargo space have been freed.
	 */
	public void loseCargoSpace(AccidentReport op, float cargoSpaceLost) {
		float overshoot = cargo.getSpaceUsed() - cargo.getMaxCapacity();
		if (cargoSpaceLost < 1) return;
		
		// Eligible stacks are copied into a scratch CargoData, so picking from it never touches
		// the fleet's own stack list during the search.
		CargoData cd = new CargoData(false);
		for (Iterator<CargoItemStack> iterator = cargo.getStacks().iterator(); iterator.hasNext();) {
			CargoItemStack next = iterator.next();
			// Null or empty stacks, stacks that take no space, and weapon or commodity stacks that
			// have no spec are skipped. Without this, the tag checks below would dereference a
			// null spec.
			if (next == null || next.isNull()) continue;
			
			if (next.getSize() < 1) continue;
			if (next.getCargoSpacePerUnit() <= 0) continue;
			if (next.isWeaponStack() && next.getWeaponSpecIfWeapon() == null) continue;
			if (next.isCommodityStack() && next.getResourceIfResource() == null) continue;
			
			// only regular weapons, fighter wings and ordinary commodities can be lost
			boolean dmeRequiredToExist = (next.isWeaponStack() && !next.getWeaponSpecIfWeapon().hasTag("omega")) |
										 next.isFighterWingStack() |
				(next.isCommodityStack() &&
						!next.getResourceIfResource().hasTag("nonecon") &&
						!next.getResourceIfResource().hasTag("ai_core") &&
						!next.getResourceIfResource().hasTag("mission_item") &&
						!next.getResourceIfResource().hasTag("no_loss_from_combat"));
			// Special stacks are never lost, even when a check above matched them.
			if (next.isSpecialStack()) dmeRequiredToExist = false;
			if (dmeRequiredToExist) {
				cd.addItems(next.getType(), next.getData(), next.getSize());
			}
		}
		
		// Each chosen stack is removed from this list, so a stack is hit at most once per call.
		List<CargoItemStack> stacks = new ArrayList<CargoItemStack>(cd.getStacks());
		
		while (cargoSpaceLost >= 1 && stacks.size() > 0) {
			int index = (int) (random.nextDouble() * stacks.size());
			int num = 1;
			CargoItemStack ci = stacks.get(index);
			if (ci.getCargoSpacePerUnit() > 0) {
				// Takes as many whole units as fit in the remaining budget, capped at the stack
				// size. Example: budget 10, 3 space per unit, size 20 gives 3 units; 9 space is
				// freed and the budget drops to 1, which ends the loop.
				num = (int) Math.min(cargoSpaceLost / ci.getCargoSpacePerUnit(), ci.getSize());
			}
			// If at most one unit fits and the cargo is over capacity by at least one unit's
			// space, one unit is still lost. Example: budget 2, 5 space per unit gives 0, but with
			// an overshoot of 5 or more it becomes 1.
			if (num <= 1 && ci.getCargoSpacePerUnit() <= overshoot) num = 1;
			
			stacks.remove(index);
			// A stack that yields zero units is dropped from the candidates without an entry, and
			// the loop tries another.
			if (num <= 0) continue;
			String cause = "lost cargo";
			String desc = "a loss of cargo";
			if (ci.getType() == CargoAPI.CargoItemType.WEAPONS) {
				cause = "lost cargo";
				desc = "a loss of cargo";
			} else if (ci.isSupplyStack()) {
				cause = "损失补给";
				desc = "a loss of supplies";
			}
			CargoAccidentItem item = new CargoAccidentItem(desc, cause, num, ci.getType(), ci.getData());
			cargo.removeItems(ci.getType(), ci.getData(), num);
			op.addEntry(item);
            // The budget falls by the space actually freed. It can go below zero when a forced
            // unit is larger than the budget, and that ends the loop.
            cargoSpaceLost -= num * ci.getCargoSpacePerUnit();
		}
	}
	
	public void loseCrewMembers(AccidentReport accident, int crewLost) {
		if (crewLost < 1) return;
		
		// On a coin flip, 10 to 50% of the loss is taken from marines first, capped at marines on
		// hand. Example: 20 lost with a draw of 0.5 gives 6 marines, and the other 14 come from
		// crew.
		if (random.nextFloat() > 0.5f) {
			String cause = "损失陆战队员";
			String desc = "a loss of marines";
			int num = (int) Math.min(crewLost * (0.1f + random.nextFloat() * 0.4f), cargo.getMarines());
			if (num > 0) {
				CargoAccidentItem item = new CargoAccidentItem(desc, cause, num, CargoAPI.CargoItemType.RESOURCES, "marines");
				cargo.removeMarines(num);
				accident.addEntry(item);
				
				crewLost -= num;
			}
		}
		
		String cause = "lost crew";
		String desc = "a loss of crew";
		
		if (crewLost > 0) {
			// The crew loss is capped at the crew held, so removeCrew is never asked for more than
			// is present.
			int cl = crewLost;
			if (cargo.getCrew() < crewLost) {
				int c2 = cargo.getCrew();
				if (c2 < cl) cl = c2;
			}
			float num = Math.min(crewLost, cl);
			if (num > 0) {
				CargoAccidentItem item = new CargoAccidentItem(desc, cause, (int)num, CargoAPI.CargoItemType.RESOURCES, "crew");
				cargo.removeCrew((int) num);
				accident.addEntry(item);
			}
		}
	}
	
	public void loseFuel(AccidentReport accident, int fuel) {
		if (fuel < 1) return;
		loseFuelAmount(accident, fuel, "lost fuel", "a loss of fuel");
	}
	
	public void loseFuelAmount(AccidentReport accident, int fuel, String cause, String desc) {
		// The request is clamped to fuel on hand; an empty tank returns without an entry.
		if (fuel > cargo.getFuel()) fuel = (int) cargo.getFuel();
		if (fuel < 1) return;
		CargoAccidentItem item = new CargoAccidentItem(desc, cause, fuel, CargoAPI.CargoItemType.RESOURCES, "fuel");
		cargo.removeFuel(fuel);
		accident.addEntry(item);
	}
	
	public FleetMember reduceRandomShipCR(AccidentReport accident, Random random, float minCRLoss, float maxCRLoss) {
		// Ships that are not mothballed are weighted by fleet point cost, so larger ships are more
		// likely to be picked.
		WeightedRandomPicker<FleetMember> picker = new WeightedRandomPicker<FleetMember>(random);
		for (FleetMember curr : fleet.getMembers()) {
			if (curr.isMothballed()) continue;
			picker.add(curr, curr.getFleetPointCost());
		}
		if (picker.isEmpty()) return null;
		
		FleetMember damaged = picker.pick();
		if (damaged == null) return null;
		
		// Below 5% CR there is an even chance of outright destruction. Otherwise, anything under
		// 20% CR is damaged instead of losing CR, and both paths report crew losses.
		if (damaged.getCR() < 0.05f && random.nextFloat() > 0.5f) {
			return destroyShip(accident, damaged, 0, true, true, true);
		} else if (damaged.getCR() < 0.2f) {
			return damageShip(accident, damaged, true, true, true);
		}
		
		ShipLoss sl = new ShipLoss(ShipLoss.ShipLossType.CR_LOST, damaged);
		
		float crD = minCRLoss + (maxCRLoss - minCRLoss) * random.nextFloat();
		// The CR drop is capped at the ship's base CR.
		if (crD > damaged.getBaseCR()) crD = damaged.getBaseCR();
		
		sl.applyCRLoss(crD);
		damaged.getRepairTracker().applyCREvent(-crD, "accident");
		
		accident.addEntry(sl);
		
		return damaged;
	}
	
	/**
	 * Destroys a randomly picked eligible ship.
	 */
	public FleetMember destroyRandomShip(AccidentReport accident, int maxFleetPoints, boolean allowShips, boolean allowFighterWings, boolean lossOfCrewReported) {
		return destroyShip(accident, null, maxFleetPoints, allowShips, allowFighterWings, lossOfCrewReported);
	}
	
	/**
	 * Destroys the given ship, or a randomly picked eligible one if target is null,
	 * and removes it from the fleet.
	 */
	public FleetMember destroyShip(AccidentReport accident, FleetMember target, int maxFleetPoints, boolean allowShips, boolean allowFighterWings, boolean lossOfCrewReported) {
		if (target == null) {
			// Without a target, only members with CR of zero or less are candidates, so this can
			// find none and the method returns null with no entry.
			target = pickRandomShip(9999, allowShips, allowFighterWings);
		}
		if (target != null) {
			ShipLoss sl = new ShipLoss(ShipLoss.ShipLossType.DESTROYED, target);
			
			// The status is updated with full CR loss before the member leaves the fleet, so the
			// returned member carries the wrecked state.
			AutoresolveData ad = new AutoresolveData();
			ad.setMember(target);
			ad.setHullFraction(1);
			ad.getCRLoss().set(1);
			target.getStatus().updateFromAutoresolveData(ad);
			
			fleet.removeFleetMemberAndCollapseSlot(target);
			accident.addEntry(sl);
			
			if (lossOfCrewReported) {
			 	// Crew lost is 50 to 75% of the ship's minimum crew. Example: a minimum crew of 40
			 	// loses 20 to 30.
			 	int crew = (int) ((target.getMinCrew() * (0.5f + random.nextFloat() * 0.25f)));
				loseCrewMembers(accident, crew);
			}
			return target;
		}
		return null;
	}

	public void loseShipsAndCargo(AccidentReport accident, float lossProbability) {
		float chance = random.nextFloat();
		float lossFraction = 0.025f;
		// When the fleet reports isFlagshipOnlyShip and has other members, only fighter wings may
		// be destroyed. A fleet of one gets damage instead of a loss.
		if (chance < lossProbability) {
			if (fleet.isFlagshipOnlyShip()) {
				if (fleet.getMembers().size() > 1) { 
					destroyRandomShip(accident, 9999, false, true, true);
					// A destruction doubles the cargo or fuel loss fraction that follows, from
					// 0.025 to 0.05.
					lossFraction = 0.05f;
				} else {
					damageRandomShip(accident, true, true, true);
				}
			} else {
				destroyRandomShip(accident, 9999, true, true, true);
				lossFraction = 0.05f;
			}
		} else {
			damageRandomShip(accident, true, true, true);
		}
		
		if (random.nextFloat() > 0.5f) {
			// lose cargo or fuel
			int space = (int) (cargo.getMaxCapacity() * (lossFraction + random.nextFloat() * lossFraction));
			if (space < 1) space = 1;
			loseCargoSpace(accident, space);
		} else {
			int space = (int) (cargo.getMaxCapacity() * (lossFraction + random.nextFloat() * lossFraction));
			if (space < 1) space = 1;
			loseFuel(accident, space);
		}
	}
	
	public FleetMember damageRandomShip(AccidentReport accident, boolean allowShips, boolean allowFWings, boolean lossOfCrewReported) {
		return damageShip(accident, null, allowShips, allowFWings, lossOfCrewReported);
	}
	
	
	public FleetMember damageShip(AccidentReport accident, FleetMember target, boolean allowShips, boolean allowFWings, boolean lossOfCrewReported) {
		if (target == null) {
			target = pickRandomShip(9999, allowShips, allowFWings);
		}
		if (target != null) {
			ShipLoss sl = new ShipLoss(ShipLoss.ShipLossType.DAMAGED, target);
			// The new CR loss is the current hull damage plus 0.25 to 0.5. Example: a hull
			// fraction of 0.8 gives 0.45 to 0.7.
			float dam = 1 - target.getStatus().getHullFraction() + 0.25f + 0.25f * random.nextFloat();
			
			AutoresolveData ad = new AutoresolveData();
			ad.setMember(target);
			ad.setHullFraction(1);
			ad.getCRLoss().set(dam);
			target.getStatus().updateFromAutoresolveData(ad);
			
			if (target.getStatus().getHullFraction() <= 0) {
				// If the update leaves no hull, the ship is destroyed instead. The DAMAGED entry
				// is dropped and only a DESTROYED entry is recorded.
				return destroyShip(accident, target, 9999, allowShips, allowFWings, lossOfCrewReported);
			}
			accident.addEntry(sl);
			
			if (lossOfCrewReported) {
				// Crew lost is 12.5 to 25% of the minimum crew, capped by the crew in the cargo of
				// the ship's own fleet when that fleet can be reached.
				int crew = (int) ((target.getMinCrew() * (0.125f + random.nextFloat() * 0.125f)));
				if (target.getFleetData() != null && target.getFleetData().getFleet() != null) {
					crew = Math.min(((CampaignFleetAPI)target.getFleetData().getFleet()).getCargo().getCrew(), crew);
				}
				loseCrewMembers(accident, crew);
			}
			return target;
		}
		return null;
	}
	
	// picks among members without combat readiness; mothballed ones only if the whole fleet is mothballed
	private FleetMember pickRandomShip(int maxPts, boolean allowShips, boolean allowFWings) {
		List<FleetMember> alreadyDamaged = new ArrayList<FleetMember>();
		boolean allMothballed = true;
		for (FleetMember curr : fleet.getMembers()) {
			if (!curr.isMothballed()) {
				allMothballed = false;
				break;
			}
		}
		
		for (FleetMember curr : fleet.getMembers()) {
			if ((curr.getCR() > 0 || (curr.isMothballed() && !allMothballed))
					|| (!allowShips && !curr.isFighterWing())
					|| (!allowFWings && curr.isFighterWing())
					|| curr.getFleetPointCost() > maxPts) continue;
			
			alreadyDamaged.add(curr);
		}
		if (alreadyDamaged.size() == 0) return null;
		
		// Every remaining candidate has the same chance.
		return alreadyDamaged.get((int)(random.nextDouble() * alreadyDamaged.size()));
	}
	
	protected AccidentRisk.Severity getRiskLevel(float fleetPointsToCommand, float threshold) {
		// The risk is the ratio of fleet points to threshold. Up to 1 is NONE, up to 1.5 MINOR, up
		// to 2 MAJOR. Example: 150 over 100 is 1.5, so MINOR. A threshold of 0 gives infinity or
		// NaN, both of which fail every test and yield CRITICAL.
		float f = fleetPointsToCommand / threshold;
		if (f <= 1f) {
			return Severity.NONE;
		} else if (f <= 1.5f) {
			return Severity.MINOR;
		} else if (f <= 2f) {
			return Severity.MAJOR;
		}
		return Severity.CRITICAL;
	}
}
