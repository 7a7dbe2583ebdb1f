/*
 * Compiles game scripts from Java source at runtime with Janino and keeps instances of plugin
 * scripts in a shared ObjectRepository, where callers look them up by type. scanScriptDirectories
 * turns source files under the plugins and world script folders into class names, marks the plugin
 * ones for instantiation and queues all of them. Compilation then runs either synchronously
 * through compileScripts, which also fills the repository, or on a background thread started by
 * startLoaderThread. That thread drains the pending queue until stopAndJoinLoaderThread requests a
 * stop, then the stop call rethrows any failure the thread recorded. Both paths build the same
 * loader chain: the script loader, optionally a URL loader over the configured jars, then the
 * source loader, which can cache compiled classes on disk.
 */
package com.fs.starfarer.loading.scripts;

import com.fs.starfarer.loading.LoadingUtils;
import com.fs.starfarer.loading.StrippedResourceFinder;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.util.container.repo.ObjectRepository;
import com.fs.util.FileSystemAccess;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.codehaus.janino.CachingJavaSourceClassLoader;
import org.codehaus.janino.JavaSourceClassLoader;
import org.codehaus.janino.util.resource.Resource;
import org.codehaus.janino.util.resource.ResourceCreator;
import org.codehaus.janino.util.resource.ResourceFinder;

public class ScriptStore {
	private static Logger logger = Logger.getLogger(ScriptStore.class);
	/**
	 * Compiles and loads scripts from source; replaced by every compileScripts or
	 * startLoaderThread call and used by createInstance.
	 */
	private static volatile JavaSourceClassLoader sourceClassLoader;
	private static volatile ScriptClassLoader scriptClassLoader;
	private static volatile ObjectRepository scripts = new ObjectRepository();
	/**
	 * Names the background thread has not compiled yet; queueScript adds to it and the loader
	 * thread drains it in batches.
	 */
	private static List<String> pendingScriptNames = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Every queued name, kept after the background drain so compileScripts can walk the full set;
	 * cleared only by scanScriptDirectories.
	 */
	private static List<String> queuedScriptNames = Collections.synchronizedList(new ArrayList<String>());
	private static volatile List<String> jarPaths = new ArrayList<String>();
	/**
	 * Maps a class name to its loaded class so createInstance resolves each name once; a plain map
	 * with no synchronization.
	 */
	public static Map<String, Class> classCache = new HashMap<String, Class>();
	private static Exception loadError = null;
	private static Thread loaderThread;
	/**
	 * Plugin class names; compileScripts instantiates only these into the repository.
	 */
	private static final Set<String> scriptClassNames = Collections.synchronizedSet(new HashSet<String>());
	/**
	 * Set by the loader thread after each drain: true when the batch it just took was empty.
	 */
	private static volatile boolean queueEmpty = false;
	private static volatile boolean stopRequested = false;
	
	public static List<String> getJarPaths() {
		return jarPaths;
	}
	public static Set<String> getScriptClassNames() {
		return scriptClassNames;
	}
	public static <T> List<T> getScriptList(Class<T> clazz) {
		return scripts.getList(clazz);
	}
	/**
	 * Returns the first entry of the repository's list for the type; an empty list makes get(0)
	 * throw IndexOutOfBoundsException.
	 */
	public static <T> T getScript(Class<T> clazz) {
		return scripts.getList(clazz).get(0);
	}
	/**
	 * Builds a new instance of the first registered script's class instead of returning the
	 * registered object; throws when none is registered.
	 */
	public static <T> T createScript(Class<T> clazz) {
		List list = scripts.getList(clazz);
		if (list.isEmpty()) {
			throw new RuntimeException("Failed to find script of class [" + clazz.getName() + "]");
		}
		return (T) createInstance(list.get(0).getClass().getName());
	}
	/**
	 * Makes one new instance per registered script of the type, in repository order, and returns
	 * an empty list when there are none.
	 */
	public static <T> List<T> createScripts(Class<T> clazz) {
		List list = scripts.getList(clazz);
		List result = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			result.add(createInstance(list.get(i).getClass().getName()));
		}
		return result;
	}
	/**
	 * Looks the class up in classCache, otherwise loads and initializes it through the current
	 * source loader and caches it, then calls its no-argument constructor; any failure is rethrown
	 * as a RuntimeException naming the class.
	 */
	public static Object createInstance(String className) {
		try {
			Class cls = classCache.get(className);
			if (cls == null) {
				cls = Class.forName(className, true, sourceClassLoader);
				classCache.put(className, cls);
			}
			return cls.newInstance();
		} catch (Exception ex) {
			throw new RuntimeException("Problem loading class [" + className + "]", ex);
		}
	}
	public static ObjectRepository getRepository() {
		return scripts;
	}
	
	/**
	 * Null names are ignored; a name goes both to the background queue and to the full list used
	 * by compileScripts, and duplicates are kept.
	 */
	public static void queueScript(String className) {
		if (className == null) return;
		pendingScriptNames.add(className);
		queuedScriptNames.add(className);
	}
	
	public static boolean isQueueEmpty() {
		return queueEmpty;
	}
	
	private static void initSourceClassLoader(ClassLoader classLoader) {
		// With caching off, compiled classes live only in memory; full debugging info is enabled
		// in both branches.
		if (!StarfarerSettings.getBoolean("enableScriptCaching")) {
			sourceClassLoader = new JavaSourceClassLoader(classLoader,
					new StrippedResourceFinder(), "UTF-8");
			sourceClassLoader.setDebuggingInfo(true, true, true);
		} else {
			CachingJavaSourceClassLoader jscl = new CachingJavaSourceClassLoader(classLoader,
							new StrippedResourceFinder(), "UTF-8",
							new ResourceFinder() {
								public Resource findResource(String resourceName) {
									return null;
								}
							},
							new ResourceCreator() {
								public boolean deleteResource(String resourceName) {
									File cacheDir = getCacheDir(resourceName);
									File f = new File(cacheDir, resourceName);
									// only ever delete compiled classes inside the cache directory
									if (resourceName.endsWith(".class") &&
											resourceName.contains("cache") &&
											resourceName.contains(StarfarerSettings.getCacheRootPath())) {
										return f.delete();
									}
									return false;
								}
		
								public OutputStream createResource(String resourceName)
										throws IOException
								{
									File cacheDir = getCacheDir(resourceName);
									File f = new File(cacheDir, resourceName);
									// Resource names can carry package folders, so parent
									// directories are created before the file is opened, which
									// replaces any existing file.
									f.getParentFile().mkdirs();
									return new FileOutputStream(f);
								}
							}
					);
			sourceClassLoader = jscl;
			sourceClassLoader.setDebuggingInfo(true, true, true);
		}
	}
	
	// Returns the cache directory for a class resource, using a per-source subdirectory when one is known.
	private static File getCacheDir(String resourceName) {
		try {
			File settingsDir = new File(StarfarerSettings.getCacheRootPath());
			File cacheDir = new File(settingsDir, "cache");
			cacheDir.mkdir();
			
			// The subdirectory lookup is keyed by source name, so a class resource is first mapped
			// back to its .java name.
			resourceName = toJavaSourceName(resourceName);
			String sub = FileSystemAccess.getInstance().getCacheSubdir(resourceName);
			// With no known subdirectory, classes go straight into the cache folder under the
			// cache root.
			if (sub == null) return cacheDir;
			
			File subDir = new File(cacheDir, sub);
			subDir.mkdir();
			
			return subDir;
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
	}
	
	/**
	 * Swaps a trailing .class for .java and leaves other names, including null, unchanged; for
	 * example foo/Bar.class loses its five-letter class suffix to give foo/Bar. and then becomes
	 * foo/Bar.java.
	 */
	private static String toJavaSourceName(String resourceName) {
		if (resourceName != null) {
			if (resourceName.endsWith(".class")) {
				resourceName = resourceName.substring(0, resourceName.length() - "class".length());
				resourceName += "java";
			}
		}
		return resourceName;
	}
	
	public static void compileScripts() {
		try {
			// Each compile creates a new script loader as the root of the chain.
			scriptClassLoader = new ScriptClassLoader(ScriptStore.class.getClassLoader());
			ClassLoader parentClassLoader = scriptClassLoader;
			
			if (!jarPaths.isEmpty()) {
				// Jar URLs follow the order of jarPaths; a malformed path is logged and the index
				// still advances, so later jars keep their own positions.
				URL[] urls = new URL[jarPaths.size()];
				int index = 0;
				for (String jarPath : jarPaths) {
					File jarFile = new File(jarPath);
					try {
						urls[index] = jarFile.toURL();
						logger.info("Getting ready to load jar file [" + jarPath + "]");
					} catch (MalformedURLException ex) {
						logger.error(ex.getMessage(), ex);
					}
					index++;
				}
				logger.info("Loading jar files");
				// Jars sit between the script loader and the source loader, so compiled scripts
				// can reference jar classes.
				parentClassLoader = new URLClassLoader(urls, scriptClassLoader);
			}
			
			initSourceClassLoader(parentClassLoader);
			
			// Clearing first means the repository holds only the plugins instantiated in this
			// pass.
			scripts.clear();
			for (String name : queuedScriptNames) {
				logger.info("Compiling script [" + name + "]");
				// Every queued name is compiled, world scripts included, but only names in
				// scriptClassNames are instantiated and registered.
				sourceClassLoader.loadClass(name);
				
				if (scriptClassNames.contains(name)) {
					Object script = createInstance(name);
					scripts.add(script);
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	public static void resetScriptClassLoader()
			throws Exception
	{
		scriptClassLoader = new ScriptClassLoader(ScriptStore.class.getClassLoader());
	}
	
	/**
	 * Rebuilds both name lists from the plugins and world folders; pendingScriptNames is not
	 * cleared, so names from earlier scans stay pending for the loader thread.
	 */
	public static void scanScriptDirectories()
			throws Exception
	{
		List<String> files = LoadingUtils.listOptionalResources("data/scripts/plugins", "java");
		
		scriptClassNames.clear();
		queuedScriptNames.clear();
		for (String name : files) {
			
			// For example a listed name ending in sub/MyPlugin.java becomes a dotted path and then
			// data.scripts.plugins.MyPlugin: only the simple name after the last dot is kept, so
			// files in subfolders map to the base package.
			name = name.replaceAll(".java$", "");
			name = name.replaceAll("\\\\", ".");
			name = name.replaceAll("/", ".");
			
			name = "data.scripts.plugins." + name.substring(name.lastIndexOf(".") + 1);
			
			scriptClassNames.add(name);
			queueScript(name);
		}
		
		// World scripts are queued for compilation but not added to scriptClassNames, so
		// compileScripts never instantiates them.
		files = LoadingUtils.listOptionalResources("data/scripts/world", "java");
		
		for (String name : files) {
			
			name = name.replaceAll(".java$", "");
			name = name.replaceAll("\\\\", ".");
			name = name.replaceAll("/", ".");
			
			name = "data.scripts.world." + name.substring(name.lastIndexOf(".") + 1);
			queueScript(name);
		}
	}
	
	/**
	 * Builds the same loader chain as compileScripts, but on the current scriptClassLoader, which
	 * resetScriptClassLoader or an earlier compileScripts sets. It then compiles pending names on
	 * a new thread without filling the repository.
	 */
	public static void startLoaderThread()
			throws Exception
	{
		ClassLoader parentClassLoader = scriptClassLoader;
		if (!jarPaths.isEmpty()) {
			URL[] urls = new URL[jarPaths.size()];
			int index = 0;
			for (String jarPath : jarPaths) {
				File jarFile = new File(jarPath);
				try {
					urls[index] = jarFile.toURL();
					logger.info("Getting ready to load jar file [" + jarPath + "]");
				} catch (MalformedURLException ex) {
					logger.error(ex.getMessage(), ex);
				}
				index++;
			}
			logger.info("Loading jar files");
			parentClassLoader = new URLClassLoader(urls, scriptClassLoader);
		}
		
		initSourceClassLoader(parentClassLoader);
		
		// Compiles queued scripts in the background until a stop is requested and the queue is drained.
		loaderThread = new Thread(new Runnable() {
			public void run() {
				String name = null;
				try {
					List<String> list = null;
					// Runs while it is the first pass, the last batch was non-empty, or no stop
					// was requested; after a stop it keeps going until one pass finds nothing
					// pending.
					while ((list == null || !list.isEmpty() || !stopRequested)) {
						// Copies and clears under the list's own lock, which synchronizedList also
						// takes for add, so a name queued meanwhile lands in this batch or the
						// next.
						synchronized (pendingScriptNames) {
							list = new ArrayList<String>(pendingScriptNames);
							pendingScriptNames.clear();
						}
						queueEmpty = list == null || list.isEmpty();
						for (String nextName : list) {
							// Remembered so the error message can name the class that failed.
							name = nextName;
							sourceClassLoader.loadClass(nextName);
						}
						// Pauses 20 ms between passes so an idle queue doesn't spin.
						Thread.sleep(20L);
					}
				} catch (Throwable t) {
					String msg = "";
					if (t instanceof UnsupportedClassVersionError) {
						msg = "\n\nCompiled for the wrong version of Java, change the compile target to Java 17";
					}
					loadError = new RuntimeException("Error loading [" + name + "]" + msg, t);
				}
			}
		});
		
		loaderThread.start();
	}
	
	public static JavaSourceClassLoader getSourceClassLoader() {
		return sourceClassLoader;
	}
	public static ScriptClassLoader getScriptClassLoader() {
		return scriptClassLoader;
	}
	/**
	 * Requires startLoaderThread to have run; blocks until the thread finishes its final empty
	 * pass, then throws any error it recorded.
	 */
	public static void stopAndJoinLoaderThread() throws Exception {
		stopRequested = true;
		loaderThread.join();
		if (loadError != null) {
			throw loadError;
		}
	}
}
