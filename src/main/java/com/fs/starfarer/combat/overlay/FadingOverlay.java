/*
 * Gives combat icons a shared fade state built from three faders: a main one driven by show and
 * hide, a hover one started by startHover, and a pulse one set to bounce and started at
 * construction. advance must be called each frame, because it steps all three faders and any
 * attached task marker by the same amount. The active, disabled and selected flags are only stored
 * here.
 */
package com.fs.starfarer.combat.overlay;

import com.fs.graphics.util.Fader;

public abstract class FadingOverlay implements CombatIcon {

	private Fader mainFader;
	private Fader hoverFader;
	private Fader pulseFader;

	private boolean disabled = false;

	private boolean active = true;

	private TaskMarkerWidget marker;

	public FadingOverlay() {
		mainFader = new Fader(0, 0.5f, 2.0f);
		hoverFader = new Fader(0, 0.05f, 0.25f);
		hoverFader.setBounceDown(true);
		pulseFader = new Fader(0.25f, 0.25f);
		pulseFader.setBounce(true, true);
		pulseFader.fadeIn();
	}

	@Override
	public Fader getMainFader() {
		return mainFader;
	}

	@Override
	public void show() {
		mainFader.fadeIn();
	}
	
	@Override
	public void hide() {
		mainFader.fadeOut();
	}

	public Fader getPulseFader() {
		return pulseFader;
	}

	@Override
	public Fader getHoverFader() {
		return hoverFader;
	}

	@Override
	public boolean isShown() {
		if (mainFader.getBrightness() > 0)
			return true;
		else
			return false;
	}

	@Override
	public void advance(float amount) {
		mainFader.advance(amount);
		hoverFader.advance(amount);
		pulseFader.advance(amount);

		if (marker != null)
			marker.advance(amount);
	}

	@Override
	public void setHovered(boolean hovered) {
		if (hovered) {
			startHover();
		}
	}

	@Override
	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
	
	@Override
	public boolean isDisabled() {
		return disabled;
	}

	@Override
	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	@Override
	public void startHover() {
		hoverFader.fadeIn();
	}

	public TaskMarkerWidget getMarker() {
		return marker;
	}

	public void setMarker(TaskMarkerWidget marker) {
		this.marker = marker;
	}

	private boolean selected = false;

	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/** Icons are hidden by the fog of war unless a subclass says otherwise. */
	@Override
	public boolean isAlwaysVisible() {
		return false;
	}
}
