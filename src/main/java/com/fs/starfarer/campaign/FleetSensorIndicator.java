/*
 * Draws pulsing arcs around a non-player fleet in the current location, marking the edge of the
 * range at which that fleet can detect the player fleet. advance fades the indicator in or out by
 * the fleet's visibility to the player, and moves a shared pulse phase. render then draws three
 * rings spaced evenly through the pulse period, each as an arc facing the player. The rings show
 * only while the player is within fadeRange of that edge, or while the fleet is hovered. render
 * stores the color and ring radius in fields that drawArc then reads, so drawArc relies on render
 * having set them.
 */
package com.fs.starfarer.campaign;

import com.fs.graphics.Texture;
import com.fs.graphics.TextureFactory;
import com.fs.graphics.util.Fader;
import com.fs.graphics.util.GLListManager;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.renderers.ShapeDrawer;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

public class FleetSensorIndicator {
	public static final float fadeRange = 400f;
	public final static float arcDistance = 500f;
	public final static float defaultStrokeWidth = 5f;
	public static final float pulseSpeed = 50f;
	public static final float pulsePeriod = 150f;
	
	private Color color;
	private CampaignFleet fleet;
	private Fader fader = new Fader(0f, 0.5f, 0.5f);
	/**
	 * Pulse offset, kept between 0 and pulsePeriod: advance adds amount * pulseSpeed and wraps it.
	 */
	private float phase = 0f;
	
	private Texture texture;
  	private GLListManager.GLListToken displayList;

	
	public FleetSensorIndicator(CampaignFleet fleet) {
		this.fleet = fleet;
		texture = TextureFactory.getTexture("graphics/hud/line8x8.png");
	}
	
	public void advance(float amount) {
		if (!fleet.isInCurrentLocation() || 
				fleet.isPlayerFleet()) return;
		
		if (fleet.getVisibilityLevelTo(CampaignEngine.getInstance().getPlayerFleet()) == 
			SectorEntityToken.VisibilityLevel.NONE) {
			fader.fadeOut();
		} else {
			fader.fadeIn();
		}
		fader.advance(amount);
		
		phase += amount * pulseSpeed;
		// Example: a phase of 140 plus an advance of 0.2 gives 150, which wraps to 0.
		phase %= pulsePeriod;
	}

	private float ringRadius;
	private float strokeWidth;
	public void render(float delta) {
		if (!fleet.isInCurrentLocation() ||
				fleet.isPlayerFleet()) return;
		
		if (fader.getBrightness() <= 0) return;
		
		CampaignFleet player = CampaignEngine.getInstance().getPlayerFleet();
		// Distance from this fleet's center to the player fleet's edge, clamped to 0 when they
		// overlap.
		float dist = Utils.getDistance(fleet.getLocation(), player.getLocation()) - player.getRadius();
		if (dist < 0) dist = 0;
		// The detection edge: the fleet's maximum sensor range against the player fleet, plus the
		// fleet's own radius.
		float sensorRange = fleet.getMaxSensorRangeToDetect(CampaignEngine.getInstance().getPlayerFleet()) +
					fleet.getRadius();

		
		boolean hovered = false;
		
		// outside the band around the sensor range, the rings only show while the fleet is hovered
		if (!(dist > sensorRange - fadeRange && dist < sensorRange + fadeRange)) {
			CampaignEntityTooltip ett = CampaignEngine.getInstance().getTooltipManager();
			if (ett == null || ett.getHoveredEntity() != fleet) return;
			hovered = true;
		}
		
		color = fleet.getIndicator().getColor();
		strokeWidth = defaultStrokeWidth;
		
		int segments = 3;
		float pulseRange = pulsePeriod / 2f;
		float pulseStartFade = pulsePeriod * 0.5f;
		float ang = Utils.getAngle(fleet.getLocation(), player.getLocation());
		// The arc angle in degrees that gives an arc about arcDistance long at the sensor radius,
		// capped at 150; a range of 1000 gives 0.5 rad, about 28.6 degrees.
		float arcAng = (float) Math.toDegrees(arcDistance / sensorRange);
		if (arcAng > 150f) arcAng = 150f;
		
		for (int i = 0; i < segments; i++) {
			// Each ring is offset by a third of the period, so at phase 0 the rings sit at 0, 50
			// and 100.
			float phase = (this.phase + (i * pulsePeriod / segments)) % pulsePeriod;
			// The ring radius moves from sensorRange - 75 out to sensorRange + 75 as its phase
			// runs from 0 to 150.
			ringRadius = sensorRange - pulseRange + phase;
			
			float pulseAlpha = 1f;
			// pulseStartFade is half the period, so alpha rises over the first half and falls over
			// the second: both phase 30 and phase 120 give 0.4.
			if (phase < pulseStartFade) {
				pulseAlpha = phase / pulseStartFade;
			} else if (phase > pulsePeriod - pulseStartFade) {
				pulseAlpha = (pulsePeriod - phase) / pulseStartFade; 
			}
			
			// A ring fades as it moves away from the player's distance; a gap of 300 gives 1 -
			// 300/400 = 0.25. A hovered fleet skips this fade.
			float distAlpha = 1f - Math.abs(dist - ringRadius) / fadeRange;
			if (hovered) distAlpha = 1f;
			
			if (distAlpha < 0) continue;
			if (distAlpha > 1f) distAlpha = 1f;
			
			// Alpha stays full above 0.5 and is rescaled linearly below it, so a distAlpha of 0.25
			// becomes 0.5.
			float a = 1f;
			if (distAlpha > 0.5f) {					
			} else {
				a = distAlpha / 0.5f;
			}
			
			a *= pulseAlpha;

			
			// The arc is centered on the bearing to the player. Its saturation folds in delta and
			// half the fader brightness.
			drawArc(fleet.getLocation().x, fleet.getLocation().y, ang - arcAng/2f, ang + arcAng/2f, delta * a * fader.getBrightness() * 0.5f);
		}
		
	}
	
	private void drawArc(float cx, float cy, float startAngleDeg, float endAngleDeg, float saturate) {
		// Brightness is multiplied in here again, on top of saturate. Nothing is drawn once the
		// integer alpha truncates to 0.
		int alpha = (int)(color.getAlpha() * saturate * fader.getBrightness());
		if (alpha <= 0) return;
		ShapeDrawer.drawArc(null, cx, cy, startAngleDeg, endAngleDeg, 10, ringRadius, 5f / 2f, color, color.getAlpha(), 0, saturate * fader.getBrightness(), false);
	}
	
	/**
	 * Emits a band of vertex pairs around the origin. The outer vertex is transparent, while the
	 * inner one's alpha rises over the first third of the segments and falls over the last third.
	 * It only issues vertices, so a GL primitive must already be open.
	 */
	private void drawGradientArc(float radius, float width, float startAngleDeg, float endAngleDeg, Color color) {
		float delta = Utils.getAngleDiff(startAngleDeg, endAngleDeg);
		delta = (float)Math.toRadians(delta);
		// About one segment per 15 units of arc length, at least 36, then doubled; a 90-degree arc
		// at radius 600 gives 942/15 = 62, so 124 segments.
		int segments = (int) Math.max((int) (delta * radius / 15f), 36f) * 2;
		float angle = (float)Math.toRadians(startAngleDeg);
		float third = segments / 3f;
		float fan = delta / segments;		
		for (float i = 0; i < (float)segments; i += 1f) {
			float segAngle = fan * i + angle;

			float x = radius * (float)Math.cos(segAngle);
			float y = radius * (float)Math.sin(segAngle);

			float x1 = (radius - width) * (float)Math.cos(segAngle);
			float y1 = (radius - width) * (float)Math.sin(segAngle);
										
			Color c = color;
			GL11.glColor4ub((byte)c.getRed(), (byte)c.getGreen(), (byte)c.getBlue(), (byte)0);
			GL11.glTexCoord2f(0, 0);
			GL11.glVertex2f(x, y);
			
			float a = 1f;
			if (i < third) {
				a = i / third;
			} else if (i >= segments - third) {
				a = (segments - i) / third;
			}
			int ra = (int) (color.getAlpha() * a);
											
			GL11.glColor4ub((byte)c.getRed(), (byte)c.getGreen(), (byte)c.getBlue(), (byte)ra);
			GL11.glTexCoord2f(0, 1);
			GL11.glVertex2f(x1, y1);	
		}							
	}
	
	/**
	 * Always pops the matrix that beginDisplayList pushed, but ends list recording only when its
	 * argument is false, so each begin needs exactly one end.
	 */
	private void endDisplayList(boolean texturedDisplayList) {
		if (!texturedDisplayList) {
			GLListManager.endList();
			
		}
		GL11.glPopMatrix();
	}
	/**
	 * Pushes a translated matrix, binds the line texture, enables alpha blending and sets the
	 * color with its alpha scaled by alpha. It returns true if the cached display list was
	 * replayed; otherwise it starts recording a new list and returns false.
	 */
	private boolean beginDisplayList(float x, float y, float alpha, float texturedLength, boolean texture) {
		GL11.glPushMatrix();
		GL11.glTranslatef(x, y, 0);
		float scale = 1;
		GL11.glScalef(scale, scale, 1f);
		
		// always textured, whatever the parameter says
		if (true) {
			GL11.glEnable(GL11.GL_TEXTURE_2D);
			this.texture.bind();
		} else {
			GL11.glDisable(GL11.GL_TEXTURE_2D);
		}
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		GL11.glColor4ub((byte)color.getRed(), (byte)color.getGreen(), (byte)color.getBlue(), (byte)(color.getAlpha() * alpha));
		
		// On a replay the caller can skip redrawing, since the list has already drawn everything.
		if (GLListManager.callList(displayList)) {
			return true;
		}
		displayList = GLListManager.beginList();	
		return false;
	}
}
