/*
 * Stand-in for the engine library's layered renderable (outside code, not served by any registry):
 * something drawn in each of the layers it reports, with the caller's view.
 */
package com.fs.graphics;

import java.util.EnumSet;

public interface LayeredRenderable<L extends Enum<L>, V> {
	EnumSet<L> getActiveLayers();

	void render(L layer, V view);
}
