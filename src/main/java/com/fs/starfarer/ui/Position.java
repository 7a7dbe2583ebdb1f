/*
 * Holds a component's size and an offset that is either absolute or anchored to another position.
 * getX and getY resolve the anchor on every call, so a child follows its parent's moves and
 * resizes without being told. On each axis the anchor is LOW, MID or HIGH, and the stored value is
 * an inset from that side. setSize notifies the owning panel. The relative helpers anchor to
 * another element's position instead of the parent.
 */
package com.fs.starfarer.ui;

import com.fs.starfarer.api.ui.PositionAPI;
import com.fs.starfarer.util.input.InputEvent;

/**
 * Where a component sits, in screen coordinates from the lower left. Placed inside another
 * position, it is anchored to one of that position's corners, edge midpoints or its centre, and
 * follows it when it moves or changes size.
 */
public class Position implements PositionAPI {
	/**
	 * Per-axis anchor: LOW is the left or bottom edge, MID the centre, and HIGH the right or top
	 * edge.
	 */
	private static final int LOW = 0, MID = 1, HIGH = 2;

	private UIPanel owner;
	private Position relativeTo = null;
	private int anchorX = LOW;
	private int anchorY = LOW;
	private float x;
	private float y;
	private float width;
	private float height;

	/** The owner is told when the size changes. */
	public Position(UIPanel owner) {
		this.owner = owner;
	}

	public void setRelativeTo(Position relativeTo) {
		this.relativeTo = relativeTo;
	}

	public float getX() {
		if (relativeTo == null) return x;
		if (anchorX == LOW) return relativeTo.getX() + x;
		if (anchorX == MID) return relativeTo.getX() + (relativeTo.getWidth() - width) / 2f + x;
		// With HIGH, x is measured inward from the right edge: a parent at 0 and 300 wide, with an
		// own width of 50 and x 10, gives 240.
		return relativeTo.getX() + relativeTo.getWidth() - width - x;
	}

	public float getY() {
		if (relativeTo == null) return y;
		if (anchorY == LOW) return relativeTo.getY() + y;
		if (anchorY == MID) return relativeTo.getY() + (relativeTo.getHeight() - height) / 2f + y;
		return relativeTo.getY() + relativeTo.getHeight() - height - y;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public float getCenterX() {
		return getX() + width / 2f;
	}

	public float getCenterY() {
		return getY() + height / 2f;
	}

	public Position setSize(float width, float height) {
		float oldW = this.width, oldH = this.height;
		this.width = width;
		this.height = height;
		// The owner hears the new size first, then the old one; a null owner hears neither.
		if (owner != null) owner.sizeChanged(width, height);
		if (owner != null) owner.notifySizeSet(oldW, oldH);
		return this;
	}

	/** Places it at the point, no longer anchored. */
	public Position setLocation(float x, float y) {
		// Clearing relativeTo makes getX and getY return x and y directly.
		relativeTo = null;
		this.x = x;
		this.y = y;
		return this;
	}

	private Position anchor(int anchorX, int anchorY, float x, float y) {
		this.anchorX = anchorX;
		this.anchorY = anchorY;
		this.x = x;
		this.y = y;
		return this;
	}

	/** x in from the left edge, y down from the top. */
	public Position inTL(float x, float y) {
		return anchor(LOW, HIGH, x, y);
	}

	public Position inTR(float x, float y) {
		return anchor(HIGH, HIGH, x, y);
	}

	public Position inBL(float x, float y) {
		return anchor(LOW, LOW, x, y);
	}

	public Position inBR(float x, float y) {
		return anchor(HIGH, LOW, x, y);
	}

	public Position inTMid(float y) {
		return anchor(MID, HIGH, 0f, y);
	}

	public Position inBMid(float y) {
		return anchor(MID, LOW, 0f, y);
	}

	public Position inLMid(float x) {
		return anchor(LOW, MID, x, 0f);
	}

	public Position inRMid(float x) {
		return anchor(HIGH, MID, x, 0f);
	}

	public Position inMid() {
		return anchor(MID, MID, 0f, 0f);
	}

	public boolean containsEvent(InputEvent event) {
		return containsPoint(event.getX(), event.getY());
	}

	public boolean containsPoint(float px, float py) {
		float left = getX(), bottom = getY();
		// Half-open: the left and bottom edges count as inside, the right and top edges as
		// outside, so boxes that share an edge never both claim a point.
		return px >= left && px < left + width && py >= bottom && py < bottom + height;
	}

	public boolean intersects(Position other) {
		// Strict comparisons mean that boxes which only touch do not intersect.
		return getX() < other.getX() + other.getWidth() && other.getX() < getX() + width
				&& getY() < other.getY() + other.getHeight() && other.getY() < getY() + height;
	}

	private boolean roundCoordinates = false;

	/** Whether what is drawn here is put on whole pixels. */
	public void setRoundCoordinates(boolean roundCoordinates) {
		this.roundCoordinates = roundCoordinates;
	}

	public boolean isRoundCoordinates() {
		return roundCoordinates;
	}

	/** Just below the other component, left edges level, the padding between them. */
	public Position belowLeft(UIElement other, float pad) {
		setRelativeTo(other.getPosition());
		// Measured down from the other's top by its height plus the pad, so this one's top sits
		// the pad below the other's bottom.
		return anchor(LOW, HIGH, 0f, other.getPosition().getHeight() + pad);
	}

	/** Just above the other component, left edges level, the padding between them. */
	public Position aboveLeft(UIElement other, float pad) {
		setRelativeTo(other.getPosition());
		// Measured up from the other's bottom by its height plus the pad, so this one's bottom
		// sits the pad above the other's top.
		return anchor(LOW, LOW, 0f, other.getPosition().getHeight() + pad);
	}

	/** Centred above the other component, the pad between them. */
	public Position aboveMid(UIComponent other, float pad) {
		Position o = other.getPosition();
		// Unlike the other helpers, this sets an absolute location from where the other is now, so
		// it does not follow the other when it moves.
		return setLocation(o.getCenterX() - width / 2f, o.getY() + o.getHeight() + pad);
	}

	/** Moves it across by the offset, right for a positive one. */
	public Position setXAlignOffset(float offset) {
		// With a HIGH anchor, x is an inset from the right, so the offset is subtracted to still
		// move right.
		x += anchorX == HIGH ? -offset : offset;
		return this;
	}

	/** Right of the other component, top edges level, the padding between them. */
	public Position rightOfTop(UIElement other, float pad) {
		setRelativeTo(other.getPosition());
		return anchor(LOW, HIGH, other.getPosition().getWidth() + pad, 0f);
	}

	/** Right of the other component, centred on it up and down, the padding between them. */
	public Position rightOfMid(UIElement other, float pad) {
		setRelativeTo(other.getPosition());
		// MID on y centres it against the other's height.
		return anchor(LOW, MID, other.getPosition().getWidth() + pad, 0f);
	}

	/** Whether the mouse is over the box grown by the paddings on each side. */
	public boolean containsMouse(float padLeft, float padRight, float padTop, float padBottom) {
		// Reads the current mouse position rather than an event's.
		float mx = InputEvent.getMouseX(), my = InputEvent.getMouseY();
		float left = getX() - padLeft, bottom = getY() - padBottom;
		// The same half-open test as containsPoint, on the box widened by the paddings.
		return mx >= left && mx < getX() + width + padRight && my >= bottom && my < getY() + height + padTop;
	}
}
