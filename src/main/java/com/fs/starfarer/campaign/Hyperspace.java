/*
 * A location that passes true to its BaseLocation superclass and adds no behaviour of its own;
 * both advance methods only forward to the superclass.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.util.input.AdvanceContext;

public class Hyperspace extends BaseLocation {

	public Hyperspace() {
		super(true);
	}
	
	@Override
	public void advance(float amount, AdvanceContext ctx) {
		super.advance(amount, ctx);
	}

	@Override
	public void advanceEvenIfPaused(float amount, AdvanceContext ctx) {
		super.advanceEvenIfPaused(amount, ctx);
	}
}
