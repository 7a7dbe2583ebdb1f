/*
 * Builds game data for tests in a temporary folder. The constructor copies the shipped data,
 * graphics and fs.common folders from the test classpath into a core folder and makes that the
 * resource root. It also points the shared ModManager at a mods folder beside core, clears its
 * enabled list, mounts the file system and loads settings. addMod then writes an enabled mod and
 * remounts, and clearHulls resets the hull loaders. ModManager and FileSystemAccess are reached
 * through getInstance, so each DataFolder changes state that later tests in the same JVM also see.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.launcher.ModManager;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.util.FileSystemAccess;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Game data written by a test: a core folder holding a copy of the shipped data and art, and mod
 * folders, mounted as the game's resources.
 */
public class DataFolder {
    /**
     * The folder holding the copied game files; it becomes the resource root.
     */
    public final File core;
    /**
     * The test's folder; mods are written under root/mods.
     */
    private final File root;

    public DataFolder(File root) throws Exception {
        this.root = root;
        core = new File(root, "core");
        // The folders to copy are looked for next to the classpath's "data" resource.
        File shipped = new File(DataFolder.class.getClassLoader().getResource("data").toURI()).getParentFile();
        for (String dir : new String[] {"data", "graphics", "fs.common"}) copy(new File(shipped, dir), new File(core, dir));
        // The resource root is set before mount so that mounting reads the copy.
        FileSystemAccess.getInstance().setResourceRoot(core.getPath());
        // the mods folder the loading state reads the enabled mods from
        java.lang.reflect.Field mods = ModManager.class.getDeclaredField("modsFolder");
        mods.setAccessible(true);
        mods.set(ModManager.getInstance(), new File(root, "mods"));
        // Clearing the list keeps mods enabled by an earlier test from carrying over.
        ModManager.getInstance().getEnabledMods().clear();
        FileSystemAccess.getInstance().mount();
        // Settings are loaded after mounting, so they come from the copied data.
        StarfarerSettings.load();
    }

    /**
     * Copies a directory tree recursively; Files.copy throws if a target file already exists, so
     * each DataFolder needs a fresh root.
     */
    private static void copy(File from, File to) throws Exception {
        if (from.isDirectory()) {
            to.mkdirs();
            for (File child : from.listFiles()) copy(child, new File(to, child.getName()));
        } else {
            Files.copy(from.toPath(), to.toPath());
        }
    }

    /**
     * Creates any missing parent folders, writes the text as UTF-8 and returns the file.
     */
    public static File write(File base, String path, String text) throws Exception {
        File file = new File(base, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** An enabled mod's folder in the mods folder, after the ones already enabled. */
    public File addMod(String id, String... fullOverrides) throws Exception {
        File folder = new File(root, "mods/" + id);
        JSONObject info = new JSONObject().put("id", id).put("fullOverrides", new JSONArray(java.util.Arrays.asList(fullOverrides)));
        write(folder, ModManager.MOD_INFO_FILE, info.toString());
        // The new mod goes at the end of the enabled list, after the mods already enabled.
        ModManager.getInstance().getEnabledMods().add(new ModManager.ModSpec(folder, info));
        JSONArray enabled = new JSONArray();
        for (ModManager.ModSpec mod : ModManager.getInstance().getEnabledMods()) enabled.put(mod.getId());
        // The enabled mods file is rewritten with every enabled id in order, so it matches the
        // in-memory list.
        write(new File(root, "mods"), ModManager.ENABLED_MODS_FILE, new JSONObject().put("enabledMods", enabled).toString());
        // Remounting makes the new mod's files visible to resource lookups.
        FileSystemAccess.getInstance().mount();
        return folder;
    }

    /** Forgets every hull and variant, so that the next SpecStore.loadSpecs loads them as the first time. */
    public static void clearHulls() {
        HullSpecRegistry.clear();
        HullVariantRegistry.clearVariants();
        ShipHullSpreadsheetLoader.firstLoad = true;
        ShipHullSpecLoader.variantSpecsEnabled = true;
    }
}
