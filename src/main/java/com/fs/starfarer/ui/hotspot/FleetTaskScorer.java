/*
 * Nests ListItem, which draws its text in a fixed font from the top of its bounds and reports a
 * selection to its listener.
 */
package com.fs.starfarer.ui.hotspot;

import com.fs.graphics.text.TextLabel;
import com.fs.starfarer.ui.UIPanel;
import com.fs.starfarer.util.input.AdvanceContext;
import com.fs.starfarer.util.input.InputEvent;

/**
 * Holds the entry type of an item list.
 */
public class FleetTaskScorer {

	/**
	 * One entry of a list, showing its text. A left press inside it selects it: the listener is
	 * told the entry's text and the event is consumed.
	 */
	public static class ListItem extends UIPanel {
		private String contents;
		private Listener listener;
		private TextLabel label;

		public ListItem(String contents, Listener listener) {
			this.contents = contents;
			this.listener = listener;
			// The label is built once from the contents given here.
			label = new TextLabel(contents, "graphics/fonts/orbitron20aabold.fnt");
		}

		public String getContents() {
			return contents;
		}

		@Override
		protected void advanceImpl(float amount) {
		}

		@Override
		protected void processInputImpl(AdvanceContext context) {
			for (InputEvent event : context) {
				// Events already consumed by an earlier handler are ignored, and each entry
				// consumes the press it takes, so one press selects at most one entry.
				if (event.isConsumed() || !event.isLMBDownEvent()) continue;
				if (getPosition().containsEvent(event)) {
					listener.notifyItemSelected(contents);
					event.consume();
				}
			}
		}

		@Override
		protected void renderImpl(float alpha) {
			label.setAlphaMult(alpha);
			// The text hangs from the top edge, at getY plus the height.
			label.renderAt(getX(), getY() + getHeight());
		}

		/** Told when an entry is selected. */
		public interface Listener {
			void notifyItemSelected(String id);
		}
	}
}
