/*
 * Each step moves a position along the angle from it to an anchor at a set speed, plus a constant
 * drift. Directed movement that would keep the point within maxDistance is swallowed until
 * progress begins. The position and anchor are the caller's own vectors and are changed in place,
 * and the anchor is dragged by the same velocity unless canMove is true. Once the running traveled
 * total reaches triggerDistance, or canMove is set, progress climbs by seconds / duration and is
 * clamped at 1.
 */
package com.fs.starfarer.combat.entities;

import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

/**
 * Moves a point relative to an anchor while both drift, and tracks progress once triggered.
 */
public class DriftMotion
{
    private Vector2f position;
    private Vector2f anchor;
    private float maxDistance;
    private float speed;
    private float traveled = 0f;
    private float triggerDistance;
    private float progress = 0f;
    private float duration;
    private Vector2f drift;
    private boolean active = true;  // false once the point is within 1 of the max distance
    private Vector2f currentVelocity;

    public DriftMotion(Vector2f position, Vector2f anchor, float maxDistance,
                       float speed, float triggerDistance, float duration, Vector2f drift)
    {
        currentVelocity = new Vector2f();

        this.position = position;
        this.anchor = anchor;
        this.maxDistance = maxDistance;
        this.speed = speed;
        this.triggerDistance = triggerDistance;
        this.duration = duration;
        this.drift = new Vector2f(drift);
    }

    public boolean isActive()
    {
        return active;
    }

    public void advance(float seconds, boolean canMove)
    {
        // A zero step returns before anything changes, which also keeps the later velocity
        // division by seconds from dividing by zero.
        if (seconds == 0f) return;

        // work out which way to head in and work out velocity
        float dist = Utils.getDistance(position, anchor);

        // On the first step, traveled is seeded with the starting distance to the anchor.
        if (traveled == 0f) traveled += dist;

        // Once the point comes within 1 unit of maxDistance, active stays false for good.
        active = (dist + 1f < maxDistance) && active;

        Vector2f direction = Utils.getUnitVector(Utils.getAngle(position, anchor));


        float distRemaining = seconds * speed;
        float distRemainingGross = distRemaining;

        // work out how much distance we can move before reaching maxdist

        if (dist < maxDistance && progress == 0f)
        {
            // Example: dist 80, maxDistance 100 and a step of 50 give 130 > 100, so only the
            // 30-unit overshoot moves the point; a step of 20 moves it nothing along direction.
            if ((dist + distRemaining) <= maxDistance)
            {
                distRemaining = 0f;
            } else
            {
                distRemaining -= maxDistance - dist;
            }

        }

        traveled += distRemainingGross;

        position.x += direction.x * distRemaining + seconds * drift.x;
        position.y += direction.y * distRemaining + seconds * drift.y;
        // Velocity uses the full step rather than the clipped one, so it can exceed the point's
        // actual movement.
        currentVelocity.x = (direction.x * distRemainingGross) / seconds + drift.x;
        currentVelocity.y = (direction.y * distRemainingGross) / seconds + drift.y;

        // move the anchor along with the point unless told not to
        if (!canMove)
        {
            anchor.x += currentVelocity.x * seconds;
            anchor.y += currentVelocity.y * seconds;
        }

        if (traveled >= triggerDistance || canMove)
        {
            progress += seconds / duration;
        }

        // Clamping makes progress exactly 1 reachable, which isFinished tests for; a duration of 0
        // gives an infinite step that also clamps to 1.
        if (progress > 1f) progress = 1f;
    }

    public Vector2f getDrift()
    {
        return drift;
    }

    public float getProgress()
    {
        return progress;
    }

    public float getRemaining()
    {
        return 1f - progress;
    }

    public boolean isFinished()
    {
        return progress == 1f;
    }

    public boolean isStarted()
    {
        return progress > 0f;
    }

    public float getTraveled()
    {
        return traveled;
    }

    public Vector2f getPosition()
    {
        return position;
    }

    public Vector2f getAnchor()
    {
        return anchor;
    }

    public Vector2f getCurrentVelocity()
    {
        return currentVelocity;
    }
}
