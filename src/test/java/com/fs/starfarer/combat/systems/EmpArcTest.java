/*
 * Spawns EMP arcs from a ship at the origin toward a ship 300 along x that has one engine slot 20
 * behind its centre. Each test checks where the arc lands, what it deals and when it is removed.
 * Other cases cover a shield facing the source, a range too short to reach the target and a
 * missile whose EMP resistance must be used up before it flames out.
 */
package com.fs.starfarer.combat.systems;

import static org.junit.Assert.*;

import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.combat.Battle;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.loading.specs.EngineSlot;

import java.awt.Color;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.util.vector.Vector2f;

public class EmpArcTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Battle battle;
    private Ship source;
    private Ship target;

    @Before
    public void battle() throws Exception {
        battle = new Battle(folder.getRoot());
        source = battle.ship(0, 0, 0, 100);
        target = battle.ship(1, 300, 0, 100);
        target.getEngineLocations().add(new EngineSlot(new Vector2f(-20, 0), 180));
    }

    /**
     * 100 is the damage argument, as the 900 hitpoints left after a strike show. maxRange is the
     * only value that changes between calls.
     */
    private EmpArcEntity arc(float maxRange) {
        return battle.engine.spawnEmpArc(source, new Vector2f(), null, target, DamageType.ENERGY, 100, 50, maxRange,
                null, Color.cyan, Color.white);
    }

    @Test
    public void anArcStrikesAnEngineInRangeOnceAndFadesWithItsFlicker() {
        EmpArcEntity arc = arc(1000);
        // The engine slot at −20 from the target's centre at 300 puts the strike point at 280. One
        // strike takes 100 hitpoints, four more seconds add no more, and then the arc is gone.
        assertEquals(new Vector2f(280, 0), arc.getTargetLocation());
        battle.run(0.2f);
        assertEquals(900f, target.getHitpoints(), 0.01f);
        battle.run(4f);
        assertEquals(900f, target.getHitpoints(), 0.01f);
        assertFalse(battle.engine.getObjects().getList(EmpArcEntity.class).contains(arc));
    }

    @Test
    public void aShieldInTheWayTakesTheArcAndOutOfRangeItStrikesNothing() {
        Shield shield = new Shield(target.getLocation(), 90);
        shield.setRadius(40);
        shield.setFacing(180);
        shield.setOn(true);
        target.setShield(shield);
        EmpArcEntity arc = arc(1000);
        assertTrue(arc.isShieldHit());
        // The shield has radius 40 and faces the source at 180 degrees, so it takes the arc at 300
        // − 40 = 260. With dissipation at 0, the 100 damage shows as 100 flux and the hull stays
        // at 1000.
        assertEquals(260f, arc.getTargetLocation().x, 0.01f);
        target.getFluxTracker().setDissipation(0f);
        battle.run(0.2f);
        assertEquals(1000f, target.getHitpoints(), 0.01f);
        assertEquals(100f, target.getFlux(), 0.01f);

        target.setShield(null);
        EmpArcEntity wide = arc(100);
        // nothing within 100: a stray bolt 300 out
        assertEquals(300f, wide.getTargetLocation().length(), 0.01f);
        battle.run(0.2f);
        // With the shield removed and the range cut to 100, the target's hull stays at 1000 after
        // the run.
        assertEquals(1000f, target.getHitpoints(), 0.01f);
    }

    @Test
    public void arcsFlameOutAMissileOnlyOnceItsResistanceIsSpent() {
        Missile missile = new Missile();
        missile.setOwner(1);
        missile.setMaxHitpoints(500);
        missile.setHitpoints(500);
        missile.setEmpResistance(1);
        missile.getLocation().set(100, 0);
        battle.engine.addObject(missile);
        battle.engine.spawnEmpArc(source, new Vector2f(), null, missile, DamageType.ENERGY, 100, 0, 1000, null, Color.cyan, Color.white);
        battle.run(0.1f);
        // The first arc takes the missile from 500 to 400 hitpoints without a flameout, using up
        // its resistance of 1. Only the second arc flames it out.
        assertEquals(400f, missile.getHitpoints(), 0.01f);
        assertFalse(missile.getEngineController().isFlamedOut());
        battle.engine.spawnEmpArc(source, new Vector2f(), null, missile, DamageType.ENERGY, 100, 0, 1000, null, Color.cyan, Color.white);
        battle.run(0.1f);
        assertTrue(missile.getEngineController().isFlamedOut());
    }
}
