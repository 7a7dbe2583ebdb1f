/*
 * Spawns preset ships and fighter wings into a running battle on number-row key presses, and
 * clears all ships on C or all missiles on M. advance walks the unconsumed key-down events, maps a
 * key to an index into shipIds, and hands that variant to the chosen side's fleet manager; each
 * handled event is consumed. Each side has its own spawn cursor, which moves right by spawnStep
 * after every spawn and is reset by clearShips. spawnWing, spawnShip and spawnShipInternal build a
 * deployment by hand, applying one fixed CR value to the member, the stats and the ship.
 */
package com.fs.starfarer.combat.debug;

import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.campaign.fleet.RepairTracker;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.ai.FighterWing;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.launcher.ModManager;
import com.fs.starfarer.loading.FighterWingRegistry;
import com.fs.starfarer.loading.HullVariantRegistry;
import com.fs.starfarer.loading.specs.FighterWingSpec;
import com.fs.starfarer.loading.specs.ShipFactory;
import com.fs.starfarer.util.input.AdvanceContext;
import com.fs.starfarer.util.input.InputEvent;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.lwjgl.input.Keyboard;
import org.lwjgl.util.vector.Vector2f;

public class FleetSpawnDebugger implements CombatPlugin {
	private static Logger log = Logger.getLogger(FleetSpawnDebugger.class);
	
	/**
	 * Cursor for side 0; only spawnX moves, by spawnStep per unshifted spawn, while spawnY stays
	 * at -500.
	 */
	private float spawnX = -500, spawnY = -500;
	/**
	 * Cursor for side 1; only shiftSpawnX moves, and shiftSpawnY stays at 500.
	 */
	private float shiftSpawnX = -500, shiftSpawnY = 500;
	private float spawnStep = 250;
	
	/**
	 * Keys 1 to 9, then 0, minus and equals, select entries 0 to 11 in this order; ids ending in
	 * "_wing" keep the base height when placed.
	 */
	private String shipIds[] = {
			"talon_wing",
			"broadsword_wing",
			"piranha_wing",
			"wasp_wing",
			"dagger_wing",
			"conquest_Elite",
			"tempest_Attack",
			"wolf_CS",
			"hound_Standard",
			"vigilance_FS",
			"hammerhead_Balanced",
			"enforcer_Assault",
			"brawler_Assault",
	};
	
	
	@Override
	public void advance(float amount, AdvanceContext ctx) {
		// Events already consumed by another handler are skipped, as are key releases, so a held
		// key spawns once per press.
		for (InputEvent orders : ctx) {
			if (orders.isConsumed()) continue;
			if (!orders.isKeyDownEvent()) continue;
			// -1 means no spawn key was hit; C and M act on their own and continue, so they never
			// reach the spawn branch.
			int index = -1;
			switch(orders.getEventValue()) {
			case Keyboard.KEY_1:
				index = 0;
				break;
			case Keyboard.KEY_2:
				index = 1;
				break;
			case Keyboard.KEY_3:
				index = 2;
				break;
			case Keyboard.KEY_4:
				index = 3;
				break;
			case Keyboard.KEY_5:
				index = 4;
				break;
			case Keyboard.KEY_6:
				index = 5;
				break;
			case Keyboard.KEY_7:
				index = 6;
				break;
			case Keyboard.KEY_8:
				index = 7;
				break;
			case Keyboard.KEY_9:
				index = 8;
				break;
			case Keyboard.KEY_0:
				index = 9;
				break;
			case Keyboard.KEY_MINUS:
				index = 10;
				break;
			case Keyboard.KEY_EQUALS:
				index = 11;
				break;
			case Keyboard.KEY_C:
				clearShips();
				orders.consume();
				continue;
			case Keyboard.KEY_M:
				// A snapshot of the missile list is walked so that removals cannot change the list
				// under the loop; executeRemoves then runs once for the whole batch.
				for (Missile m : new ArrayList<Missile>(CombatEngine.getInstance().getObjects().getList(Missile.class))) {
					CombatEngine.getInstance().removeObject(m);
				}
				CombatEngine.getInstance().executeRemoves();
				orders.consume();
				continue;
			}
			// Besides rejecting -1, this keeps the index inside shipIds.
			if (index != -1 && index < shipIds.length) {
				String variantId = shipIds[index];
				int owner = 0;
				// Worked example from a fresh state: an unshifted press gives x = -500 - 500 =
				// -1000 and y = -500, then spawnX becomes -250; a shifted press gives owner 1, x =
				// -500, y = 500 + 1000 = 1500, then shiftSpawnX becomes -250.
				float y = spawnY;
				float x = spawnX - 500;
				// shift spawns for the enemy side
				if (orders.isShiftDown()) {
					owner = 1;
					y = shiftSpawnY + 1000;
					x = shiftSpawnX;
					shiftSpawnX += spawnStep;
				} else {
					spawnX += spawnStep;
				}
				// Ships sit half again as far along y as wings: side 0 ships at -750 and side 1
				// ships at 2250, with wings at -500 and 1500.
				if (!variantId.endsWith("_wing")) y *= 1.5f;
				// Side 0 spawns at facing 90 and side 1 at 270, so the two sides face in opposite
				// directions.
				if (owner == 0) {
					CombatEngine.getInstance().getFleetManager(owner).spawnShipOrWing(variantId, new Vector2f(x, y), 90, 0f);
				} else {
					CombatEngine.getInstance().getFleetManager(owner).spawnShipOrWing(variantId, new Vector2f(x, y), 270, 0f);
				}
				// The new deployment is flushed into the engine before the event is consumed,
				// within the same frame.
				CombatEngine.getInstance().executeAdds();
				orders.consume();
				continue;
			}
		}
	}
	
	/**
	 * Removes every Ship from a snapshot of the list and resets both x cursors to -500, so the
	 * next spawns start from the left again; the y cursors are never changed.
	 */
	private void clearShips() {
		for (Ship ship : new ArrayList<Ship>(CombatEngine.getInstance().getObjects().getList(Ship.class))) {
			CombatEngine.getInstance().removeObject(ship);
		}
		CombatEngine.getInstance().executeRemoves();
		spawnX = -500;
		shiftSpawnX = -500;
	}
	
	/**
	 * Creates wingSpec.getNumFighters() fighters for one deployed wing; the first becomes leader
	 * at (x, y), and each later one is placed at the spot the wing wants for it, so the leader
	 * must be set before any other fighter is added.
	 */
	private void spawnWing(String variantId, int owner, float x, float y)
	{
		FighterWingSpec wingSpec = FighterWingRegistry.getSpec(variantId);
		FleetMember wingMember = new FleetMember(owner, variantId, FleetMemberType.FIGHTER_WING);
		wingMember.getRepairTracker().setCR(0.6f);
		FighterWing wing = new FighterWing(wingSpec, owner, 0.6f);
		CombatFleetManager.DeployedFleetMember deployed = new CombatFleetManager.DeployedFleetMember(wingMember, wing);
		CombatEngine.getInstance().getFleetManager(owner).getDeployed().add(deployed);
		for (int i = 0; i < wingSpec.getNumFighters(); i++)
		{
			Ship fighter = ShipFactory.createShipForMember(HullVariantRegistry.getVariant(wingSpec.getVariantId()),
					null, null, wingMember);
			fighter.setOwner(owner);
			RepairTracker.applyCRToStats(0.6f, fighter.getStats(), fighter.getHullSize());
			RepairTracker.applyCRToShip(0.6f, fighter);
			if (owner == 0) fighter.setFacing(90);
			else fighter.setFacing(270);
			fighter.setWing(wing);
			fighter.setShipAI(ModManager.getInstance().pickShipAIPlugin(wingMember, fighter));
			fighter.getShipAI().setDoNotFireDelay(0);
			wing.addMember(fighter);
			if (i == 0) wing.setLeader(fighter);
			if (i > 0)
			{
				fighter.getLocation().set(wing.getDesiredLocationFor(fighter, true).x, wing.getDesiredLocationFor(fighter, true).y);
			} else {
				fighter.getLocation().set(x, y);
			}
			CombatEngine.getInstance().addObject(fighter);
		}
	}
	
	/**
	 * Always passes addToFleet as true; the ship is put on the deployed list either way.
	 */
	private Ship spawnShip(String variantId, int owner, float x, float y)
	{
		return spawnShipInternal(variantId, owner, x, y, true);
	}
	
	private Ship spawnShipInternal(String variantId, int owner, float x, float y,
			boolean addToFleet)
	{
		FleetMember member = new FleetMember(owner, variantId, FleetMemberType.SHIP);
		member.getRepairTracker().setCR(0.6f);
		Ship ship = ShipFactory.createShipForMember(HullVariantRegistry.getVariant(variantId),
				null, null, member);
		RepairTracker.applyCRToStats(0.6f, ship.getStats(), ship.getHullSize());
		RepairTracker.applyCRToShip(0.6f, ship);
		ship.setOwner(owner);
		if (owner == 0) ship.setFacing(90);
		else ship.setFacing(270);
		CombatFleetManager.DeployedFleetMember fleetMember = new CombatFleetManager.DeployedFleetMember(member, ship);
		CombatEngine.getInstance().getFleetManager(owner).getDeployed().add(fleetMember);
		// addToFleet only decides whether an AI is picked for the ship.
		if (addToFleet) {
			ship.setShipAI(ModManager.getInstance().pickShipAIPlugin(null, ship));
		}
		ship.getLocation().set(x, y);
		CombatEngine.getInstance().addObject(ship);
		return ship;
	}
	@Override
	public void init(ArenaBounds arena) {
	}
}
