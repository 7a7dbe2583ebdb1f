package com.fs.starfarer.ui;

import com.fs.starfarer.api.ui.ButtonAPI;
import com.fs.starfarer.ui.impl.StandardTooltipV2;
import com.fs.starfarer.util.input.AdvanceContext;
import com.fs.starfarer.util.input.InputEvent;

/**
 * A button showing the labels it holds as children. A tooltip it carries is built each time the
 * mouse moves onto the button, and shown while the mouse stays over it.
 */
public class ButtonWidget extends ButtonBase implements ButtonAPI {
	private StandardTooltipV2 tooltip;
	private boolean tooltipShown = false;

	public StandardTooltipV2 getTooltip() {
		return tooltip;
	}

	public void setTooltip(StandardTooltipV2 tooltip) {
		this.tooltip = tooltip;
	}

	@Override
	protected void advanceImpl(float amount) {
		super.advanceImpl(amount);
		if (tooltipShown) tooltip.advance(amount);
	}

	@Override
	protected void processInputImpl(AdvanceContext context) {
		super.processInputImpl(context);
		if (tooltip == null) return;
		for (InputEvent event : context) {
			if (!event.isMouseEvent()) continue;
			boolean over = getPosition().containsEvent(event);
			if (over && !tooltipShown) tooltip.beforeShown();
			tooltipShown = over;
		}
	}

	@Override
	protected void renderImpl(float alpha) {
		super.renderImpl(alpha);
		if (tooltipShown) tooltip.render(alpha);
	}

	/**
	 * Draws a button's content: over is the highlight from 0 to 1, and the button is the one
	 * drawn.
	 */
	public interface Renderer {
		void render(Position pos, float opacity, float over, boolean disabled, boolean checked, ButtonWidget button);
	}

	public ButtonWidget() {
	}

	/** A renderer that is a component is held as a child, so it is advanced and given input. */
	public ButtonWidget(Renderer renderer, ButtonListener listener) {
		this.renderer = renderer;
		this.listener = listener;
		if (renderer instanceof UIComponent) add((UIComponent) renderer).inTL(0f, 0f);
	}

	/** The key that presses the button as well as a click; -1 for none. */
	public void setShortcut(int key, boolean putLast) {
		shortcutKey = key;
	}
}
