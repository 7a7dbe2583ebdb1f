/*
 * Finds where a segment first touches a circle by solving the quadratic in the segment parameter
 * t, where 0 is the start and 1 is the end.
 */
package com.fs.starfarer.prototype;

import org.lwjgl.util.vector.Vector2f;

public class Geometry {

    /**
     * The point where the segment from start to end first meets the circle, or null if it misses.
     * A segment that starts inside the circle meets it at its start.
     */
    public static Vector2f intersectLineCircle(Vector2f start, Vector2f end, Vector2f center, float radius) {
        float dx = end.x - start.x;
        float dy = end.y - start.y;
        float fx = start.x - center.x;
        float fy = start.y - center.y;

        float c = fx * fx + fy * fy - radius * radius;
        if (c <= 0) return new Vector2f(start);

        float a = dx * dx + dy * dy;
        float b = 2 * (fx * dx + fy * dy);
        float discriminant = b * b - 4 * a * c;
        // a is 0 when start equals end, and dividing by it below would fail.
        if (a == 0 || discriminant < 0) return null;

        // The smaller root is the entry point: for start 0,0, end 10,0 and a circle at 5,0 with
        // radius 2, a=100, b=-100 and c=21 give t=0.3, which is the point 3,0.
        float t = (-b - (float) Math.sqrt(discriminant)) / (2 * a);
        if (t < 0 || t > 1) return null;
        return new Vector2f(start.x + dx * t, start.y + dy * t);
    }
}
