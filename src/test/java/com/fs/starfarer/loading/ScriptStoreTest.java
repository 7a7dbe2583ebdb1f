package com.fs.starfarer.loading;

import static org.junit.Assert.*;

import com.fs.starfarer.api.campaign.SectorGeneratorPlugin;
import com.fs.starfarer.loading.scripts.ScriptStore;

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
        DataFolder.write(data.core, "data/scripts/plugins/MyPlugin.java",
                "package data.scripts.plugins;\n"
                + "import com.fs.starfarer.api.campaign.SectorGeneratorPlugin;\n"
                + "public class MyPlugin implements SectorGeneratorPlugin {\n"
                + "    public void generate(com.fs.starfarer.api.campaign.SectorAPI sector) {}\n"
                + "    @Override\n"
                + "    public String toString() { return \"made\"; }\n"
                + "}\n");

        ScriptStore.scanScriptDirectories();
        assertTrue(ScriptStore.getScriptClassNames().contains("data.scripts.plugins.MyPlugin"));
        ScriptStore.compileScripts();

        SectorGeneratorPlugin registered = ScriptStore.getScript(SectorGeneratorPlugin.class);
        assertEquals("made", registered.toString());
        assertNotSame(registered, ScriptStore.createScript(SectorGeneratorPlugin.class));

        SectorGeneratorList generators = new SectorGeneratorList();
        generators.addScriptName("data.scripts.plugins.MyPlugin");
        List<SectorGeneratorPlugin> plugins = generators.createPlugins();
        assertEquals(1, plugins.size());
        assertEquals("data.scripts.plugins.MyPlugin", plugins.get(0).getClass().getName());
    }
}
