/*
 * Keeps keyed ribbon trails, each a list of segments that addPoint builds, advance ages and trims,
 * and render draws as one textured GL quad strip per trail. A trail must be registered with
 * addTrail first, since points for unknown keys are ignored. Segments drift with their velocity
 * and change width by the trail's width mode. fadeOut marks a trail fading, which speeds its aging
 * and freezes drift, and advance drops it once fewer than two segments remain.
 */
package com.fs.starfarer.combat.entities;

import com.fs.graphics.Texture;
import com.fs.graphics.TextureFactory;
import com.fs.graphics.util.ColorAlphaUtil;
import com.fs.starfarer.loading.specs.EngineSlot;
import com.fs.starfarer.prototype.Utils;
import com.fs.util.DoNotObfuscate;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class ContrailEngine {

	private static final float DEFAULT_SPACING = 0.5f;
	private static final float DEFAULT_LENGTH = 20f * 2.5f;

	/**
	 * Trails are keyed by a caller-chosen object, and calling addTrail again with the same key
	 * replaces the earlier trail.
	 */
	private Map<Object, Trail> contrails = new HashMap<Object, Trail>();
	
	public static enum ContrailWidthMode implements DoNotObfuscate {
		WIDEN,
		NARROW,
		CONSTANT, 
	}

	public ContrailEngine() {

	}

	/**
	 * length becomes every segment's lifetime, in the same units as advance's amount. hardness is
	 * the WIDEN growth factor, and spacing is the minimum distance between accepted points.
	 */
	public void addTrail(Object key, Color color, float width, float length, float spacing, 
						 float maxBend, float hardness, ContrailWidthMode widthMode, EngineSlot.BlendMode blendMode) {
		Trail trail = new Trail();
		trail.key = key;
		trail.texture = TextureFactory.getTexture("graphics/fx/contrail64b.png");
		trail.blendMode = blendMode;
		trail.color = color;
		trail.width = width;
		trail.minSpacing = spacing;
		trail.maxBend = maxBend;
		trail.maxAge = length;
		trail.widthMode = widthMode;
		trail.widenFactor = hardness;
		
		contrails.put(key, trail);
	}

	public void fadeOut(Object contrailKey) {
		Trail trail = contrails.get(contrailKey);
		if (trail == null) return;
		trail.fading = true;
		extendHead(contrailKey);
	}

	public void extendHead(Object contrailKey) {
		Trail trail = contrails.get(contrailKey);
		if (trail == null) return;
		
		if (trail.points.size() < 2) return;
		Segment last = trail.points.get(trail.points.size() - 1);
		Segment prev = trail.points.get(trail.points.size() - 2);
		// prev.direction is the unit vector from the second-to-last point to the last, set when
		// the last point arrived. The new point therefore continues the trail 20 units straight
		// ahead, with zero brightness.
		Vector2f point = new Vector2f(prev.direction);
		point.scale(20f);
		Vector2f.add(point, last.position, point);
		addPoint(trail.key, point, last.velocity, 0f);
	}

	public boolean hasTrail(Object contrailKey) {
		return contrails.get(contrailKey) != null;
	}
	
	public void addPoint(Object contrailKey, Vector2f position, Vector2f velocity, float brightness) {
		Trail trail = contrails.get(contrailKey);
		if (trail == null) return;

		// The head moves even when the point is then skipped for spacing, so the drawn tip still
		// follows the emitter.
		trail.headPosition = new Vector2f(position);

	
		Segment seg = new Segment();
		seg.position = new Vector2f(position);
		seg.width = trail.width;
		seg.baseWidth = trail.width;
		seg.brightness = brightness;
		// Velocity is kept by reference, unlike position, and advance scales that vector in place.
		seg.velocity = velocity;
		seg.lifetime = trail.maxAge;

		
		if (trail.points.isEmpty()) {
			// The first point has no direction yet, so it gets a placeholder normal and zero
			// brightness, which makes the tail start transparent.
			seg.normal = new Vector2f(0f, 1f);
			seg.brightness = 0f;
			seg.segmentLength = 0f;
			seg.texCoord = 0f;
			trail.addSegment(seg);
		} else if (trail.points.size() == 1) {
			Segment prev = trail.points.get(trail.points.size() - 1);
	
			Vector2f dir = Vector2f.sub(position, prev.position, new Vector2f());
			seg.segmentLength = dir.length();
			Utils.normalize(dir);
			Vector2f norm = Utils.perpendicular(dir);
	
			// A segment's direction is filled in only when the next point arrives, so the newest
			// segment's direction stays unset.
			prev.direction = dir;
			seg.normal = norm;
			// The texture coordinate grows by length/256, so the texture repeats every 256 units
			// of trail; a 64-unit segment adds 0.25.
			seg.texCoord = prev.texCoord + seg.segmentLength / 256f;
			trail.addSegment(seg);
		} else {
			Segment prev = trail.points.get(trail.points.size() - 1);
			Segment prevprev = trail.points.get(trail.points.size() - 2);
			
			float dist = Utils.getDistance(prev.position, position);
			// points closer than the minimum spacing are skipped
			if (dist < trail.minSpacing) {
				return;
			}
			Vector2f offTarget = new Vector2f(prev.position);
			offTarget.x += (dist * prevprev.direction.x);
			offTarget.y += (dist * prevprev.direction.y);
			
			float prevDist = Utils.getDistance(prevprev.position, prev.position);
			boolean isOffTarget = (prevDist > trail.maxBend);
			if (!isOffTarget) {
				Utils.getDistance(offTarget, seg.position);
			}
			
			Vector2f dir = Vector2f.sub(seg.position, prev.position, new Vector2f());
			seg.segmentLength = dir.length();
			Utils.normalize(dir);
			Vector2f norm = Utils.perpendicular(dir);
			
			prev.direction = dir;
			seg.normal = norm;
			seg.texCoord = prev.texCoord + seg.segmentLength / 256f;
			trail.addSegment(seg);
		}
	
	
	}
	
	
	public void advance(float amount) {
		// Removals are applied after the loop, because removing from the map while iterating its
		// values would throw.
		List<Object> toRemove = new ArrayList<Object>();
		for (Trail trail : contrails.values()) {
			
			float ageMult = 0.25f;
			
			float agedAmount = amount * ageMult * trail.points.size() + amount;
			float currMult = 1f;
			
			for (Segment seg : trail.points) {
				seg.age += amount;
				// fading trails age faster
				if (trail.fading) {
					// A fading trail ages 4/3 as fast, so a lifetime of 3 runs out after 2.25.
					seg.age += amount / 3f;
				}
				if (seg.age > seg.lifetime) seg.age = seg.lifetime;
				seg.ageFraction= seg.age / seg.lifetime;
				if (trail.widthMode == ContrailWidthMode.WIDEN) {
					// Example: hardness 2 at ageFraction 0.5 gives twice the base width. CONSTANT
					// leaves width untouched, and NARROW shrinks linearly to a quarter.
					seg.width = seg.baseWidth * ((seg.ageFraction * trail.widenFactor) + 1f);	
				} else if (trail.widthMode == ContrailWidthMode.NARROW) {
					seg.width = seg.baseWidth * (0.25f + ((1f - seg.ageFraction) * 0.75f));
				}
	
				if (!trail.fading) {
					// Scaling by 1 - ageFraction every frame compounds, so drift slows quickly and
					// stops at full age.
					seg.velocity.scale(1f - seg.ageFraction);
					seg.position.x += (seg.velocity.x * amount);
					seg.position.y += (seg.velocity.y * amount);
	
					float fadeOut = 1f - seg.ageFraction * 0.9f;
				}
				agedAmount -= (amount * ageMult);
				currMult++;
			}
	
			// Segments are trimmed from the tail only while at least two remain and the oldest
			// pair has expired.
			if (trail.points.size() >= 2) {
				while (trail.points.size() >= 2) {
					if (!trail.trimOldest()) {
						break;
					}
				}
			} else {
				if (trail.fading) {
					toRemove.add(trail.key);
				}
			}
		}
		
		for (Object key : toRemove) {
			contrails.remove(key);
		}
	}


	public void renderAll() {
		render(1f);
	}
	
	public void render(float brightness) {
		
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		
		int count = 0;
		for (Trail trail : contrails.values()) {
			// Glow trails blend additively; all others use ordinary alpha blending.
			if (trail.blendMode == EngineSlot.BlendMode.GLOW) {
				GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
			} else {
				GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
			}
			count += trail.points.size();
			if (trail.points.size() > 1) {
				trail.texture.bind();

				GL11.glBegin(GL11.GL_QUAD_STRIP);
				Segment last = null;
				for (Segment seg : trail.points) {
					
					// ofTotalLife is the fade-in share of life, capped at half. With lifetime 2 it
					// is 0.025, so the fade is ageFraction*10 up to that point, then (1 -
					// ageFraction)/0.975, which falls to zero at full age.
					float ofTotalLife = 0.05f / seg.lifetime;
					if (ofTotalLife > 0.5f) {
						ofTotalLife = 0.5f;
					}
					float ofFade = 1f;
					if (seg.ageFraction < ofTotalLife) {
						ofFade = seg.ageFraction * 10f;
					} else {
						ofFade = (1 - seg.ageFraction) / (1 - ofTotalLife);
					}
					
					// The alpha combines the trail colour's alpha, segment brightness, the fade
					// and the render brightness, so zero-brightness segments draw invisibly.
					ColorAlphaUtil.setAlpha(trail.color, (int)(trail.color.getAlpha() * seg.brightness * (ofFade * brightness)));
					
					// Each segment adds two strip vertices, half its width to either side along
					// its normal.
					GL11.glTexCoord2f(seg.texCoord, 0.01f);
					GL11.glVertex2f(
							seg.position.x - seg.normal.x * seg.width / 2f, 
							seg.position.y - seg.normal.y * seg.width / 2f);
					GL11.glTexCoord2f(seg.texCoord, 0.99f);
					GL11.glVertex2f(
							seg.position.x + seg.normal.x * seg.width / 2f, 
							seg.position.y + seg.normal.y * seg.width / 2f);
					last = seg;
				}
				
				// transparent, narrower tip at the current head position
				if (trail.headPosition != null && last != null) {
					ColorAlphaUtil.setColorMultAlpha(trail.color, 0f);
					GL11.glTexCoord2f(last.texCoord, 0.01f);
					// The tip reuses the last segment's normal and texture coordinate, but spans
					// only half its width.
					GL11.glVertex2f(
							trail.headPosition.x - last.normal.x * last.width / 4f, 
							trail.headPosition.y - last.normal.y * last.width / 4f);
					GL11.glTexCoord2f(last.texCoord, 0.99f);
					GL11.glVertex2f(
							trail.headPosition.x + last.normal.x * last.width / 4f, 
							trail.headPosition.y + last.normal.y * last.width / 4f);
				}
				GL11.glEnd();
			}
		}
	}


	private class Segment {
		public Vector2f position;
		public Vector2f direction;
		public Vector2f normal;
		public Vector2f velocity;
		public float width;
		public float lifetime = 3f;
		public float baseWidth;
		public float brightness;
		public float age = 0f;
		public float ageFraction = 0f;
		public float segmentLength;
		public float texCoord = 0f;
	}


	private class Trail {
		public Object key;
		public boolean fading = false;
		public List<Segment> points = new LinkedList<Segment>();
		public float totalLength = 0f;
		public Texture texture;		
		public Vector2f headPosition;
		public Color color;
		public float width;
		public float minSpacing;
		public float maxAge;
		public float maxBend;
		public float widenFactor;
		public ContrailWidthMode widthMode;
		public EngineSlot.BlendMode blendMode;
		
		public void addSegment(Segment seg) {
			totalLength += seg.segmentLength;
			points.add(seg);
		}
		
		/**
		 * Returns true only after removing the oldest segment. While either of the two oldest is
		 * still alive, it instead zeroes the oldest's brightness so the tail end draws
		 * transparent, and the false result ends advance's trim loop.
		 */
		public boolean trimOldest() {
			Segment oldest = points.get(0);
			Segment older = points.get(1);
			if (oldest.age < oldest.lifetime || older.age < older.lifetime) {
				oldest.brightness = 0f;
				return false;
			} else {
				points.remove(0);
				totalLength -= older.segmentLength;
				older.segmentLength = 0f;
				return true;
			}
		}
		
	}
	

	public static void main(String[] args) {
		ContrailEngine engine = new ContrailEngine();
		Object key = new Object();
		
		
		System.out.println("here");
	}
}
