/*
 * Stand-in for the engine library's display configuration (outside code, not served by any
 * registry): collects the window settings and creates the LWJGL Display from them.
 */
package com.fs.graphics;

import org.lwjgl.LWJGLException;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.PixelFormat;

public class DisplayConfig {
	private String title = "";
	private int width;
	private int height;
	private boolean fullscreen;
	private boolean vsync;
	private boolean resizable;
	private boolean positioned;
	private int x;
	private int y;

	public void setTitle(String title) {
		this.title = title;
	}

	/** The window options are the ones set here; the settings add none. */
	public void setSettings(Object settings) {
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setFullscreen(boolean fullscreen) {
		this.fullscreen = fullscreen;
	}

	public void setVsync(boolean vsync) {
		this.vsync = vsync;
	}

	public void setResizable(boolean resizable) {
		this.resizable = resizable;
	}

	/** With positioned false the window keeps the default, centred placement. */
	public void setPosition(boolean positioned, int x, int y) {
		this.positioned = positioned;
		this.x = x;
		this.y = y;
	}

	/**
	 * Creates the display, with a stencil buffer for what is drawn clipped to a ship; GL calls are
	 * valid after this returns.
	 */
	public DisplayConfig build() {
		try {
			Display.setTitle(title);
			Display.setDisplayMode(new DisplayMode(width, height));
			Display.setFullscreen(fullscreen);
			Display.setVSyncEnabled(vsync);
			Display.setResizable(resizable);
			if (positioned) Display.setLocation(x, y);
			Display.create(new PixelFormat().withStencilBits(8));
		} catch (LWJGLException e) {
			throw new RuntimeException("Could not create the display", e);
		}
		return this;
	}
}
