/*
 * A screen panel of named list items, with this panel as each item's listener. Each item is kept
 * both in the public items list and as a child component. Selection notifications arrive here but
 * do nothing.
 */
package com.fs.starfarer.ui.hotspot;

import com.fs.starfarer.ui.ScreenPanel;
import com.fs.starfarer.ui.UIComponent;
import com.fs.starfarer.ui.hotspot.FleetTaskScorer.ListItem;

import java.util.ArrayList;
import java.util.List;

public class ItemList extends ScreenPanel implements ListItem.Listener {
	
	public List<ListItem> items = new ArrayList<ListItem>();

	@Override
	public void notifyItemSelected(String id) {
		
	}
	
	public void addItem(String name) {
		ListItem item = new ListItem(name, this);
		items.add(item);
		add(item);
	}
	
	public void removeItem(String name) {
		// Walks a copy of the children so that removing a match does not disturb the loop, and
		// drops each match from both the items list and the children.
		for (UIComponent o : getChildrenCopy()) {
			if (o instanceof ListItem) {
				ListItem checkbox = (ListItem)o;
				if (checkbox.getContents() == name) {
					items.remove(checkbox);
					remove(o);
				}
			}
		}
	}
	
	@Override
	public void pack() {
		Object w = null;
		for (ListItem item : items) {
		}
		super.pack();
	}
}
