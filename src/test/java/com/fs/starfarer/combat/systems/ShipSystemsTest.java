/*
 * Exercises ship systems on a single ship. It covers a system's timed phases with flux upkeep, and
 * how the controller carries leftover time between phases. It covers a thrust boost that raises
 * speed and ends on hitting a larger hull, and a system that sets weapon cooldowns. It also covers
 * mount point transforms and a hull whose system id gives a thrust boost when spawned. The spec
 * helper builds a definition from its phase times. The use helper queues a USE_SYSTEM command that
 * the ship acts on during the next battle.run.
 */
package com.fs.starfarer.combat.systems;

import static org.junit.Assert.*;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI.SystemState;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.plugins.ShipSystemStatsScript;
import com.fs.starfarer.combat.Battle;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.weapons.ShipWeapon;
import com.fs.starfarer.loading.specs.ProjectileSpec;
import com.fs.starfarer.loading.specs.ProjectileWeaponSpec;
import com.fs.starfarer.loading.specs.ShipSystemDefinition;

import com.fs.starfarer.loading.HullVariantRegistry;
import com.fs.starfarer.loading.ShipNameStore;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.scripts.ScriptStore;
import com.fs.starfarer.loading.specs.HullSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.loading.specs.Vector2;
import com.fs.starfarer.rpg.Personality;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.util.vector.Vector2f;

public class ShipSystemsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Battle battle;
    private Ship ship;

    @Before
    public void battle() throws Exception {
        battle = new Battle(folder.getRoot());
        ship = battle.ship(0, 0, 0, 100);
    }

    /**
     * The arguments are the charge-up, active, charge-down and cooldown times in seconds, in that
     * order.
     */
    private ShipSystemDefinition spec(float in, float active, float out, float cooldown) {
        ShipSystemDefinition spec = new ShipSystemDefinition("test");
        spec.setIn(in);
        spec.setActive(active);
        spec.setOut(out);
        spec.setCooldown(cooldown);
        return spec;
    }

    private void use() {
        ship.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.USE_SYSTEM, null));
    }

    @Test
    public void aSystemGoesInOnOutAndCoolsDownWhileItsUpkeepCostsFlux() {
        ShipSystemDefinition spec = spec(1f, 3f, 1f, 10f);
        spec.setFluxPerSecond(10f);
        // Dissipation is zeroed so the flux reading reflects only the system's upkeep.
        ship.getFluxTracker().setDissipation(0f);
        ship.setSystem(new ShipSystemImpl(ship, spec));
        use();
        battle.run(0.1f);
        assertEquals(SystemState.IN, ship.getSystem().getState());
        // upkeep 10 over 0.1 s
        assertEquals(1f, ship.getFlux(), 1e-4f);
        // With in 1, active 3 and out 1, the state is ACTIVE at 1.1 s, OUT at 4.1 s and COOLDOWN
        // at 5.1 s, with about 10 s of cooldown left.
        battle.run(1f);
        assertEquals(SystemState.ACTIVE, ship.getSystem().getState());
        battle.run(3f);
        assertEquals(SystemState.OUT, ship.getSystem().getState());
        battle.run(1f);
        assertEquals(SystemState.COOLDOWN, ship.getSystem().getState());
        assertEquals(10f, ship.getSystem().getCooldownRemaining(), 0.2f);
        // Setting the charge tracker's remaining cooldown changes what the system reports at once,
        // and 4.1 s later the system is IDLE.
        ship.getSystem().getChargeTracker().setCooldownRemaining(4f);
        assertEquals(4f, ship.getSystem().getCooldownRemaining(), 1e-4f);
        battle.run(4.1f);
        assertEquals(SystemState.IDLE, ship.getSystem().getState());
    }

    @Test
    public void theStateMachineKeepsTheEffectContinuous() {
        // The controller uses the same 1, 3, 1, 10 timings but is advanced by hand with explicit
        // elapsed times, without any battle.
        ShipSystemController c = new ShipSystemController(1f, 3f, 1f, 10f, 0f, 0f, -1, 0f, false, false, new ShipSystemImpl(ship, spec(1, 3, 1, 10)));
        c.advance(true, 0.9f);
        // 0.9 s into a 1 s charge-up gives an effectiveness of 0.9.
        assertEquals(0.9f, c.getEffectiveness(), 1e-4f);
        // time past the charge-up is dropped: active from 0
        c.advance(true, 0.3f);
        assertEquals(SystemState.ACTIVE, c.getState());
        assertEquals(0f, c.getActiveFraction(), 1e-4f);
        // overflow carries: active 3, elapsed 3.2 gives out at 0.2
        c.advance(false, 3.2f);
        assertEquals(SystemState.OUT, c.getState());
        // 0.2 s into a 1 s charge-down leaves an effectiveness of 1 − 0.2 = 0.8.
        assertEquals(0.8f, c.getEffectiveness(), 1e-4f);
    }

    @Test
    public void aBurnDriveBoostsAndFlamesOutOnABiggerHull() {
        // There is no charge-up or charge-down, so the boost reaches full level within the first
        // short run.
        ShipSystemDefinition spec = spec(0f, 2f, 0f, 5f);
        spec.setFlameoutOnImpactChance(1f);
        spec.setStatsScript(new ShipSystemStatsScript() {
            public void apply(MutableShipStatsAPI stats, String id, State state, float level) {
                // At level 1 the script adds 500 to max speed, so the base of 100 becomes 600.
                stats.getMaxSpeed().modifyFlat(id, 500f * level);
                stats.getAcceleration().modifyFlat(id, 2000f * level);
            }

            public void unapply(MutableShipStatsAPI stats, String id) {
                stats.getMaxSpeed().unmodify(id);
                stats.getAcceleration().unmodify(id);
            }
        });
        ship.getStats().getMaxSpeed().setBaseValue(100f);
        ThrustBoostSystem drive = new ThrustBoostSystem(ship, spec);
        ship.setSystem(drive);
        use();
        battle.run(0.04f);
        assertTrue(drive.isActive());
        assertEquals(600f, ship.getMaxSpeed(), 1e-3f);
        // Twenty-five frames of 0.02 s with ACCELERATE give half a second of thrust, which should
        // take the ship past its base speed of 100.
        for (int i = 0; i < 25; i++) {
            ship.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.ACCELERATE, null));
            battle.run(0.02f);
        }
        assertTrue(ship.getVelocity().length() > 100f);

        // A capital ship on the other side is placed 60 ahead. With a flameout-on-impact chance of
        // 1, the impact disables the engines and ends the drive.
        Ship bigger = battle.ship(1, ship.getLocation().x + 60, 0, 1000);
        bigger.setHullSize(ShipAPI.HullSize.CAPITAL_SHIP);
        battle.run(0.1f);
        assertTrue(ship.isEngineDisabled());
        assertFalse(drive.isActive());
    }

    @Test
    public void aCooldownSystemCapsItsWeaponsCooldowns() {
        ProjectileWeaponSpec gunSpec = new ProjectileWeaponSpec("gun");
        gunSpec.setProjectileSpec(new ProjectileSpec());
        gunSpec.setRefireDelay(10f);
        ShipWeapon gun = new ShipWeapon(gunSpec, ship);
        WeaponGroup group = new WeaponGroup();
        group.setShip(ship);
        group.addWeapon(gun);
        ship.getWeaponGroups().add(group);
        // The gun's remaining cooldown starts at 0.8, against a refire delay of 10.
        gun.setRemainingCooldownTo(0.8f);
        ShipSystemDefinition spec = spec(1f, 1f, 0f, 1f);
        spec.getWeaponTypes().add(WeaponAPI.WeaponType.BALLISTIC);
        WeaponCooldownSystem system = new WeaponCooldownSystem(ship, spec);
        system.useSystem();
        // capped at the spec's 1 s
        assertEquals(1f, gun.getCooldownRemaining(), 1e-4f);
    }

    @Test
    public void aMountTurnsWithItsShip() {
        MountPoint mount = new MountPoint();
        mount.setOffset(10, 0);
        mount.setFacingOffset(30);
        ship.setFacing(90f);
        // The offset (10, 0) rotated by the ship's 90° facing becomes (0, 10), and the facings add
        // to 90 + 30 = 120.
        Vector2f at = mount.getWorldPosition(ship);
        assertEquals(0f, at.x, 1e-4f);
        assertEquals(10f, at.y, 1e-4f);
        assertEquals(120f, mount.getWorldFacing(ship), 1e-4f);
    }

    @Test
    public void aDeployedShipGetsItsHullsSystemAndUsesItInBattle() throws Exception {
        ScriptStore.compileScripts();
        SpecStore.loadSpecs(null);
        ShipNameStore.loadNames();
        SpecStore.putSpec(Personality.class, "steady", new Personality("steady"));
        // The burn lasts 0.5 s in, 2 s active, 0.5 s out and 5 s cooldown, so 0.1 s after use it
        // is still charging up.
        ShipSystemDefinition burn = spec(0.5f, 2f, 0.5f, 5f);
        // The THRUST_BOOST type is what turns the spawned ship's system into a ThrustBoostSystem;
        // the hull refers to the definition as test_burn.
        burn.setType(ShipSystemDefinition.SystemType.THRUST_BOOST);
        SpecStore.putSpec(ShipSystemDefinition.class, "test_burn", burn);
        HullSpec hull = new HullSpec();
        hull.setHullId("frigate");
        hull.setHullName("Frigate");
        hull.getSpriteSpec().setName("graphics/asteroids/asteroid1.png");
        hull.setArmorSpec(new Vector2(1000f, 100f));
        hull.setShipSystemId("test_burn");
        SpecStore.putSpec(HullSpec.class, "frigate", hull);
        HullVariantRegistry.addVariant(new HullVariantSpec("frigate_burn", hull), true);
        Ship deployed = battle.engine.getFleetManager(0).spawnShipOrWing("frigate_burn", new Vector2f(), 90f, 0f);
        assertTrue(deployed.getSystem() instanceof ThrustBoostSystem);
        deployed.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.USE_SYSTEM, null));
        battle.run(0.1f);
        assertEquals(SystemState.IN, deployed.getSystem().getState());
    }
}
