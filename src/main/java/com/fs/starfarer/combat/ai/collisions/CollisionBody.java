/*
 * Holds the state of one moving circular body: an optional owner, a position and a velocity, a
 * radius, and a mass that is set only at construction. Rotation, drag and friction start at zero
 * and can only be changed through their setters. The vectors are kept by reference, so any later
 * change to a Vector2f passed in shows through the getters.
 */
package com.fs.starfarer.combat.ai.collisions;

import org.lwjgl.util.vector.Vector2f;

public class CollisionBody {

	private Object owner;
	private Vector2f position;

	private Vector2f velocity;

	private float radius;

	private float rotation;
	private float drag;
	private float friction;

	/**
	 * Has no setter, so it keeps the value given to the constructor.
	 */
	private float mass;

	/**
	 * Leaves the owner null; call setOwner afterward if getOwner() is needed.
	 */
	public CollisionBody(Vector2f position, Vector2f velocity, float radius,
			float mass) {
		this(null, position, velocity, radius, mass);
	}

	public CollisionBody(Object owner, Vector2f position, Vector2f velocity,
			float radius, float mass) {
		this.owner = owner;
		this.position = position;
		this.velocity = velocity;
		this.radius = radius;
		this.mass = mass;
	}

	public Object getOwner() {
		return owner;
	}

	public void setOwner(Object owner) {
		this.owner = owner;
	}

	public float getMass() {
		return mass;
	}

	public Vector2f getPosition() {
		return position;
	}

	public void setPosition(Vector2f position) {
		this.position = position;
	}

	public Vector2f getVelocity() {
		return velocity;
	}

	public void setVelocity(Vector2f velocity) {
		this.velocity = velocity;
	}

	public float getRadius() {
		return radius;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public float getRotation() {
		return rotation;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	public float getDrag() {
		return drag;
	}

	public void setDrag(float drag) {
		this.drag = drag;
	}

	public float getFriction() {
		return friction;
	}

	public void setFriction(float friction) {
		this.friction = friction;
	}
}
