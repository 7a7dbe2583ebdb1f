/*
 * Builds a combat Ship from a hull variant spec, then fits it with fighter bays, weapons, weapon
 * groups, engines, a shield, a name, hull mod effects and a ship system. All of the public create
 * methods route into createShipWithOptions. That method changes the MutableShipStats before the
 * Ship is constructed: it applies the fleet commander's fleetwide effects and then the fleet
 * member's buffs, reaching the stats through StubFleetMember. Weapons are made per fitted slot by
 * createWeapon and stored in a slot-to-module map, which the weapon-group pass then reads.
 * addStationModules is called separately on a ship that already exists; it spawns one child Ship
 * per station-module slot and registers each child with the CombatEngine.
 */
package com.fs.starfarer.loading.specs;

import com.fs.graphics.TextureLoader;
import com.fs.starfarer.api.ModSpecAPI;
import com.fs.starfarer.api.campaign.BuffManagerAPI;
import com.fs.starfarer.api.campaign.FleetDataAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShieldAPI;
import com.fs.starfarer.api.combat.ShipAIPlugin;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.fleet.CrewCompositionAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetMemberStatusAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.fleet.RepairTrackerAPI;
import com.fs.starfarer.api.loading.WeaponGroupSpec;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.campaign.fleet.RepairTracker;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.MutableShipStats;
import com.fs.starfarer.combat.entities.ship.modules.BeamModule;
import com.fs.starfarer.combat.entities.ship.modules.LaunchBay;
import com.fs.starfarer.combat.entities.ship.modules.NamedModule;
import com.fs.starfarer.combat.entities.ship.modules.ProjectileModule;
import com.fs.starfarer.combat.entities.ship.modules.ShipModule;
import com.fs.starfarer.combat.systems.ShieldSystem;
import com.fs.starfarer.combat.systems.WeaponGroup;
import com.fs.starfarer.combat.systems.CombatWeapon;
import com.fs.starfarer.launcher.ModManager;
import com.fs.starfarer.loading.ShipNameStore;
import com.fs.starfarer.rpg.Person;

import java.awt.Color;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
// explicit so that String is not taken from this package
import java.lang.String;

import org.lwjgl.util.vector.Vector2f;

public class ShipFactory {

	/**
	 * Passes no fleet member, so the ship gets no buffs and no launch bays, and its id comes from
	 * the hull name's hash. Hull mod effects are applied.
	 */
	public static Ship createShip(HullVariantSpec variantSpec, Person owner,
			Person fleetCommander) {
		return createShipWithFlag(variantSpec, true, owner, fleetCommander, null);
	}
	
	/**
	 * Same as createShip, except the member supplies buffs, launch bays and the ship id.
	 */
	public static Ship createShipForMember(HullVariantSpec variantSpec, Person owner, Person fleetCommander,
			FleetMember member) {
		return createShipWithFlag(variantSpec, true, owner, fleetCommander, member);
	}
	
	/**
	 * The only entry point that passes a fixed name or a name prefix into createShipWithOptions; a
	 * null shipName still falls back to a random name.
	 */
	public static Ship createNamedShip(HullVariantSpec variantSpec, String shipName, String namePrefix,
			Person owner, Person fleetCommander, FleetMember member) {
		return createShipWithOptions(variantSpec, shipName, namePrefix, true, true, owner, fleetCommander, member);
	}
		
	/**
	 * Lets the caller skip hull mod after-creation effects by passing addMods false. The name is
	 * always random here, because shipName and namePrefix are passed as null.
	 */
	public static Ship createShipWithFlag(HullVariantSpec variantSpec,
			boolean addMods, Person owner, Person fleetCommander, FleetMember member) {
		return createShipWithOptions(variantSpec, null, null, addMods, true, owner, fleetCommander, member);
	}
	
	/**
	 * Order matters. Stats are modified before the Ship is built, weapons must exist before groups
	 * are read from slotToModule, and hull mods, then the owner's personal effects, run after
	 * weapons, shield and name are in place. Engine damage components, the armor grid and flux
	 * values are set up only after all of those steps.
	 */
	public static Ship createShipWithOptions(HullVariantSpec variantSpec, String shipName, String namePrefix,
			boolean addMods, boolean allowAutoAssign, Person owner, Person fleetCommander, FleetMember member) {
		MutableShipStats stats = MutableShipStats.create(variantSpec);
		if (member != null) {
			stats.setFleetMember(member);
		}
		
		if (fleetCommander != null) {
			fleetCommander.getStats().applyFleetwideToStats(stats, variantSpec.getHullSize());
		}
		
		if (member != null && member.getBuffManager() != null) {
			// Buffs take a FleetMemberAPI, so they are applied through a stub that exposes just
			// these stats. A buff that reads any other member property gets null, zero or false.
			StubFleetMember stub = new StubFleetMember(stats);
			for (BuffManagerAPI.Buff buff : member.getBuffManager().getBuffs()) {
				buff.apply(stub);
			}
		}
			
		
		String id = null;
		// With no member, the id is the decimal string of the hull name's hashCode; a hashCode of
		// -42 gives "-42". Every member-less ship of the same hull name therefore gets the same
		// id.
		if (member == null) id = "" + variantSpec.getHullSpec().getHullName().hashCode();
		Ship ship = new Ship(stats, variantSpec, addMods, owner, 
				member == null ? id : member.getId(), member);
		
		// The original captain is recorded only for an owner whose stats are non-null. A Person
		// without stats is still passed to the Ship constructor.
		if (owner != null && owner.getStats() != null) {
			ship.setOriginalCaptain(owner);
		}
		
		if (fleetCommander != null) {
			ship.setFleetCommander(fleetCommander);
		}

		ArtLayerSpec sprite = variantSpec.getHullSpec().getSpriteSpec();
		
		String spriteName = sprite.getName();
		ship.getSprite().setTexture(TextureLoader.getTexture(spriteName));
		ship.getSprite().setCenter(sprite.getWidth(), sprite.getHeight());
		ship.getSprite().setSize(sprite.getXOffset(), sprite.getYOffset());
		ship.setCollisionRadius(sprite.getScale());
		if (sprite.getEffect() != null) ship.setBounds(sprite.getEffect().clone());
		
		Vector2 armor = variantSpec.getHullSpec().getArmorSpec();
		float armorHp = armor.getX();
		// Max hitpoints are the armor spec's x value run through the stats' hull bonus. Because
		// the buffs were applied earlier, they are already reflected here.
		armorHp = ship.getMutableStats().getHullBonus().computeEffective(armorHp);
		ship.setMaxHitpoints(armorHp);
		ship.setFacing(0);
		// Called after setMaxHitpoints so that the ship starts at full hitpoints.
		ship.setHitpoints(ship.getMaxHitpoints());
	
		// Launch bays are built only for a member that is not crash-mothballed. Ships without a
		// member get none.
		if (member != null && !member.getRepairTracker().isCrashMothballed()) {
			List bays = variantSpec.getLaunchBaysSlotIds();
			for (int i = 0; i < ship.getNumFighterBays(); i++) {
				FighterWingSpec wingSpec = variantSpec.getWing(i);
				// Wing indices with no wing are skipped, so the ship can end up with fewer launch
				// bays than getNumFighterBays.
				if (wingSpec == null) continue;
				WeaponSlot bay = null;
				if (bays.size() > 0) {
					// Wings cycle through the bay slots by index. With 3 wings and 2 bay slots,
					// wings 0, 1 and 2 use slots 0, 1 and 0.
					String id2 = (String) bays.get(i % bays.size());
					bay = (WeaponSlot) variantSpec.getSlot(id2);
				} else {
					// no launch bay slots on the hull: use a stand-in slot with four launch points around the center
					float offset = ship.getCollisionRadius() * 0.2f;
					// The launch point offset is 20% of the collision radius. With a radius of
					// 100, the points sit at (20,0), (0,20), (-20,0) and (0,-20). The slot ids are
					// made unique per wing index.
					bay = new WeaponSlot("fake" + i, WeaponAPI.WeaponType.SYSTEM, WeaponAPI.WeaponSize.SMALL, WeaponSlot.SlotType.HARDPOINT,
							new Vector2f(), new SlotNode("fake1" + i, new Vector2f(offset, 0)), 0f, 30f);
					bay.addLaunchPoint(new SlotNode("fake2" + i, new Vector2f(0, offset)));
					bay.addLaunchPoint(new SlotNode("fake3" + i, new Vector2f(-offset, 0)));
					bay.addLaunchPoint(new SlotNode("fake4" + i, new Vector2f(0, -offset)));
				}
				
				LaunchBay launchBay = new LaunchBay(wingSpec, bay, ship);
				ship.addLaunchBay(launchBay);
			}
		}

		// Maps slot id to the weapon module built for it. Station module slots are never put in,
		// so the group pass below ignores them.
		Map slotToModule = new HashMap();
		Iterator allSlots = variantSpec.getAllFittedSlots().iterator();
		while (allSlots.hasNext()) {
			String slotId = (String) allSlots.next();
			WeaponSlot weaponSlot = variantSpec.getHullSpec().getWeaponSlot(slotId);
			BaseWeaponSpec weaponSpec = variantSpec.getWeaponSpec(slotId);
			if (weaponSlot == null) {
				// A fitted slot id that the hull does not define stops creation. The message names
				// the hull, variant, slot and weapon ids.
				throw new RuntimeException(String.format(
						"Ship hull [%s] variant [%s]: slot id [%s] not found for weapon [%s]",
						variantSpec.getHullSpec().getHullId(), variantSpec.getHullVariantId(), slotId, weaponSpec.getWeaponId()));
			}
			
			// Station modules become separate ships in addStationModules, not weapons.
			if (weaponSlot.isStationModule()) continue;
			
			ShipModule module = createWeapon(weaponSpec, weaponSlot, ship);

			// createWeapon returns null for any spec that is not a beam, named or projectile spec.
			if (module == null) throw new RuntimeException("Could not instantiate weapon from spec [" + weaponSpec.getClass() + "]");

			ship.addFittedModule(module);
			slotToModule.put(slotId, module);
		}
		
		// The && binds tighter than ||. A non-fighter enters this branch if auto-assign is allowed
		// and the variant permits it, or if the variant has no groups. Inside, groups are
		// regenerated only when there are none, when some weapons are unassigned, or when there is
		// exactly one group. A non-fighter that is not auto-assigned only gets its unassigned
		// weapons placed. Fighters keep their groups untouched.
		if (!ship.isFighter() && (allowAutoAssign && variantSpec.isMayAutoAssignWeapons() || 
				variantSpec.getWeaponGroups().isEmpty())) {
			if (variantSpec.getWeaponGroups().isEmpty() || variantSpec.hasUnassignedWeapons() || 
					variantSpec.getWeaponGroups().size() == 1) {
				variantSpec.autoGenerateWeaponGroups();
			}
		} else {
			if (!ship.isFighter()) {
				variantSpec.assignUnassignedWeapons();
			}
		}
		
		int checkInt2 = 0;
		Iterator groups = variantSpec.getWeaponGroups().iterator();
		while (groups.hasNext()) {
			WeaponGroupSpec groupSpec = (WeaponGroupSpec) groups.next();
			WeaponGroup weaponGroup = new WeaponGroup();
			weaponGroup.setType(groupSpec.getType());
			Iterator groupSlots = groupSpec.getSlots().iterator();
			
			while (groupSlots.hasNext()) {
				String slotId = (String) groupSlots.next();
				ShipModule module1 = (ShipModule) slotToModule.get(slotId) ;
				// Slot ids with no module, or with a module that is not a CombatWeapon, are
				// skipped.
				if (module1 instanceof CombatWeapon) {
					weaponGroup.addWeapon((CombatWeapon)module1);
				}
			}
			
			// Groups that end up with no weapons are not added. Ship group positions can therefore
			// differ from the spec's group indices.
			if (!weaponGroup.getWeapons().isEmpty()) {
				ship.addGroup(weaponGroup);
				if (groupSpec.isAutofireOnByDefault()) {
					weaponGroup.toggleOn();
				}
				checkInt2++;
			}
		}
		
		// The hull's engine slot objects are added to the ship's engine locations as they are.
		for (EngineSlot2 es : variantSpec.getHullSpec().getEngineSlots()) {
			Vector2f origin = es.getPosition();
			ship.getEngineLocations().add(es);
		}

		ShieldSpec shield = variantSpec.getHullSpec().getShieldSpec();
		// A missing shield spec, or a type of NONE or PHASE, leaves the ship without a
		// ShieldSystem.
		if (shield != null && shield.getType() != ShieldAPI.ShieldType.NONE && shield.getType() != ShieldAPI.ShieldType.PHASE) {

			ShieldSystem shieldEffect = new ShieldSystem(shield, shield.getArc(), shield.getRadius(),
					shield.getUpkeepCost(), shield.getFluxPerDamageAbsorbed(), shield.getType(), ship);
			shieldEffect.setInnerColor(shield.getInnerColor());
			shieldEffect.setRingColor(shield.getRingColor());
			shieldEffect.setCenter(shield.getCenterX(), shield.getCenterY());
			ship.setShield(shieldEffect);
		}

		ship.setMaxViewOffset(variantSpec.getHullSpec().getMaxViewOffset());
		
		// Fighters are not named. Otherwise the given name is used; if it is null, a random name
		// is drawn, using the prefix when one is present.
		if (!ship.isFighter()) {
			if (shipName == null) {
				if (namePrefix != null) {
					shipName = ShipNameStore.getRandomNameWithPrefix(ship, namePrefix);
				} else {
					shipName = ShipNameStore.getRandomName(ship);
				}
			}
			ship.setName(shipName);
		}
		
		// Every mod's first pass finishes before any second pass starts, so a second pass sees the
		// results of all first passes.
		if (addMods) {
			Iterator modsToApply = variantSpec.getAllMods().iterator();
			while (modsToApply.hasNext()) {
				HullModSpec hullMod = (HullModSpec) modsToApply.next();
				hullMod.getEffect().applyEffectsAfterShipCreation(ship, hullMod.getId());
			}
			modsToApply = variantSpec.getAllMods().iterator();
			while (modsToApply.hasNext()) {
				HullModSpec hullMod = (HullModSpec) modsToApply.next();
				hullMod.getEffect().applyEffectsAfterShipCreation2ndPass(ship, hullMod.getId());
			}
		}
		
		// The owner's personal after-creation effects run after the hull mods.
		if (owner != null && owner.getStats() != null) {
			owner.getStats().applyPersonalAfterShipCreationToShip(ship);
		}
		
		if (fleetCommander != null && fleetCommander.getStats() != null) {
			// Runs only when the fleet commander has stats. The captain is cleared, then set to
			// owner, which may be null.
			ship.setCaptain(null);
			ship.setCaptain(owner);
		}
		
		ship.getEngineController().initDamageableEngineComponents();
		
		ship.getArmorGrid().buildComponentMap();
		ship.getFluxTracker().updateFluxValuesFromStats();
		ship.setColor(Color.white);
		// The ship system is looked up by the hull's system id. When no spec is found, the ship
		// has no system.
		ShipSystemDefinition systemSpec = com.fs.starfarer.loading.SpecStore.getSpec(ShipSystemDefinition.class, variantSpec.getHullSpec().getShipSystemId());
		if (systemSpec != null) ship.setSystem(systemSpec.createSystem(ship));
		
		return ship;
	}
	
	/**
	 * The root slot is positioned at the ship's facing, and the paired slot at the facing plus the
	 * root slot's angle. With facing 90 and a root angle of 30, the paired slot is computed at
	 * 120.
	 */
	public static void positionSlotPair(Ship ship, WeaponSlot rootSlot, WeaponSlot pairedSlot) {
		rootSlot.computeRelativePosition(ship.getFacing());
		float heading = ship.getFacing() + rootSlot.getAngle();
		pairedSlot.computeRelativePosition(heading);
	}
	
	/**
	 * Uses rootShip as the host when it is given, otherwise parentShip. Returns without doing
	 * anything if parentShip has no FleetMember. Each station module becomes its own Ship, created
	 * via createShipWithFlag with the host's captain and commander and a throwaway FleetMember
	 * named "temp", then deployed, given AI, placed and linked to the host.
	 */
	public static void addStationModules(Ship parentShip, Ship rootShip) {
		HullVariantSpec variant = parentShip.getVariant();
		
		boolean addedAny = false;
		int checkInt = 0;
		FleetMember member = (FleetMember) parentShip.getFleetMember();
		if (member == null) return;
		
		Ship host = parentShip;
		if (rootShip != null) host = rootShip;
		
		Iterator modules = variant.getStationModules().keySet().iterator();
		while (modules.hasNext()) {
			String slotId = (String) modules.next();
			WeaponSlot slot = variant.getHullSpec().getWeaponSlot(slotId);
			// Keys whose slot is not a station module, or that have no module id in the variant,
			// are skipped.
			if (!slot.isStationModule()) continue;
			
			if (variant.getStationModuleId(slot.getId()) == null) continue;

			int owner = host.getOwner();
			// The module variant is read from the fleet member's variant, not from parentShip's
			// variant.
			HullVariantSpec spec = member.getVariant().getModuleVariant(slot.getId());
			FleetMember fakeMember = new FleetMember(owner, spec, FleetMemberType.SHIP);
			fakeMember.setShipName("temp");
			checkInt++;
			Ship module = createShipWithFlag(spec, true, host.getCaptain(), host.getFleetCommander(), fakeMember);
			// Crew-based stats are applied to the module only after it has been created with those
			// stats.
			fakeMember.updateStatsBasedOnCrew(module.getStats());
			module.setOwner(owner);
			// The host's current CR is applied to both the module's stats and the module ship.
			float repairLevel = host.getCurrentCR();
			RepairTracker.applyCRToStats(repairLevel, module.getStats(), module.getHullSize());
			RepairTracker.applyCRToShip(repairLevel, module);
			
			CombatFleetManager.DeployedFleetMember deployed = new CombatFleetManager.DeployedFleetMember(fakeMember, module);
			// Added to the owner's deployed list and to the engine, so the module takes part in
			// combat as a deployed ship.
			CombatEngine.getInstance().getFleetManager(owner).getDeployed().add(deployed);
			ShipAIPlugin ai = ModManager.getInstance().pickShipAIPlugin(fakeMember, module);
			module.setShipAI(ai);
			CombatEngine.getInstance().addObject(module);
			
			// The module faces the middle of the slot's arc and is placed at the slot position,
			// adjusted by the module's own offset.
			module.setFacing(slot.computeMidArcAngle(host));
			module.getLocation().set(slot.computePosition(host, module.getModuleOffset()));
			addedAny = true;
			
			module.setParentStation(host);
			module.setStationSlot(slot);
			// The host's ally flag is copied onto both the module ship and its fleet member.
			module.setAlly(host.isAlly());
			fakeMember.setAlly(host.isAlly());
			
			host.getChildModules().add(module);
		}
		
		// The station weapons layer is enabled on the host only if at least one module was added.
		if (addedAny) {
			host.getActiveLayers().add(CombatEngineLayers.STATION_WEAPONS_LAYER);
		}
	}
	
	/**
	 * Checks run in this order: a NamedSpec always becomes a NamedModule, even if it is also a
	 * beam spec. Any other beam spec becomes a BeamModule, and a projectile spec a
	 * ProjectileModule. Any other spec type returns null.
	 */
	public static ShipModule createWeapon(BaseWeaponSpec weaponSpec, WeaponSlot weaponSlot, Ship parent) {
		ShipModule result = null;
		if (weaponSpec instanceof BeamWeaponSpec && !(weaponSpec instanceof NamedSpec)) {
			BeamWeaponSpec beamWeaponSpec = (BeamWeaponSpec)weaponSpec;
			result = new BeamModule(beamWeaponSpec, weaponSlot, parent);
		} 
		else if (weaponSpec instanceof NamedSpec) {
			NamedSpec defSpec = (NamedSpec)weaponSpec;
			result = new NamedModule(defSpec, weaponSlot, parent);
		} 
		else if (weaponSpec instanceof ProjectileWeaponSpec) {
			ProjectileWeaponSpec projWeaponSpec = (ProjectileWeaponSpec) weaponSpec;
			result = new ProjectileModule(projWeaponSpec, weaponSlot, parent);
		}
		
		return result;
	}

	// Fleet member that only carries the ship's stats, so buffs can be applied to them
	public static class StubFleetMember implements FleetMemberAPI {
		/**
		 * The stub's only state. getStats is its only getter that returns something other than
		 * null, zero or false.
		 */
		private MutableShipStats stats;
		
		public StubFleetMember(MutableShipStats stats) {
			this.stats = stats;
		}

		@Override
		public boolean canBeDeployedForCombat() {
			return false;
		}

		public boolean canBeRepaired() {
			return false;
		}

		public float getAverageCrewLevel() {
			return 0;
		}

		public float getBaseBuyValue() {
			return 0;
		}

		public float getBaseSellValue() {
			return 0;
		}

		@Override
		public BuffManagerAPI getBuffManager() {
			// Returns null, so a buff handed this stub cannot reach a buff manager through it.
			return null;
		}

		@Override
		public PersonAPI getCaptain() {
			return null;
		}

		public float getCargoCapacity() {
			return 0;
		}

		@Override
		public CrewCompositionAPI getCrewComposition() {
			return null;
		}

		public float getCrewFraction() {
			return 0;
		}

		public float getDeployCost() {
			return 0;
		}

		public float getDeployCostSupplies() {
			return 0;
		}

		@Override
		public PersonAPI getFleetCommander() {
			return null;
		}

		@Override
		public FleetDataAPI getFleetData() {
			return null;
		}

		@Override
		public int getFleetPointCost() {
			return 0;
		}

		public float getFuelCapacity() {
			return 0;
		}

		public float getFuelUse() {
			return 0;
		}

		@Override
		public String getHullId() {
			return null;
		}

		@Override
		public ShipHullSpecAPI getHullSpec() {
			return null;
		}

		@Override
		public String getId() {
			return null;
		}

		public float getMaxCrew() {
			return 0;
		}

		@Override
		public float getMemberStrength() {
			return 0;
		}

		@Override
		public float getMinCrew() {
			return 0;
		}

		public float getNeededCrew() {
			return 0;
		}

		public int getNumFightersInWing() {
			return 0;
		}

		public int getNumFlightDecks() {
			return 0;
		}

		@Override
		public int getOwner() {
			// Always 0, because setOwner stores nothing.
			return 0;
		}

		@Override
		public RepairTrackerAPI getRepairTracker() {
			return null;
		}

		public int getReplacementChassisCount() {
			return 0;
		}

		@Override
		public String getShipName() {
			return null;
		}

		public String getSpecId() {
			return null;
		}

		@Override
		public MutableShipStatsAPI getStats() {
			// Buffs write through this reference into the real stats object that
			// createShipWithOptions passes to the Ship constructor.
			return stats;
		}

		@Override
		public FleetMemberStatusAPI getStatus() {
			return null;
		}

		public FleetMemberType getType() {
			return null;
		}

		@Override
		public ShipVariantAPI getVariant() {
			return null;
		}

		@Override
		public boolean isCapital() {
			return false;
		}

		@Override
		public boolean isCarrier() {
			return false;
		}

		@Override
		public boolean isCivilian() {
			return false;
		}

		@Override
		public boolean isCruiser() {
			return false;
		}

		public boolean isDestroyer() {
			return false;
		}

		@Override
		public boolean isFighterWing() {
			return false;
		}

		@Override
		public boolean isFlagship() {
			return false;
		}

		public boolean isFrigate() {
			return false;
		}

		@Override
		public boolean isMothballed() {
			return false;
		}

		public boolean needsRepairs() {
			return false;
		}

		/**
		 * Every setter in the stub, together with updateStats and resetAmmoState, does nothing.
		 * Later getters keep returning their fixed defaults.
		 */
		@Override
		public void setCaptain(PersonAPI captain) {
			
		}

		@Override
		public void setFlagship(boolean isFlagship) {
			
		}

		@Override
		public void setOwner(int owner) {
			
		}

		public void setShipName(String name) {
			
		}

		public void setStatUpdateNeeded(boolean needed) {
			
		}

		@Override
		public void setVariant(ShipVariantAPI variant, boolean withOfficers,
				boolean withAutoFitIfNeeded) {
			
		}

		@Override
		public float getDeploymentPointsCost() {
			return 0;
		}

		@Override
		public float getDeploymentCostSupplies() {
			return 0;
		}

		public float getBaseDeployCost() {
			return 0;
		}

		@Override
		public boolean isAlly() {
			return false;
		}

		@Override
		public void setAlly(boolean ally) {
			
		}

		@Override
		public PersonAPI getFleetCommanderForStats() {
			return null;
		}

		@Override
		public void updateStats() {
			
		}

		@Override
		public boolean isStation() {
			// Always false, so a buff that checks for stations treats the stub as a non-station.
			return false;
		}

		public ShipVariantAPI getModuleVariant(String slotId) {
			return null;
		}

		public void setModuleVariant(String slotId, ShipVariantAPI module) {
			
		}

		public float getBaseDeploymentCostSupplies() {
			return 0;
		}

		public float getBaseValue() {
			return 0;
		}

		public String getSpriteOverride() {
			return null;
		}
		
		public Boolean getUseSpriteOverrideActualSize() {
			return null;
		}

		public void setSpriteOverride(String spriteOverride) {
			
		}

		public void setUseSpriteOverrideActualSize(Boolean useActualSize) {
			
		}

		public Vector2f getOverrideSpriteSize() {
			return null;
		}

		public void setOverrideSpriteSize(Vector2f size) {
			
		}

		public Map<String, Integer> getAmmoStateAtEndOfLastEngagement() {
			// Returns null, not an empty map. A buff that reads ammo state must handle null.
			return null;
		}

		public void resetAmmoState() {
			
		}

		@Override
		public FleetDataAPI getFleetDataForStats() {
			return null;
		}

		@Override
		public void setFleetCommanderForStats(PersonAPI fleetCommander,
				FleetDataAPI dataForFleetCommander) {
			
		}

		public boolean isPhaseShip() {
			return false;
		}

		public void setId(String id) {
			
		}

		@Override
		public float getUnmodifiedDeploymentPointsCost() {
			return 0;
		}

		public void setFlagship(boolean isFlagship, boolean withOfficer) {
			
		}

		public String getPersonalityOverride() {
			return null;
		}

		public void setPersonalityOverride(String personality) {
			
		}

		public ModSpecAPI getSourceMod() {
			return null;
		}

		public String getIdOfOfficerAssignedBeforeShipStored() {
			return null;
		}

		public void setIdOfOfficerAssignedBeforeShipStored(String idOfSavedOfficer) {
			
		}
		
	}
}
