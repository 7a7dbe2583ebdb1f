/*
 * Contract for one accident consequence, giving a summary name and a cause label.
 */
package com.fs.starfarer.campaign.accidents;

public interface AccidentEffect {
	String getName();
	String getLabel();
}
