/*
 * Stand-in for the engine library's renderer (outside code, not served by any registry): something
 * that draws itself.
 */
package com.fs.graphics.render;

public interface Renderable {
	void render(float alphaMult);
}
