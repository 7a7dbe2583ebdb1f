/*
 * Checks that the prototype AI fires exactly one laser from its own ship when enemies sit ahead
 * within its arc and range.
 */
package com.fs.starfarer.prototype;

import static org.junit.Assert.*;

import com.fs.starfarer.prototype.entities.Laser;
import com.fs.starfarer.prototype.entities.Ship;

import org.junit.Test;

public class ShipAITest {

    @Test
    public void firesAtEnemyInsideArcAndRange() {
        BattleScene scene = new BattleScene();
        Ship ship = new Ship(scene);
        scene.addEntity(ship);
        // Several enemies ahead, so the random target pick cannot miss them all in 10 tries.
        for (int i = 0; i < 5; i++) {
            Ship enemy = new Ship(scene);
            enemy.setOwner(1);
            // Five enemies stand at x 300, spread from y -20 to 20.
            enemy.getLocation().set(300, i * 10 - 20);
            scene.addEntity(enemy);
        }
        ShipAI ai = new ShipAI(scene, ship);

        ai.update(3f);
        scene.advance(0.01f);

        // Exactly one laser is expected after one AI update and one scene step, and it must name
        // the AI's ship as its source.
        assertEquals(1, scene.getEntities().getList(Laser.class).size());
        assertSame(ship, scene.getEntities().getList(Laser.class).get(0).getSource());
    }
}
