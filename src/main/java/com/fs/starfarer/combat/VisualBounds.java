/*
 * Holds a hull outline as segments in ship-local coordinates, and on each update builds a
 * world-space copy turned by the facing and moved to the location. An outline is started with the
 * four-argument addSegment and extended point by point with the two-argument form. getSegments
 * returns only what the last update placed, so it is empty until update is first called.
 */
package com.fs.starfarer.combat;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

/**
 * A hull outline as a chain of segments, in coordinates relative to the ship's centre.
 */
public class VisualBounds implements Cloneable {

	public static class Segment {
		/**
		 * p1 and p2 hold the same coordinates as vectors for callers that take points; they are
		 * built once and don't follow later changes to the floats.
		 */
		public Vector2f p1;
		public Vector2f p2;
		public float x1;
		public float y1;
		public float x2;
		public float y2;

		public Segment(float x1, float y1, float x2, float y2) {
			this.x1 = x1;
			this.y1 = y1;
			this.x2 = x2;
			this.y2 = y2;
			p1 = new Vector2f(x1, y1);
			p2 = new Vector2f(x2, y2);
		}
	}

	public List<Segment> origSegments = new ArrayList<Segment>();
	/** The segments placed in the world by the last update. */
	private List<Segment> segments = new ArrayList<Segment>();

	/** Places the outline at the location, turned by the facing. */
	public void update(Vector2f location, float facing) {
		// A new list each time, so a list a caller got earlier from getSegments keeps the old
		// placement.
		segments = new ArrayList<Segment>();
		double radians = Math.toRadians(facing);
		float cos = (float) Math.cos(radians), sin = (float) Math.sin(radians);
		for (Segment seg : origSegments) {
			// A counter-clockwise rotation by the facing in degrees: local (10, 0) at facing 90
			// lands 10 units above the location.
			segments.add(new Segment(location.x + seg.x1 * cos - seg.y1 * sin, location.y + seg.x1 * sin + seg.y1 * cos,
					location.x + seg.x2 * cos - seg.y2 * sin, location.y + seg.x2 * sin + seg.y2 * cos));
		}
	}

	public List<Segment> getSegments() {
		return segments;
	}

	public void addSegment(float x1, float y1, float x2, float y2) {
		origSegments.add(new Segment(x1, y1, x2, y2));
	}

	/** A copy with its own segments. */
	public VisualBounds clone() {
		// Only the local outline is copied; the copy has no placed segments until its own update.
		VisualBounds copy = new VisualBounds();
		for (Segment seg : origSegments) {
			copy.addSegment(seg.x1, seg.y1, seg.x2, seg.y2);
		}
		return copy;
	}

	/** Continues the chain from the end of the last segment. */
	public void addSegment(float x, float y) {
		// Needs an existing segment: on an empty outline get(-1) throws IndexOutOfBoundsException.
		Segment last = origSegments.get(origSegments.size() - 1);
		addSegment(last.x2, last.y2, x, y);
	}
}
