/*
 * Checks that Java sources under data/scripts/plugins are scanned, compiled and handed out as
 * instances. It also checks that specs loaded afterwards build their plugins from those compiled
 * classes. Scanning must come before compiling, and compiling before any lookup by interface or
 * class name.
 */
package com.fs.starfarer.loading;

import static org.junit.Assert.*;

import com.fs.starfarer.api.campaign.SectorGeneratorPlugin;
import com.fs.starfarer.loading.scripts.ScriptStore;
import com.fs.starfarer.loading.specs.TerrainSpec;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ScriptStoreTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void pluginSourcesCompileIntoInstances() throws Exception {
        DataFolder data = new DataFolder(folder.getRoot());
        // A sector generator whose toString marks the instance that getScript returns.
        DataFolder.write(data.core, "data/scripts/plugins/MyPlugin.java",
                "package data.scripts.plugins;\n"
                + "import com.fs.starfarer.api.campaign.SectorGeneratorPlugin;\n"
                + "public class MyPlugin implements SectorGeneratorPlugin {\n"
                + "    public void generate(com.fs.starfarer.api.campaign.SectorAPI sector) {}\n"
                + "    @Override\n"
                + "    public String toString() { return \"made\"; }\n"
                + "}\n");
        // A terrain plugin that prints the terrainId it was given.
        DataFolder.write(data.core, "data/scripts/plugins/MyTerrain.java",
                "package data.scripts.plugins;\n"
                + "public class MyTerrain extends com.fs.starfarer.api.impl.campaign.terrain.BaseTerrain {\n"
                + "    public String toString() { return terrainId; }\n"
                + "}\n");
        // Names the compiled terrain class as the plugin of terrain "mine".
        DataFolder.write(data.core, "data/config/terrain.json", "{\"mine\":{\"plugin\":\"data.scripts.plugins.MyTerrain\"}}");

        // Scanning only collects class names; nothing is compiled until compileScripts.
        ScriptStore.scanScriptDirectories();
        assertTrue(ScriptStore.getScriptClassNames().contains("data.scripts.plugins.MyPlugin"));
        ScriptStore.compileScripts();

        SectorGeneratorPlugin registered = ScriptStore.getScript(SectorGeneratorPlugin.class);
        assertEquals("made", registered.toString());
        // getScript returns the one registered instance, while createScript builds a new one each
        // call.
        assertNotSame(registered, ScriptStore.createScript(SectorGeneratorPlugin.class));

        SectorGeneratorList generators = new SectorGeneratorList();
        // The list holds class names and creates one plugin per name when asked.
        generators.addScriptName("data.scripts.plugins.MyPlugin");
        List<SectorGeneratorPlugin> plugins = generators.createPlugins();
        assertEquals(1, plugins.size());
        assertEquals("data.scripts.plugins.MyPlugin", plugins.get(0).getClass().getName());

        // a spec loaded with the others builds its plugin from the compiled script
        SpecStore.loadSpecs(null);
        // The new plugin instance carries the spec id, so its toString prints "mine".
        assertEquals("mine", SpecStore.getSpec(TerrainSpec.class, "mine").getNewPluginInstance(null, null).toString());
    }
}
