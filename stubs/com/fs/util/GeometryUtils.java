/*
 * Stand-in for the engine library's geometry helpers (outside code, not served by any registry).
 * Only the members this code calls, computed for real.
 */
package com.fs.util;

import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class GeometryUtils {

	/**
	 * Where segment a1-a2 crosses segment b1-b2, or null if they do not meet. Segments on one
	 * line that overlap meet at the first point of b1-b2 that lies on a1-a2.
	 */
	public static Vector2f intersectSegments(Vector2f a1, Vector2f a2, Vector2f b1, Vector2f b2) {
		float rx = a2.x - a1.x, ry = a2.y - a1.y;
		float sx = b2.x - b1.x, sy = b2.y - b1.y;
		float denom = cross(rx, ry, sx, sy);
		float qpx = b1.x - a1.x, qpy = b1.y - a1.y;
		if (denom == 0) {
			if (cross(qpx, qpy, rx, ry) != 0) return null;
			if (onSegment(a1, a2, b1)) return new Vector2f(b1);
			if (onSegment(a1, a2, b2)) return new Vector2f(b2);
			return null;
		}
		float t = cross(qpx, qpy, sx, sy) / denom;
		float u = cross(qpx, qpy, rx, ry) / denom;
		if (t < 0 || t > 1 || u < 0 || u > 1) return null;
		return new Vector2f(a1.x + rx * t, a1.y + ry * t);
	}

	/**
	 * Whether the two segments lie on one line and share a stretch of it, so that neither can
	 * cut the other in a single point.
	 */
	public static boolean separatesSegments(Vector2f a1, Vector2f a2, Vector2f b1, Vector2f b2) {
		float rx = a2.x - a1.x, ry = a2.y - a1.y;
		if (cross(rx, ry, b2.x - b1.x, b2.y - b1.y) != 0) return false;
		if (cross(b1.x - a1.x, b1.y - a1.y, rx, ry) != 0) return false;
		return onSegment(a1, a2, b1) || onSegment(a1, a2, b2) || onSegment(b1, b2, a1);
	}

	/**
	 * The first point where the segment from start to end enters the circle, or null if it
	 * misses; a start inside the circle is itself the point.
	 */
	public static Vector2f getRayCircleIntersection(Vector2f start, Vector2f end, Vector2f center, float radius) {
		float dx = end.x - start.x, dy = end.y - start.y;
		float fx = start.x - center.x, fy = start.y - center.y;
		float a = dx * dx + dy * dy;
		float c = fx * fx + fy * fy - radius * radius;
		if (c <= 0) return new Vector2f(start);
		if (a == 0) return null;
		float b = 2 * (fx * dx + fy * dy);
		float disc = b * b - 4 * a * c;
		if (disc < 0) return null;
		float t = (-b - (float) Math.sqrt(disc)) / (2 * a);
		if (t < 0 || t > 1) return null;
		return new Vector2f(start.x + dx * t, start.y + dy * t);
	}

	/** Distance from the point to the infinite line through the two points. */
	public static float distanceToLine(Vector2f lineStart, Vector2f lineEnd, Vector2f point) {
		float dx = lineEnd.x - lineStart.x, dy = lineEnd.y - lineStart.y;
		float length = (float) Math.sqrt(dx * dx + dy * dy);
		if (length == 0) return Vector2f.sub(point, lineStart, new Vector2f()).length();
		return Math.abs(cross(dx, dy, point.x - lineStart.x, point.y - lineStart.y)) / length;
	}

	/** Even-odd test against the polygon's vertices, taken in order and closed back to the first. */
	public static boolean pointInPolygon(Vector2f point, List<Vector2f> polygon) {
		boolean inside = false;
		for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
			Vector2f a = polygon.get(i), b = polygon.get(j);
			if ((a.y > point.y) != (b.y > point.y)
					&& point.x < (b.x - a.x) * (point.y - a.y) / (b.y - a.y) + a.x) {
				inside = !inside;
			}
		}
		return inside;
	}

	private static float cross(float ax, float ay, float bx, float by) {
		return ax * by - ay * bx;
	}

	private static boolean onSegment(Vector2f s1, Vector2f s2, Vector2f p) {
		return p.x >= Math.min(s1.x, s2.x) && p.x <= Math.max(s1.x, s2.x)
				&& p.y >= Math.min(s1.y, s2.y) && p.y <= Math.max(s1.y, s2.y);
	}

	/**
	 * The point of the segment from a to b nearest to p: where p would meet the line between them
	 * on its shortest way there; a when the segment has no length.
	 */
	public static Vector2f getInterceptPoint(Vector2f a, Vector2f b, Vector2f p) {
		float dx = b.x - a.x, dy = b.y - a.y;
		float lengthSq = dx * dx + dy * dy;
		if (lengthSq == 0) return new Vector2f(a);
		float t = ((p.x - a.x) * dx + (p.y - a.y) * dy) / lengthSq;
		t = Math.max(0f, Math.min(1f, t));
		return new Vector2f(a.x + dx * t, a.y + dy * t);
	}
}
