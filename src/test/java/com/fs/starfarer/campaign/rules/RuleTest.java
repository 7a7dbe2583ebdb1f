/*
 * Builds a rule by hand, registers it under a rule set, and checks that the engine's matcher
 * returns it only while its condition holds against the local memory. It then runs the rule's
 * script. Commands flagged as adding options are skipped and the rest run. Text is picked from the
 * rule, and the script copy still holds both commands.
 */
package com.fs.starfarer.campaign.rules;

import static org.junit.Assert.*;

import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.campaign.rules.RulesAPI;
import com.fs.starfarer.campaign.Sector;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RuleTest {
    @org.junit.Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aMatchedRuleRunsItsScriptButNotTheCommandsThatAddOptions() throws Exception {
        RulesAPI rules = new Sector(folder.getRoot()).engine.getRules();
        Memory memory = new Memory();
        Map<String, MemoryAPI> memoryMap = new HashMap<String, MemoryAPI>();
        memoryMap.put("local", memory);
        Rule rule = new Rule("greeting", "OpenDialog", "$met");
        // The condition reads $met from the memory stored under "local", so matching depends on
        // the map passed to getBestMatching.
        rule.getConditions().add(new ScriptCommand((id, d, m) -> m.get("local").is("$met", true), false));
        rule.getScript().add(new ScriptCommand((id, d, m) -> { m.get("local").set("$greeted", id); return true; }, false));
        // The true flag marks a command that runScript leaves out, as the later check on $options
        // shows.
        rule.getScript().add(new ScriptCommand((id, d, m) -> { m.get("local").set("$options", true); return true; }, true));
        rule.getText().add("Hello.");
        Rules.addRule("test", rule);

        // No rule passes before $met is set, so the matcher returns null.
        assertNull(rules.getBestMatching("test", "OpenDialog", null, memoryMap));
        memory.set("$met", true);
        Rule best = (Rule) rules.getBestMatching("test", "OpenDialog", null, memoryMap);
        assertSame(rule, best);
        best.runScript(null, memoryMap);
        assertEquals("greeting", memory.getString("$greeted"));
        assertFalse(memory.contains("$options"));
        assertEquals("Hello.", best.pickText());
        assertEquals(2, best.getScriptCopy().size());
    }
}
