/*
 * Sets up the prototype battle and runs it frame by frame. init places five ships per side and
 * gives each its own ShipAI. advance lets every AI act, advances the scene, then drops the AIs
 * whose ship is gone. render draws the starfield and the scene. init must run before advance or
 * render, because it creates the scene and the starfield.
 */
package com.fs.starfarer.prototype;

import com.fs.starfarer.prototype.entities.Ship;
import com.fs.state.AppState;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The prototype battle: two sides of ships, each ship driven by its own ShipAI, over a starfield.
 */
public class CombatState implements AppState {
    public static final String COMBAT_STATE_ID = "CombatState";

    private static final int SHIPS_PER_SIDE = 5;

    private BattleScene scene;
    private Starfield starfield;
    /**
     * LinkedHashMap keeps the AIs updating in the order their ships were created.
     */
    private Map<Ship, ShipAI> ais = new LinkedHashMap<Ship, ShipAI>();

    public String getID() {
        return COMBAT_STATE_ID;
    }

    public void init() {
        scene = new BattleScene();
        starfield = new Starfield();
        float width = ScreenSettings.getWidth();
        float height = ScreenSettings.getHeight();
        for (int owner = 0; owner < 2; owner++) {
            for (int i = 0; i < SHIPS_PER_SIDE; i++) {
                Ship ship = new Ship(scene);
                ship.setOwner(owner);
                // Side 0 faces 0 degrees and side 1 faces 180, so the two sides face each other.
                ship.setFacing(owner == 0 ? 0f : 180f);
                // Side 0 sits at 15% of the width and side 1 at 85%; with a height of 600 and five
                // ships, y is 100, 200, 300, 400 and 500.
                ship.getLocation().set(owner == 0 ? width * 0.15f : width * 0.85f,
                        height * (i + 1) / (SHIPS_PER_SIDE + 1));
                scene.addEntity(ship);
                ais.put(ship, new ShipAI(scene, ship));
            }
        }
    }

    /**
     * The AIs give their commands before the scene advances, and a ship the scene removed loses
     * its AI.
     */
    public void advance(float amount) {
        for (ShipAI ai : ais.values()) {
            ai.update(amount);
        }
        scene.advance(amount);

        List<Ship> ships = scene.getEntities().getList(Ship.class);
        for (Iterator<Ship> iter = ais.keySet().iterator(); iter.hasNext();) {
            // Removing through the iterator avoids a ConcurrentModificationException while walking
            // the keys.
            if (!ships.contains(iter.next())) iter.remove();
        }
        starfield.update();
    }

    public void render() {
        starfield.recenter(0f, 0f);
        scene.render();
    }
}
