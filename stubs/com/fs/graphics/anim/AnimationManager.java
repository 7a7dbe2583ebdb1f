/*
 * Stand-in for the engine library's animation manager (outside code, not served by any registry):
 * advances its animations and drops the ones that are done.
 */
package com.fs.graphics.anim;

import java.util.ArrayList;
import java.util.List;

public class AnimationManager {
	private static AnimationManager instance = new AnimationManager();

	private List<BaseAnimation> animations = new ArrayList<BaseAnimation>();

	public static AnimationManager getInstance() {
		return instance;
	}

	public void addAnimation(BaseAnimation animation) {
		animations.add(animation);
	}

	/** Animations added while advancing start on the next call. */
	public void advanceAll(float amount) {
		for (BaseAnimation animation : new ArrayList<BaseAnimation>(animations)) {
			animation.advance(amount);
			if (animation.isDone()) animations.remove(animation);
		}
	}
}
