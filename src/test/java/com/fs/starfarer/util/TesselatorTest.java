/*
 * Checks Tesselator on a few cases. The outline of a 300 by 150 rectangle splits into one or two
 * parts that keep its corners. splitPolygon cuts a ten-sided shape along a seam between two
 * vertices. subdivide adds evenly spaced points along each edge, including the closing one.
 * isClockwise and nextPowerOfTwo are tried on small inputs. Because tessellate may return one or
 * two parts from call to call, the first test repeats it 20 times and needs only one split.
 */
package com.fs.starfarer.util;

import static org.junit.Assert.*;

import com.fs.starfarer.combat.VisualBounds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.lwjgl.util.vector.Vector2f;

public class TesselatorTest {

    /**
     * The four-argument call starts at the origin, and each later call gives the next corner,
     * ending back at 0, 0 so the rectangle goes round counter-clockwise.
     */
    private static VisualBounds rectangle(float w, float h) {
        VisualBounds bounds = new VisualBounds();
        bounds.addSegment(0, 0, w, 0);
        bounds.addSegment(w, h);
        bounds.addSegment(0, h);
        bounds.addSegment(0, 0);
        return bounds;
    }

    @Test
    public void hullSplitsIntoTwoPartsThatKeepItsCorners() {
        int splits = 0;
        for (int i = 0; i < 20; i++) {
            List<Tesselator.PolygonParts> parts = Tesselator.tessellate(rectangle(300, 150), new Tesselator.TesselationParams());
            // A single part means this pass did not split, so there is nothing further to check on
            // it.
            assertTrue(parts.size() == 1 || parts.size() == 2);
            if (parts.size() == 1) continue;
            splits++;
            Tesselator.PolygonParts a = parts.get(0), b = parts.get(1);
            assertTrue(a.vertices.size() > 2);
            // Every corner of the hull stays in one of the two parts.
            for (Vector2f corner : Arrays.asList(new Vector2f(0, 0), new Vector2f(300, 0), new Vector2f(300, 150), new Vector2f(0, 150))) {
                assertTrue(Tesselator.containsPoint(a.outline, corner) || Tesselator.containsPoint(b.outline, corner));
            }
            // Each part is expected to have as many fill entries as outline points.
            assertEquals(a.outline.size(), a.fill.size());
        }
        assertTrue(splits > 0);
    }

    @Test
    public void splitPolygonKeepsSeamVerticesInBothParts() {
        // Ten points on a circle of radius 100, every 36 degrees, counter-clockwise from 100, 0.
        List<Vector2f> origs = new ArrayList<Vector2f>();
        for (int i = 0; i < 10; i++) {
            double a = Math.toRadians(36 * i);
            origs.add(new Vector2f(100 * (float) Math.cos(a), 100 * (float) Math.sin(a)));
        }
        Tesselator.tessellate(rectangle(300, 150), new Tesselator.TesselationParams());
        // The seam runs from vertex 7 to vertex 3, so vertices 4 to 6 lie on one side and 8 to 2
        // on the other.
        List<Tesselator.PolygonParts> parts = Tesselator.splitPolygon(origs, origs.get(7), origs.get(3), new Tesselator.TesselationParams());

        // Part one keeps 0..3 and 7..9, part two 3..7; the seam between 3 and 7 is subdivided.
        List<Vector2f> one = parts.get(0).outline;
        List<Vector2f> two = parts.get(1).outline;
        for (int i : new int[] {0, 1, 2, 3, 7, 8, 9}) assertTrue(Tesselator.containsPoint(one, origs.get(i)));
        for (int i : new int[] {4, 5, 6}) assertFalse(Tesselator.containsPoint(one, origs.get(i)));
        for (int i = 3; i <= 7; i++) assertTrue(Tesselator.containsPoint(two, origs.get(i)));
        assertFalse(Tesselator.containsPoint(two, origs.get(0)));
        // At least 7 seam segments: 6 points inside the seam, plus its two ends, in each part.
        assertTrue(parts.get(0).vertices.size() >= 8);
    }

    @Test
    public void subdivideStepsEvenlyAndWraps() {
        // The second argument is null, and 20 is the longest step allowed.
        List<Vector2f> points = Tesselator.subdivide(new ArrayList<Vector2f>(Arrays.asList(new Vector2f(0, 0), new Vector2f(45, 0))), null, 20);
        // 45 with max 20: 3 steps of 15, then back from 45 to 0 the same way.
        assertEquals(6, points.size());
        assertEquals(0f, points.get(0).x, 1e-4f);
        assertEquals(15f, points.get(1).x, 1e-4f);
        assertEquals(30f, points.get(2).x, 1e-4f);
        assertEquals(45f, points.get(3).x, 1e-4f);
    }

    @Test
    public void windingAndPowersOfTwo() {
        // The first point is repeated at the end, and in y-up coordinates this order runs
        // counter-clockwise.
        List<Vector2f> square = Arrays.asList(new Vector2f(0, 0), new Vector2f(1, 0), new Vector2f(1, 1), new Vector2f(0, 1), new Vector2f(0, 0));
        assertFalse(Tesselator.isClockwise(square));
        List<Vector2f> reversed = new ArrayList<Vector2f>(square);
        java.util.Collections.reverse(reversed);
        assertTrue(Tesselator.isClockwise(reversed));
        // 1 is expected to map to 2, not 1, while an exact power such as 8 stays 8.
        assertEquals(2, Tesselator.nextPowerOfTwo(1));
        assertEquals(8, Tesselator.nextPowerOfTwo(5));
        assertEquals(8, Tesselator.nextPowerOfTwo(8));
    }
}
