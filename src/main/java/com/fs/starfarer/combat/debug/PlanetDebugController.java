/*
 * Reloads planet data and resizes planets in the combat view while keys are held. advance reads
 * the keyboard state directly rather than the event context: F1 reloads planet specs, reloads the
 * textures of the planetSpecId spec and rebuilds every planet, F2 does the same without textures,
 * and the bracket keys shrink or grow every planet. Each rebuild removes a planet and adds a new
 * one made from the old one's type, radius, gravity and location, with its angle copied over.
 * respawnPlanets instead clears all planets and lays out fresh ones on a grid.
 */
package com.fs.starfarer.combat.debug;

import com.fs.graphics.TextureFactory;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.terrain.Planet;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.PlanetSpec;
import com.fs.starfarer.util.input.AdvanceContext;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.lwjgl.input.Keyboard;
import org.lwjgl.util.vector.Vector2f;

public class PlanetDebugController implements CombatPlugin {

	/**
	 * Texture reloading and respawnPlanets act only on the spec with this id.
	 */
	public static final String planetSpecId = "frozen1";
	
	private static Logger log = Logger.getLogger(PlanetDebugController.class);
	
	@Override
	public void advance(float amount, AdvanceContext ctx) {
		try {
		// isKeyDown reports whether the key is held, so the chosen action repeats on every advance
		// while the key stays down; the else-if chain runs at most one action per call, checking
		// F1 first, then F2, then [ and ].
		if (Keyboard.isKeyDown(Keyboard.KEY_F1)) {
			log.info("Reloading planets and textures");
			SpecStore.clearSpecs(PlanetSpec.class);
			SpecStore.loadSpecs(null);
			for (String id: SpecStore.getSpecIds(PlanetSpec.class)) {
				if ((planetSpecId != null) && !id.equals(planetSpecId)) continue;
				PlanetSpec spec = SpecStore.getSpec(PlanetSpec.class, id);
				// Both the icon and the main texture are released and then loaded again, so the
				// drawn images follow the files on disk.
				TextureFactory.releaseTexture(spec.getIconTexture());
				TextureFactory.releaseTexture(spec.getTexture());
				TextureFactory.loadTexture(spec.getIconTexture(), spec.getIconTexture());
				TextureFactory.loadTexture(spec.getTexture(), spec.getTexture());
			}
			
			// The planets are rebuilt after the specs are reloaded, so the replacements are made
			// while the new specs are in place.
			for (Planet p : new ArrayList<Planet>(CombatEngine.getInstance().getObjects().getList(Planet.class))) {
				CombatEngine.getInstance().removeObject(p);
				Planet p2 = new Planet(p.getType(), p.getRadius(), p.getGravity(), p.getLocation());
				p2.setAngle(p.getAngle());
				CombatEngine.getInstance().addObject(p2);
			}
			
		} else if (Keyboard.isKeyDown(Keyboard.KEY_F2)) {
			log.info("Reloading planets stats ONLY, not textures");
			SpecStore.clearSpecs(PlanetSpec.class);
			SpecStore.loadSpecs(null);
			for (Planet p : new ArrayList<Planet>(CombatEngine.getInstance().getObjects().getList(Planet.class))) {
				CombatEngine.getInstance().removeObject(p);
				Planet p2 = new Planet(p.getType(), p.getRadius(), p.getGravity(), p.getLocation());
				p2.setAngle(p.getAngle());
				CombatEngine.getInstance().addObject(p2);
			}
		} else if (Keyboard.isKeyDown(Keyboard.KEY_LBRACKET)) {
			// Holding a bracket changes every radius by 2 per advance call; for example, ten calls
			// with [ held take a radius of 256 to 236.
			resizePlanets(-2f);
		} else if (Keyboard.isKeyDown(Keyboard.KEY_RBRACKET)) {
			resizePlanets(2f);
		}
		} catch (IOException ex) {
		} catch (JSONException ex) {}
	}
	/**
	 * Places planets at x = -1500, -500, 500 and 1500, then wraps to a new row 1000 lower, because
	 * the check runs after the increment and only 2500 exceeds 1500. Each planet gets a radius and
	 * gravity of 256.
	 */
	private void respawnPlanets() {

		for (Planet p : new ArrayList<Planet>(CombatEngine.getInstance().getObjects().getList(Planet.class))) {
			CombatEngine.getInstance().removeObject(p);
		}
		
		float x = -1500;
		float y = 0;
		
		for (String id: SpecStore.getSpecIds(PlanetSpec.class)) {
			if ((planetSpecId != null) && !id.equals(planetSpecId)) continue;
			Planet p = new Planet(id, 256, 256, new Vector2f(x, y));
			x += 1000;
			if (x > 1500) {
				y -= 1000;
				x = -1500;
			}
			CombatEngine.getInstance().addObject(p);
		}

	}

	/**
	 * x is added to the current radius, so a negative x shrinks each planet and a positive x grows
	 * it.
	 */
	private void resizePlanets(float x) {
		for (Planet p : new ArrayList<Planet>(CombatEngine.getInstance().getObjects().getList(Planet.class))) {
			CombatEngine.getInstance().removeObject(p);
			Planet p2 = new Planet(p.getType(), p.getRadius() + x, p.getGravity(), p.getLocation());
			p2.setAngle(p.getAngle());
			CombatEngine.getInstance().addObject(p2);
		}
	}
	
	@Override
	public void init(ArenaBounds arena) {
	}
}
