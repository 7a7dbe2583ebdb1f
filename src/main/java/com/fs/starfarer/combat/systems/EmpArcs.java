/*
 * Pairs a strike target, which works out its live world position each time it is asked, with a
 * bolt graphic that holds only timing and jitter and is given both ends on every render. This lets
 * a bolt follow moving ships, engines and missiles without storing their positions. A Graphic
 * needs advance each frame before render: advance drives the start delay and the flash fader,
 * while render reads the elapsed time to grow the bolt and the flash brightness for its end glows.
 */
package com.fs.starfarer.combat.systems;

import com.fs.graphics.util.Fader;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.ShipTrackers.Tracker;
import com.fs.starfarer.combat.entities.ship.modules.ShipModule;
import com.fs.starfarer.loading.specs.EngineSlot;
import com.fs.starfarer.prototype.Utils;

import java.awt.Color;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

/**
 * The parts of an EMP arc: what it strikes, and the jagged bolt drawn to it.
 */
public class EmpArcs {

	public static enum TargetType {
		MISSILE,
		SHIELD_HIT,
		ENGINE,
		MODULE,
		SHIP,
		POINT,
		TRACKER,
	}

	/**
	 * Where an arc strikes. A shield hit is kept relative to its ship's location; a point is kept
	 * as given, relative to the arc's anchor when it has one.
	 */
	public static class Target {
		public final TargetType type;
		public Missile missile;
		public Ship ship;
		/**
		 * SHIELD_HIT uses this as an offset from the ship, and POINT uses it as the target itself.
		 */
		private Vector2f point;
		private EngineSlot engine;
		private ShipModule module;
		private Tracker tracker;

		public Target(Missile missile) {
			type = TargetType.MISSILE;
			this.missile = missile;
		}

		public Target(Vector2f shieldHitOffset, Ship ship) {
			type = TargetType.SHIELD_HIT;
			this.point = shieldHitOffset;
			this.ship = ship;
		}

		public Target(EngineSlot engine, Ship ship) {
			type = TargetType.ENGINE;
			this.engine = engine;
			this.ship = ship;
		}

		public Target(ShipModule module, Ship ship) {
			type = TargetType.MODULE;
			this.module = module;
			this.ship = ship;
		}

		public Target(Ship ship) {
			type = TargetType.SHIP;
			this.ship = ship;
		}

		public Target(Vector2f point) {
			type = TargetType.POINT;
			this.point = point;
		}

		public Target(Tracker tracker, Ship ship) {
			type = TargetType.TRACKER;
			this.tracker = tracker;
			this.ship = ship;
		}

		/**
		 * Recomputed from the live ship, missile or tracker on every call, so repeated calls
		 * follow a moving target. SHIP, and any type not listed, falls through to the ship's
		 * location.
		 */
		public Vector2f getLocation() {
			switch (type) {
			case MISSILE: return missile.getLocation();
			case SHIELD_HIT: return Vector2f.add(ship.getLocation(), point, new Vector2f());
			case ENGINE: return engine.computePosition(ship.getLocation(), ship.getFacing());
			case MODULE: return module.getSlot().computePosition(ship);
			case TRACKER: return tracker.getLocation();
			// POINT returns the stored vector itself, so a caller that changes the result moves
			// the target. The other cases build new vectors.
			case POINT: return point;
			default: return ship.getLocation();
			}
		}

		/** From the anchor's location to the target, in world directions. */
		public Vector2f getOffset(CombatEntityAPI anchor) {
			// A point is already relative to the anchor, so it is returned as it is instead of
			// having the anchor's location subtracted.
			if (type == TargetType.POINT) return point;
			return Vector2f.sub(getLocation(), anchor.getLocation(), new Vector2f());
		}

		/** From the node to the target, both in the anchor's unrotated frame. */
		public Vector2f getOffset(Vector2f node, CombatEntityAPI anchor) {
			// Rotating by minus the facing takes the world offset into the anchor's frame. Example
			// at facing 0: a world offset of (100, 50) and a node at (20, 0) give (80, 50).
			Vector2f offset = Utils.rotate(getOffset(anchor), -anchor.getFacing());
			return Vector2f.sub(offset, node, new Vector2f());
		}
	}

	/**
	 * The bolt: a jagged line between the ends it is drawn with, a wide fringe under a thin core.
	 * After its start delay it flashes up, and it grows from its start to its end over the
	 * movement duration.
	 */
	public static class Graphic {
		/**
		 * Twelve segments give 13 vertices per strip, and jitter holds one value per vertex.
		 */
		private static final int SEGMENTS = 12;

		private Color fringe;
		private Color core;
		private Fader flash = new Fader(0f, 0.05f, 0.25f);
		private float startDelay = 0f;
		private float elapsed = 0f;
		private boolean started = false;
		private float movementDuration = 0f;
		private float coreWidthOverride = -1f;
		private float warp = 0f;
		private boolean glowAtStart = false;
		private boolean glowAtEnd = true;
		private boolean fadedOutAtStart = false;
		private float[] jitter = new float[SEGMENTS + 1];

		public Graphic(Vector2f from, Vector2f to, Color fringe, Color core, EmpArcParams params) {
			this.fringe = fringe;
			this.core = core;
			// Starts at 1 and stops before SEGMENTS, so jitter[0] and jitter[12] stay 0 and the
			// bolt meets both of its ends exactly. The inner values lie in [-0.5, 0.5).
			for (int i = 1; i < SEGMENTS; i++) {
				jitter[i] = (float) Math.random() - 0.5f;
			}
		}

		public void advance(float amount) {
			elapsed += amount;
			// Before the delay nothing moves, so the flash stays dark, and render draws nothing
			// either.
			if (elapsed < startDelay) return;
			// The first frame past the delay starts the flash. On later frames, once it is fully
			// in, it is sent back out, so it flashes up once and then fades.
			if (!started) {
				started = true;
				flash.fadeIn();
			} else if (flash.isFadedIn()) {
				flash.fadeOut();
			}
			flash.advance(amount);
		}

		public Fader getFlash() {
			return flash;
		}

		public void render(Vector2f from, Vector2f to, float alpha) {
			if (elapsed < startDelay) return;
			// The fraction of the length drawn so far. Example: 0.1s past the delay with a
			// movement duration of 0.4 gives 0.25. With no movement duration the full length shows
			// at once.
			float grown = movementDuration > 0 ? Math.min(1f, (elapsed - startDelay) / movementDuration) : 1f;
			Vector2f dir = Vector2f.sub(to, from, new Vector2f());
			float length = dir.length() * grown;
			float angle = Utils.getAngle(dir);
			Vector2f across = Utils.getUnitVector(angle + 90f);
			// The jag scales with the drawn length. Example: a bolt 200 long with warp 0 gets jag
			// 20, so its vertices move up to 10 to either side.
			float jag = length * 0.1f * (1f + warp);
			float coreWidth = coreWidthOverride >= 0 ? coreWidthOverride : 3f;
			GL11.glDisable(GL11.GL_TEXTURE_2D);
			GL11.glEnable(GL11.GL_BLEND);
			// Additive blending, so the fringe and core brighten what lies under them, and each
			// other, instead of covering it.
			GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
			float startAlpha = fadedOutAtStart ? 0f : 1f;
			// The wide fringe is drawn first, at four times the core width, with the thin core on
			// top.
			drawBolt(from, angle, length, across, jag, fringe, coreWidth * 4f, alpha, startAlpha);
			drawBolt(from, angle, length, across, jag, core, coreWidth, alpha, startAlpha);
			// The end glow uses the flash brightness, so the ends light up only while the flash
			// lasts.
			float glow = (glowAtStart || glowAtEnd) ? flash.getBrightness() * alpha : 0f;
			if (glow > 0) {
				GL11.glPointSize(coreWidth * 8f);
				GL11.glBegin(GL11.GL_POINTS);
				GL11.glColor4ub((byte) fringe.getRed(), (byte) fringe.getGreen(), (byte) fringe.getBlue(), (byte) (255 * glow));
				if (glowAtStart) GL11.glVertex2f(from.x, from.y);
				// The end glow sits at the tip of the grown bolt, not at the target, while the
				// bolt is still travelling.
				if (glowAtEnd) GL11.glVertex2f(from.x + (to.x - from.x) * grown, from.y + (to.y - from.y) * grown);
				GL11.glEnd();
			}
		}

		private void drawBolt(Vector2f from, float angle, float length, Vector2f across, float jag, Color color,
				float width, float alpha, float startAlpha) {
			Vector2f along = Utils.getUnitVector(angle);
			GL11.glLineWidth(width);
			GL11.glBegin(GL11.GL_LINE_STRIP);
			for (int i = 0; i <= SEGMENTS; i++) {
				float f = (float) i / SEGMENTS;
				// Alpha ramps along the bolt from startAlpha to full. With fadedOutAtStart, the
				// first vertex is 0 and the middle vertex is at half.
				float a = alpha * (startAlpha + (1f - startAlpha) * f);
				// Scales the colour's own alpha. Example: 200 at a = 0.5 gives 100.
				GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(), (byte) (color.getAlpha() * a));
				GL11.glVertex2f(from.x + along.x * length * f + across.x * jitter[i] * jag,
						from.y + along.y * length * f + across.y * jitter[i] * jag);
			}
			GL11.glEnd();
		}

		public void setStartDelay(float startDelay) {
			this.startDelay = startDelay;
		}

		public void setGlowAtStart(boolean glowAtStart) {
			this.glowAtStart = glowAtStart;
		}

		public void setGlowAtEnd(boolean glowAtEnd) {
			this.glowAtEnd = glowAtEnd;
		}

		public void setFadedOutAtStart(boolean fadedOutAtStart) {
			this.fadedOutAtStart = fadedOutAtStart;
		}

		public void setCoreWidthOverride(float coreWidthOverride) {
			this.coreWidthOverride = coreWidthOverride;
		}

		public void setMovementDuration(float movementDuration) {
			this.movementDuration = movementDuration;
		}

		public void setWarp(float warp) {
			this.warp = warp;
		}
	}
}
