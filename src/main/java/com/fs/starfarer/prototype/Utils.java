/*
 * Stateless static helpers for the prototype's 2D math (angles, directions, rotation and
 * distances), plus a least-squares line fit, side colours and fleet member ordering. The angle
 * methods build on each other: getAngle and getAngleDelta sit under the arc, turn-direction and
 * target helpers, so changing getAngleDelta's range changes all of them. Methods that return a
 * vector return a new one, except normalize, which changes its argument.
 */
package com.fs.starfarer.prototype;

import com.fs.starfarer.api.fleet.FleetMemberAPI;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;
import org.lwjgl.util.vector.Vector3f;

/**
 * Vector and angle helpers. Angles are in degrees, counter-clockwise from the x axis.
 */
public class Utils {

    /** Scales v to length 1 in place and returns it; a zero vector stays zero. */
    public static Vector2f normalize(Vector2f v) {
        float length = v.length();
        // Skipping a zero length avoids dividing by zero, which would fill v with NaN.
        if (length != 0) v.scale(1f / length);
        return v;
    }

    /** The angle of the vector, in [0, 360). */
    public static float getAngle(Vector2f v) {
        float angle = (float) Math.toDegrees(Math.atan2(v.y, v.x));
        // atan2 gives -180 to 180, and adding 360 maps -90 to 270.
        if (angle < 0) angle += 360f;
        return angle;
    }

    /** The angle of the direction from one point to the other, in [0, 360). */
    public static float getAngle(Vector2f from, Vector2f to) {
        return getAngle(Vector2f.sub(to, from, new Vector2f()));
    }

    /** The unit vector at the angle. */
    public static Vector2f getUnitVector(float angle) {
        double radians = Math.toRadians(angle);
        // Example: 90 gives about 0,1, because the float cosine of 90 degrees is a tiny non-zero
        // value.
        return new Vector2f((float) Math.cos(radians), (float) Math.sin(radians));
    }

    /** The unit vector pointing from one point to the other. */
    public static Vector2f getDirection(Vector2f from, Vector2f to) {
        // Equal points give the zero vector, because normalize leaves a zero length untouched.
        return normalize(Vector2f.sub(to, from, new Vector2f()));
    }

    /** The turn from one angle to the other, in (-180, 180]: positive is counter-clockwise. */
    public static float getAngleDelta(float from, float to) {
        // Java's % keeps the sign of the dividend, so the result lies in (-360, 360), and the two
        // checks fold it into (-180, 180]: going from 350 to 10 gives -340, which becomes 20.
        float delta = (to - from) % 360f;
        if (delta > 180f) delta -= 360f;
        if (delta <= -180f) delta += 360f;
        return delta;
    }

    /** How far apart two angles are, in [0, 180]. */
    public static float getAngleDiff(float a, float b) {
        return Math.abs(getAngleDelta(a, b));
    }

    /** The same angle in [0, 360). */
    public static float normalizeAngle(float angle) {
        // -30 % 360 is -30, which the next line turns into 330.
        angle %= 360f;
        if (angle < 0) angle += 360f;
        return angle;
    }

    /** A new vector: v turned 90 degrees counter-clockwise. */
    public static Vector2f perpendicular(Vector2f v) {
        // Example: 1,0 becomes 0,1.
        return new Vector2f(-v.y, v.x);
    }

    /** The turn from the facing to the direction of the target, as getAngleDelta gives it. */
    public static float getSignedAngleToTarget(float facing, Vector2f location, Vector2f target) {
        return getAngleDelta(facing, getAngle(location, target));
    }

    /** Which way to turn from one angle to the other: 1 counter-clockwise, -1 clockwise, 0 on it. */
    public static float getTurnDirection(float from, float to) {
        // Angles exactly 180 apart give 1, because getAngleDelta returns 180 rather than -180.
        return Math.signum(getAngleDelta(from, to));
    }

    /** Which way to turn from the facing toward the target, as getTurnDirection gives it. */
    public static float getTurnDirection(float facing, Vector2f location, Vector2f target) {
        return Math.signum(getSignedAngleToTarget(facing, location, target));
    }

    /** 1 or -1, at random. */
    public static float randomSign() {
        // Math.random lies in [0, 1), so both signs come up equally often.
        return Math.random() < 0.5 ? -1f : 1f;
    }

    /** How far the target is off the facing, in [0, 180]. */
    public static float getAngleToTarget(float facing, Vector2f location, Vector2f target) {
        return Math.abs(getSignedAngleToTarget(facing, location, target));
    }

    /** Whether the target lies in the arc of the given width centred on the facing. */
    public static boolean isInArc(float facing, float arc, Vector2f location, Vector2f target) {
        // Compares against half the arc: an arc of 90 accepts targets up to 45 degrees off the
        // facing.
        return getAngleToTarget(facing, location, target) <= arc / 2f;
    }

    /** Whether the angle lies in the arc of the given width centred on the other angle. */
    public static boolean inRange(float center, float arc, float angle) {
        return getAngleDiff(center, angle) <= arc / 2f;
    }

    /** How many degrees the angle lies outside the arc centred on the facing; 0 inside it. */
    public static float getDistanceFromArc(float facing, float arc, float angle) {
        // Example: facing 0, arc 60 and angle 50 give 50 - 30 = 20.
        return Math.max(0f, Math.abs(getAngleDelta(facing, angle)) - arc / 2f);
    }

    /** A new vector: v turned counter-clockwise by the angle. */
    public static Vector2f rotate(Vector2f v, float angle) {
        double radians = Math.toRadians(angle);
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        // The standard rotation matrix: rotating 1,0 by 90 gives about 0,1, up to float rounding.
        return new Vector2f(v.x * cos - v.y * sin, v.x * sin + v.y * cos);
    }

    public static float getDistance(Vector2f from, Vector2f to) {
        // Only the length is used, so swapping the two points gives the same result.
        return Vector2f.sub(to, from, new Vector2f()).length();
    }

    public static float getDistance3d(Vector3f from, Vector3f to) {
        return Vector3f.sub(to, from, new Vector3f()).length();
    }

    /** Least-squares line through the points: slope and intercept; 0 and the mean y when x does not vary. */
    public static float[] linearRegression(List<? extends Number> x, List<? extends Number> y) {
        int n = x.size();
        // An empty list gives slope 0 and intercept 0 instead of dividing by zero; y is read at
        // every index of x, so it needs at least as many items as x.
        if (n == 0) return new float[] {0f, 0f};
        // The sums are kept in double to limit rounding before the result is cast to float.
        double sx = 0, sy = 0, sxx = 0, sxy = 0;
        for (int i = 0; i < n; i++) {
            double xi = x.get(i).doubleValue(), yi = y.get(i).doubleValue();
            sx += xi;
            sy += yi;
            sxx += xi * xi;
            sxy += xi * yi;
        }
        // The denominator is zero when all x are equal. Example: points 0,1, 1,3 and 2,5 give n=3,
        // sx=3, sy=9, sxx=5, sxy=13, a denominator of 6, slope 2 and intercept 1.
        double denom = n * sxx - sx * sx;
        if (denom == 0) return new float[] {0f, (float) (sy / n)};
        double slope = (n * sxy - sx * sy) / denom;
        return new float[] {(float) slope, (float) ((sy - slope * sx) / n)};
    }

    /** The colour of a side: the player's side green, the enemy red, anyone else grey; brighter if asked. */
    public static java.awt.Color getOwnerColor(int owner, boolean bright) {
        java.awt.Color c = owner == 0 ? new java.awt.Color(80, 200, 80) : owner == 1 ? new java.awt.Color(220, 70, 70) : new java.awt.Color(160, 160, 160);
        return bright ? c.brighter() : c;
    }

    /**
     * Sorts fleet members for display: larger hulls first, then higher fleet point cost; the sort
     * is stable, so equal members keep their order.
     */
    public static void sortMembers(List<? extends FleetMemberAPI> members) {
        // Sorts the list in place, so the list must be modifiable.
        Collections.sort(members, new Comparator<FleetMemberAPI>() {
            public int compare(FleetMemberAPI m1, FleetMemberAPI m2) {
                // Sorts by descending HullSize ordinal, so m2 minus m1 puts the later-declared
                // size first.
                int size = m2.getHullSpec().getHullSize().ordinal() - m1.getHullSpec().getHullSize().ordinal();
                if (size != 0) return size;
                // Then by descending fleet point cost; a tie returns 0, which lets the stable sort
                // keep the original order.
                return m2.getFleetPointCost() - m1.getFleetPointCost();
            }
        });
    }

    /** A new vector: a - b. */
    public static Vector2f subtract(Vector2f a, Vector2f b) {
        // Writes into a new vector, so a and b stay unchanged.
        return Vector2f.sub(a, b, new Vector2f());
    }
}
