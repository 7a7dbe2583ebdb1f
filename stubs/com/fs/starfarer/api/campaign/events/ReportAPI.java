/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a campaign report.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign.events;

import java.util.Collection;

public interface ReportAPI {
	boolean hasTag(String tag);

	void addTag(String tag);

	void removeTag(String tag);

	Collection<String> getTags();

	void clearTags();
}
