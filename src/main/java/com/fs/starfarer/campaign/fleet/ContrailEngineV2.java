/*
 * Keeps one trail per key, in the order the trails were added. advance ages the points linearly
 * over a fixed lifetime and drops dead points and empty trails. render draws each remaining trail
 * as a line strip whose brightness varies along its length.
 */
package com.fs.starfarer.campaign.fleet;

import com.fs.util.DoNotObfuscate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

/**
 * The trails a campaign fleet's ships leave on the map, one per key, each a line of points that
 * fade as they age.
 */
public class ContrailEngineV2 implements DoNotObfuscate {

	/** How long a point of a trail lasts, in seconds. */
	public static final float POINT_LIFETIME = 3f;

	/** One point of a trail. */
	public static class ContrailPoint implements DoNotObfuscate {
		public Vector2f location;
		/** Distance from the point before it in the trail. */
		public float distToPrev;
		public float brightness;
		/** The brightness it started with. */
		public float maxBrightness;
		public float age = 0f;
	}

	/** One trail, oldest point first. */
	public static class Contrail implements DoNotObfuscate {
		public List<ContrailPoint> points = new ArrayList<ContrailPoint>();
	}

	/**
	 * A linked map, so trails are visited and drawn in the order their keys were first added.
	 */
	private Map<Object, Contrail> contrails = new LinkedHashMap<Object, Contrail>();

	public Map<Object, Contrail> getContrails() {
		return contrails;
	}

	/**
	 * Ages every point and dims it toward 0 at the end of its life, dropping points past it and
	 * trails left with none.
	 */
	public void advance(float amount) {
		Iterator<Contrail> trails = contrails.values().iterator();
		while (trails.hasNext()) {
			Contrail contrail = trails.next();
			Iterator<ContrailPoint> iter = contrail.points.iterator();
			while (iter.hasNext()) {
				ContrailPoint point = iter.next();
				point.age += amount;
				// A point that reaches its lifetime is removed before it is dimmed, so no point
				// stays in the list at zero brightness.
				if (point.age >= POINT_LIFETIME) {
					iter.remove();
					continue;
				}
				// Brightness falls linearly with age: a point that started at 0.8 is at 0.4 after
				// 1.5 of its 3 seconds.
				point.brightness = point.maxBrightness * (1f - point.age / POINT_LIFETIME);
			}
			// Removing the trail once it has no points keeps the map from growing with keys whose
			// trails have ended.
			if (contrail.points.isEmpty()) trails.remove();
		}
	}

	/** Each trail as a line through its points, as bright as they are times the multiplier. */
	public void render(float alphaMult) {
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		// Additive blending, so overlapping trails brighten each other rather than covering one
		// another.
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		for (Contrail contrail : contrails.values()) {
			// A line strip needs at least two points; trails with fewer are skipped but kept until
			// advance removes them.
			if (contrail.points.size() < 2) continue;
			GL11.glBegin(GL11.GL_LINE_STRIP);
			for (ContrailPoint point : contrail.points) {
				GL11.glColor4f(1f, 1f, 1f, point.brightness * alphaMult);
				GL11.glVertex2f(point.location.x, point.location.y);
			}
			GL11.glEnd();
		}
	}

	public void clear() {
		contrails.clear();
	}
}
