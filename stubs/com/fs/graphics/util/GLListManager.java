/*
 * Stand-in for the engine library's display-list manager (outside code, not served by any
 * registry): compiles GL display lists and calls them again until they are invalidated. While
 * suspend is set, nothing is compiled and drawing happens directly.
 */
package com.fs.graphics.util;

import org.lwjgl.opengl.GL11;

public class GLListManager {
	/** A compiled list; invalid once released. */
	public static class GLListToken {
		private int id;
		private boolean valid = true;

		GLListToken(int id) {
			this.id = id;
		}

		public int getId() {
			return id;
		}
	}

	public static boolean suspend = false;

	/** Calls the list and returns true, or returns false when it must be compiled first. */
	public static boolean callList(GLListToken token) {
		if (suspend || token == null || !token.valid) return false;
		GL11.glCallList(token.id);
		return true;
	}

	/** Starts compiling a list that is also drawn as it is compiled; null while suspended. */
	public static GLListToken beginList() {
		if (suspend) return null;
		GLListToken token = new GLListToken(GL11.glGenLists(1));
		GL11.glNewList(token.id, GL11.GL_COMPILE_AND_EXECUTE);
		return token;
	}

	public static void endList() {
		if (suspend) return;
		GL11.glEndList();
	}

	public static void invalidateList(GLListToken token) {
		if (token == null || !token.valid) return;
		token.valid = false;
		GL11.glDeleteLists(token.id, 1);
	}
}
