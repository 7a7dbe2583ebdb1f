/*
 * Keeps short-lived map pings, each a colored ring sprite drawn at a point or on a ship. Pings are
 * added to the front of a list, counted down by advance, and removed once their life reaches zero.
 * render draws them with their alpha fading over the last second. Ship pings are colored by
 * whether the task attacks a target, escorts or returns to one, or is anything else.
 */
package com.fs.starfarer.combat.overlay;

import com.fs.graphics.Sprite;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.overlay.TaskAssignment.TaskType;

import java.awt.Color;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.lwjgl.util.vector.ReadableVector2f;
import org.lwjgl.util.vector.Vector2f;

public class PingManager {
	private static final float TIME_SCALE = 1f;
	/**
	 * New pings go in at index 0, so the newest is drawn first and older ones on top of it.
	 */
	private List<Ping> pings = new LinkedList<Ping>();
	
	public PingManager() {
	}
	
	public void advance(float amount) {
		Iterator<Ping> iter = pings.iterator();
		float timeScale = TIME_SCALE;
		
		while (iter.hasNext()) {
			Ping ping = iter.next();
			ping.update(amount);
			if (ping.isExpired()) {
				iter.remove();
			}
		}
	}

	public void render(float zoomFactor, float largeMapZoomFactor, float alpha) {
		for (Ping ping : pings) {
			ping.render(zoomFactor, largeMapZoomFactor, alpha);
		}
	}
	
	public void addPing(Color color, Vector2f location) {
		pings.add(0,  new Ping(color, location));
	}
	
	public void addPing(TaskAssignment assignment) {
		pings.add(0, new Ping(assignment));
	}
	
	/**
	 * A ship owned by anyone other than the player's ship owner gets an attack ping; a ship with
	 * the same owner gets an escort ping.
	 */
	public void addShipPing(com.fs.starfarer.combat.entities.Ship ship) {
		Ship playerShip = CombatEngine.getInstance().getPlayerShip();
		TaskAssignment assignment = new TaskAssignment(TaskType.ESCORT_TARGET, ship);
		if (ship.getOwner() != playerShip.getOwner()) {
			assignment = new TaskAssignment(TaskType.ATTACK_TARGET, ship);
		}
		addPing(assignment);
	}

	private class Ping {
		private Color color;
		
		/**
		 * Counts down in seconds because TIME_SCALE is 1; with alpha 1, the ping stays opaque
		 * until life falls to 1 and then fades linearly, so life 0.5 gives half alpha.
		 */
		private float life = 1.25f;
		private Sprite sprite = new Sprite("graphics/warroom/map_ping.png");
		private ReadableVector2f position;
		private float size = 64f;
		
		public Ping(Color color, Vector2f loc) {
			sprite.setSize(64, 64);
			this.color = color;
			position = loc;
			sprite.setColor(color);
		}
		
		/**
		 * Attack targets are red; escort, close-escort and return-to-carrier targets are green;
		 * everything else is blue. For those four ship types, the target is cast to Ship and the
		 * ping is placed at the ship's location. Any other type must carry a point as its target.
		 */
		private Ping(TaskAssignment assignment) {
			sprite.setSize(64, 64);
			
			TaskType type = assignment.getType();
			if (type == TaskType.ATTACK_TARGET) {
				color = new Color(255,0,0);
			} else if (type == TaskType.ESCORT_TARGET || type == TaskType.RETURN_TO_CARRIER || type == TaskType.CLOSE_ESCORT_TARGET) {
				color = new Color(0,255,0);
			} else {
				color = new Color(50,150,255);
			}
			
			if (type == TaskType.ATTACK_TARGET || type == TaskType.ESCORT_TARGET || type == TaskType.RETURN_TO_CARRIER || type == TaskType.CLOSE_ESCORT_TARGET) {
				position = ((Ship) assignment.getTarget()).getLocation();
			} else {
				position = (ReadableVector2f) assignment.getTarget();
			}

			sprite.setColor(color);
		}
		
		public void update(float amount) {
			life -= amount / TIME_SCALE;
		}
		
		public void render(float zoomFactor, float largeMapZoomFactor, float alpha) {
			// The sprite's 64-unit size is divided by the large-map zoom, so a factor of 2 draws
			// it 32 units across, while the position is scaled by zoomFactor.
			sprite.setSize(size / largeMapZoomFactor, size / largeMapZoomFactor);
			sprite.setAlphaMult(Math.min(1f, life * alpha));
			sprite.renderAtCenter(position.getX() * zoomFactor, position.getY() * zoomFactor);
		}
		
		public boolean isExpired() {
			return life <= 0;
		}
	}

	/** How many pings are showing. */
	public int getNumPings() {
		return pings.size();
	}
}
