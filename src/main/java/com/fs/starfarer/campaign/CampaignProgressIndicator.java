/*
 * Campaign entity that draws a timed progress bar with a text label over a target entity. advance
 * adds game days while the engine is unpaused and the indicator has not been interrupted, filling
 * the bar with elapsed over duration. interrupt and finish start a fade-out, and the entity
 * expires once it has fully faded. The bar and label are transient and are built by readResolve,
 * which the constructor also calls. renderOverlay places them in screen space at the target's
 * position.
 */
package com.fs.starfarer.campaign;

import com.fs.graphics.util.Fader;
import com.fs.starfarer.UIColors;
import com.fs.starfarer.api.campaign.CampaignEngineLayers;
import com.fs.starfarer.api.campaign.CampaignProgressIndicatorAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.campaign.ui.ProgressBar;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.ui.LabelComponent;

import java.awt.Color;
import java.util.EnumSet;

public class CampaignProgressIndicator extends BaseCampaignEntity implements CampaignProgressIndicatorAPI {

	private SectorEntityToken target;
	private final float durationDays;
	private float elapsedDays;
	private final String text;
	
	private transient ProgressBar bar;
	private transient LabelComponent label;
	
	/**
	 * Fades in and out over 0.25. readResolve recreates it if it is missing from a save.
	 */
	private Fader fader = new Fader(0f, 0.25f, 0.25f);
	private boolean interrupted = false;
	private boolean finished = false;
	
	private EnumSet<CampaignEngineLayers> layers = EnumSet.of(CampaignEngineLayers.ABOVE);
	

	public CampaignProgressIndicator(String text, SectorEntityToken target, float durationDays) {
		super(null);
		this.text = text;
		this.target = target;
		this.durationDays = durationDays;
		// Builds the bar and label, which advance, interrupt and renderOverlay all need.
		readResolve();
		fader.fadeIn();
	}
	
	
	@Override
	protected Object readResolve() {
		super.readResolve();
		if (fader == null) {
			fader = new Fader(0f, 0.25f, 0.25f);
			fader.fadeIn();
		}
		if (layers == null) {
			layers = EnumSet.of(CampaignEngineLayers.ABOVE);
		}
		
		bar = new ProgressBar("", 0f, 1f);
		bar.setSize(100f, 12f);
		bar.setShowLabelOnly(true);
		setBarColor(UIColors.BUTTON_BG);
		
		label = new LabelComponent(text, "graphics/fonts/orbitron12condensed.fnt", UIColors.LIGHT_CYAN_UI,
							true, Alignment.MID);
		label.autoSize();
		label.getRenderer().setShadowed(true);


		return this;
	}
	
	/**
	 * Recolours the bar and freezes progress. advance expires the entity once the fade-out
	 * completes.
	 */
	public void interrupt() {
		bar.setBarColor(UIColors.BAR_OVERFLOW);
		interrupted = true;
		fader.fadeOut();
	}
	
	public void finish() {
		finished = true;
		fader.fadeOut();
	}
	
	@Override
	public void advance(float amount) {
		super.advance(amount);

		fader.advance(amount);
		if (interrupted && fader.isFadedOut()) {
			setExpired(true);
		}
		if (finished && fader.isFadedOut()) {
			setExpired(true);
		}

		// Progress is measured in game days from the clock. For example, durationDays 2 with 1 day
		// elapsed gives 0.5, and the value is capped at 1.
		if (!CampaignEngine.getInstance().isPaused() && !interrupted) {
			float days = CampaignEngine.getInstance().getClock().convertToDays(amount);
			elapsedDays += days;
			bar.setProgress(Math.min(1f, elapsedDays / durationDays));
		}
		bar.advance(amount);
		label.advance(amount);
	}
	
	@Override
	public boolean isExpired() {
		return super.isExpired();
	}

	public void setProgress(float progress) {
		bar.setProgress(progress);
	}
	
	public float getProgress() {
		return bar.getProgress();
	}
	
	public void setBarColor(Color barColor) {
		bar.setBarColor(barColor);
	}

	@Override
	public void render(CampaignEngineLayers layers, CombatViewport viewport) {
		super.render(layers, viewport);
	}
	
	/**
	 * Scales alpha by the fader's brightness and converts the target's world location to screen
	 * pixels around point (x, y). A 100-wide bar is drawn at y - 12, and the label is centred
	 * horizontally at y + 2.
	 */
	public void renderOverlay(float alphaMult) {
		if (alphaMult <= 0) return;
		alphaMult *= fader.getBrightness();
		CombatViewport viewport = CampaignEngine.getInstance().getViewport();
		
		float x = Math.round(viewport.convertWorldXtoScreenX(target.getLocation().x));
		float y = Math.round(viewport.convertWorldYtoScreenY(target.getLocation().y));
		
		float width = 100f;
		float height = 10f;
		
		float sw = StarfarerSettings.getScreenWidth();
		float sh = StarfarerSettings.getScreenHeight();
		
		float x1 = x - width/2f;
		float y1 = y - height/2f;
		// skip drawing when the bar is entirely off screen
		if (x1 < -width) return;
		if (y1 < -height) return;
		// The one-bar-size margins let bars that are partly visible still draw.
		if (x1 > width + sw) return;
		if (y1 > height + sh) return;
		
		bar.getPosition().setRoundCoordinates(true);
		bar.getPosition().setLocation(x1, y1 - height/2f - 2f);
		
		bar.render(alphaMult);
		
		label.getPosition().setRoundCoordinates(true);
		label.getPosition().setLocation(Math.round(x1 + width/2f - label.getWidth()/2f), Math.round(y1 + height/2f + 2f));
		
		label.render(alphaMult);
	}
	

	@Override
	public EnumSet<CampaignEngineLayers> getActiveLayers() {
		return layers;
	}

	public float getDurationDays() {
		return durationDays;
	}

	@Override
	public float getRadius() {
		return target.getRadius();
	}

	public SectorEntityToken getTarget() {
		return target;
	}

	public void setTarget(SectorEntityToken target) {
		this.target = target;
	}


	@Override
	public boolean isStar() {
		return false;
	}
}
