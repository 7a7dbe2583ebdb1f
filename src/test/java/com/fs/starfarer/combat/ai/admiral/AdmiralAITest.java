/*
 * Checks how the admiral deploys an AI side's reserves, frame by frame, against its
 * deployment-point limit. setUp registers one unarmed frigate hull and variant, builds an engine
 * over a 10000-wide arena, and fills side 1's reserves. The tests then step the engine through run
 * and inspect the fleet manager's deployed and reserve lists. Single frames show the first wave,
 * and longer runs cover the periodic review that refills losses or orders a retreat.
 */
package com.fs.starfarer.combat.ai.admiral;

import static org.junit.Assert.*;

import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI.ShipTypeHints;
import com.fs.starfarer.api.fleet.FleetGoal;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.campaign.Sector;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.CombatFleetManager.DeployedFleetMember;
import com.fs.starfarer.combat.ai.OmniShieldControlAI;
import com.fs.starfarer.combat.debug.ArenaBounds;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.loading.HullVariantRegistry;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.ArtLayerSpec;
import com.fs.starfarer.loading.specs.HullSpec;
import com.fs.starfarer.loading.specs.HullStyleSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AdmiralAITest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CombatEngine engine;
    private CombatFleetManager enemy;
    private HullSpec hull;

    /** The enemy side holds three unarmed frigates of 5 deployment points in reserve and may field 10. */
    @Before
    public void setUp() throws Exception {
        new Sector(folder.getRoot());
        hull = new HullSpec();
        hull.setHullId("tender");
        hull.setHullSize(ShipAPI.HullSize.FRIGATE);
        hull.setHullStyle(new HullStyleSpec("test"));
        // This recovery cost of 5 is the deployment cost the tests rely on: two frigates fill the
        // strength of 10, and losing one leaves 5.
        hull.setSuppliesToRecover(5);
        hull.setSpriteSpec(new ArtLayerSpec("graphics/asteroids/asteroid1.png", 0, 0, 32, 32, 30, null));
        SpecStore.putSpec(HullSpec.class, "tender", hull);
        // Registers the variant under the id the FleetMembers name, so every reserve uses this
        // hull.
        HullVariantRegistry.addVariant(new HullVariantSpec("tender_test", hull), true);
        // The bounds run from -5000 to 5000 on both axes.
        engine = new CombatEngine(new ArenaBounds(-5000, -5000, 5000, 5000));
        enemy = engine.getFleetManager(1);
        for (int i = 0; i < 3; i++) enemy.getReserves().add(new FleetMember(1, "tender_test", FleetMemberType.SHIP));
        enemy.setMaxStrength(10);
    }

    /**
     * Advances in fixed 0.02 s frames until the time is covered. The 1e-4 margin stops float drift
     * from adding a frame: run(0.02f) is exactly one frame, and run(5.1f) is about 255.
     */
    private void run(float seconds) {
        for (float t = 0; t < seconds - 1e-4f; t += 0.02f) engine.advance(0.02f);
    }

    @Test
    public void theAdmiralSendsInAWaveUpToStrengthAndReplacesLosses() {
        // One frame is enough for the first wave: two 5-point frigates reach the cap of 10, and
        // the third stays in reserve.
        run(0.02f);
        assertEquals(2, enemy.getDeployed().size());
        assertEquals(1, enemy.getReserves().size());
        Ship first = enemy.getDeployed().get(0).getShip();
        // The wave appears at y 4000, which is 1000 inside the side's edge of the 5000 bound.
        assertEquals(4000f, first.getLocation().y, 0.1f);
        // unarmed, it only dodges and shields
        assertTrue(first.getShipAI() instanceof OmniShieldControlAI);
        // A hit of 1e6 destroys the ship outright, so its 5 points no longer count.
        engine.applyDamage(first, first.getLocation(), 1e6f, DamageType.HIGH_EXPLOSIVE, 0, false, false, null, false);
        assertEquals(5, enemy.getCurrStrength());
        // the deployment review comes every 3 to 5 seconds
        run(5.1f);
        // With 5 points free, the last reserve is sent in at the next review.
        assertEquals(3, enemy.getDeployed().size());
        assertTrue(enemy.getReserves().isEmpty());
    }

    @Test
    public void aWaveTakesOneCarrierWhenNotAllTheReservesFit() {
        // The hull is shared, so all three reserves become carriers. Their 15 points do not fit in
        // 10, so the wave takes only one.
        hull.getHints().add(ShipTypeHints.CARRIER);
        run(0.02f);
        assertEquals(1, enemy.getDeployed().size());
    }

    @Test
    public void onThePlayersSideOnlyTheAlliesAreSentIn() {
        CombatFleetManager player = engine.getFleetManager(0);
        player.setMaxStrength(10);
        // Both members use the same variant and cost. Only the ally flag differs, so the flag
        // alone decides which one deploys.
        FleetMember own = new FleetMember(0, "tender_test", FleetMemberType.SHIP);
        FleetMember ally = new FleetMember(0, "tender_test", FleetMemberType.SHIP);
        ally.setAlly(true);
        player.getReserves().add(own);
        player.getReserves().add(ally);
        run(0.02f);
        assertEquals(1, player.getDeployed().size());
        assertSame(ally, player.getDeployed().get(0).getMember());
    }

    @Test
    public void anEscapingSideSendsItsGroupsIntoRetreat() {
        // The first wave is the same as usual. After the next review, every deployed member's
        // battle group must be a detached rank.
        enemy.setGoal(FleetGoal.ESCAPE);
        run(0.02f);
        assertEquals(2, enemy.getDeployed().size());
        run(5.1f);
        for (DeployedFleetMember member : enemy.getDeployed()) {
            assertTrue(enemy.getGroupManager().getBattleGroup(member).isDetachedRank());
        }
    }
}
