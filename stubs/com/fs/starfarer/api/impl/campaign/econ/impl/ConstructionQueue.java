/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the industries
 * queued to be built on a market, in order.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.impl.campaign.econ.impl;

import java.util.ArrayList;
import java.util.List;

public class ConstructionQueue {
	/** One queued industry and what building it costs. */
	public static class ConstructionQueueItem {
		public String id;
		public int cost;

		public ConstructionQueueItem(String id, int cost) {
			this.id = id;
			this.cost = cost;
		}
	}

	private List<ConstructionQueueItem> items = new ArrayList<ConstructionQueueItem>();

	/** The live list, first to be built first. */
	public List<ConstructionQueueItem> getItems() {
		return items;
	}
}
