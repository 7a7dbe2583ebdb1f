/*
 * Holds only the Item type: a status line whose five values are set once in the constructor and
 * read back through getters.
 */
package com.fs.starfarer.hud.panel;

/**
 * The lines a status panel shows for a ship, such as the effects of its combat readiness.
 */
public class TaskScoreSet {
	/**
	 * One status line: an id for it, its icon, title and text, and whether it is a penalty.
	 */
	public static class Item {
		private String idToken;
		private String iconName;
		private String title;
		private String text;
		private boolean debuff;

		/**
		 * Nothing is checked, so null strings are kept as given.
		 */
		public Item(String idToken, String iconName, String title, String text, boolean debuff) {
			this.idToken = idToken;
			this.iconName = iconName;
			this.title = title;
			this.text = text;
			this.debuff = debuff;
		}

		public String getIdToken() {
			return idToken;
		}

		public String getIconName() {
			return iconName;
		}

		public String getTitle() {
			return title;
		}

		public String getText() {
			return text;
		}

		public boolean isDebuff() {
			return debuff;
		}
	}
}
