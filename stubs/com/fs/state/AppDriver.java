/*
 * Stand-in for the engine library's application driver (outside code, not served by any
 * registry): a main loop over the LWJGL Display that advances and renders the current state and
 * the shared AnimationManager once a frame, until the window is closed.
 */
package com.fs.state;

import com.fs.graphics.anim.AnimationManager;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.lwjgl.Sys;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;

public class AppDriver {
	/** The longest step one frame may take, so a stall does not throw entities across the map. */
	private static final float MAX_FRAME = 1f / 20f;

	private static AppDriver instance = new AppDriver();

	private Map<String, AppState> states = new LinkedHashMap<String, AppState>();
	private String startStateId;
	private AppState current;

	public static AppDriver getInstance() {
		return instance;
	}

	public void addState(AppState state) {
		states.put(state.getID(), state);
	}

	public void setStartState(String id) {
		startStateId = id;
	}

	/** Null until begin starts a state. */
	public AppState getCurrentState() {
		return current;
	}

	public void begin() {
		current = states.get(startStateId);
		if (current == null) throw new IllegalStateException("No state with id " + startStateId);

		int width = Display.getDisplayMode().getWidth();
		int height = Display.getDisplayMode().getHeight();
		GL11.glViewport(0, 0, width, height);
		GL11.glMatrixMode(GL11.GL_PROJECTION);
		GL11.glLoadIdentity();
		GL11.glOrtho(0, width, 0, height, -1, 1);
		GL11.glMatrixMode(GL11.GL_MODELVIEW);
		GL11.glLoadIdentity();
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);

		current.init();
		long last = Sys.getTime();
		while (!Display.isCloseRequested()) {
			long now = Sys.getTime();
			float amount = Math.min(MAX_FRAME, (now - last) / (float) Sys.getTimerResolution());
			last = now;

			current.advance(amount);
			AnimationManager.getInstance().advanceAll(amount);

			GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
			current.render();
			Display.update();
			Display.sync(60);
		}
		Display.destroy();
	}

	private Map<String, Object> session = new HashMap<String, Object>();

	/** Values kept for the rest of the run, by key. */
	public Map<String, Object> getSession() {
		return session;
	}

	/** The state added under the id; null when there is none. */
	public AppState getState(String id) {
		return states.get(id);
	}

	/**
	 * Makes the state with the id the current one and initialises it; called from a state's
	 * advance, the new state is rendered in the same frame.
	 */
	public void setState(String id) {
		AppState state = states.get(id);
		if (state == null) throw new IllegalStateException("No state with id " + id);
		current = state;
		current.init();
	}
}
