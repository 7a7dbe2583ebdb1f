/*
 * Names a point and holds its position; clone copies the position vector so the copy can be moved
 * without shifting the original.
 */
package com.fs.starfarer.loading.specs;

import org.lwjgl.util.vector.Vector2f;

public class SlotNode implements Cloneable {
	@Override
	public SlotNode clone() {
		try {
			SlotNode result = (SlotNode) super.clone();
			result.position = new Vector2f(position);
			return result;
		} catch (CloneNotSupportedException e) {
			// Not reached in practice, since the class implements Cloneable.
			return null;
		}
	}
	

	private Vector2f position;
	public SlotNode(String name, Vector2f position) {
		this.position = position;
		this.name = name;
	}
    public Vector2f getPosition() {
		return position;
	}


	public void setPosition(Vector2f 位置) {
		this.position = 位置;
	}


	public String getName() {
		return name;
	}


	public void setName(String 名稱) {
		this.name = 名稱;
	}


	private String name;
    
   
 }
