/*
 * A point tied to a moving target with a maximum length, plus a time-driven progress running from
 * 0 to 1. Each advance repositions the point relative to the target and derives tension as
 * distance over maxLength. Progress starts growing once the delay has elapsed or force is passed.
 * getPull combines the two as (1 - progress) * tension.
 */
package com.fs.starfarer.combat.entities;

import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

public class Tether {

    private Vector2f anchor;
    private Vector2f position;
    private float retractSpeed;
    private float maxLength;
    private float elapsed = 0;
    private float delay;
    private float tension = 0;

    private float progress = 0;
    private float duration;

    private boolean taut;

    public Tether(Vector2f position, Vector2f anchor, float maxLength, float retractSpeed, float delay, float duration) {
        this.taut = true;
        this.retractSpeed = retractSpeed;

        // The anchor vector is kept by reference and setAnchor writes into it, so the caller's
        // vector changes too. Position is copied.
        this.anchor = anchor;
        this.position = new Vector2f(position);
        this.maxLength = maxLength;
        this.delay = delay;
        this.duration = duration;
    }


    public void setAnchor(Vector2f newAnchor) {
        anchor.set(newAnchor);
    }

    /**
     * Always false.
     */
    public boolean isBroken() {
        return false;
    }

    public void advance(float amount, Vector2f targetLoc, boolean force) {
        elapsed += amount;
        float dist = Utils.getDistance(targetLoc, position);
        // Once slack (distance plus 1 at or beyond maxLength), taut never becomes true again.
        taut = (taut && (maxLength > dist + 1));
        if (dist != 0) {
            // Retraction starts only after progress has begun: distance shrinks by retractSpeed
            // per second, floored at 0.
            if (progress > 0) {
                dist -= amount * retractSpeed;
                if (dist < 0) {
                    dist = 0;
                }
            }
            if (dist > maxLength) dist = maxLength;
            // Position is targetLoc minus anchor scaled by the clamped distance, with anchor
            // acting per axis as a direction.
            float x = targetLoc.x - anchor.x * dist;
            float y = targetLoc.y - anchor.y * dist;
            position.x = x;
            position.y = y;
        }

        if (maxLength > 0) {
            // Example: distance 50 with maxLength 200 gives tension 0.25. A zero distance skips
            // the block above and gives 0.
            tension = dist / maxLength;
        } else {
            tension = 1;
        }

        if (elapsed >= delay || force) {
            // With duration 0 and a positive amount, progress becomes infinite and the clamp below
            // sets it straight to 1.
            progress += amount / duration;
        }

        if (progress > 1) progress = 1;
    }

    public float getProgress() {
        return progress;
    }

    public float getPull() {
        // Example: progress 0.5 and tension 0.25 give a pull of 0.125.
        return (1f - progress) * tension;
    }

    public boolean isComplete() {
        // The exact comparison works because advance clamps progress to exactly 1.
        if (progress == 1) return true;
        return false;
    }

    public Vector2f getPosition() {
        return position;
    }

    public float getElapsed() {
        return elapsed;
    }

    public float getDelay() {
        return delay;
    }

}
