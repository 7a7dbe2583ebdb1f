/*
 * Wraps the whole button draw in a GL matrix push and pop that scales about the button's centre;
 * input still uses the unscaled position.
 */
package com.fs.starfarer.ui;

import org.lwjgl.opengl.GL11;

/**
 * A button drawn scaled about its centre.
 */
public class ScalableButton extends ButtonWidget {
	private float scaleX = 1f;
	private float scaleY = 1f;

	public ScalableButton(Renderer renderer, ButtonListener listener) {
		super(renderer, listener);
	}

	public void setScale(float scaleX, float scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	@Override
	protected void renderImpl(float alpha) {
		GL11.glPushMatrix();
		// Translating to the centre, scaling and translating back keeps the centre fixed.
		GL11.glTranslatef(getPosition().getCenterX(), getPosition().getCenterY(), 0f);
		GL11.glScalef(scaleX, scaleY, 1f);
		GL11.glTranslatef(-getPosition().getCenterX(), -getPosition().getCenterY(), 0f);
		super.renderImpl(alpha);
		GL11.glPopMatrix();
	}
}
