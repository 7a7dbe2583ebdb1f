/*
 * Stand-in for the engine library's resource file system (outside code, not served by any
 * registry). Resources come from the enabled mods' folders, in their order, and then from the
 * core data: the resource root folder when one is set and exists, else the folder on the class
 * path that holds the game's data folder; last the working folder, where the game writes its saves.
 */
package com.fs.util;

import com.fs.starfarer.launcher.ModManager;
import com.fs.util.container.Pair;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipFile;

public class FileSystemAccess {
	/** Where a resource was found. */
	public static class Entry {
		/** False for the core data, which later sources merge onto. */
		public boolean applyOverrides;
		/** Null for the core data. */
		public ModManager.ModSpec modSpec;
		public String modName;
		/** The source's folder. */
		public String location;
		File folder;
	}

	private static FileSystemAccess instance = new FileSystemAccess();

	private File resourceRoot = null;
	private List<Entry> mounted = new ArrayList<Entry>();

	public static FileSystemAccess getInstance() {
		return instance;
	}

	public void initialize() {
		mounted.clear();
	}

	public void setResourceRoot(String path) {
		resourceRoot = new File(path);
	}

	/** Takes the enabled mods as sources, in their order. */
	public void mount() {
		mounted.clear();
		for (ModManager.ModSpec mod : ModManager.getInstance().getEnabledMods()) {
			Entry entry = new Entry();
			entry.applyOverrides = true;
			entry.modSpec = mod;
			entry.modName = mod.getName();
			entry.folder = new File(mod.getPath());
			entry.location = entry.folder.getPath();
			mounted.add(entry);
		}
	}

	private List<Entry> sources() {
		List<Entry> result = new ArrayList<Entry>(mounted);
		Entry core = new Entry();
		core.applyOverrides = false;
		core.modName = "core";
		core.folder = coreFolder();
		core.location = core.folder.getPath();
		result.add(core);
		Entry work = new Entry();
		work.modName = "core";
		work.folder = new File(".").getAbsoluteFile();
		work.location = work.folder.getPath();
		if (!work.folder.equals(core.folder.getAbsoluteFile())) result.add(work);
		return result;
	}

	private File coreFolder() {
		if (resourceRoot != null && resourceRoot.isDirectory()) return resourceRoot;
		URL data = FileSystemAccess.class.getClassLoader().getResource("data");
		try {
			if (data != null && "file".equals(data.getProtocol())) {
				return new File(data.toURI()).getParentFile();
			}
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
		return new File(".");
	}

	private File find(String path) {
		for (Entry entry : sources()) {
			File file = new File(entry.folder, path);
			if (file.exists()) return file;
		}
		return null;
	}

	/** The first source that holds the path wins. */
	public InputStream openStream(String path) throws IOException {
		File file = find(path);
		if (file == null || !file.isFile()) throw new FileNotFoundException(path);
		return new FileInputStream(file);
	}

	/** Every source that holds the path, each with the resource opened. */
	public List<Pair<Entry, InputStream>> findResources(String path) throws IOException {
		List<Pair<Entry, InputStream>> result = new ArrayList<Pair<Entry, InputStream>>();
		for (Entry entry : sources()) {
			File file = new File(entry.folder, path);
			if (file.isFile()) result.add(new Pair<Entry, InputStream>(entry, new FileInputStream(file)));
		}
		return result;
	}

	/** The folders directly inside the named one, in any source, as resource paths. */
	public List<String> listDirectory(String name) throws IOException {
		Set<String> result = new LinkedHashSet<String>();
		for (Entry entry : sources()) {
			File[] files = new File(entry.folder, name).listFiles();
			if (files == null) continue;
			for (File file : files) {
				if (file.isDirectory()) result.add(name + "/" + file.getName());
			}
		}
		return new ArrayList<String>(result);
	}

	/**
	 * Resource paths of the files under the folder, subfolders included, whose names end with the
	 * extension, in any source. A required folder that no source holds is an error.
	 */
	public List<String> listResourcesMatching(String dir, String extension, boolean required) throws IOException {
		Set<String> result = new LinkedHashSet<String>();
		boolean found = false;
		for (Entry entry : sources()) {
			File folder = new File(entry.folder, dir);
			if (!folder.isDirectory()) continue;
			found = true;
			collect(folder, dir, extension, result);
		}
		if (!found && required) throw new FileNotFoundException(dir);
		return new ArrayList<String>(result);
	}

	private void collect(File folder, String path, String extension, Set<String> result) {
		File[] files = folder.listFiles();
		if (files == null) return;
		for (File file : files) {
			String child = path + "/" + file.getName();
			if (file.isDirectory()) {
				collect(file, child, extension, result);
			} else if (file.getName().endsWith("." + extension)) {
				result.add(child);
			}
		}
	}

	/** Resources are not kept open or cached, so there is nothing to release. */
	public void releaseResource(String key) {
	}

	/** The folder under the cache for classes compiled from a mod's source, null for the core. */
	public String getCacheSubdir(String resourceName) throws IOException {
		for (Entry entry : mounted) {
			if (new File(entry.folder, resourceName).exists()) return entry.modSpec.getId();
		}
		return null;
	}

	public long getLastModified(String path, boolean required) throws IOException {
		File file = find(path);
		if (file == null) {
			if (required) throw new FileNotFoundException(path);
			return 0;
		}
		return file.lastModified();
	}

	public ZipFile openArchive(String path, boolean required) throws IOException {
		File file = find(path);
		if (file == null) {
			if (required) throw new FileNotFoundException(path);
			return null;
		}
		return new ZipFile(file);
	}
}
