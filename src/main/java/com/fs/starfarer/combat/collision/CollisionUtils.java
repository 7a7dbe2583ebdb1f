/*
 * Tests points against the outline of visual bounds rather than a collision circle.
 */
package com.fs.starfarer.combat.collision;

import com.fs.starfarer.combat.VisualBounds;
import com.fs.util.GeometryUtils;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

/**
 * Collision tests against exact outlines.
 */
public class CollisionUtils {
	/** Whether the world point lies inside the bounds where they were last placed. */
	public static boolean isPointInside(Vector2f point, VisualBounds bounds) {
		// The polygon takes the first point of each segment in order, so the segments must form a
		// closed chain around the shape.
		List<Vector2f> polygon = new ArrayList<Vector2f>();
		for (VisualBounds.Segment seg : bounds.getSegments()) polygon.add(seg.p1);
		return GeometryUtils.pointInPolygon(point, polygon);
	}
}
