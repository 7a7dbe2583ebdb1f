/*
 * Defines the contract each accident risk implements: from an AccidentContext it rates a Severity
 * and builds an AccidentReport, with a title and advice text.
 */
package com.fs.starfarer.campaign.accidents;

import com.fs.util.DoNotObfuscate;

public interface AccidentRisk {
	final class AccidentContext implements DoNotObfuscate {
		/**
		 * SupplyShortageRisk reads this value for its severity, cause, title and advice; the
		 * overflow risks here ignore the context.
		 */
		public float daysWithoutSupplies;
	}

	enum Severity {
		NONE("None"),
		MINOR("Minor"),
		MAJOR("Major"),
		CRITICAL("Critical");

		private String label;

		private Severity(String label) {
			this.label = label;
		}

		public String getLabel() {
			return label;
		}
	}

	AccidentReport generateAccident(AccidentContext context);

	Severity getSeverity(AccidentContext context);

	String getTitle(AccidentContext context);

	String getAdvice(AccidentContext context);
}
