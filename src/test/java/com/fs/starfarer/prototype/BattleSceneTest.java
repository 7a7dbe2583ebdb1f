/*
 * Checks the prototype battle scene's frame step. Overlapping ships are pushed apart, shield
 * energy soaks damage before armor does, and a ship is destroyed only after every laser of the
 * frame has resolved.
 */
package com.fs.starfarer.prototype;

import static org.junit.Assert.*;

import com.fs.starfarer.prototype.entities.Laser;
import com.fs.starfarer.prototype.entities.Ship;

import org.junit.Test;
import org.lwjgl.util.vector.Vector2f;

public class BattleSceneTest {
    private BattleScene scene = new BattleScene();

    /**
     * Adds a ship of default size to the shared scene at the given point.
     */
    private Ship ship(float x, float y) {
        Ship ship = new Ship(scene);
        ship.getLocation().set(x, y);
        scene.addEntity(ship);
        return ship;
    }

    @Test
    public void overlappingEntitiesArePushedApartAtFive() {
        Ship left = ship(0, 0);
        Ship right = ship(30, 0);
        // The left ship's 50 along x is replaced, not added to: both ships end up moving at 5
        // apart along the line between them.
        left.getVelocity().set(50, 0);

        scene.advance(0.01f);

        assertEquals(-5f, left.getVelocity().x, 1e-4f);
        assertEquals(0f, left.getVelocity().y, 1e-4f);
        assertEquals(5f, right.getVelocity().x, 1e-4f);
        assertEquals(0f, right.getVelocity().y, 1e-4f);
    }

    @Test
    public void shieldOverflowReachesArmor() {
        Ship target = ship(0, 0);
        target.setEnergy(1f);
        target.giveCommand(new Ship.ShipCommand(Ship.CommandType.RAISE_SHIELD, new Vector2f(-500, 0)));
        // The laser does 1.6. The shield absorbs the 1 energy left, and the 0.6 overflow comes off
        // armor that starts at 100.
        scene.addEntity(new Laser(null, new Vector2f(-500, 0), new Vector2f(100, 0), 1.6f));

        scene.advance(1f);

        assertEquals(0f, target.getEnergy(), 1e-5f);
        assertEquals(100f - 0.6f, target.getArmor(), 1e-4f);
    }

    @Test
    public void destroyedShipIsRemovedAfterAllLasersOfTheFrame() {
        Ship target = ship(0, 0);
        target.setArmor(1f);
        Laser first = new Laser(null, new Vector2f(-500, 0), new Vector2f(100, 0), 10f);
        Laser second = new Laser(null, new Vector2f(0, 500), new Vector2f(0, -100), 10f);
        scene.addEntity(first);
        scene.addEntity(second);

        scene.advance(1f);

        // Both lasers land even though the first one already brings armor to 0, so removal waits
        // until the frame ends.
        assertNotNull(first.getImpactPoint());
        assertNotNull(second.getImpactPoint());
        assertEquals(0f, target.getArmor(), 0f);
        assertFalse(scene.getEntities().getList(Ship.class).contains(target));
    }
}
