/*
 * Builds and draws the engine flame for one fleet member on the campaign map. The constructor
 * turns the hull's visible, enabled engine slots into scaled SlotData entries sorted widest first,
 * picks the flame colors and averages all slots into one cluster. Each frame, advance steps two
 * faders: one driven by accelerate and decelerate, the other brightening while the fleet is over
 * 100 units from its move destination. render reads both faders, plus the view's current color and
 * size multipliers, to draw two quads and a glow sprite per slot, rotated to the ship's facing.
 */
package com.fs.starfarer.campaign.fleet;

import com.fs.graphics.Sprite;
import com.fs.graphics.TextureFactory;
import com.fs.graphics.Texture;
import com.fs.graphics.util.Fader;
import com.fs.graphics.util.ColorAlphaUtil;
import com.fs.profiler.Profiler;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.loading.specs.EngineSlot2;
import com.fs.starfarer.prototype.Utils;
import com.fs.util.DoNotObfuscate;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class CampaignShipEngineGlow implements DoNotObfuscate {
	private MutableStat lengthMult = new MutableStat(1.0F);
	private final FleetMember member;
	private final float scaleMult;
	/**
	 * Transient, so it is not saved with the object; readResolve and the constructor each create
	 * it.
	 */
	private transient Texture glow;
	private transient Sprite hitGlow;
	private Color color;
	private Color contrailColor;
	private List<SlotData> slots = new ArrayList<SlotData>();
	private List<SlotData> clusters = new ArrayList<SlotData>();
	/**
	 * Toggled by accelerate and decelerate; render reads its brightness to scale flame length and
	 * glow size.
	 */
	private Fader accelFader = new Fader(0F, 0.5F);
	/**
	 * Brightens while the fleet is far from its move destination, which lengthens the flame in
	 * render.
	 */
	private Fader fullFader = new Fader(0F, 1F);

	// Restores the transient graphics and derived state after deserialization.
	Object readResolve() {
		glow = TextureFactory.createTexture("graphics/fx/particleline32ln.png");
		hitGlow = new Sprite("graphics/fx/hit_glow.png");
		hitGlow.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		// Sorts widest first. Taking the signum before the int cast keeps small gaps from
		// truncating to zero, so 0.5 still gives -1 or 1.
		Collections.sort(slots, new Comparator<SlotData>() {
				public int compare(SlotData d1, SlotData d2)
				{
					return (int) Math.signum(d2.width - d1.width);
				}
			});
		// Loaded data can leave this field null, so a fresh fader is supplied.
		if (fullFader == null) fullFader = new Fader(0F, 1F);
		
		// Colors come from the first engine slot's style; a hull with no engine slots falls back
		// to white.
		List<EngineSlot2> es = member.getHullSpec().getEngineSlots();
		if (!es.isEmpty()) {
			this.color = es.get(0).getEngineStyle(true).getColor();
			this.contrailColor = es.get(0).getEngineStyle(true).getContrailColor();
		} else {
			this.color = Color.white;
			this.contrailColor = Color.white;
		}
		
		hitGlow.setColor(color);
		
		// Clusters are rebuilt only when the loaded data lacks them.
		if (clusters == null) {
			clusters = computeClusters();
		}
		
		return this;
	}
	
	public List<SlotData> getClusters() {
		return clusters;
	}
	
	// All slots end up in a single cluster, averaged into one SlotData.
	public List<SlotData> computeClusters() {
		List<SlotData> all = new ArrayList<SlotData>(slots);
		// Orders slots by descending offset.y before they are grouped.
		Collections.sort(all, new Comparator<SlotData>() {
			public int compare(SlotData d1, SlotData d2)
			{
				return (int) Math.signum(d2.offset.y - d1.offset.y);
			}
		});
		
		List<SlotData> result = new ArrayList<SlotData>();
		List<SlotData> current = new ArrayList<SlotData>();
		for (SlotData s : all) {
			if (current.isEmpty()) {
				current.add(s);
			} else {
				SlotData prev = current.get(current.size() - 1);
				float dist = Math.abs(prev.offset.y - s.offset.y);
				current.add(s);
			}
		}
		
		// With no slots the result is an empty list rather than one averaged entry.
		if (!current.isEmpty()) {
			result.add(getAverage(current));
		}
		return result;
	}
	
	/**
	 * Offset, baseLength and glowSize are width-weighted means. For widths 2 and 6 at y 0 and 8, y
	 * becomes (0*2 + 8*6) / 8 = 6. Widths are clamped to at least 1 in the constructor, so wSum is
	 * positive for any non-empty list.
	 */
	private SlotData getAverage(List<SlotData> slots) {
		SlotData result = new SlotData();
		result.offset = new Vector2f();
		
		float w = 0f;
		float wSum = 0f;
		float minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
		
		for (SlotData slot : slots) {
			float weight = slot.width;
			result.baseLength = result.baseLength + slot.baseLength * weight;
			result.glowSize = result.glowSize + slot.glowSize * weight;
			result.offset.x = result.offset.x + slot.offset.x * weight;
			result.offset.y = result.offset.y + slot.offset.y * weight;
			wSum = wSum + weight;
			
			if (slot.width > w) {
				w = slot.width;
				result.angle = slot.angle;
			}
			result.width += slot.width;
			
			if (slot.offset.y - slot.width / 4f < minY) {
				minY = slot.offset.y - slot.width / 4f;
			}
			if (slot.offset.y + slot.width / 4f > maxY) {
				maxY = slot.offset.y + slot.width / 4f;
			}
		}
		
		result.weight = (float) Math.pow(slots.size(), 0.5f);
		result.weight = 1f;
		// The merged width is that of the widest member, not the summed total.
		result.width = w;
		result.baseLength /= wSum;
		result.glowSize /= wSum;
		result.offset.x /= wSum;
		result.offset.y /= wSum;
		result.angle = 180f;
		
		return result;
	}
	
	public CampaignShipEngineGlow(FleetMember member, float scaleMult) {
		this.member = member;
		this.scaleMult = scaleMult;
		
		glow = TextureFactory.createTexture("graphics/fx/particleline32ln.png");
		hitGlow = new Sprite("graphics/fx/hit_glow.png");
		hitGlow.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		
		List<EngineSlot2> es = member.getHullSpec().getEngineSlots();
		if (!es.isEmpty()) {
			this.color = es.get(0).getEngineStyle(true).getColor();
			// A hull-style engine color, when present, replaces the slot style's color.
			if (member.getHullSpec() != null &&
				member.getHullSpec().getHullStyle() != null && 
				member.getHullSpec().getHullStyle().getEngineColor() != null) {
				this.color = member.getHullSpec().getHullStyle().getEngineColor();
			}
			
			this.contrailColor = es.get(0).getEngineStyle(true).getContrailColor();
			if (member.getHullSpec() != null &&
				member.getHullSpec().getHullStyle() != null && 
				member.getHullSpec().getHullStyle().getEngineGlowColor() != null) {
				// A hull-style glow color, when present, replaces color as well; contrailColor
				// keeps the slot style's value.
				this.color = member.getHullSpec().getHullStyle().getEngineGlowColor();
			}
			
			hitGlow.setColor(color);
			
			for (EngineSlot2 slot : es) {
				// Hidden or disabled slots get no flame or glow.
				if (slot.isHidden() || slot.isDisabled()) continue;
				SlotData data = new SlotData();
				data.angle = slot.getAngle();
				data.baseLength = slot.getLength() * scaleMult;
				data.glowSize= slot.getLength() * scaleMult * 1f;
				// Non-fighters glow at 75%. A slot of length 20 with scaleMult 0.5 gives glowSize
				// 10, or 7.5 for a non-fighter.
				if (member.getHullSpec().getHullSize() != ShipAPI.HullSize.FIGHTER) {
					data.glowSize *= .75f;
				}
				data.width = slot.getWidth() * scaleMult;
				// Keeps every width at least 1, which keeps the weighted divisions in getAverage
				// nonzero.
				if (data.width < 1f) data.width = 1f;
				data.offset = new Vector2f();
				data.offset.set(slot.getPosition());
				data.offset.scale(scaleMult);
				slots.add(data);
			}
			
			Collections.sort(slots, new Comparator<SlotData>() {
				public int compare(SlotData s1, SlotData s2)
				{
					return (int) Math.signum(s2.width - s1.width);
				}
			});
		} else {
			this.color = Color.white;
			this.contrailColor = Color.white;
		}
		
		clusters = computeClusters();
	}
	
	public Color getColor() {
		return color;
	}
	public Color getContrailColor() {
		return contrailColor;
	}
	
	public List<SlotData> getSlots() {
		return slots;
	}
	
	public void accelerate() {
		accelFader.fadeIn();
	}
	public void decelerate() {
		accelFader.fadeOut();
	}
	
	/**
	 * True from the moment a fade-in starts, not only once it is complete.
	 */
	public boolean isAccelerating() {
		if (accelFader.isFadingIn() || accelFader.isFadedIn()) return true;
		return false;
	}
	
	public void advance(CampaignFleetMemberView view, float amount) {
		accelFader.advance(amount);
		CampaignFleet fleet = view.getFleet();
		Vector2f dest = fleet.getMoveDestination();
		float weight = 0f;
		if (dest != null) {
			weight = Utils.getDistance(fleet.getLocation(), dest);
		}
		
		// Over 100 units from the destination counts as a long move, and the flame fades toward
		// full length.
		if (weight > 100f) {
			fullFader.fadeIn();
		} else {
			fullFader.fadeOut();
		}
			
		fullFader.advance(amount);
	}
	
	public void render(CampaignFleetMemberView view, float facing, float alpha) {
		Profiler.begin("Campaign engine glow");
		
		float withinNebulaness = fullFader.getBrightness();
		
		// At accel brightness 0 these give 1.75 and 0.25; at 1 they give 1 and 1.25. With
		// fullFader at 0, both glow multipliers are halved.
		float lengthMultConsiderAccel = 1F + (1F - accelFader.getBrightness()) * 0.75f;
		float widthMultConsiderAccel = 1F + (accelFader.getBrightness() - 0.75f);
		
		float glowLengthMultConsiderAccel = lengthMultConsiderAccel * (0.5F + withinNebulaness * 0.5F);
		float glowWidthMultConsiderAccel = widthMultConsiderAccel * (0.5F + withinNebulaness * 0.5F);
		
		hitGlow.setAlphaMult(alpha);
		GL11.glPushMatrix();
		GL11.glRotatef(facing, 0, 0, 1);
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		glow.bind();
		
		Color color = view.getEngineColor().getCurr();
		
		// Each slot emits two quads: a short tail from back to base and the flame from base to
		// peak.
		GL11.glBegin(GL11.GL_QUADS);
		for (SlotData slot : slots) {
			float w = slot.width;
			
			float engineWidthMult = view.getEngineWidthMult().getCurr();
			// Widening above 1 applies only as fullFader brightens. For example, 1.4 at brightness
			// 0.5 becomes 1.2, while values up to 1 pass through unchanged.
			if (engineWidthMult > 1f) {
				engineWidthMult = 1f + (engineWidthMult - 1f) * withinNebulaness;
			}
			
			w = w / 2f * engineWidthMult;
			float l = slot.baseLength * glowWidthMultConsiderAccel;
			l *= view.getEngineHeightMult().getCurr();
			
			float peakLengthMult = 3f;
			
			Vector2f base = slot.offset;
			// A unit vector turned by angle - 90 gives the exhaust direction. The peak lies l
			// units along it and the back 3 units the other way.
			Vector2f peak = Utils.rotate(new Vector2f(0, 1), slot.angle - 90f);
			Vector2f back = new Vector2f(peak);
			
			peak.scale(l);	peak.x += base.x; peak.y += base.y;
			back.scale(-peakLengthMult); back.x += base.x; back.y += base.y;
			
			// The tips get zero alpha and the base full alpha, so with additive blending the flame
			// fades out at both ends.
			ColorAlphaUtil.setColorMultAlpha(color, 0f);
			
			GL11.glTexCoord2f(1, 1); GL11.glVertex2f(back.x, back.y + w/2f);
			GL11.glTexCoord2f(1, 0); GL11.glVertex2f(back.x, back.y - w/2f);
			
			ColorAlphaUtil.setColorMultAlpha(color, alpha);
			
			GL11.glTexCoord2f(0, 0); GL11.glVertex2f(base.x, base.y - w);
			GL11.glTexCoord2f(0, 1); GL11.glVertex2f(base.x, base.y + w);
			
			ColorAlphaUtil.setColorMultAlpha(color, alpha);
			
			GL11.glTexCoord2f(0, 0); GL11.glVertex2f(base.x, base.y - w);
			GL11.glTexCoord2f(0, 1); GL11.glVertex2f(base.x, base.y + w);
			
			ColorAlphaUtil.setColorMultAlpha(color, 0f);
			
			GL11.glTexCoord2f(1, 1); GL11.glVertex2f(peak.x, peak.y + w/2f);
			GL11.glTexCoord2f(1, 0); GL11.glVertex2f(peak.x, peak.y - w/2f);
		}
		GL11.glEnd();
		
		// The glow sprites are drawn in a second pass after the quad batch is closed, still inside
		// the rotated matrix.
		for (SlotData slot : slots) {
			hitGlow.setColor(view.getEngineGlowColor().getCurr());
			float size = slot.glowSize * glowLengthMultConsiderAccel;
			size *= view.getEngineGlowSizeMult().getCurr();
			hitGlow.setSize(size, size);
			hitGlow.renderAtCenter(slot.offset.x, slot.offset.y);
		}
		
		// Restores the matrix pushed before the facing rotation, so the caller's transform is
		// unchanged.
		GL11.glPopMatrix();
		Profiler.end();
	}
	
	
	public Fader getAccelFader() {
		return accelFader;
	}

	public MutableStat getLengthMult() {
		return lengthMult;
	}
	
	/**
	 * Per-engine geometry with angle in degrees. Offset, width and lengths are already multiplied
	 * by scaleMult.
	 */
	public static class SlotData implements DoNotObfuscate {
		float angle;
		float baseLength;
		float glowSize;
		float width;
		float weight = 1f;
		Vector2f offset;
	}
}
