/*
 * Stand-in for the engine library's pair (outside code, not served by any registry).
 */
package com.fs.util.container;

public class Pair<A, B> {
	public A one;
	public B two;

	public Pair() {
	}

	public Pair(A one, B two) {
		this.one = one;
		this.two = two;
	}

	/** Pairs with equal parts are equal, so a pair can be a map key. */
	public boolean equals(Object other) {
		if (!(other instanceof Pair)) return false;
		Pair<?, ?> pair = (Pair<?, ?>) other;
		return java.util.Objects.equals(one, pair.one) && java.util.Objects.equals(two, pair.two);
	}

	public int hashCode() {
		return java.util.Objects.hash(one, two);
	}
}
