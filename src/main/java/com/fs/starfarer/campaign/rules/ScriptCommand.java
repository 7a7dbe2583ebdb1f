/*
 * Wraps another expression: running the command runs that expression with the same rule id, dialog
 * and memory. A flag set at construction says whether the command adds dialog options.
 */
package com.fs.starfarer.campaign.rules;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.rules.ExpressionAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;

import java.util.Map;

/**
 * A command of a rule's conditions or script: the expression that runs it, and whether it adds
 * options to the dialog.
 */
public class ScriptCommand implements ExpressionAPI {
	private ExpressionAPI expression;
	/**
	 * Fixed when the command is made; execute never reads or changes it.
	 */
	private boolean addsOptions;

	public ScriptCommand(ExpressionAPI expression, boolean addsOptions) {
		this.expression = expression;
		this.addsOptions = addsOptions;
	}

	public boolean execute(String ruleId, InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {
		// The result is the wrapped expression's result, and the flag plays no part in it.
		return expression.execute(ruleId, dialog, memoryMap);
	}

	public boolean doesCommandAddOptions() {
		return addsOptions;
	}
}
