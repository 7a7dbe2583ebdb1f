/*
 * Holds one named art layer's placement (offsets, size, scale) and an optional VisualBounds
 * effect, with plain accessors and three constructors. clone copies the layer together with a
 * separate copy of its effect, so a copied layer and its source never share one effect object.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.combat.VisualBounds;

public class ArtLayerSpec implements Cloneable {
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public float getXOffset() {
		return xOffset;
	}

	public float getYOffset() {
		return yOffset;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public void setOffset(float xOffset, float yOffset) {
		this.xOffset = xOffset;
		this.yOffset = yOffset;
	}

	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	private String name;

	private float xOffset, yOffset, width, height, scale;
	
	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	private VisualBounds effect;
	
	public VisualBounds getEffect() {
		return effect;
	}

	public void setEffect(VisualBounds effect) {
		this.effect = effect;
	}
	
	@Override
	public ArtLayerSpec clone() {
		try {			
			// super.clone copies each field as is, so the effect is then replaced by its own
			// clone. A null effect stays null in the copy.
			ArtLayerSpec copy = (ArtLayerSpec) super.clone();
			if (this.effect != null) {
				copy.effect = this.effect.clone();
			}
			return copy;
		} catch (CloneNotSupportedException e) {
			// The class implements Cloneable, so this branch is not expected; it only turns the
			// checked exception into an unchecked one.
			throw new RuntimeException(e);
		}
	}

	public ArtLayerSpec(String name, float xOffset, float yOffset, float width, float height, float scale, VisualBounds effect){
		this.name = name;
		this.xOffset = xOffset;
		this.yOffset = yOffset;
		this.width = width;
		this.height = height;
		this.scale = scale;
		this.effect = effect;
	}
	public ArtLayerSpec() {
		
	}
	public ArtLayerSpec(String name) {
		this.name = name;
	}
	
	
}
