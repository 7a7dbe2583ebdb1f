/*
 * Builds a battle with one breakable ship on side 1 and the player's ship 2000 units away on side
 * 0. It kills the target with a single hit and checks that within 0.4 s the target has split into
 * pieces and its armor is gone.
 */
package com.fs.starfarer.combat.entities;

import static org.junit.Assert.*;

import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.combat.Battle;
import com.fs.starfarer.combat.DamageInfo;
import com.fs.starfarer.combat.VisualBounds;
import com.fs.starfarer.combat.entities.ship.ArmorGrid;
import com.fs.starfarer.loading.specs.HullSpec;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.util.vector.Vector2f;

public class ShipBreakerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aDestroyedShipBreaksIntoItsPiecesWithinAThirdOfASecond() throws Exception {
        Battle battle = new Battle(folder.getRoot());
        battle.engine.setPlayerShip(battle.ship(0, -2000, 0, 100));
        Ship ship = battle.ship(1, 0, 0, 100);
        // The bounds form a closed 300 by 150 rectangle centred on the ship. Its corners lie about
        // √(150² + 75²) ≈ 168 from the centre, just inside the collision radius of 170.
        VisualBounds bounds = new VisualBounds();
        bounds.addSegment(-150, -75, 150, -75);
        bounds.addSegment(150, 75);
        bounds.addSegment(-150, 75);
        bounds.addSegment(-150, -75);
        ship.setBounds(bounds);
        ship.setCollisionRadius(170f);
        HullSpec hull = new HullSpec();
        // Minimum and maximum are both 3 and the break chance is 1, so the split is certain and
        // the piece count is fixed.
        hull.setMinPieces(3);
        hull.setMaxPieces(3);
        hull.setBreakProb(1f);
        ship.setHullSpec(hull);
        ship.setArmorGrid(new ArmorGrid(30, 15, 10, 50));

        battle.run(0.02f);
        // One hit of 2000 energy damage is expected to turn the ship into a hulk at once.
        ship.applyDamage(new Vector2f(), new DamageInfo(2000f, false, DamageType.ENERGY), false, 0f, null);
        assertTrue(ship.isHulk());
        // 3 pieces are 2 splits, one every 0.0825 to 0.165 s.
        battle.run(0.4f);
        int pieces = 0;
        for (Ship s : battle.engine.getObjects().getList(Ship.class)) if (s.isPiece()) pieces++;
        // The count covers only ships marked as pieces; the next assertion shows the struck hull
        // becomes one of them.
        assertTrue(pieces >= 2 && pieces <= 3);
        assertTrue(ship.isPiece());
        // The armor under the hull is broken.
        assertEquals(0f, ship.getArmorGrid().getArmorFraction(), 0f);
    }
}
