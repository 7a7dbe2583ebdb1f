/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the fader that
 * scripts use, a brightness from 0 to 1 that fades in and out. It hands the work to the engine
 * library's fader.
 */
package com.fs.starfarer.api.util;

import com.fs.graphics.util.Fader;

public class FaderUtil {
	public enum State { IDLE, IN, OUT }

	private Fader fader;

	public FaderUtil(float brightness, float durationIn, float durationOut) {
		fader = new Fader(brightness, durationIn, durationOut);
	}

	public void advance(float amount) {
		fader.advance(amount);
	}

	public void fadeIn() {
		fader.fadeIn();
	}

	public void fadeOut() {
		fader.fadeOut();
	}

	public void forceIn() {
		fader.forceIn();
	}

	public void forceOut() {
		fader.forceOut();
	}

	public float getBrightness() {
		return fader.getBrightness();
	}

	public void setBrightness(float brightness) {
		fader.setBrightness(brightness);
	}

	public boolean isFadedIn() {
		return fader.isFadedIn();
	}

	public boolean isFadedOut() {
		return fader.isFadedOut();
	}

	public boolean isFadingIn() {
		return fader.isFadingIn();
	}

	public boolean isFadingOut() {
		return fader.isFadingOut();
	}

	public boolean isIdle() {
		return fader.isIdle();
	}

	public State getState() {
		return State.valueOf(fader.getState().name());
	}

	public void setState(State state) {
		fader.setState(Fader.State.valueOf(state.name()));
	}

	public void setBounceUp(boolean bounceUp) {
		fader.setBounceUp(bounceUp);
	}

	public void setBounceDown(boolean bounceDown) {
		fader.setBounceDown(bounceDown);
	}

	public void setBounce(boolean bounceUp, boolean bounceDown) {
		fader.setBounce(bounceUp, bounceDown);
	}

	public boolean isBounceUp() {
		return fader.isBounceUp();
	}

	public boolean isBounceDown() {
		return fader.isBounceDown();
	}

	public void setDuration(float durationIn, float durationOut) {
		fader.setDuration(durationIn, durationOut);
	}

	public void setDurationIn(float durationIn) {
		fader.setDurationIn(durationIn);
	}

	public void setDurationOut(float durationOut) {
		fader.setDurationOut(durationOut);
	}

	public float getDurationIn() {
		return fader.getDurationIn();
	}

	public float getDurationOut() {
		return fader.getDurationOut();
	}

	/** Bouncing up, it fades out again once faded in; bouncing down, in again once faded out. */
	public FaderUtil(float brightness, float durationIn, float durationOut, boolean bounceUp, boolean bounceDown) {
		fader = new Fader(brightness, durationIn, durationOut, bounceUp, bounceDown);
	}
}
