/*
 * Stand-in for the engine library's pair (outside code, not served by any registry).
 */
package com.fs.util.container;

public class Pair<A, B> {
	public A one;
	public B two;

	public Pair(A one, B two) {
		this.one = one;
		this.two = two;
	}
}
