/*
 * Turns a campaign timestamp into a short age string using the campaign clock.
 */
package com.fs.starfarer.ui.impl;

import com.fs.starfarer.campaign.CampaignEngine;

/**
 * How long ago a moment of the campaign was, in whole days: "Today" under a day, "1 day ago",
 * then "N days ago".
 */
public class AgeFormatter {
	public static String getAgeString(long timestamp) {
		// The cast drops the fraction, so 1.9 days gives 1 and reads "1 day ago", while negative
		// ages read "Today".
		int days = (int) CampaignEngine.getInstance().getClock().getElapsedDaysSince(timestamp);
		if (days < 1) return "Today";
		if (days == 1) return "1 day ago";
		return days + " days ago";
	}
}
