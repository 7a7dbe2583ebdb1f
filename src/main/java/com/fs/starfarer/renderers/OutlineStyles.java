/*
 * Lists the outline looks, each naming a primary texture and a glow texture by path. CHUNKY is the
 * only style, and each style just stores its two paths and returns them.
 */
package com.fs.starfarer.renderers;

/**
 * The looks a ship's outline effect can take, each a pair of textures: the segment drawn
 * normally, and its glow drawn additively over it.
 */
public class OutlineStyles {
	public static enum Style {
		CHUNKY("graphics/fx/outline_chunky.png", "graphics/fx/outline_chunky_glow.png"),
		;

		private final String primaryTextureName;
		private final String secondaryTextureName;

		private Style(String primaryTextureName, String secondaryTextureName) {
			this.primaryTextureName = primaryTextureName;
			this.secondaryTextureName = secondaryTextureName;
		}

		public String getPrimaryTextureName() {
			return primaryTextureName;
		}

		public String getSecondaryTextureName() {
			return secondaryTextureName;
		}
	}
}
