/*
 * Collects script class names in the order they are added. On each call, createPlugins builds one
 * new SectorGeneratorPlugin per name through ScriptStore, and a created object of another type
 * fails the cast.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.api.campaign.SectorGeneratorPlugin;
import com.fs.starfarer.loading.scripts.ScriptStore;

import java.util.ArrayList;
import java.util.List;

public class SectorGeneratorList {
	private List<String> scriptNames = new ArrayList();

	public void addScriptName(String name) {
		scriptNames.add(name);
	}
	
	public List<SectorGeneratorPlugin> createPlugins() {
		List<SectorGeneratorPlugin> result = new ArrayList<SectorGeneratorPlugin>();
		for (String name : scriptNames) {
			result.add((SectorGeneratorPlugin) ScriptStore.createInstance(name));
		}
		return result;
	}
}
