/*
 * Keeps the map picture of one fleet member's ship: a fade that runs once the member leaves, an
 * optional jitter of coloured copies, and an engine glow that is built on first use. The fleet's
 * view calls advance each frame, which moves the fade, the glow and the jitter timer on, and then
 * calls render, which reads that same state. The ship has no place of its own; it is drawn at the
 * fleet's location plus the offset and facing given by setOrigin. Once isExpired is true the view
 * can be discarded.
 */
package com.fs.starfarer.campaign.fleet;

import com.fs.graphics.util.Fader;
import com.fs.starfarer.api.util.ValueShifterUtil;
import com.fs.starfarer.campaign.BackgroundAndStars;
import com.fs.starfarer.campaign.util.CollectionItemView;
import com.fs.util.DoNotObfuscate;

import java.awt.Color;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

/**
 * One fleet member's ship as the campaign map shows it in its fleet: where it is, how visible it
 * is, and the jitter it shows while warping through a jump. Its fleet's view keeps one for each
 * member shown, advances it, and draws it; a view whose member has left fades out and is then
 * dropped.
 */
public class CampaignFleetMemberView implements CollectionItemView, DoNotObfuscate {
	/** Views are drawn in the order they were made. */
	private static int nextRenderOrder = 0;

	private CampaignFleet fleet;
	private FleetMember member;
	/**
	 * Each new view takes the next number from the shared counter, so the first view made gets 0
	 * and the next gets 1.
	 */
	private int renderOrder = nextRenderOrder++;
	/**
	 * Its brightness scales the ship's alpha in render, and isExpired waits for it to finish
	 * fading out.
	 */
	private Fader fader = new Fader(1f, 0.5f, 0.5f);
	private boolean orphaned = false;
	private float extraAlphaMult = 1f;
	private float originX = 0f;
	private float originY = 0f;
	private float facing = 0f;
	private boolean useLight = false;

	/**
	 * jitterElapsed counts up from 0 toward jitterIn + jitterOut, and a null jitterColor means no
	 * jitter has been started.
	 */
	private float jitterIn = 0f;
	private float jitterOut = 0f;
	private float jitterElapsed = 0f;
	private Color jitterColor = null;
	private int jitterCopies = 0;
	private float jitterRange = 0f;

	public CampaignFleetMemberView(CampaignFleet fleet, FleetMember member) {
		this.fleet = fleet;
		this.member = member;
	}

	public CampaignFleet getFleet() {
		return fleet;
	}

	public FleetMember getMember() {
		return member;
	}

	public Object getItem() {
		return member;
	}

	public int getRenderOrder() {
		return renderOrder;
	}

	/** The member has left the fleet: the ship fades out. */
	public void notifyOrphaned() {
		orphaned = true;
		fader.fadeOut();
	}

	/** Once its member has left and it has faded out. */
	public boolean isExpired() {
		return orphaned && fader.isFadedOut();
	}

	/** The ship's place on the map: no formation is laid out, so it is its fleet's centre. */
	public Vector2f getAbsoluteLocation() {
		return new Vector2f(fleet.getLocation());
	}

	/** The ship moves with its fleet. */
	public Vector2f getAbsoluteVelocity() {
		return new Vector2f(fleet.getVelocity());
	}

	/** 0 hides the ship, 1 shows it as usual. */
	public void setExtraAlphaMult(float extraAlphaMult) {
		this.extraAlphaMult = extraAlphaMult;
	}

	/** Where the fleet's centre is drawn from, relative to the fleet, and the way it faces. */
	public void setOrigin(float x, float y, float facing) {
		this.originX = x;
		this.originY = y;
		this.facing = facing;
	}

	/** Whether the ship is lit from its fleet's light source. */
	public void setUseLight(boolean useLight) {
		this.useLight = useLight;
	}

	/**
	 * Starts a jitter: copies of the ship in the colour, spread up to range around it, rising to
	 * full over the in time and then falling away over the out time. Warping out rises (1, 0);
	 * warping in falls (0, 1).
	 */
	public void setJitter(float in, float out, Color color, int copies, float range) {
		jitterIn = in;
		jitterOut = out;
		// Resetting the elapsed time means a new jitter always starts from its beginning, even if
		// the previous one is still running.
		jitterElapsed = 0f;
		jitterColor = color;
		jitterCopies = copies;
		jitterRange = range;
	}

	/** Whether a jitter started by setJitter has not yet run its in and out times. */
	public boolean isJittering() {
		// With in 1 and out 2, the view jitters while elapsed is below 3 and stops once advance
		// takes elapsed to 3 or more.
		return jitterColor != null && jitterElapsed < jitterIn + jitterOut;
	}

	/** How strong the jitter is now, from 0 to 1. */
	private float getJitterLevel() {
		if (!isJittering()) return 0f;
		// During the in time the level rises linearly: with in 2 and elapsed 0.5 it is 0.25. When
		// in is 0 this branch is skipped, so the level starts at 1 and falls.
		if (jitterElapsed < jitterIn) return jitterElapsed / jitterIn;
		// Keeps the division on the next line from running with a zero out time.
		if (jitterOut <= 0) return 1f;
		// With in 1, out 2 and elapsed 2, the level is 1 - (2 - 1) / 2 = 0.5.
		return 1f - (jitterElapsed - jitterIn) / jitterOut;
	}

	/** Runs the fade, the engine glow and the jitter on, as its fleet's view advances. */
	public void advance(float amount, CampaignFleetView view) {
		fader.advance(amount);
		advanceEngineGlow(amount);
		// The timer only moves while a jitter runs. It can pass the end by the last step's amount,
		// and after that isJittering turns false.
		if (isJittering()) {
			jitterElapsed += amount;
		}
	}

	/**
	 * Draws the ship's engine glow, and the ship as a marker pointing the way the fleet faces,
	 * dimmed by the brightness when lit, with its jitter copies around it. The light's colour and
	 * angle are kept by the fleet's view; the marker takes only the brightness.
	 */
	public void render(float lightAngle, Color lightColor, float alphaMult, float brightness) {
		// The three factors multiply: a view alpha of 0.8, an extra multiplier of 1 and a fader at
		// 0.5 give 0.4. At 0 or below, nothing is drawn, including the glow.
		float alpha = alphaMult * extraAlphaMult * fader.getBrightness();
		if (alpha <= 0) return;
		// An unlit ship is drawn white at full strength, whatever brightness is passed in.
		float b = useLight ? brightness : 1f;
		Vector2f loc = getAbsoluteLocation();
		renderEngineGlow(loc.x + originX, loc.y + originY, alpha);
		// The marker is an untextured triangle, so texturing is turned off here after the glow has
		// drawn with its own state; ordinary alpha blending lets the alpha fade it.
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		GL11.glColor4f(b, b, b, alpha);
		drawMarker(loc.x + originX, loc.y + originY);
		float level = getJitterLevel();
		if (level > 0) {
			// The jitter colour's own alpha is scaled by the ship's alpha and the level: 200 × 0.5
			// × 0.5 gives 50.
			GL11.glColor4ub((byte) jitterColor.getRed(), (byte) jitterColor.getGreen(), (byte) jitterColor.getBlue(),
					(byte) (jitterColor.getAlpha() * alpha * level));
			for (int i = 0; i < jitterCopies; i++) {
				// A fresh random angle and distance are drawn every frame, so the copies scatter
				// anew each time. Scaling the distance by the level pulls them in as the jitter
				// fades.
				double angle = Math.random() * Math.PI * 2;
				float dist = (float) Math.random() * jitterRange * level;
				drawMarker(loc.x + originX + (float) Math.cos(angle) * dist, loc.y + originY + (float) Math.sin(angle) * dist);
			}
		}
	}

	private void drawMarker(float x, float y) {
		// facing is in degrees. The tip points along it and the two other corners sit 2.5 radians
		// to either side, all 6 units from the centre, which makes an arrowhead.
		double a = Math.toRadians(facing);
		float size = 6f;
		GL11.glBegin(GL11.GL_TRIANGLES);
		GL11.glVertex2f(x + (float) Math.cos(a) * size, y + (float) Math.sin(a) * size);
		GL11.glVertex2f(x + (float) Math.cos(a + 2.5) * size, y + (float) Math.sin(a + 2.5) * size);
		GL11.glVertex2f(x + (float) Math.cos(a - 2.5) * size, y + (float) Math.sin(a - 2.5) * size);
		GL11.glEnd();
	}

	/**
	 * Transient, so Java serialization skips these; getEngineGlow rebuilds them whenever
	 * engineGlow is null.
	 */
	private transient CampaignShipEngineGlow engineGlow;
	private transient BackgroundAndStars.ColorShifter engineColor;
	private transient BackgroundAndStars.ColorShifter engineGlowColor;
	private ValueShifterUtil engineWidthMult = new ValueShifterUtil(1f);
	private ValueShifterUtil engineHeightMult = new ValueShifterUtil(1f);
	private ValueShifterUtil engineGlowSizeMult = new ValueShifterUtil(1f);
	/**
	 * The fleet's speed at the previous advance. Comparing against it decides whether the engines
	 * speed up or slow down.
	 */
	private float lastSpeed = 0f;

	/** The glow of the ship's engines, made from its hull's engine slots on first use. */
	public CampaignShipEngineGlow getEngineGlow() {
		if (engineGlow == null) {
			engineGlow = new CampaignShipEngineGlow(member, 1f);
			// Both shifters start from the glow's colour but are separate objects, so the flames
			// and the nozzle glow can be shifted apart.
			engineColor = new BackgroundAndStars.ColorShifter(engineGlow.getColor());
			engineGlowColor = new BackgroundAndStars.ColorShifter(engineGlow.getColor());
		}
		return engineGlow;
	}

	/** The colour of the engine flames. */
	public BackgroundAndStars.ColorShifter getEngineColor() {
		// Called only to make sure the shifters exist before one is returned.
		getEngineGlow();
		return engineColor;
	}

	/** The colour of the glow around each nozzle. */
	public BackgroundAndStars.ColorShifter getEngineGlowColor() {
		getEngineGlow();
		return engineGlowColor;
	}

	public ValueShifterUtil getEngineWidthMult() {
		return engineWidthMult;
	}

	public ValueShifterUtil getEngineHeightMult() {
		return engineHeightMult;
	}

	public ValueShifterUtil getEngineGlowSizeMult() {
		return engineGlowSizeMult;
	}

	/**
	 * The engines burn harder while the fleet speeds up and die down while it slows; at a steady
	 * speed they keep burning as they were.
	 */
	private void advanceEngineGlow(float amount) {
		float speed = fleet.getVelocity().length();
		if (speed > lastSpeed) {
			getEngineGlow().accelerate();
		} else if (speed < lastSpeed) {
			getEngineGlow().decelerate();
		}
		// Stored after the comparison so that the next frame compares against this frame's speed.
		lastSpeed = speed;
		getEngineGlow().advance(this, amount);
	}

	/** Draws the engine glow around the ship's place on the map, turned the way the fleet faces. */
	private void renderEngineGlow(float x, float y, float alpha) {
		// Push and pop keep the translation to the glow alone, so the marker drawn afterwards
		// still uses map coordinates.
		GL11.glPushMatrix();
		GL11.glTranslatef(x, y, 0);
		getEngineGlow().render(this, facing, alpha);
		GL11.glPopMatrix();
	}
}
