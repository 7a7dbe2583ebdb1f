/*
 * Stand-in for the engine library's fader (outside code, not served by any registry): a
 * brightness from 0 to 1 that fades in and out over set durations, and can bounce back at either
 * end.
 */
package com.fs.graphics.util;

public class Fader {
	public enum State { IDLE, IN, OUT }

	private float brightness;
	private float durationIn;
	private float durationOut;
	private boolean bounceUp;
	private boolean bounceDown;
	private State state = State.IDLE;

	/** Faded out, with no fade durations yet. */
	public Fader() {
		this(0f, 0f);
	}

	public Fader(float brightness, float duration) {
		this(brightness, duration, duration);
	}

	public Fader(float brightness, float durationIn, float durationOut) {
		this(brightness, durationIn, durationOut, false, false);
	}

	/**
	 * bounceUp: a fade out that reaches 0 turns into a fade in. bounceDown: a fade in that reaches
	 * 1 turns into a fade out.
	 */
	public Fader(float brightness, float durationIn, float durationOut, boolean bounceUp, boolean bounceDown) {
		this.brightness = brightness;
		this.durationIn = durationIn;
		this.durationOut = durationOut;
		this.bounceUp = bounceUp;
		this.bounceDown = bounceDown;
	}

	public void advance(float amount) {
		if (state == State.IN) {
			brightness = durationIn > 0 ? brightness + amount / durationIn : 1f;
			if (brightness >= 1f) {
				brightness = 1f;
				state = bounceDown ? State.OUT : State.IDLE;
			}
		} else if (state == State.OUT) {
			brightness = durationOut > 0 ? brightness - amount / durationOut : 0f;
			if (brightness <= 0f) {
				brightness = 0f;
				state = bounceUp ? State.IN : State.IDLE;
			}
		}
	}

	public void fadeIn() {
		if (brightness < 1f) state = State.IN;
	}

	public void fadeOut() {
		if (brightness > 0f) state = State.OUT;
	}

	public void forceIn() {
		brightness = 1f;
		state = State.IDLE;
	}

	/** Dark at once; a fader that bounces up starts back in from there. */
	public void forceOut() {
		brightness = 0f;
		state = bounceUp ? State.IN : State.IDLE;
	}

	public float getBrightness() {
		return brightness;
	}

	public void setBrightness(float brightness) {
		this.brightness = brightness;
	}

	public boolean isFadedIn() {
		return brightness >= 1f;
	}

	public boolean isFadedOut() {
		return brightness <= 0f;
	}

	public boolean isFadingIn() {
		return state == State.IN;
	}

	public boolean isFadingOut() {
		return state == State.OUT;
	}

	public boolean isIdle() {
		return state == State.IDLE;
	}

	public void setBounceUp(boolean bounceUp) {
		this.bounceUp = bounceUp;
	}

	public void setBounceDown(boolean bounceDown) {
		this.bounceDown = bounceDown;
	}

	public void setBounce(boolean bounceUp, boolean bounceDown) {
		this.bounceUp = bounceUp;
		this.bounceDown = bounceDown;
	}

	public void setDuration(float duration) {
		durationIn = duration;
		durationOut = duration;
	}

	public void setDurationIn(float durationIn) {
		this.durationIn = durationIn;
	}

	public void setDurationOut(float durationOut) {
		this.durationOut = durationOut;
	}

	public Fader setDuration(float durationIn, float durationOut) {
		setDurationIn(durationIn);
		setDurationOut(durationOut);
		return this;
	}

	public float getDurationIn() {
		return durationIn;
	}

	public float getDurationOut() {
		return durationOut;
	}

	public boolean isBounceUp() {
		return bounceUp;
	}

	public boolean isBounceDown() {
		return bounceDown;
	}

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}
}
