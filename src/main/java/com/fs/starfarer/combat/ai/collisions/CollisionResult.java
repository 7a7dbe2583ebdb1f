/*
 * Immutable outcome of one collision check: the body involved, a HIT or MISS type, and a time. A
 * type other than 0 or 1 makes both isHit and isMiss return false.
 */
package com.fs.starfarer.combat.ai.collisions;

public class CollisionResult {
	public static final int MISS = 0;
	public static final int HIT = 1;
	
	private CollisionBody data;
	private int type;
	private float time;
	
	public CollisionResult(CollisionBody data, int type, float time) {
		this.data = data;
		this.type = type;
		this.time = time;
	}
	
	public float getTime() {
		return time;
	}
	
	public boolean isHit() {
		return (type == HIT);
	}
	
	public boolean isMiss() {
		return (type == MISS);
	}
	
	public CollisionBody getData() {
		return data;
	}
}
