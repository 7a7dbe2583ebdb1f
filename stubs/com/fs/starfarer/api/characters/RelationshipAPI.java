/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a standing
 * with someone, from -1 to 1.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.characters;

import java.awt.Color;

public interface RelationshipAPI {
	/** What a standing can be held with. */
	public static enum RelationshipTargetType {
		PLAYER,
	}

	/** Whom a standing is held with. */
	public static class RelationshipTarget {
		private RelationshipTargetType type;

		public RelationshipTarget(RelationshipTargetType type) {
			this.type = type;
		}

		public RelationshipTargetType getType() {
			return type;
		}
	}

	/** The standing, -1 to 1. */
	float getRel();

	/** The colour the standing is shown in: grey tinted toward friend or enemy. */
	Color getRelColor();
}
