/*
 * Stand-in for the engine library's layered renderer (outside code, not served by any registry):
 * keeps renderables per layer and draws the layers in their enum order.
 */
package com.fs.graphics;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class LayeredRenderer<L extends Enum<L>, V> {
	private Map<L, List<LayeredRenderable<L, V>>> layers;

	public LayeredRenderer(Class<L> layerType) {
		layers = new EnumMap<L, List<LayeredRenderable<L, V>>>(layerType);
		for (L layer : layerType.getEnumConstants()) {
			layers.put(layer, new ArrayList<LayeredRenderable<L, V>>());
		}
	}

	public void add(LayeredRenderable<L, V> renderable) {
		for (L layer : renderable.getActiveLayers()) {
			layers.get(layer).add(renderable);
		}
	}

	public void remove(LayeredRenderable<L, V> renderable) {
		for (List<LayeredRenderable<L, V>> list : layers.values()) {
			list.remove(renderable);
		}
	}

	/** Files the renderable again under its current layers. */
	public void recompile(LayeredRenderable<L, V> renderable) {
		remove(renderable);
		add(renderable);
	}

	public void render(V view) {
		for (Map.Entry<L, List<LayeredRenderable<L, V>>> e : layers.entrySet()) {
			for (LayeredRenderable<L, V> renderable : e.getValue()) {
				renderable.render(e.getKey(), view);
			}
		}
	}
}
