/*
 * Cuts a ship outline, given as VisualBounds segments, into two polygon pieces along a random
 * chord and builds a jittered fill outline for each piece; it also fills an outline through the
 * GLU tessellator. tessellate turns the segments into a closed vertex list, subdivides long edges
 * and sets the static scale from the bounding box. It then asks findSplitLine for two boundary
 * vertices, and splitPolygon cuts the list between them, subdivides the new seam, bends it with
 * smoothSeams and offsets the fill copies with jitterVertices. Static state is shared across
 * calls: random, scale, lastAngle and addedPoints. subdivide overwrites addedPoints, so its
 * contents must be read before the next subdivide call.
 */
package com.fs.starfarer.util;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.WeightedRandomPicker;
import com.fs.starfarer.combat.VisualBounds;
import com.fs.starfarer.prototype.Utils;
import com.fs.util.GeometryUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.lwjgl.util.glu.GLU;
import org.lwjgl.util.glu.tessellation.GLUtessellatorImpl;
import org.lwjgl.util.vector.Vector2f;

public class Tesselator {

	/**
	 * Longest edge kept by the first subdivision in tessellate; a 45-unit edge becomes ceil(45/20)
	 * = 3 pieces of 15.
	 */
	public static float maxEdgeLength = 20f;
	/**
	 * Seam point spacing before it is multiplied by scale in splitPolygon.
	 */
	public static float baseSpacing = 10f;
	/**
	 * Per-axis tolerance for every point match in this class; two points match when both |dx| and
	 * |dy| are below 0.1.
	 */
	public static float epsilon = 0.1f;
	/**
	 * When false, random is reseeded from whole seconds of System.nanoTime, so results repeat only
	 * within the same second; when true the one Random keeps running across calls.
	 */
	public static boolean deterministic = true;
	
	/**
	 * When targetPoints is non-null, jitterVertices moves fill points that match edgePoints by the
	 * paired target offset instead of random jitter; hullSize picks the number of split attempts.
	 */
	public static class TesselationParams {
		public ShipAPI.HullSize hullSize = ShipAPI.HullSize.DESTROYER;
		public List<Vector2f> edgePoints = null;
		public List<Vector2f> targetPoints = null;
		public Vector2f anchor = null;
		public boolean closed = false;
		public float jitter = 0f;
	}
	
	/**
	 * outline is a piece's boundary after the seam is subdivided, and fill is a separate copy that
	 * gets jittered. vertices holds the seam points, which jitterVertices leaves in place.
	 */
	public static class PolygonParts {
		public List<Vector2f> vertices = new ArrayList<Vector2f>();
		public List<Vector2f> outline = new ArrayList<Vector2f>();
		public List<Vector2f> fill = new ArrayList<Vector2f>();
		public List<Vector2f> fillAlt = new ArrayList<Vector2f>();
		public float weight;

		public List<Vector2f> edges = new ArrayList<Vector2f>();
		public List<Vector2f> edgeTargets = new ArrayList<Vector2f>();
		
		public PolygonParts() {
		}
		public VisualBounds getOutlineSegments() {
			return toShape(outline);
		}
		public VisualBounds getFillSegments() {
			return toShape(fill);
		}
		/**
		 * Falls back to the fill shape while no alternate fill list has been filled.
		 */
		public VisualBounds getFillAltSegments() {
			if (fillAlt.isEmpty()) return getFillSegments();
			return toShape(fillAlt);
		}
	}
	
	/**
	 * Shared by findSplitLine, jitterVertices and displaceMidpoint, so they draw from one sequence
	 * in call order.
	 */
	private static Random random = new Random();
	
	/**
	 * Set by tessellate as min(width, height)/15, raised to at least 5, divided by baseSpacing and
	 * capped at 1; a 60x300 hull gives 4 → 5 → 0.5. splitPolygon and smoothSeams use it to shrink
	 * spacing and seam bends on small hulls.
	 */
	private static float scale = 1f;
	private static float lastAngle = 0f;
	
	public static List<PolygonParts> tessellate(VisualBounds orig, TesselationParams params) {
		if (!deterministic) {
			random = new Random(System.nanoTime() / 1000000000L * 13 * 17 * 23 * 29);
		}
		
		List<PolygonParts> results = new ArrayList<PolygonParts>();
		
		// toVertexList repeats the first point at the end of a closed outline; subdivide then
		// splits each edge to at most maxEdgeLength.
		List<Vector2f> originals = subdivide(toVertexList(orig), null, maxEdgeLength);
		BoundingBox bounds = getBounds(orig);

		float w = Math.min(bounds.width, bounds.height) / 15f;
		if (w < 5) w = 5;
		scale = w / baseSpacing;
		if (scale > 1f) scale = 1f;
		
		int attempts = 8;
		// Hulls whose ordinal is at most DESTROYER's get 12 random attempts instead of 8.
		if (params.hullSize.ordinal() <= ShipAPI.HullSize.DESTROYER.ordinal()) {
			attempts = 12;
		}
		// The smaller side of an accepted chord must hold between 20% and 50% of the vertices.
		List<Vector2f> split = findSplitLine(originals, params, 0.2f, 0.5f, attempts);
		
		if (split != null && split.size() >= 2) {
			// Only the first two sorted intersections are used as the chord ends.
			List<PolygonParts> parts = splitPolygon(originals, split.get(0), split.get(1), params);
			parts.get(0).edges = params.edgePoints;
			parts.get(0).edgeTargets = params.targetPoints;
			
			parts.get(1).edges = params.edgePoints;
			parts.get(1).edgeTargets = params.targetPoints;
			
			results.addAll(parts);
		} else {
			// With no acceptable chord, the whole outline becomes one part, and outline and fill
			// share the same list.
			PolygonParts part = new PolygonParts();
			part.outline = originals;
			part.fill = originals;
			results.add(part);
		}
		return results;
	}

	/**
	 * Returns the boundary vertices hit by an accepted line, sorted by distance from one end, or
	 * null. Each candidate crossing snaps to a segment endpoint. The line is rejected when it
	 * grazes badly, when it gives an odd number of hits, when it makes too small or too large a
	 * facet, or when the chord passes too close to other vertices.
	 */
	public static List<Vector2f> findSplitLine(List<Vector2f> originals, TesselationParams params, float facetSizeLower, float facetSizeUpper, int attempts) {
		BoundingBox bounds = computeBounds(originals);
		
		// Vertices lying within 2 units of another vertex are never used as chord ends.
		Set<Vector2f> intersects = collectNearbyVertices(originals);
		
		Random random = Tesselator.random;
		// Four fallback angles; once the random attempts run out, each later iteration removes
		// one, so there are at most attempts + 4 iterations.
		WeightedRandomPicker<Float> picker = new WeightedRandomPicker<Float>(random);
		picker.add(90f);
		picker.add(180f);
		picker.add(45f);
		picker.add(135f);
		// Floor for the relaxing lower bound: 0.2, 0.18, 0.162 and so on, never below 0.066.
		float minFacetSize = facetSizeLower * 0.33f; 
		
		// random lines first, then lines through the center at the picker's angles
		outer:
		for (int i = 0; i < attempts || !picker.isEmpty(); i++) {
			if (i > 0) {
				facetSizeLower *= 0.9f;
			}
			if (facetSizeLower < minFacetSize) facetSizeLower = minFacetSize;
			if (!deterministic) {
				random = new Random(System.nanoTime() / 1000000000L * 13 * 17 * 23 * 29 * (i + 1 + originals.size()));
			}
			float angle = random.nextFloat() * 360f;
			Vector2f start = new Vector2f(bounds.centerX, bounds.centerY);
			
			float fac = 0.75f;
			// Random starts lie within ±37.5% of the box width and height around the vertex
			// average.
			start.x += (0.5f - random.nextFloat()) * bounds.width * fac;
			start.y += (0.5f - random.nextFloat()) * bounds.height * fac;
			
			if (i >= attempts) {
				start = new Vector2f(bounds.centerX, bounds.centerY);
				// Fallback lines pass through the vertex average at the picked angle ±15.
				angle = picker.pickAndRemove() + (15f - 30f * random.nextFloat());
			}
			
			Vector2f direction = Misc.getUnitVectorAtDegreeAngle(angle);
			// Each half of the line is twice the larger box extent, so the segment reaches across
			// the polygon.
			direction.scale(Math.max(bounds.width, bounds.height) * 2f);
			
			Vector2f end = Vector2f.add(start, direction, new Vector2f());
			Vector2f start2 = Vector2f.sub(start, direction, new Vector2f());
			
			List<Vector2f> intersections = new ArrayList<Vector2f>();
			List<Integer> intersectionIndices = new ArrayList<Integer>();
			for (int j = 0; j < originals.size() - 1; j++) {
				Vector2f a = originals.get(j);
				Vector2f b = originals.get(j + 1);
				Vector2f in = GeometryUtils.intersectSegments(end, start2, a, b);
				if (in != null) {
					
					if (Math.abs(in.x - a.x) < epsilon && Math.abs(in.y - a.y) < epsilon) {
						// the line only grazes this original vertex; skip the segment
						continue;
					}
					
					if (GeometryUtils.separatesSegments(end, start2, a, b)) {
						continue outer;
					}
					
					// Snaps the crossing to the nearer endpoint unless that vertex is flagged as
					// crowded. If b is nearer but flagged, a is used; if a is needed but flagged,
					// the whole line is dropped.
					if (Utils.getDistance(in, a) > Utils.getDistance(in, b) && !intersects.contains(b)) {
						intersections.add(b); intersectionIndices.add(j + 1);
					} else if (!intersects.contains(a)) {
						intersections.add(a); intersectionIndices.add(j);
					} else {
						continue outer;
					}
				} 
			}
			
			boolean intersectionWithEdges = false;
			// pick two intersections, check if the segment between them goes over any of the edges
			Collections.sort(intersections, new Comparator<Vector2f>() {
				public int compare(Vector2f o1, Vector2f o2) {
					// ascending
					return (int) Math.signum(Misc.getDistance(end, o1) - Misc.getDistance(end, o2));
				}
			});
			// An odd count or no hits means the line did not enter and leave cleanly.
			if (intersections.size() % 2 == 1 || intersections.isEmpty()) continue;
			
			int num = random.nextInt(intersections.size() / 2);
			Vector2f splitStart = new Vector2f(intersections.get(0));
			Vector2f splitEnd = new Vector2f(intersections.get(1));

			Integer lowestIndex = originals.indexOf(intersections.get(0));
			Integer highestIndex = originals.indexOf(intersections.get(1));
			
			if (lowestIndex > highestIndex) {
				Integer temp = lowestIndex;
				lowestIndex = highestIndex;
				highestIndex = temp;
			}
			
			// For 40 vertices with ends at indices 5 and 17: part1 = 12, part2 = 28, facet = 12/40
			// = 0.3, which the first attempt accepts.
			float total = originals.size();
			float part1Size = highestIndex - lowestIndex;
			float part2Size = total - part1Size;
			
			if (part1Size < 3 || part2Size < 3) continue;
			
			float facetSize = Math.min(part1Size, part2Size) / total;
			if (facetSize < facetSizeLower || facetSize > facetSizeUpper) continue;
			
			// Required clearance is 20 at the chord middle and tapers as sqrt(1 - 2|0.5 - t|) to 0
			// at the ends; at t = 0.25 it is about 14.1.
			float minDistToEdge = 20f;
			// check if the segment between the two picked intersections goes over any of the old edges
			for (int j = 0; j < originals.size() - 1; j++) {
				Vector2f a = originals.get(j);
				Vector2f b = originals.get(j + 1);
				Vector2f in = GeometryUtils.intersectSegments(splitStart, splitEnd, a, b);
				if (in == null) {
					// segments touching the split line's endpoints are fine
					if ((Math.abs(splitStart.x - a.x) < epsilon && Math.abs(splitStart.y - a.y) < epsilon) ||
						 Math.abs(splitEnd.x - a.x) < epsilon && Math.abs(splitEnd.y - a.y) < epsilon ||
						 Math.abs(splitStart.x - b.x) < epsilon && Math.abs(splitStart.y - b.y) < epsilon ||
						 Math.abs(splitEnd.x - b.x) < epsilon && Math.abs(splitEnd.y - b.y) < epsilon
							) {
						continue;
					}
					// reject if an old vertex lies too close to the split line; the allowed distance shrinks towards its ends
					Vector2f temp = Vector2f.sub(splitEnd, splitStart, new Vector2f());
					// A zero-length chord, where both ends are the same vertex, drops the
					// candidate.
					float l2 = temp.length();
					l2 = l2 * l2;
				    if (l2 <= 0) continue outer;
					float d = GeometryUtils.distanceToLine(splitStart, splitEnd, a);
				    // t is the vertex's projection onto the chord, clamped to [0, 1], so vertices
				    // beyond the ends count as ends.
				    float t = ((a.x - splitStart.x) * (splitEnd.x - splitStart.x) + (a.y - splitStart.y) * (splitEnd.y - splitStart.y)) / l2;
				    if (t < 0) t = 0;
				    if (t > 1) t = 1;
					if (d < minDistToEdge * (float) Math.sqrt(1f - Math.abs(0.5f - t) * 2f)) {
						intersectionWithEdges = true;
						break;
					}
					
					d = GeometryUtils.distanceToLine(splitStart, splitEnd, b);
				    t = ((b.x - splitStart.x) * (splitEnd.x - splitStart.x) + (b.y - splitStart.y) * (splitEnd.y - splitStart.y)) / l2;
				    if (t < 0) t = 0;
				    if (t > 1) t = 1;
					if (d < minDistToEdge * (float) Math.sqrt(1f - Math.abs(0.5f - t) * 2f)) {
						intersectionWithEdges = true;
						break;
					}
					continue;
				}
				
				// A real crossing counts only when it is not at the segment's start vertex or at
				// either chord end.
				if (!(Math.abs(in.x - a.x) < epsilon && Math.abs(in.y - a.y) < epsilon) &&
					 !(Math.abs(in.x - splitStart.x) < epsilon && Math.abs(in.y - splitStart.y) < epsilon) &&
					 !(Math.abs(in.x - splitEnd.x) < epsilon && Math.abs(in.y - splitEnd.y) < epsilon) &&
					 in != null) {
					intersectionWithEdges = true;
					break;
				}
			}
			if (intersectionWithEdges) continue;
			
			// a point just past the split start must lie inside the polygon
			Vector2f center = Vector2f.sub(splitEnd, splitStart, new Vector2f());
			Utils.normalize(center);
			center = Vector2f.add(splitStart, center, new Vector2f());
			if (!GeometryUtils.pointInPolygon(center, originals)) {
				return null;
			}
			
			// Records the winning line's angle in the shared static field.
			lastAngle = angle;
			return intersections;
		}
		return null;
	}
	
	/**
	 * Compares every pair except the last point, which for a closed list duplicates the first, so
	 * that pair isn't flagged.
	 */
	public static Set<Vector2f> collectNearbyVertices(List<Vector2f> originals) {
		Set<Vector2f> result = new HashSet<Vector2f>();
		for (int i = 0; i < originals.size() - 1; i++) {
			Vector2f p1 = originals.get(i);
			for (int j = i + 1; j < originals.size() - 1; j++) {
				Vector2f p2 = originals.get(j);
				if (Utils.getDistance(p1, p2) <= 2) {
					result.add(p1);
					result.add(p2);
				}
			}
		}
		return result;
	}
	
	/**
	 * Chord ends are found by tolerance match; the last match wins, and 0 is used when none
	 * matches. For 30 vertices with ends 4 and 15: split1 = 0..4 plus 15..29 (20 points), and
	 * split2 = 4..15 plus a copy of 4.
	 */
	public static List<PolygonParts> splitPolygon(List<Vector2f> origs, Vector2f lineStart, Vector2f lineEnd, TesselationParams params) {
		List<PolygonParts> result = new ArrayList<PolygonParts>();
		
		int i1 = 0;
		int i2 = 0;
		for (int i = 0; i < origs.size(); i++) {
			if (Math.abs(origs.get(i).x - lineStart.x) < epsilon && Math.abs(origs.get(i).y - lineStart.y) < epsilon) {
				i1 = i;
			}
			if (Math.abs(origs.get(i).x - lineEnd.x) < epsilon && Math.abs(origs.get(i).y - lineEnd.y) < epsilon) {
				i2 = i;
			}
		}
		
		if (i2 < i1) {
			int temp = i2;
			i2 = i1;
			i1 = temp;
		}
		
		List<Vector2f> split1 = new ArrayList<Vector2f>();
		List<Vector2f> split2 = new ArrayList<Vector2f>();
		
		for (int i = 0; i < origs.size(); i++) {
			Vector2f orig = origs.get(i);
			orig = new Vector2f(orig);
			
			if (i <= i1 || i >= i2) {
				split1.add(orig);
			}
			if (i >= i1 && i <= i2) {
				split2.add(orig);
			}
		}
		// Closes split2 so its final edge is the chord from vertex 15 back to vertex 4.
		split2.add(new Vector2f(split2.get(0)));

		List<Vector2f> fillerLine = new ArrayList<Vector2f>();
		fillerLine.add(lineStart);
		fillerLine.add(lineEnd);
		// Aims for spacing baseSpacing*scale but at least about 7 seam pieces; a 40-unit chord at
		// scale 1 gives 4 pieces, so spacing becomes 40/7 ≈ 5.7.
		float minSpacing = baseSpacing * scale;
		float lineLength = Utils.getDistance(lineStart, lineEnd);
		float segCount = lineLength / minSpacing;
		float minSegs = 7;
		if (segCount < minSegs) minSpacing = lineLength / minSegs;
		
		PolygonParts part1 = new PolygonParts();
		// With fillerLine excluded, only the chord edge is subdivided and every other edge is
		// copied as one point.
		List<Vector2f> split = subdivide(split1, fillerLine, minSpacing);
		// addedPoints must be read before the next subdivide clears it. It holds both chord ends
		// and the interior seam points, and the interior points are the same objects as in the
		// outline.
		part1.vertices.addAll(addedPoints);
		part1.outline = split;
		
		PolygonParts part2 = new PolygonParts();
		split = subdivide(split2, fillerLine, minSpacing);
		part2.vertices.addAll(addedPoints);
		part2.outline = split;
		
		if (!deterministic) {
			random = new Random(System.nanoTime() / 1000000000L * 13 * 17 * 23 * 29);
		}
		
		// Seam bending moves the shared interior seam points of both outlines, so it runs before
		// fill copies are made; jitter then moves only those copies.
		smoothSeams(part1, part2);
		for (Vector2f orig : part1.outline) {
			part1.fill.add(new Vector2f(orig));
		}
		for (Vector2f orig : part2.outline) {
			part2.fill.add(new Vector2f(orig));
		}
		jitterVertices(part1.fill, part1.vertices, params);
		jitterVertices(part2.fill, part2.vertices, params);
		
		result.add(part1);
		result.add(part2);
		
		
		return result;
	}
	

	public static boolean isCenterOutside(List<Vector2f> originals) {
		BoundingBox bounds = computeBounds(originals);
		
		return !GeometryUtils.pointInPolygon(new Vector2f(bounds.centerX, bounds.centerY), originals);
	}
	
	
	/**
	 * Needs at least one segment; yields the first p1 followed by each segment's p2.
	 */
	public static List<Vector2f> toVertexList(VisualBounds d) {
		List<Vector2f> bounds = new ArrayList<Vector2f>();
		bounds.add(new Vector2f(d.origSegments.get(0).p1));
		for (VisualBounds.Segment seg : d.origSegments) {
			bounds.add(new Vector2f(seg.p2));
		}
		return bounds;
	}
	
	/**
	 * Each later point is compared with the first point only.
	 */
	public static void removeDuplicates(List<Vector2f> bounds) {
		List<Vector2f> remove = new ArrayList<Vector2f>();
		Vector2f compare = null;
		for (int i = 0; i < bounds.size(); i++) {
			Vector2f p = bounds.get(i);
			if (compare == null) {
				compare = p;
			} else {
				if (Math.abs(compare.x - p.x) < epsilon && Math.abs(compare.y - p.y) < epsilon) {
					remove.add(p);
				}
			}
		}
		bounds.removeAll(remove);
	}
	
	private static List<Vector2f> addedPoints = new ArrayList<Vector2f>();
	/**
	 * Each edge i→i+1, with the last edge wrapping to index 0, is cut into
	 * ceil(length/maxSegLength) equal pieces. Only each piece's start is emitted, because the next
	 * edge emits the shared end. Interior cut points are also recorded in addedPoints.
	 */
	public static List<Vector2f> subdivide(List<Vector2f> bounds, List<Vector2f> excludeLines, float maxSegLength) {
		addedPoints.clear();
		List<Vector2f> subdivided = new ArrayList<Vector2f>();
		
		Vector2f copy = null;
		
		for (int i = 0; i < bounds.size(); i++) {
			Vector2f p1 = bounds.get(i);
			Vector2f p2 = null;
			if (i < bounds.size() - 1) p2 = bounds.get(i + 1);
			else p2 = bounds.get(0);
			
			if (excludeLines != null) {
				boolean excluded1 = false;
				boolean excluded2 = false;
				for (Vector2f ex : excludeLines) {
					if (Math.abs(ex.x - p1.x) < epsilon && Math.abs(ex.y - p1.y) < epsilon) excluded1 = true;
					if (Math.abs(ex.x - p2.x) < epsilon && Math.abs(ex.y - p2.y) < epsilon) excluded2 = true;
				}
				// only the segment lying on the excluded line gets subdivided
				if (!excluded1 || !excluded2) {
					// An edge without both ends on the excluded line passes through unchanged; its
					// ends on the line are recorded as seam ends.
					subdivided.add(new Vector2f(p1));
					if (excluded2) {
						addedPoints.add(p2);
					}
					if (excluded1) {
						addedPoints.add(p1);
					}
					continue;
				}
			}
			
			Vector2f dir = Vector2f.sub(p2, p1, new Vector2f());
 
			float length = dir.length();
			float segs = 1;
			float segLen = length;
			
			if (length > 0) {
				dir.scale(1f / length);
				segs = (float) Math.ceil(length / maxSegLength);
				segLen = length / segs;
			}
			for (float f = 0; f < segs; f++) {
				Vector2f p = new Vector2f(p1.x + dir.x * (f * segLen), p1.y + dir.y * (f * segLen));
				subdivided.add(p);
				if (f > 0) {
					addedPoints.add(p);
				}
			}
		}

		if (copy != null) {
			bounds.add(new Vector2f(copy));
		}
		return subdivided;
	}
	
	public static VisualBounds toShape(List<Vector2f> bounds2) {
		VisualBounds d = new VisualBounds();
		// Fewer than two points give an empty VisualBounds.
		if (bounds2.size() < 2) return d;
		
		d.addSegment(bounds2.get(0).x, bounds2.get(0).y, bounds2.get(1).x, bounds2.get(1).y);
		for (int i = 2; i < bounds2.size(); i++) {
			d.addSegment(bounds2.get(i).x, bounds2.get(i).y);
		}
		return d;
	}
	
	public static BoundingBox getBounds(VisualBounds d) {
		return computeBounds(toVertexList(d));
	}

	public static class BoundingBox {
		public float minX;
		public float minY;
		public float maxX;
		public float maxY;
		public float width;
		public float height;
		public float centerX;
		public float centerY;
		
		/**
		 * Half-extents are measured from the vertex average, not the box midpoint; rx 30 and ry 40
		 * give 50 + 20 = 70.
		 */
		public float getRadius() {
			float rx = Math.max(Math.abs(centerX - minX), Math.abs(maxX - centerX));
			float ry = Math.max(Math.abs(centerY - minY), Math.abs(maxY - centerY));
			return new Vector2f(rx, ry).length() + 20f;
		}
		@Override
		public String toString() {
			return String.format("w: %.2f h: %.2f minX: %.2f minY: %.2f maxX: %.2f maxY: %.2f cx: %.2f cy: %.2f", width, height, minX, minY, maxX, maxY, centerX, centerY);
		}
	}
	
	public static void translate(List<Vector2f> bounds, float x, float y) {
		for (Vector2f p : bounds) {
			p.x += x;
			p.y += y;
		}
	}
	
	/**
	 * Keeps the scalar coordinates and the p1/p2 vectors of each segment in step.
	 */
	public static void translateSegments(VisualBounds orig, float x, float y) {
		for (VisualBounds.Segment seg : orig.origSegments) {
			seg.x1 += x;
			seg.y1 += y;
			seg.x2 += x;
			seg.y2 += y;
			seg.p1.set(seg.x1, seg.y1);
			seg.p2.set(seg.x2, seg.y2);
		}
	}

	/**
	 * Uses the sum of (x2 − x1)(y2 + y1) without wrapping, so it expects a closed list. For
	 * (0,0),(0,1),(1,1),(1,0),(0,0) the sum is 2, which reads as clockwise.
	 */
	public static boolean isClockwise(List<Vector2f> points) {
		float sum = 0f;
		for (int i = 0; i < points.size() - 1; i++) {
			Vector2f p1 = points.get(i);
			Vector2f p2 = points.get(i + 1);
			
			sum += (p2.x - p1.x) * (p2.y + p1.y);
		}
		return sum > 0f;
	}
	
	/**
	 * Seam points stay fixed. With targetPoints set, matched edge points move by their target
	 * offset. Otherwise each point moves 0 to 10 units along its neighbor normal, and neighbors
	 * that were already moved feed into later normals.
	 */
	public static void jitterVertices(List<Vector2f> fill, List<Vector2f> vertices, TesselationParams params) {
		if (fill.size() < 3) return;
		
		boolean isClockwise = isClockwise(fill);		
		int ignoreCount = 0;
		for (int i = 0; i < fill.size(); i++) {
			Vector2f v = fill.get(i);
			if (containsPoint(vertices, v)) {
				ignoreCount++;
				continue;
			}
			if (params.targetPoints != null) {
				Vector2f offset = findOffset(v, params);
				if (offset != null) {
					Vector2f.add(v, offset, v);
				}
				continue;
			}
			
			Vector2f prev = null;
			Vector2f next = null;
			if (i > 0) {
				// Swapping prev and next by winding keeps the normal on the same side of the
				// outline for both orientations.
				if (isClockwise) prev = fill.get(i - 1);
				else next = fill.get(i - 1);
			}
			if (i < fill.size() - 1) {
				if (isClockwise) next = fill.get(i + 1);
				else prev = fill.get(i + 1);
			}
			
			// points next to seam vertices stay in place
			boolean ignore = false;
			if (prev != null) ignore |= containsPoint(vertices, prev);
			if (next != null) ignore |= containsPoint(vertices, next);
			ignore |= prev == null && next == null; 
			
			if (ignore) {
				ignoreCount++;
				continue;
			}
			
			Vector2f normal = computeNormal(prev, v, next);
			
			// jitter factor
			float amount = 10f * random.nextFloat();
			normal.scale(amount);
			Vector2f.add(v, normal, v);
		}
	
		// Copies the first point into the last slot so the fill stays closed after the first point
		// moved.
		fill.get(fill.size() - 1).set(fill.get(0));
	}
	public static boolean containsPoint(List<Vector2f> list, Vector2f p) {
		for (Vector2f test : list) {
			if (Math.abs(test.x - p.x) < epsilon && Math.abs(test.y - p.y) < epsilon) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Needs more than two seam points, because the two ends stay fixed. Seam index i maps to
	 * weights[i*p2/count], and each shift is ((1 − w)*20 − 10)*scale along the seam normal. With
	 * 12 points, p2 is 16; at scale 1, w = 0 pushes +10 and w = 1 pushes −10. Positive shifts are
	 * capped at the distance to the previous seam point.
	 */
	public static void smoothSeams(PolygonParts part1, PolygonParts part2) {
		int count = part1.vertices.size();
		if (count <= 2) return;
		
		int p2 = nextPowerOfTwo(count);
		float[] weights = createWeights(p2, 0.7f);
		
		// The normal is perpendicular to the line from the first seam point to the last.
		Vector2f normal = computeNormal(part1.vertices.get(0), part1.vertices.get(part1.vertices.size() - 1), null);
		
		// shift each shared seam vertex in both parts along the seam normal
		for (int i = 1; i < count - 1; i++) {
			Vector2f v1 = part1.vertices.get(i);
			Vector2f v2 = null;
			// Only part2 seam points that match by tolerance move with part1; unmatched ones stay.
			for (Vector2f test : part2.vertices) {
				if (Math.abs(test.x - v1.x) < epsilon &&
					 Math.abs(test.y - v1.y) < epsilon) {
					v2 = test;
					break;
				}
			}
			if (v2 != null) {
				int index = (int) ((float) i * p2 / count);
				if (index < 0) index = 0;
				if (index > weights.length - 1) index = weights.length - 1;
				
				float w = weights[index];
				float dist = ((1f - w) * 20f - 10f) * scale;
				
				float dist2 = Utils.getDistance(v1, part1.vertices.get(i - 1));
				if (dist > dist2) dist = dist2;
				
				
				Vector2f n = new Vector2f(normal);
				n.scale(dist);
				Vector2f.add(v1, n, v1);
				Vector2f.add(v2, n, v2);
			}
		}
	}
	
	/**
	 * The prev direction is turned by −90 and the next direction by +90, so on a straight run both
	 * perpendiculars point to the same side. When both exist they are summed and renormalized.
	 * Callers must pass at least one neighbor, since two nulls reach Vector2f.add.
	 */
	public static Vector2f computeNormal(Vector2f prev, Vector2f v, Vector2f next) {
		Vector2f normal1 = null;
		Vector2f normal2 = null;
		
		if (prev != null) {
			normal1 = Utils.getUnitVector(Utils.getAngle(v, prev) - 90f);
		}
		if (next != null) {
			normal2 = Utils.getUnitVector(Utils.getAngle(v, next) + 90f);
		}
		
		if (normal1 == null && normal2 != null) return normal2;
		if (normal2 == null && normal1 != null) return normal1;
		
		Vector2f normal = Vector2f.add(normal1, normal2, new Vector2f());
		normal = Utils.getUnitVector(Utils.getAngle(normal));
		
		return normal;
	}
	
	
	/**
	 * Smallest power of two not below count, with a minimum of 2: 12 → 16, 16 → 16, 1 → 2.
	 */
	public static int nextPowerOfTwo(int count) {
		int result = 2;
		while (result < count) result *= 2;
		return result;
	}
	

	/**
	 * The center is the vertex average, so a closed list counts its repeated first point twice. An
	 * empty list gives a NaN center.
	 */
	public static BoundingBox computeBounds(List<Vector2f> originals) {
		float minX = Float.MAX_VALUE;
		float minY = Float.MAX_VALUE;
		float maxX = -Float.MAX_VALUE;
		float maxY = -Float.MAX_VALUE;
		float sx = 0;
		float sy = 0;
		for (Vector2f p : originals) {
			if (p.x < minX) minX = p.x;
			if (p.y < minY) minY = p.y;
			if (p.x > maxX) maxX = p.x;
			if (p.y > maxY) maxY = p.y;
			sx += p.x;
			sy += p.y;
		}
		float cx = sx / originals.size();
		float cy = sy / originals.size();
		
		float w = maxX - minX;
		float h = maxY - minY;
		
		BoundingBox result = new BoundingBox();
		result.minX = minX;
		result.minY = minY;
		result.maxX = maxX;
		result.maxY = maxY;
		result.centerX = cx;
		result.centerY = cy;
		result.width = w;
		result.height = h;
		
		return result;
	}
	
	
	/**
	 * Needs count ≥ 2. Both ends are seeded at 1, the interior is filled by midpoint displacement,
	 * and all values are mapped to [0, 1].
	 */
	public static float[] createWeights(int count, float roughness) {
		float[] normalized = new float[count];
		
		// -1 marks values not yet set
		Arrays.fill(normalized, -1);
		normalized[0] = 1;
		normalized[count - 1] = 1;
		
		midpointDisplace(normalized, 0, count - 1, 1, roughness);
		normalizeWeights(normalized, 0, 1);
		
		return normalized;
	}
	
	/**
	 * Each interior index is eventually a midpoint of some sub-range, so every cell gets set;
	 * deeper levels scale noise by roughness^depth, giving ±0.35 at depth 1 and ±0.245 at depth 2
	 * with 0.7.
	 */
	public static void midpointDisplace(float[] weights, int start, int end, int depth, float roughness) {
		if (start + 1 >= end) return;
		
		int mid = (start + end) / 2;
		
		displaceMidpoint(weights, mid, start, end, depth, roughness);
		
		midpointDisplace(weights, start, mid, depth + 1, roughness);
		midpointDisplace(weights, mid, end, depth + 1, roughness);
	}
	
	/**
	 * Maps set values linearly onto [min, max] and leaves the array unchanged when they are all
	 * equal; unset cells copy their left neighbor.
	 */
	private static void normalizeWeights(float[] weights, float min, float max) {
		float min2 = Float.MAX_VALUE;
		float max2 = -Float.MAX_VALUE;
		for (int i = 0; i < weights.length; i++) {
			if (weights[i] == -1) continue;
			if (weights[i] > max2) max2 = weights[i];
			if (weights[i] < min2) min2 = weights[i];
		}
		if (min2 >= max2) return;
		
		float diff = max2 - min2;
		
		for (int i = 0; i < weights.length; i++) {
			if (weights[i] != -1) {
				weights[i] = min + (weights[i] - min2) / diff * (max - min);
			} else {
				if (i > 0) {
					weights[i] = weights[i - 1];
				} else if (i < weights.length - 1) {
					weights[i] = weights[i + 1];
				} else {
					weights[i] = 0.5f;
				}
			}
		}
	}
	
	private static void displaceMidpoint(float[] weights, int mid, int start, int end, int depth, float offset) {
		// Cells that are already set keep their value, so the seeded ends are never displaced.
		if (weights[mid] != -1) return;
		
		weights[mid] = (weights[start] + weights[end]) / 2f + (float) Math.pow(offset, depth) * (random.nextFloat() - 0.5f);
	}
	
	/**
	 * Returns target − edge for the first matching edge point that has a target at the same index,
	 * else null; edgePoints must be non-null whenever targetPoints is.
	 */
	public static Vector2f findOffset(Vector2f v, TesselationParams params) {
		for (int i = 0; i < params.edgePoints.size(); i++) {
			Vector2f test = params.edgePoints.get(i);
			if (Math.abs(test.x - v.x) < epsilon &&
				 Math.abs(test.y - v.y) < epsilon) {
				if (i < params.targetPoints.size()) {
					return Vector2f.sub(params.targetPoints.get(i), test, new Vector2f());
				}
			}
		}
		
		return null;
	}
	
	public static void fillPolygon(VisualBounds d, float r, float g, float b) {
		GLUtessellatorImpl tess = (GLUtessellatorImpl) GLU.gluNewTess();

		TessellatorCallback cb= new TessellatorCallback();
		tess.gluTessCallback(GLU.GLU_TESS_BEGIN, cb);
		tess.gluTessCallback(GLU.GLU_TESS_VERTEX, cb);
		tess.gluTessCallback(GLU.GLU_TESS_COMBINE, cb);
		tess.gluTessCallback(GLU.GLU_TESS_END, cb);
		
		// The odd winding rule decides the filled area for self-crossing outlines.
		tess.gluTessProperty(GLU.GLU_TESS_WINDING_RULE, GLU.GLU_TESS_WINDING_ODD);
		
		tess.gluTessBeginPolygon(null);
		tess.gluTessBeginContour();
		
		// each vertex carries x, y, z and the r, g, b color
		List<Vector2f> vs = toVertexList(d);
		// Each row is passed both as the vertex location and, wrapped in TaskScoreSet, as the
		// per-vertex data that reaches TessellatorCallback.
		double[][] coords = new double[vs.size()][6];
		for (int i = 0; i < vs.size(); i++) {
			Vector2f p = vs.get(i);
			coords[i][0] = p.x;
			coords[i][1] = p.y;
			coords[i][2] = 0;
			coords[i][3] = r;
			coords[i][4] = g;
			coords[i][5] = b;
		}

		for (int i = 0; i < vs.size(); ++i)	{
			tess.gluTessVertex(coords[i], 0, new TaskScoreSet(coords[i]));
		}


		tess.gluTessEndContour();
		tess.gluTessEndPolygon(); 
		// The tessellator is created and deleted within each call.
		tess.gluDeleteTess();
	}
}
