/*
 * Keeps a text label at a world position that rises and then fades; advance drives the timing and
 * render turns the timing into alpha. For numbers, addNumber adds to the shown total and restarts
 * the rise, which lets a caller merge repeated hits into one label. Source and target are only
 * stored here, for callers to match labels against.
 */
package com.fs.starfarer.renderers;

import com.fs.graphics.text.TextLabel;
import com.fs.starfarer.combat.entities.CombatEntity;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

/**
 * A number or text that rises from where something happened, then fades. Numbers from the same
 * source add up while they rise.
 */
public class FloatingText {
	/**
	 * Seconds of rising before the fade begins.
	 */
	private static final float RISE_TIME = 1f;
	/**
	 * Units per second, so a full rise lifts the label 20 units.
	 */
	private static final float RISE_SPEED = 20f;

	private final Vector2f location;
	private final Color color;
	private final TextLabel label;
	private float number;
	private boolean isNumber;
	private float fade = 1f;
	private float elapsed = 0f;
	private CombatEntity source;
	private CombatEntity target;

	public FloatingText(float x, float y, float number, Color color) {
		this(x, y, format(number), color, 1f);
		this.number = number;
		isNumber = true;
	}

	public FloatingText(float x, float y, String text, Color color, float fade) {
		location = new Vector2f(x, y);
		this.color = color;
		this.fade = fade;
		label = new TextLabel(text, "graphics/fonts/victor14.fnt");
		label.setColor(color);
		label.setCentered(true);
	}

	private static String format(float number) {
		// Rounds half up: 12.5 shows as 13, and −12.5 as −12.
		return String.valueOf(Math.round(number));
	}

	/** Adds to the number and starts it rising again. */
	public void addNumber(float more) {
		number += more;
		isNumber = true;
		label.setText(format(number));
		// Restarting the timer makes the label fully opaque and rising again.
		elapsed = 0f;
	}

	public void setFade(float fade) {
		this.fade = fade;
	}

	public void advance(float amount) {
		elapsed += amount;
		if (isRising()) location.y += RISE_SPEED * amount;
	}

	public boolean isRising() {
		return elapsed < RISE_TIME;
	}

	public boolean isExpired() {
		// With a fade of 1, the label expires once elapsed reaches 2 seconds.
		return elapsed >= RISE_TIME + fade;
	}

	public void render(float alphaMult) {
		// Alpha falls linearly from 1 to 0 over fade seconds: with a fade of 1 and elapsed at 1.5,
		// alpha is 0.5. The 1e-3 floor keeps a zero fade from dividing by zero.
		float alpha = isRising() ? 1f : Math.max(0f, 1f - (elapsed - RISE_TIME) / Math.max(fade, 1e-3f));
		label.setAlphaMult(alpha * alphaMult);
		label.renderAt(location.x, location.y);
	}

	public Color getColor() {
		return color;
	}

	public Vector2f getLocation() {
		return location;
	}

	public CombatEntity getSource() {
		return source;
	}

	public void setSource(CombatEntity source) {
		this.source = source;
	}

	public CombatEntity getTarget() {
		return target;
	}

	public void setTarget(CombatEntity target) {
		this.target = target;
	}
}
