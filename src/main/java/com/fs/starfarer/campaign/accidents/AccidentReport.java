/*
 * Collects up to four accident effects and turns them into two texts. One is a cause sentence
 * built from the prefix and the distinct effect labels. The other is a summary, headed by the
 * severity, that lists the distinct effect names. addEntry merges cargo losses of equal type and
 * name into the existing entry before the cap is checked, so merges still happen when the list is
 * full.
 */
package com.fs.starfarer.campaign.accidents;

import java.util.ArrayList;
import java.util.List;

public class AccidentReport {
	private AccidentRisk.Severity severity;
	private String prefix;
	
	private List<AccidentEffect> entries = new ArrayList<AccidentEffect>();

	private String headline;
	private String consequence;
	
	public AccidentReport(AccidentRisk.Severity severity, String prefix, String headline, String consequence) {
		this.severity = severity;
		this.prefix = prefix;
		this.headline = headline;
		this.consequence = consequence;
	}

	
	public String getConsequence() {
		return consequence;
	}


	/**
	 * Repeated labels are listed once, in first-seen order. For labels A, B, C the result is
	 * prefix + " A, B, and C.", and for A, B it is prefix + " A and B.". With no entries the
	 * result is the prefix followed by ".".
	 */
	public String describeCauses() {
		List<String> list = new ArrayList<>();
		for (AccidentEffect entry : entries) {
			if (!list.contains(entry.getLabel())) {
				list.add(entry.getLabel());
			}	
		}
		
		String str = prefix;
		
		int size = list.size();
		for (int i = 0; i < size; i++) {
			String word = list.get(i);
			if (i == size - 1 && size > 1) {
				if (size == 2) {
					str += " and " + word;
				} else {
					str += ", and " + word; 
				}
			} else {
				if (i == 0) {
					str += " " + word;
				} else {
					str += ", " + word;
				}
			}
		}
		str += ".";
		
		return str;
	}
	
	public String getSummary() {
		String str = "";
		
		List<String> list = new ArrayList<>();
		for (AccidentEffect entry : entries) {
			if (!list.contains(entry.getName())) {
				list.add(entry.getName());
			}	
		}
		
		for (String word: list) {
			str += word + ", ";
		}
		// Removes the trailing ", ". The fallback text is used when nothing longer than the
		// separator was appended.
		if (str.length() > 2) {
			str = str.substring(0, str.length() - 2);
		} else {
			str = "无任何损失";
		}
		
		// NONE, and any severity without its own case, wraps the list in parentheses instead of
		// using a heading.
		switch (severity) {
		case MINOR: 
			str = "Minor accident: " + str;
			break;
		case MAJOR:
			str = "Major accident: " + str;
			break;
		case CRITICAL:
			str = "Critical accident: " + str;
			break;
		default:
			str = "No accident (" + str + ")";
			break;
		}
		
		return str;
	}
	
	public void addEntry(AccidentEffect entry) {
		// cargo losses of the same kind are merged into one entry
		if (entry instanceof CargoAccidentItem) {
			CargoAccidentItem item = (CargoAccidentItem) entry;
			for (AccidentEffect other : entries) {
				if (other instanceof CargoAccidentItem) {
					CargoAccidentItem otherItem = (CargoAccidentItem) other;
					// Names are compared null-safely, so two unnamed items of the same type also
					// merge.
					boolean same = item.getItemType() == otherItem.getItemType() &&
							(item.getName() == null && otherItem.getName() == null ||
							item.getName() != null && otherItem.getName() != null && 
							item.getName().equals(otherItem.getName()));
					if (same) {
						otherItem.setCount(otherItem.getCount() + item.getCount());
						return;
					}
				}
			}
		}
		
		// A fifth distinct entry is silently dropped.
		if (canAddEntry()) {
			entries.add(entry);
		}
	}
	
	boolean canAddEntry() {
		if (entries.size() < 4) {
			return true;
		}
		return false;
	}
	
	public List<AccidentEffect> getEntries() {
		return entries;
	}

	public AccidentRisk.Severity getSeverity() {
		return severity;
	}
	public String getHeadline() {
		return headline;
	}
	public void setHeadline(String headline) {
		this.headline = headline;
	}
	
	
}
