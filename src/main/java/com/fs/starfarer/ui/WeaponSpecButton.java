/*
 * Acts as a button renderer that draws nothing itself. Each render call and each advance only
 * update the Style child's button reference and glow, and the Style child fills the whole panel.
 */
package com.fs.starfarer.ui;

/**
 * A button's content made of components: the style panel, sized with the button and glowing with
 * its highlight.
 */
public class WeaponSpecButton extends ScreenPanel implements ButtonWidget.Renderer {

	/** A panel shown as a button: glowAmount follows the highlight, button is the one it is in. */
	public static class Style extends ScreenPanel {
		protected float glowAmount = 0f;
		protected ButtonWidget button;
	}

	/** The size of an empty button. */
	public static class Size {
		private final float width;
		private final float height;

		public Size(float width, float height) {
			this.width = width;
			this.height = height;
		}

		public float getWidth() {
			return width;
		}

		public float getHeight() {
			return height;
		}
	}

	private final Style style;

	public WeaponSpecButton(Style style) {
		this.style = style;
		add(style).inTL(0f, 0f);
	}

	public WeaponSpecButton(Size size) {
		this(new Style());
	}

	@Override
	public void sizeChanged(float width, float height) {
		super.sizeChanged(width, height);
		// This keeps the style covering the whole panel whenever the panel is resized.
		style.setSize(width, height);
	}

	@Override
	protected void advanceImpl(float amount) {
		// This assumes the parent is a ButtonWidget; any other parent fails the cast.
		style.button = (ButtonWidget) getParent();
		super.advanceImpl(amount);
	}

	public void render(Position pos, float opacity, float over, boolean disabled, boolean checked, ButtonWidget button) {
		style.button = button;
		// The hover amount passed in becomes the style's glow.
		style.glowAmount = over;
	}
}
