/*
 * Implements the per-frame cycle shared by all components. advance steps the fader before the
 * subclass work, processInput forwards to processInputImpl, and render multiplies the caller's
 * alpha by the opacity and the fader's brightness before calling renderImpl. Position, size and
 * centre queries all delegate to the Position object, which calls back notifySizeSet so a subclass
 * can build its contents once it first has a size. A tooltip and its delay are stored here for
 * whatever code shows them.
 */
package com.fs.starfarer.ui;

import com.fs.graphics.util.Fader;
import com.fs.starfarer.api.input.InputEventAPI;
import com.fs.starfarer.api.ui.PositionAPI;
import com.fs.starfarer.api.ui.UIPanelAPI;
import com.fs.starfarer.util.input.AdvanceContext;
import com.fs.starfarer.util.input.InputEvent;

import java.util.List;

/**
 * The base of the interface's components: a position, an opacity and a fader, with the per-frame
 * work left to advanceImpl, processInputImpl and renderImpl. Drawing is faded by both the
 * opacity and the fader's brightness.
 */
public abstract class UIPanel implements UIComponent, UIPanelAPI {
	private Position position = new Position(this);
	private Fader fader = new Fader(1f, 0.25f);
	private float opacity = 1f;
	private UIPanelAPI parent;

	protected abstract void advanceImpl(float amount);

	protected abstract void processInputImpl(AdvanceContext context);

	protected abstract void renderImpl(float alpha);

	/** Called when the position is given a new size. */
	public void sizeChanged(float width, float height) {
	}

	public void advance(float amount) {
		// The fader advances first, so advanceImpl already sees this frame's brightness.
		fader.advance(amount);
		advanceImpl(amount);
	}

	public void processInput(AdvanceContext context) {
		processInputImpl(context);
	}

	/** Only the engine's own events reach the panel. */
	public void processInput(List<InputEventAPI> events) {
		// A fresh context is built on each call, and events of any other InputEventAPI type are
		// dropped rather than converted.
		AdvanceContext context = new AdvanceContext();
		for (InputEventAPI event : events) {
			if (event instanceof InputEvent) context.add((InputEvent) event);
		}
		processInput(context);
	}

	public void render(float alpha) {
		float mult = alpha * opacity * fader.getBrightness();
		// If the product is zero or below, the subclass never draws. For example, opacity 0.5 with
		// brightness 0 gives mult 0, and renderImpl is skipped.
		if (mult <= 0) return;
		renderImpl(mult);
	}

	public void focusLost() {
	}

	public float getOpacity() {
		return opacity;
	}

	public void setOpacity(float opacity) {
		this.opacity = opacity;
	}

	public float getX() {
		return position.getX();
	}

	public float getY() {
		return position.getY();
	}

	public float getWidth() {
		return position.getWidth();
	}

	public float getHeight() {
		return position.getHeight();
	}

	public Position getPosition() {
		return position;
	}

	public void setPos(Position position) {
		// This replaces the Position object outright; nothing is carried over from the old one.
		this.position = position;
	}

	public void setPosition2(PositionAPI position) {
		// The cast throws ClassCastException for any PositionAPI that is not a Position.
		this.position = (Position) position;
	}

	public Position setSize(float width, float height) {
		return position.setSize(width, height);
	}

	public Fader getFader() {
		return fader;
	}

	public UIPanelAPI getParent() {
		return parent;
	}

	public void setParent(ScreenPanel parent) {
		this.parent = parent;
	}

	public void setParent2(UIPanelAPI parent) {
		this.parent = parent;
	}

	private boolean sizeSet = false;

	/** Called by the position the first time it is given a size, with the size it had before. */
	void notifySizeSet(float oldW, float oldH) {
		// The flag turns later calls into no-ops, so afterSizeFirstChanged runs at most once per
		// panel.
		if (sizeSet) return;
		sizeSet = true;
		afterSizeFirstChanged(oldW, oldH);
	}

	/** Called once, after the panel is first given a size: where panels build what depends on it. */
	protected void afterSizeFirstChanged(float oldW, float oldH) {
	}

	public float getCenterX() {
		return position.getCenterX();
	}

	public float getCenterY() {
		return position.getCenterY();
	}

	/** A panel has no children to reorder. */
	public void bringToTop(com.fs.starfarer.api.ui.UIComponentAPI component) {
	}

	private com.fs.starfarer.ui.impl.StandardTooltipV2 tooltip;
	private float tooltipDelay;

	/** The tooltip shown after the mouse has stayed over the panel for the delay, in seconds. */
	public void setTooltip(float delay, com.fs.starfarer.ui.impl.StandardTooltipV2 tooltip) {
		this.tooltipDelay = delay;
		this.tooltip = tooltip;
	}

	public com.fs.starfarer.ui.impl.StandardTooltipV2 getTooltip() {
		return tooltip;
	}

	public float getTooltipDelay() {
		return tooltipDelay;
	}

	/** Puts the tooltip's lower left corner at the offset from the anchor's lower left corner. */
	public void setTooltipPositionRelativeToAnchor(float xOffset, float yOffset, UIPanel anchor) {
		// This needs a tooltip set through setTooltip first. For example, an anchor at 50,100 with
		// offsets 10 and -20 puts the tooltip at 60,80.
		tooltip.getPosition().setLocation(anchor.getX() + xOffset, anchor.getY() + yOffset);
	}
}
