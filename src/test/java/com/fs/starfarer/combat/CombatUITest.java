/*
 * Starts a real battle from a campaign sector and checks what the player's combat interface shows
 * and accepts: which ship the player flies and what it targets, the flux readout, and war-room
 * clicks that select ships and give orders. The setup strips the player frigates' weapons, gives
 * the shared frigate hull a fixed outline, armor, reactor and break-up rule, makes the second
 * member the flagship, starts the fight against two pirates and runs one frame. Each test then
 * applies damage, flux or queued input and advances 0.02 s frames. It reads the results from the
 * engine, the UI and the player's task manager.
 */
package com.fs.starfarer.combat;

import static org.junit.Assert.*;

import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.campaign.Sector;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.CombatFleetManager.DeployedFleetMember;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.tasks.CombatTask.CombatTaskType;
import com.fs.starfarer.combat.tasks.FleetAssignment2;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.loading.HullVariantRegistry;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.ArtLayerSpec;
import com.fs.starfarer.loading.specs.FloatPair;
import com.fs.starfarer.loading.specs.HullSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.loading.specs.Vector2;
import com.fs.starfarer.util.input.InputEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.input.Keyboard;

/**
 * A battle the combat state starts between the player's fleet of two frigates, the second its
 * flagship, and two pirates, with the interface it makes for the battle.
 */
public class CombatUITest {
    /**
     * Each test gets a fresh directory as the sector's root, so no saved state carries over
     * between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Sector sector;
    /**
     * JUnit builds a new instance for every test, so each test starts its own combat state and
     * battle.
     */
    private CombatState combat = new CombatState();
    private CombatEngine engine;
    private CombatUIImpl ui;

    @Before
    public void startBattle() throws Exception {
        sector = new Sector(folder.getRoot());
        // the frigates are unarmed, with armor, flux and an outline to break along
        HullVariantRegistry.getVariant("frigate_test").clearWeapons();
        for (FleetMemberAPI member : sector.player.getFleetData().getMembers()) ((HullVariantSpec) member.getVariant()).clearWeapons();
        HullSpec hull = SpecStore.getSpec(HullSpec.class, "frigate");
        // The corners (-30,-20), (30,-20), (30,20), (-30,20) and back to the start trace a 60 by
        // 40 outline, the same 60 by 40 size passed to the sprite spec.
        VisualBounds bounds = new VisualBounds();
        bounds.addSegment(-30, -20, 30, -20);
        bounds.addSegment(30, 20);
        bounds.addSegment(-30, 20);
        bounds.addSegment(-30, -20);
        hull.setSpriteSpec(new ArtLayerSpec("graphics/asteroids/asteroid1.png", 60, 40, 30, 20, 40, bounds));
        hull.setArmorSpec(new Vector2(1000f, 100f));
        // The flux test expects 500 flux to read as a level of 0.5, which matches the 1000 given
        // here as capacity: 500 / 1000 = 0.5.
        hull.setReactorSpec(new FloatPair(1000f, 100f));
        hull.setSuppliesToRecover(5);
        // With a break chance of 1 and both piece counts at 2, a destroyed frigate always splits
        // into two pieces, which the first test's isPiece check relies on.
        hull.setBreakProb(1f);
        hull.setMinPieces(2);
        hull.setMaxPieces(2);
        ((FleetMember) sector.player.getFleetData().getMembers().get(1)).setFlagship(true);
        combat.startBattle(sector.player, sector.fleet("pirates", 2));
        engine = combat.getEngine();
        // The cast assumes the engine's combat UI is a CombatUIImpl; the flux test reads its flux
        // level.
        ui = (CombatUIImpl) engine.getCombatUI();
        // the first frame makes the war room, and the pirates' admiral sends its ships in
        combat.advance(0.02f);
    }

    @Test
    public void thePlayersShipIsTheFlagshipAndABreakableTargetDyingLeavesItWithNone() {
        assertSame(engine.getFleetManager(0).getDeployed().get(1).getShip(), engine.getPlayerShip());
        Ship pirate = engine.getFleetManager(1).getDeployed().get(0).getShip();
        engine.getPlayerShip().setShipTarget(pirate);
        // 1e6 high-explosive damage is far above the frigate's armor and hull, so the pirate dies
        // from this one hit. One frame later the player's target must already be cleared.
        engine.applyDamage(pirate, pirate.getLocation(), 1e6f, DamageType.HIGH_EXPLOSIVE, 0, false, false, null, false);
        combat.advance(0.02f);
        assertNull(engine.getPlayerShip().getShipTarget());
        // 30 more frames (0.6 s) let the wreck become a piece. The battle is not over because the
        // second pirate is still alive.
        for (int i = 0; i < 30; i++) combat.advance(0.02f);
        assertTrue(pirate.isPiece());
        assertFalse(combat.isOver());
    }

    @Test
    public void theFluxBarFollowsThePlayersShip() {
        Ship ship = engine.getPlayerShip();
        // Adds 500 flux; after one frame the readout should be 0.5 of the 1000 capacity.
        ship.getFluxTracker().increaseFlux(500f, false, false);
        combat.advance(0.02f);
        assertEquals(0.5f, ui.getFluxLevel(), 0.01f);
        ship.getFluxTracker().vent();
        // 300 frames give 6 s of venting, after which the bar must read empty.
        for (int i = 0; i < 300; i++) combat.advance(0.02f);
        assertEquals(0f, ui.getFluxLevel(), 0.01f);
    }

    @Test
    public void theWarRoomKeyOpensItAndClicksSelectAShipAndOrderItAgainstAnEnemy() {
        DeployedFleetMember own = engine.getFleetManager(0).getDeployed().get(0);
        DeployedFleetMember pirate = engine.getFleetManager(1).getDeployed().get(0);
        List<InputEvent> input = new ArrayList<InputEvent>();
        // Tab opens the war room, a left click (button 0) on the own ship selects it, and a right
        // click (button 1) on the pirate orders it to engage. Tab then closes the room, so the
        // last left click on the pirate must leave both the selection and the orders as they were.
        input.add(new InputEvent(InputEvent.Type.KEY_DOWN, Keyboard.KEY_TAB, 0, 0, false));
        input.add(click(0, own));
        input.add(click(1, pirate));
        // clicks on the battle do nothing while the war room is closed
        input.add(new InputEvent(InputEvent.Type.KEY_DOWN, Keyboard.KEY_TAB, 0, 0, false));
        input.add(click(0, pirate));
        // All six events are queued together and handled in the single frame that follows, in list
        // order.
        engine.addInput(input);
        combat.advance(0.02f);

        assertSame(own, engine.getWarroom().getSelectionManager().getSelectedFleetMember());
        FleetAssignment2 orders = engine.getPlayerTaskManager().getOrdersForFleetMember(own);
        assertEquals(FleetAssignment2.OrderType.CARRY_OUT_COMBAT_TASK, orders.getOrderType());
        assertEquals(CombatTaskType.ENGAGE, orders.getTask().getType());
        assertSame(pirate, orders.getTask().getTarget());
        assertTrue(engine.getPlayerTaskManager().hasDirectOrders(own));
    }

    /**
     * Builds a mouse-down at the member's location, converted from world to screen coordinates
     * through the engine's viewport and rounded to whole pixels, so a click lands on the ship as
     * the camera shows it.
     */
    private InputEvent click(int button, DeployedFleetMember member) {
        CombatViewport viewport = engine.getViewport();
        return new InputEvent(InputEvent.Type.MOUSE_DOWN, button, Math.round(viewport.convertWorldXtoScreenX(member.getLocation().x)),
                Math.round(viewport.convertWorldYtoScreenY(member.getLocation().y)), false);
    }
}
