/*
 * Keeps an ordered list of children; add makes this panel the child's parent and anchors the
 * child's position to the panel. Advance and input loop over a copy, so a child may add or remove
 * siblings during the pass. Render walks the list itself, so later children are drawn on top.
 */
package com.fs.starfarer.ui;

import com.fs.starfarer.util.input.AdvanceContext;

import java.util.ArrayList;
import java.util.List;

/**
 * A panel that holds child components, placed relative to it. Its children are advanced, given
 * input and drawn in the order they were added.
 */
public class ScreenPanel extends UIPanel {
	private List<UIComponent> children = new ArrayList<UIComponent>();

	/** Returns the child's position, for placing it. */
	public Position add(UIComponent child) {
		children.add(child);
		child.setParent(this);
		child.getPosition().setRelativeTo(getPosition());
		return child.getPosition();
	}

	public void remove(UIComponent child) {
		children.remove(child);
	}

	public void clearChildren() {
		children.clear();
	}

	@SuppressWarnings("unchecked")
	public <T extends UIComponent> List<T> getChildrenCopy() {
		return new ArrayList<T>((List<T>) children);
	}

	/** Sizes the panel to reach the far edges of its children. */
	public void pack() {
		float width = 0f, height = 0f;
		for (UIComponent child : children) {
			Position p = child.getPosition();
			// Each extent is the child's offset from this panel's corner plus its size: a child 30
			// to the right and 50 wide reaches 80.
			width = Math.max(width, p.getX() - getX() + p.getWidth());
			height = Math.max(height, p.getY() - getY() + p.getHeight());
		}
		setSize(width, height);
	}

	@Override
	protected void advanceImpl(float amount) {
		for (UIComponent child : getChildrenCopy()) {
			child.advance(amount);
		}
	}

	@Override
	protected void processInputImpl(AdvanceContext context) {
		for (UIComponent child : getChildrenCopy()) {
			child.processInput(context);
		}
	}

	@Override
	protected void renderImpl(float alpha) {
		for (UIComponent child : children) {
			child.render(alpha);
		}
	}

	@Override
	public void bringToTop(com.fs.starfarer.api.ui.UIComponentAPI component) {
		// Moving the child to the end makes it draw last; a component not held here stays out of
		// the list.
		if (children.remove(component)) children.add((UIComponent) component);
	}
}
