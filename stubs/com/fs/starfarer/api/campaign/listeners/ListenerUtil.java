/*
 * Stand-in for the game's modding API (outside code, not served by any registry): hands campaign
 * events to the listeners of the sector's listener manager.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign.listeners;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.MarketAPI;

import java.util.List;

public class ListenerUtil {

	/** The sector's listeners of the type, in the order they were added. */
	private static <T> List<T> getListeners(Class<T> type) {
		return Global.getSector().getListenerManager().getListeners(type);
	}

	public static void reportIndustryAboutToBeApplied(Industry industry) {
		for (IndustryApplyListener listener : getListeners(IndustryApplyListener.class)) {
			listener.reportIndustryAboutToBeApplied(industry);
		}
	}

	public static void reportIndustryApplied(Industry industry) {
		for (IndustryApplyListener listener : getListeners(IndustryApplyListener.class)) {
			listener.reportIndustryApplied(industry);
		}
	}

	public static void reportColonySizeChanged(MarketAPI market, int prevSize) {
		for (ColonySizeChangeListener listener : getListeners(ColonySizeChangeListener.class)) {
			listener.reportColonySizeChanged(market, prevSize);
		}
	}
}
