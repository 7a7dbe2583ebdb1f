/*
 * Stores one standing value toward a RelationshipTarget, clamped to [-1, 1], and turns it into
 * RepLevel bands, an integer reputation and UI colors. setLevel puts the value just inside a band,
 * adjustRelationship moves it by a delta without passing a limit band, and the ensure methods pull
 * it back to a band only when it lies beyond it.
 */
package com.fs.starfarer.campaign;

import com.fs.graphics.util.ColorAlphaUtil;
import com.fs.starfarer.UIColors;
import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.api.characters.RelationshipAPI;
import com.fs.util.DoNotObfuscate;

import java.awt.Color;

public class Relationship implements RelationshipAPI, DoNotObfuscate {

	/**
	 * Offset that places a value set from a band's minimum inside that band instead of on its
	 * edge.
	 */
	private static final float REP_EPSILON = 0.01f;
	
	private float rel = 0;
	private RelationshipTarget target;
	
	public Relationship(RelationshipTarget target) {
		this.target = target;
	}
	
	public RelationshipTarget getTarget() {
		return target;
	}
	public void setTarget(RelationshipTarget target) {
		this.target = target;
	}
	@Override
	public float getRel() {
		return rel;
	}
	public void setRel(float rel) {
		if (rel > 1) rel = 1;
		if (rel < -1) rel = -1;
		this.rel = rel;
	}
	
	public int getRepInt() {
		return RepLevel.getRepInt(getRel());
	}
	
	public RepLevel getLevel() {
		return RepLevel.getLevelFor(rel);
	}
	
	public boolean isAtWorst(RepLevel other) {
		return getLevel().isAtWorst(other);
	}
	
	public boolean isAtBest(RepLevel other) {
		return getLevel().isAtBest(other);
	}
	
	/**
	 * Negative levels store their minimum as a magnitude, so it is negated; if a band's minimum
	 * were 0.25, a positive level gives 0.26 and a negative one -0.26.
	 */
	public void setLevel(RepLevel level) {
		if (level == RepLevel.NEUTRAL) {
			setRel(0);
		} else if (level.isPositive()) {
			setRel(level.getMin() + REP_EPSILON);
		} else {
			setRel(-level.getMin() - REP_EPSILON);
		}
	}

	/**
	 * Returns true only when rel actually moves in the direction of delta. Example: rel 0.5, delta
	 * 0.3, limit max 0.6 gives 0.8 capped to 0.6 and true; with rel already 0.7 the cap would
	 * lower it, so nothing changes and false is returned.
	 */
	public boolean adjustRelationship(float delta, RepLevel limit) {
		if (delta == 0) return false;
		float before = rel;
		float curr = rel;
		curr += delta;
		if (delta > 0) {
			if (limit == null) limit = RepLevel.COOPERATIVE; 

			float maxRel = limit.getMax();
			
			if (limit.isNegative()) {
				maxRel = -limit.getMin() - REP_EPSILON;
			}
			curr = Math.min(curr, maxRel);
			
			if (curr > before) {
				setRel(curr);
				return true;
			}
		} else if (delta < 0) {
			if (limit == null) limit = RepLevel.VENGEFUL;
			
			float minRel = -limit.getMax();
			
			if (limit.isPositive()) {
				minRel = limit.getMin() + REP_EPSILON;
			}
			curr = Math.max(curr, minRel);
			
			if (curr < before) {
				setRel(curr);
				return true;
			}
		}

		return false;
	}

	/**
	 * When the current band is above the limit, rel is reset to just inside the limit band;
	 * otherwise it is left untouched.
	 */
	public boolean ensureAtBest(RepLevel limit) {
		if (!getLevel().isAtBest(limit)) {
			setLevel(limit);
			return true;
		}
		return false;
	}
	public boolean ensureAtWorst(RepLevel limit) {
		if (!getLevel().isAtWorst(limit)) {
			setLevel(limit);
			return true;
		}
		return false;
	}
	
	public boolean isHostile() {
		return isAtBest(RepLevel.HOSTILE);
	}
	
	@Override
	public Color getRelColor() {
		Color color = new Color(125,125,125,255);
		if (rel > 0) {
			// The 0.15 floor tints even a tiny nonzero standing; larger magnitudes blend further
			// from grey.
			color = ColorAlphaUtil.interpolate(color, UIColors.TEXT_FRIEND, Math.max(0.15f, rel)); 
		} else if (rel < 0) {
			color = ColorAlphaUtil.interpolate(color, UIColors.TEXT_ENEMY, Math.max(0.15f, -rel)); 
		}
		return color;
	}
	
	
	/**
	 * Same blend as above, driven by the level's maximum, negated for negative levels.
	 */
	public Color getRelColor(RepLevel level) {
		Color color = new Color(125,125,125,255);
		float value = level.getMax();
		if (level.isNegative()) {
			value = -value;
		}
		if (value > 1) value = 1;
		if (value < -1) value = -1;
		if (value > 0) {
			color = ColorAlphaUtil.interpolate(color, UIColors.TEXT_FRIEND, Math.max(0.15f, value)); 
		} else if (value < 0) {
			color = ColorAlphaUtil.interpolate(color, UIColors.TEXT_ENEMY, Math.max(0.15f, -value)); 
		}
		return color;
	}
	
}
