/*
 * A minimap marker for one star. Its size comes from the star's radius, and nebula systems get
 * their own look. It shows a system tooltip, highlights under the mouse and reports clicks to the
 * minimap's delegate. The constructor fixes the marker's size and color. processInputImpl starts
 * and stops the highlight pulse and handles clicks, advanceImpl ticks that pulse, and renderImpl
 * reads it to draw a rotated additive glow over the base sprite.
 */
package com.fs.starfarer.campaign.ui.minimap;

import com.fs.graphics.Sprite;
import com.fs.graphics.util.Fader;
import com.fs.graphics.util.ColorAlphaUtil;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.impl.campaign.procgen.StarSystemGenerator;
import com.fs.starfarer.campaign.CampaignPlanet;
import com.fs.starfarer.campaign.StarSystem;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.ui.UIPanel;
import com.fs.starfarer.ui.impl.StandardTooltipV2;
import com.fs.starfarer.ui.impl.StarSystemTooltipFactory;
import com.fs.starfarer.util.input.InputEvent;
import com.fs.starfarer.util.input.AdvanceContext;

import java.awt.Color;

public class StarMarker extends UIPanel {
	boolean highlighted = false; 
	/**
	 * The pulse fades in and out over 0.5 seconds each way; its brightness drives the glow in
	 * renderImpl.
	 */
	Fader highlightPulse = new Fader(0f, 0.5f, 0.5f);
	
	CampaignPlanet star;
	
	Sprite sprite;
	
	float angle = 0f;
	
	public float size;
	final Minimap minimap;

	boolean makeDim = false;
	
	private Color color;
	
	public StarMarker(CampaignPlanet star, Minimap minimap) {
		this.minimap = minimap;
		this.star = star;
		sprite = new Sprite(StarfarerSettings.getSpriteName("backgrounds", "star0"));
		
		color = star.getSpec().getIconColor();
		
		float maxSize = 250f;
		float minSize = 0f;
		float masSize = 1000f;
		// Maps the star radius to a size factor: a radius of 625 gives 0.5 and 1000 gives 1. Radii
		// below 250 come out negative and are clamped to 0. There is no upper limit, so a radius
		// of 1750 gives 2.
		float sizeVary = (star.getRadius() - maxSize) / (masSize - maxSize);
		sizeVary = Math.max(minSize, sizeVary);
		
		if (star.getContainingLocation() instanceof StarSystem) {
			StarSystem s = (StarSystem)star.getContainingLocation();
			if (s.getType() == StarSystemGenerator.StarSystemType.NEBULA) {
				// Nebula markers use a fixed factor of 2. Their color is scaled so the strongest
				// channel becomes 155; for example, (200,100,50) becomes about (155,78,39).
				sizeVary = 2;
				float maxColor = color.getRed();
				if (color.getGreen() > maxColor) maxColor = color.getGreen();
				if (color.getBlue() > maxColor) maxColor = color.getBlue();
				color = ColorAlphaUtil.scaleColor(color, 155f / maxColor);
			}
		}
		
		// The same value is used for width and height, so the marker is always square.
		size = minimap.getConfig().baseSize + sizeVary * minimap.getConfig().sizeScale;
		setSize(size, size);
		
		if (minimap.getConfig().showTooltips && star != null && star.getContainingLocation() instanceof StarSystemAPI) {
			StarSystemAPI system = (StarSystemAPI) star.getContainingLocation();
			// Only the system's primary star gets a tooltip, so other stars in the same system
			// stay without one.
			if (system.getStar() == star) {
				StandardTooltipV2 tooltip = StarSystemTooltipFactory.createTooltip(system);
				tooltip.setBeforeShowing(new Runnable() {
					public void run() {
						// The tooltip is placed just before it appears, offset from the marker by
						// half its size plus 2 pixels.
						setTooltipPositionRelativeToAnchor(-2, size/2f + 2, StarMarker.this);
					}
				});
				
				setTooltip(0, tooltip);
			}
		}
	}
	
	public void highlight() {
		highlighted = true;
		highlightPulse.setBounce(true, true);
		highlightPulse.forceOut();
	}
	
	public void unhighlight() {
		highlightPulse.setBounce(false, true);
		highlightPulse.forceOut();
		highlighted = false;
	}
	
	public boolean isHighlighted() {
		return highlighted;
	}
	
	@Override
	public void advanceImpl(float amount) {
		highlightPulse.advance(amount);
	}

	@Override
	protected void processInputImpl(AdvanceContext events) {
		// Hover tracking runs only when there is a tooltip to show or the map accepts clicks.
		if ((minimap.getConfig().showTooltips && getTooltip() != null) ||
				minimap.getConfig().clickable) {
			boolean inside = false;
			
			for (InputEvent event : events) {
				if (event.isConsumed()) continue;
				
				if (event.isMouseMoveEvent()) {
					if (getPosition().containsEvent(event)) {
						// The pulse is restarted only when it is not already rising, so repeated
						// mouse moves don't reset it. bringToTop draws this marker above its
						// neighbors.
						if (!highlightPulse.isBounceUp()) {
							highlight();
							getParent().bringToTop(this);
						}
						inside = true;
					}
				}
			}
			
			// unhighlight runs on every pass in which no unconsumed mouse-move event landed inside
			// the marker.
			if (!inside) {
				unhighlight();
			}
		}
		
		
		if (minimap.getConfig().clickable && minimap.getDelegate() != null) {
			for (InputEvent event : events) {
				if (event.isConsumed()) continue;
				
				if (event.isLMBDownEvent()) {
					if (getPosition().containsEvent(event)) {
						// Consuming the click stops other handlers that skip consumed events from
						// acting on it too.
						event.consume();
						minimap.getDelegate().selectStar(star);
					}
				}
			}
		}
	}
	
	@Override
	public void renderImpl(float alphaMult) {
		if (makeDim) {
			// Dimmed markers draw at one third of the given alpha.
			alphaMult *= 0.33f;
		}
		
		// get the screen coordinates
		float x = getCenterX();
		float y = getCenterY();
		
		boolean nebula = false;
		if (star.getContainingLocation() instanceof StarSystem) {
			StarSystem s = (StarSystem)star.getContainingLocation();
			if (s.getType() == StarSystemGenerator.StarSystemType.NEBULA) {
				nebula = true;
			}
		}
		
		// The sprite keeps its state between calls, and the glow pass below changes its angle,
		// blend, size and color, so each of these is reset here.
		sprite.setAngle(0f);
		sprite.setNormalBlend();
		
		sprite.setColor(color);
		
		sprite.setAlphaMult(alphaMult);
		sprite.setSize(size, size);
		
		if (nebula) {
			// Four extra copies are drawn offset diagonally by size/15 (2 pixels for a size of 30)
			// to give nebula markers a blurred cluster look.
			float offset = (size / 15f);
			sprite.renderAtCenter(x + offset, y + offset);
			sprite.renderAtCenter(x + offset, y - offset);
			sprite.renderAtCenter(x - offset, y + offset);
			sprite.renderAtCenter(x - offset, y - offset);
		}
		sprite.renderAtCenter(x, y);
		
		float bright = highlightPulse.getBrightness();
		if (bright > 0) {
			// The glow runs at up to half the pulse brightness. It is an additive copy rotated 45
			// degrees and up to 10 pixels larger, followed by a white copy at normal size.
			bright *= 0.5f;
			sprite.setAdditiveBlend();
			sprite.setAlphaMult(alphaMult * bright);
			sprite.setAngle(45f);
			sprite.setSize(size * 1f + bright * 20f,
						   size * 1f + bright * 20f);
			sprite.renderAtCenter(x, y);
			sprite.setAlphaMult(alphaMult * bright);
			sprite.setColor(Color.white);
			sprite.setSize(size * 1f,
					   	   size * 1f);
			sprite.renderAtCenter(x, y);
		}
	}

	public boolean isMakeDim() {
		return makeDim;
	}

	public void setMakeDim(boolean makeDim) {
		this.makeDim = makeDim;
	}

	public Fader getHighlightPulse() {
		return highlightPulse;
	}

	public CampaignPlanet getStar() {
		return star;
	}

	public Sprite getSprite() {
		return sprite;
	}

	public float getSize() {
		return size;
	}

	public Minimap getMinimap() {
		return minimap;
	}

	public Color getColor() {
		return color;
	}
}
