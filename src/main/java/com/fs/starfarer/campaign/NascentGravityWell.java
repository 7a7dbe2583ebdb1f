/*
 * Draws a campaign entity as a ring of six purple, additively blended sprites around its location.
 * Each sprite pulses in width and height over time. The constructor and readResolve both rebuild
 * the transient sprite and layer set and a random animation clock, so the render state exists both
 * after creation and after loading. advance only moves that clock forward. render draws on the
 * asteroid layer when the well is near the viewport, dimmed by viewport alpha, abyssal depth and
 * sensor fade.
 */
package com.fs.starfarer.campaign;

import com.fs.graphics.Sprite;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignEngineLayers;
import com.fs.starfarer.api.campaign.NascentGravityWellAPI;
import com.fs.starfarer.api.campaign.RenderingAffectedByAbyssalDepth;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.util.DoNotObfuscate;

import java.awt.Color;
import java.util.EnumSet;

import org.lwjgl.util.vector.Vector2f;

public class NascentGravityWell extends BaseCampaignEntity implements DoNotObfuscate, NascentGravityWellAPI,
								RenderingAffectedByAbyssalDepth {

	private transient Sprite sprite;
	private transient float elapsed;
	private Color colorOverride = null;

	private float radius;
	private SectorEntityToken target;
	
	private transient EnumSet<CampaignEngineLayers> layers = EnumSet.of(CampaignEngineLayers.ASTEROIDS);
	
	public NascentGravityWell(SectorEntityToken target, float radius) {
		super(null);
		this.radius = radius;
		this.target = target;

		// A random start between 0 and 500 keeps separate wells from pulsing in step.
		elapsed = (float) Math.random() * 500f;
		addTag("non_clickable");
		// Sets up the transient sprite and layers here; after loading, the same method sets them
		// up again.
		readResolve();
	}

	public SectorEntityToken getTarget() {
		return target;
	}

	public Color getColorOverride() {
		return colorOverride;
	}

	public void setColorOverride(Color colorOverride) {
		this.colorOverride = colorOverride;
	}

	@Override
	protected Object writeReplace() {
		super.writeReplace();
		return this;
	}

	@Override
	protected Object readResolve() {
		super.readResolve();
		layers = EnumSet.of(CampaignEngineLayers.ASTEROIDS);
		sprite = new Sprite("graphics/fx/particlealpha32sq.png");
		elapsed = (float) Math.random() * 500f;
		return this;
	}

	@Override
	public void advance(float amount) {
		super.advance(amount);
		elapsed += amount;
		
	}
	
	public void render(CampaignEngineLayers layer, CombatViewport viewport) {
		// Skips all work when the well plus a 100-unit margin is not near the viewport. For
		// example, a radius of 200 is tested against 300.
		if (!viewport.isNearViewport(getLocation(), radius + 100f)) return;
		
		if (layer == CampaignEngineLayers.ASTEROIDS) {
			float alphaMult = viewport.getAlphaMult() * getAlphaMultFromAbyssalDepth();
			// Fully faded wells draw nothing; the sensor fade is only applied after this check.
			if (alphaMult <= 0) return;
			if (hasSensorProfile()) {
				alphaMult *= getSensorFaderBrightness();
			}
			
			Color color = new Color(175, 50, 255);
			
			if (colorOverride != null) color = colorOverride;
			sprite.setColor(color);
			Vector2f loc = getLocation();
			
			float interval = 60f;
			// Six passes at 0, 60, …, 300 degrees. Each sprite is rotated to its angle and centred
			// at 0.95 of the radius in that direction.
			for (float angle = 0; angle < 360f; angle += interval) {
				float speed = 0.25f;
				float offset = (float) (Math.toRadians(angle * Math.PI * 2.3f));
				// Each sprite's phase is its angle-based offset plus a quarter of the clock,
				// wrapped into the range 0 to 2π.
				float elapsed = (offset + this.elapsed * speed) % ((float)Math.PI * 2f);
				float sin = (float) Math.sin(elapsed);
				float cos = (float) Math.cos(elapsed);
				
				sprite.setAngle(angle);
				sprite.setAdditiveBlend();
				sprite.setAlphaMult(alphaMult * 0.25f);
				
				float w = this.radius * 4f;
				float h = this.radius * 4f;
				float dist = this.radius * 0.95f;
				// The size factor runs from 0.35 to 1.1 times four radii. Example: radius 100 with
				// cos = 1 gives a width of 400 × 1.1 = 440, and cos = 0 gives 140. Width follows
				// cos and height follows sin, so they swell in turn.
				w *= 0.35f + Math.abs(0.75f * cos);
				h *= 0.35f + Math.abs(0.75f * sin);
				sprite.setSize(w, h);
				sprite.renderAtCenter(loc.x + (float) Math.cos(Math.toRadians(angle)) * dist, loc.y + (float) Math.sin(Math.toRadians(angle)) * dist);
			}
			return;
		}
  }

	public EnumSet<CampaignEngineLayers> getActiveLayers() {
		return layers;
	}

	public float getRadius() {
		return radius;
	}
	
	public boolean isRenderCircleIndicator() {
		return false;
	}
	
	public boolean isStar() {
		return false;
	}
	
	public float getAlphaMultFromAbyssalDepth() {
		float aoi = Misc.getAbyssalDepthOfPlayer();
		float depth = Misc.getAbyssalDepth(this);
		
		// If neither the player nor the well is in abyssal space, alpha is full. If only the
		// player is inside, alpha fades by the player's depth; for example, a depth of 0.3 leaves
		// 0.7.
		if (aoi <= 0 && depth <= 0) return 1f;
		if (aoi > 0 && depth <= 0) return 1f - aoi;
		
		if (!StarfarerSettings.isAbyssalDepthFadeEnabled()) {
			return 1f;
		}
		
		// With the well in abyssal space and fading enabled, alpha follows the sensor-contact
		// fader. If there is no player fleet, alpha stays at 1.
		if (Global.getSector().getPlayerFleet() == null) return 1f;
		
		return getSensorContactFaderBrightness();
	}
}
