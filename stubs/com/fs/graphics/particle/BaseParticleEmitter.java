/*
 * Stand-in for the engine library's particle emitter (outside code, not served by any registry):
 * an animation that calls emit on its first advance and then once per interval, and everyFrame
 * on every advance.
 */
package com.fs.graphics.particle;

import com.fs.graphics.anim.BaseAnimation;

public abstract class BaseParticleEmitter extends BaseAnimation {
	private float untilEmit = 0f;

	public abstract void emit(float amount);

	public abstract void everyFrame(float amount);

	public abstract float getInterval();

	public void advance(float amount) {
		everyFrame(amount);
		untilEmit -= amount;
		if (untilEmit <= 0f) {
			emit(amount);
			untilEmit += getInterval();
		}
	}
}
