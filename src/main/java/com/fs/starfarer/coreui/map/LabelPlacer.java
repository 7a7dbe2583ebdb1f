/*
 * computeAlignment returns one of BMID, TMID, LMID or RMID, using a list that callers fill through
 * getItems. It first counts neighbours in a horizontal and a vertical band around the item and
 * returns at once if a side is clear. Otherwise it takes the two nearest items from
 * nearestExcluding and decides from the angles to them. The constructor's width and height set the
 * band sizes.
 */
package com.fs.starfarer.coreui.map;

import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.prototype.Utils;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

/**
 * Picks an alignment for an item's label from the positions of the other items.
 */
public class LabelPlacer {
	private final float width, height;
	private List<Positioned> items = new ArrayList<Positioned>();
	
	public LabelPlacer(float width, float height) {
		this.width = width;
		this.height = height;
	}
	
	public List<Positioned> getItems() {
		return items;
	}
	
	public Alignment getAlignment(Positioned item) {
		Alignment a = computeAlignment(item);
		return a;
	}

	public Alignment computeAlignment(Positioned item) {
		float above = 0;
		float below = 0;
		float right = 0;
		float left = 0;
				
		// With width 1000 and height 400, horiz is 200, above_max 500 and dhor 100, so side
		// neighbours must lie within 100 vertically and neighbours above or below within 250
		// horizontally.
		float horiz = height * 0.5f;
		float above_max = width * 0.5f;
		float dhor = horiz * 0.5f;
		
		for (Positioned i : items) {
			if (i == item) continue;
			float x = i.getPosition().x - item.getPosition().x;
			float y = i.getPosition().y - item.getPosition().y;
			
			// check if the label could fit to the left or right
			// if the difference in Ys is large enough, then a label to the left or right 
			// would not conflict with this one
			if (Math.abs(y) < horiz/2f) {
				// The two tests overlap within dhor, so a neighbour at x = 50 with dhor 100 counts
				// toward both right and left.
				if (x >= -dhor) right++;
				if (x < dhor) left++;
			}
			
			// now check for above and below
			if (Math.abs(x) < above_max/2) {
				if (y >= -dhor) above++;
				if (y < dhor) below++;
			}
		}
		
		// An item with no neighbours in either band leaves every count at zero, matches none of
		// these and falls through to the nearest-item logic.
		if (below <= 0 && right > 0) return Alignment.BMID;
		if (above <= 0 && left > 0) return Alignment.TMID;
		if (left <= 0 && above > 0) return Alignment.LMID;
		if (right <= 0 && below > 0) return Alignment.RMID;
		
		Positioned a = nearestExcluding(item, null, null);
		Positioned b = nearestExcluding(item, a, null);
		Positioned c = nearestExcluding(item, a, b);
		
		// With no other items this returns RMID; with one, b becomes a, the angle difference is
		// zero and blended equals ab.
		if (a == null) return Alignment.RMID;
		if (b == null) b = a;
		if (c == null) c = a;
		
		float ab = Utils.getAngle(item.getPosition(), a.getPosition());
		float ac = Utils.getAngle(item.getPosition(), b.getPosition());
		
		ab = Utils.normalizeAngle(ab);
		ac = Utils.normalizeAngle(ac);
		
		float w = Utils.getAngleDiff(ab, ac);
		float da = Utils.getDistance(item.getPosition(), a.getPosition()); 
		float db = Utils.getDistance(item.getPosition(), b.getPosition()); 
		
		// angle to the nearest item, shifted toward the second nearest one
		float blended = ab + Utils.getTurnDirection(ab, ac) * 0.5f * w;
		float base = 2000f;
		
		// Uses the same 2000 base as nearestExcluding; minv is the vertical gap to a that forces a
		// top or bottom choice, and maxh the widest horizontal gap to b still considered.
		if (da < base && db > base) {
			// the nearest item is close and the second nearest is far
			float minv = 600;
			float maxh = 10000;
			if (Utils.inRange(0f, 180f, ab)) {
				if (Utils.inRange(180f, 90f, ac) && !(Math.abs(item.getPosition().x - b.getPosition().x) > maxh)) {
					if (Math.abs(item.getPosition().y - a.getPosition().y) < minv || 
							Utils.inRange(0f, 90f, ac)) {
						// The choice depends only on whether the item's y exceeds a's; equal y
						// gives BMID here.
						if (item.getPosition().y > a.getPosition().y) {
							return Alignment.TMID;
						} else {
							return Alignment.BMID;
						}
					} else {
						return Alignment.RMID;
					}
				} else {
					return Alignment.LMID;
				}
			} else if (Utils.inRange(180, 180f, ab)) {
				if (Utils.inRange(0f, 90f, ac) && !(Math.abs(item.getPosition().x - b.getPosition().x) > maxh)) {
					if (Math.abs(item.getPosition().y - a.getPosition().y) < minv || 
							Utils.inRange(180f, 90f, ac)) {
						if (item.getPosition().y < a.getPosition().y) {
							return Alignment.BMID;
						} else {
							return Alignment.TMID;
						}
					} else {
						return Alignment.LMID;
					}					
				} else {
					return Alignment.RMID;
				}
			}
		}
		
		
		// The four windows are tested in order, so an angle in more than one goes to the first,
		// and BMID covers any angle none match.
		if (Utils.inRange(90f, 90f, blended)) {
			return Alignment.BMID;
		} else if (Utils.inRange(180f, 90f, blended)) {
			return Alignment.RMID;
		} else if (Utils.inRange(0f, 90f, blended)) {
			return Alignment.LMID;
		} else if (Utils.inRange(270f, 90f, blended)) {
			return Alignment.TMID;
		} else {
			return Alignment.BMID;
		}
	}
	
	private Alignment alignmentFromCounts(float above, float below, float left, float right) {
		if (below <= 0) return Alignment.BMID;
		if (above <= 0) return Alignment.TMID;
		if (right <= 0) return Alignment.RMID;
		if (left <= 0) return Alignment.LMID;
		
		return null;
	}
	
	/**
	 * Scores by dx plus dy, with dy past 2000 scaled by dem: dx 100, dy 2500 scores 100 + 2000 +
	 * 500 × 10 = 7100, so an item 3000 away sideways is nearer. Ties keep the earlier item, and
	 * null means nothing is left.
	 */
	private Positioned nearestExcluding(Positioned item, Positioned ex1, Positioned ex2) {
		float dem = 10f;
		float base = 2000f;
		// vertical distances beyond the base count more heavily
		Positioned nearest = null;
		float nd = Float.MAX_VALUE;
		for (Positioned i : items) {
			if (i == item || i == ex1 || i == ex2) continue;
			float dx = Math.abs(item.getPosition().x - i.getPosition().x);
			float dy = Math.abs(item.getPosition().y - i.getPosition().y);
			if (dy > base) dy = base + (dy - base) * dem;
			float d = dx + dy;
			if (d < nd) {
				nearest = i;
				nd = d;
			}
		}
		return nearest;
	}
	
	private int countWithin(Positioned item, float center, float range) {
		int num = 0;
		for (Positioned i : items) {
			if (i == item) continue;
			if (Utils.isInArc(center, range, item.getPosition(), i.getPosition())) num++;
		}
		return num;
	}
	
	/**
	 * Adapts a MapMarker to Positioned by reporting its entity's location.
	 */
	public static class ComponentPosition implements Positioned {

		private MapMarker c;
		public ComponentPosition(MapMarker c) {
			this.c = c;
		}
		@Override
		public Vector2f getPosition() {
			return c.getEntity().getLocation();
		}
		
	}
	
	public static interface Positioned {
		public Vector2f getPosition();
	}
}
