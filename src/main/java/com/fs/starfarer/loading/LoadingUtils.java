/*
 * Loads game data (JSON and CSV) from every source that FileSystemAccess finds for a path,
 * combines those copies into one result, and also writes, appends or deletes UTF-8 text files. All
 * text is read through readStreamToString, which closes the stream and strips carriage returns and
 * a leading byte order mark; JSON text then goes through parseJsonWithComments to drop '#'
 * comments. CSV loaders parse each source with CsvParser and either skip or replace rows by key,
 * tagging each row with its source under ROW_SOURCE_KEY. JSON loaders pick one base object and
 * fold the other sources into it with the recursive mergeJsonObjects.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.launcher.ModManager;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.util.FileSystemAccess;
import com.fs.util.FileSystemAccess.Entry;
import com.fs.util.container.Pair;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadingUtils {

	private static Logger LOG = Logger.getLogger(LoadingUtils.class);

	/**
	 * Column added to every loaded CSV row, and to new top-level objects merged from planets.json
	 * or terrain.json; its value is the source location joined with the path.
	 */
	public static String ROW_SOURCE_KEY = "fs_rowSource";

	public static List<String> listDirectory(String name) throws IOException {
		return FileSystemAccess.getInstance().listDirectory(name);
	}
	
	/**
	 * Passes required=true through to FileSystemAccess; listOptionalResources below differs only
	 * by passing false.
	 */
	public static List<String> listResources(String path, String filePattern) throws IOException {
		return listResourcesMatching(path, filePattern, true);
	}
	
	public static List<String> listOptionalResources(String path, String filePattern)
			throws IOException {
		return listResourcesMatching(path, filePattern, false);
	}
	
	public static InputStream openStream(String path) throws IOException {
		return FileSystemAccess.getInstance().openStream(path);
	}

	public static void releaseResource(String resourceKey) {
		FileSystemAccess.getInstance().releaseResource(resourceKey);
	}

	/**
	 * Logs the name, reads the whole resource as text, then strips '#' comments before parsing.
	 */
	public static JSONObject loadJsonFile(String fileName) throws IOException, JSONException {
		LOG.info("Loading JSON from [" + fileName + "]");
		String json = readResourceText(fileName);
		return parseJsonWithComments(fileName, json);
	}

	public static JSONObject loadJsonStream(String resourceName, InputStream stream)
			throws IOException, JSONException {
		LOG.info("Loading JSON from [" + resourceName + "]");
		String json = readStreamText(stream);
		return parseJsonWithComments(resourceName, json);
	}

	/**
	 * Removes '#' comments outside quoted text. inData flips on every '"', so in "url": "x#y" the
	 * '#' is kept, while in "a": 1 # note everything from '#' to the line end is dropped. Line
	 * breaks reset both flags; '\r' is dropped but '\n' is kept so parser positions still match
	 * the source lines.
	 */
	public static JSONObject parseJsonWithComments(String resourceName, String originalJsonText)
			throws IOException, JSONException {
		try {
			StringBuffer sb = new StringBuffer();

			boolean inComment = false;
			boolean inData = false;
			for (int i = 0; i < originalJsonText.length(); i++) {
				char c = originalJsonText.charAt(i);

				if (c == '"') {
					inData = !inData;
				}

				if (c == '\n' || c == '\r') {
					inComment = false;
					inData = false;

					if (c == '\n') {
						sb.append('\n');
					}
				} else if (c == '#' && !inData) {
					inComment = true;
				} else if (!inComment) {
					sb.append(c);
				}
			}

			return new JSONObject(sb.toString());
		} catch (JSONException e) {
		    // The rethrown exception puts the resource name before the parser message, so the
		    // failing file is named; it carries only the message, not the original exception.
		    String newMsg = resourceName+"\n"+e.getMessage();
			throw new JSONException(newMsg);
		}
	}

	public static String readResourceText(String resourceName) throws IOException {
		InputStream resourceStream = openStream(resourceName);
		return readStreamToString(resourceStream);
	}

	public static String readStreamText(InputStream stream) throws IOException {
		return readStreamToString(stream);
	}

	/**
	 * Refuses an existing file unless overwrite is set and always refuses a directory, then
	 * creates missing parent folders and replaces the file content with the UTF-8 bytes of data.
	 */
	public static void writeFile(String data, String filePath, boolean overwrite)
			throws IOException {
		File file = new File(filePath);
		if (file.exists() && !overwrite) {
			throw new RuntimeException(String.format("Can't save to %s, file exists", filePath));
		}
		if (file.isDirectory()) {
			throw new RuntimeException(String.format("Can't save to %s, file is directory", filePath));
		}

		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		
		BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));
		try {
			out.write(data.getBytes("UTF-8"));
		} finally {
			// Flush and close run in finally so the file handle is released even when the write
			// throws.
			out.flush();
			out.close();
		}
	}

	/**
	 * The name is checked by StarfarerSettings.validateName before it becomes a path under the
	 * settings folder's "common" directory; the stream opens in append mode, so data is added at
	 * the end and the file is created if absent.
	 */
	public static void appendToCommonFile(String name, String data) throws IOException {
		StarfarerSettings.validateName(name);
		String filePath = StarfarerSettings.getSettingsDir() + "/common/" + name;
		
		File file = new File(filePath);

		if (file.getParentFile() != null) file.getParentFile().mkdirs();
		
		BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file, true));
		try {
			out.write(data.getBytes("UTF-8"));
		} finally {
			out.flush();
			out.close();
		}
	}
	
	public static void deleteCommonFile(String name) {
		StarfarerSettings.validateName(name);
		String filePath = StarfarerSettings.getSettingsDir() + "/common/" + name;
		File file = new File(filePath);
		// The boolean result is ignored, so a missing file is not an error.
		file.delete();
	}
	
	
	/**
	 * Reads in chunks of up to 1 MiB, decoding each chunk as UTF-8 and appending it. The stream is
	 * always closed in finally, so callers must not reuse it.
	 */
	public static String readStreamToString(InputStream stream) throws IOException {
		byte[] buffer = new byte[1048576];

		StringBuffer sb = new StringBuffer();
		try {
			int numRead = -1;
			while ((numRead = stream.read(buffer)) != -1) {
				sb.append(new String(buffer, 0, numRead, "UTF-8"));
			}
		} catch (UnsupportedEncodingException e1) {
			// ignored, whatever was read so far is returned
		} finally {
			stream.close();
		}

		// Every '\r' is removed, so "a\r\nb" becomes "a\nb"; only a byte order mark at the very
		// start is then stripped.
		String text = sb.toString().replaceAll("\\r", "");

		if (text.startsWith("\ufeff")) { //strip the byte order mark
			text = text.replaceFirst("\ufeff", "");
		}

		return text;
	}

	public static String stripAnnotations(String fileName) throws IOException {
		String text = readResourceText(fileName);

		String[] lines = text.replaceAll("\\r", "").split("\n");
		StringBuffer sb = new StringBuffer();
		for (String l : lines) {
			if (l.contains("@SuppressWarnings")) {
				sb.append("\n");
			} else if (l.contains("@Override")) {
				sb.append("\n");
			} else {
				sb.append(l + "\n");
			}
		}

		return sb.toString();
	}

	/**
	 * Single-key form with allowEmptyKey false, so rows keep source order.
	 */
	public static JSONArray loadCsv(String pk, String path) throws IOException, JSONException {
		return loadCsvFile(pk, path, false);
	}

	public static JSONArray loadCsvFile(String pk, String path, boolean allowEmptyKey) throws IOException,
			JSONException {
		List<String> list = new ArrayList<String>();
		// A null key gives an empty key list, which turns off all key checks and keeps every row.
		if (pk != null) list.add(pk);
		
		return loadCsvList(list, path, allowEmptyKey);
	}

	public static JSONArray loadCsvList(List<String> pk, String path, boolean allowEmptyKey) throws IOException,
	JSONException {
		return loadCsvListMerged(pk, path, allowEmptyKey, false);
	}
	
	/**
	 * findResources returns every copy of path with an open stream each. If an override-enabled
	 * entry's mod lists path in its full overrides, every other stream is closed and only that
	 * entry is loaded; the loop closes streams over clonedList because list is cleared and
	 * refilled afterwards.
	 */
	public static JSONArray loadCsvListMerged(List<String> pk, String path, boolean allowEmptyKey, boolean encoded)
			throws IOException, JSONException {
		List<Pair<Entry, InputStream>> list = FileSystemAccess.getInstance().findResources(path);
		List<Pair<Entry, InputStream>> clonedList = new ArrayList<Pair<Entry, InputStream>>(list);
		for (Pair<Entry, InputStream> pair : list) {
			if (pair.one.applyOverrides && pair.one.modSpec != null) {
				if (pair.one.modSpec.getFullOverrides().contains(path)) {
					for (Pair<Entry, InputStream> pair2 : clonedList) {
						if (pair2.two != pair.two) {
							pair2.two.close();
						}
					}
					list.clear();
					list.add(pair);
					break;
				}
			}
		}
		
		List<JSONObject> allData = new ArrayList<JSONObject>();
		Set<String> keys = new HashSet<String>();
		
		for (Pair<Entry, InputStream> pair : list) {
			Entry entry = pair.one;
			InputStream stream = pair.two;

			Set<String> localKeys = new HashSet<String>();
			
			LOG.info("Loading CSV data from [" + pair.one.modName + ": " + pair.one.location + "]");
			String text = readStreamToString(stream);
			// With encoded set, the raw text is first run through SpecStore.decodeCsv before
			// parsing.
			if (encoded) text = SpecStore.decodeCsv(text);
    		JSONArray json = CsvParser.parse(text);

    		int added = 0;
    		
    		// with the flag set, rows of the last source are inserted at the front
    		int index = allData.size();
    		// allowEmptyKey only affects placement: rows of the last source go to the front, in
    		// their own order. For example with 5 rows already collected and 2 in the last source,
    		// they land at positions 0 and 1 because the insert index is index plus added.
    		if (allowEmptyKey && list.indexOf(pair) == list.size() - 1) {
    			index = 0;
    		}
    		
    		outer:
    		for (int jj = 0; jj < json.length(); jj++) {
    			JSONObject row = json.getJSONObject(jj);
    			
    			if (!pk.isEmpty()) {
	    			// The combined key joins every key column value with " | ", so columns id and
	    			// tier with values laser and 2 give "laser | 2 | ". A row lacking a key column
	    			// makes getString throw JSONException.
	    			String combinedPk = "";
	    			boolean onlyEmptyKeys = true;
	    			for (String key : pk) {
	    				String value = row.getString(key);
	    				combinedPk += value + " | ";
	    				if (!value.isEmpty()) onlyEmptyKeys = false;
	    			}
	    			
	    			if (!onlyEmptyKeys) {
	    				// A repeated key inside the same source throws, but a key already taken
	    				// from an earlier source is skipped silently, so the first source to
	    				// supply a key wins.
	    				if (localKeys.contains(combinedPk)) {
	    					throw new RuntimeException("Duplicate key [" + combinedPk + "] while loading [" + path + " from [" + pair.one.location + "]");
	    				}
	    				localKeys.add(combinedPk);
	    			}
	    			
	    			// Rows whose key values are all empty are dropped whenever at least one key
	    			// column is given.
	    			if (keys.contains(combinedPk) || onlyEmptyKeys) continue outer;
	    			keys.add(combinedPk);
    			}
    			
    			row.put(ROW_SOURCE_KEY, entry.location + "/" + path);
    			
    			allData.add(index + added, row);	    			
    			added++;
    		}
		}
		
		JSONArray result = new JSONArray();
		for (JSONObject row : allData) {
			result.put(row);
		}
		return result;
	}


	
	public static JSONObject loadMergedJson(String path) throws IOException, JSONException {
		return loadJsonWithOverrides(path, null);
	}
	
	/**
	 * Checks full overrides with the path as given and with slashes converted both ways; a match
	 * returns that mod's file alone. Otherwise the first entry with applyOverrides false becomes
	 * the base, or an empty object if there is none, and the remaining entries merge into it in
	 * list order.
	 */
	public static JSONObject loadJsonWithOverrides(String path, Set<String> skip) throws IOException, JSONException {
		boolean debug = false;
		if (debug) {
			LOG.info("JSON LOADING DEBUG");
			LOG.info("PATH: " + path);
		}
		List<Pair<Entry, InputStream>> list = FileSystemAccess.getInstance().findResources(path);

		for (Pair<Entry, InputStream> pair : list) {
			if (pair.one.applyOverrides && pair.one.modSpec != null) {
				ModManager.ModSpec mod = pair.one.modSpec;
				if (mod.getFullOverrides().contains(path) || 
						mod.getFullOverrides().contains(path.replaceAll("\\\\", "/")) ||
						mod.getFullOverrides().contains(path.replaceAll("/", "\\\\"))) {
					JSONObject json = loadJsonStream(pair.one.modName + ": " + pair.one.location + " (" + path + ")", 
							pair.two);
					if (debug) {
						LOG.info("Loaded override result:");
						LOG.info(json.toString(2));
					}
					return json;
				}
			}
		}
		
		
		JSONObject master = new JSONObject();
		for (Pair<Entry, InputStream> pair : list) {
			if (!pair.one.applyOverrides) {
				// The base is removed before the merge loop so it is not merged into itself; the
				// loop breaks right after the removal.
				list.remove(pair);
				master = loadJsonStream(pair.one.modName + ": " + pair.one.location + " (" + path + ")", 
										pair.two);
				break;
			}
		}
		if (debug) {
			LOG.info("Loaded master:");
			LOG.info(master.toString(2));			
		}
		
		
		for (Pair<Entry, InputStream> pair : list) {
			Entry entry = pair.one;
			InputStream stream = pair.two;

			JSONObject forMerge = loadJsonStream(pair.one.modName + ": " + pair.one.location + " (" + path + ")", stream);
			String rowSource = null;
			// Only planets.json and terrain.json get a source tag, and only on top-level objects
			// newly created by the merge.
			if (path.endsWith("planets.json")) {
				rowSource = entry.location + "/planets.json";
			} else if (path.endsWith("terrain.json")) {
				rowSource = entry.location + "/terrain.json";
			}
			if (debug) {
				LOG.info("Merging master with:");
				LOG.info(forMerge.toString(2));
			}
			// The skip set applies only to override-enabled entries; its keys are ignored for them
			// at every nesting level.
			mergeJsonObjects(master, forMerge, entry.applyOverrides ? skip : null, rowSource);
		}
		if (debug) {
			LOG.info("Merged result:");
			LOG.info(master.toString(2));
		}
		return master;
	}
	
	
	/**
	 * Visits keys in sorted order. Arrays are appended to the master array, objects merge
	 * recursively, and any other value replaces the master value as its optString form, so the
	 * number 5 is stored as "5". A key that is an array or object in forMerge but a different kind
	 * in master throws RuntimeException.
	 */
	@SuppressWarnings("unchecked")
	private static void mergeJsonObjects(JSONObject master, JSONObject forMerge, Set<String> skip, String rowSource) throws JSONException {
		for (Iterator<String> iter2 = forMerge.sortedKeys(); iter2.hasNext();) {
			String foundKey = iter2.next();

			if (skip != null) {
				if (skip.contains(foundKey)) continue;
			}

			if (forMerge.optJSONArray(foundKey) != null) {
				if (master.has(foundKey) && master.optJSONArray(foundKey) == null) {
					throw new RuntimeException(String.format("Value for key %s must be a JSON array", foundKey));
				}
				if (!master.has(foundKey)) {
					master.put(foundKey, new JSONArray());
				}

				JSONArray jsonArray = forMerge.getJSONArray(foundKey);
				boolean clearArrFirst = false;
				int index = 0;
				if (jsonArray.length() >= 1) {
					// A leading "core_clearArray" marker empties the master array first and is
					// itself not copied: master ["a","b"] merged with ["core_clearArray","c"]
					// gives ["c"].
					if (jsonArray.getString(0) != null && jsonArray.getString(0).equals("core_clearArray")) {
						clearArrFirst = true;
						index = 1;
					}
				}
				
				if (clearArrFirst) {
					master.put(foundKey, new JSONArray());
				}

				JSONArray jsonDest = master.getJSONArray(foundKey);
				
				// Four-element arrays under keys containing "color" or "button", and any array
				// under a key starting with "music_", are replaced rather than appended, so
				// textColor [255,0,0,255] merged with [0,255,0,255] stays four elements.
				if (jsonDest.length() == 4 && (foundKey.toLowerCase().contains("color") || foundKey.toLowerCase().contains("button"))
					|| foundKey.toLowerCase().startsWith("music_")
					) {
					jsonDest = new JSONArray();
					master.put(foundKey, jsonDest);
				}
				
				for (int i = index; i < jsonArray.length(); i++) {
					jsonDest.put(jsonArray.get(i));
				}
			} else if (forMerge.optJSONObject(foundKey) != null) {
				if (master.has(foundKey) && master.optJSONObject(foundKey) == null)
					throw new RuntimeException(String.format("Value for key %s must be a JSON object", foundKey));

				if (!master.has(foundKey)) {
					JSONObject json = new JSONObject();
					master.put(foundKey, json);
					if (rowSource != null) {
						json.put(ROW_SOURCE_KEY, rowSource);
					}
				}

				// The recursive call passes a null row source, so only top-level objects are
				// tagged.
				mergeJsonObjects(master.getJSONObject(foundKey), forMerge.getJSONObject(foundKey), skip, null);
			} else {
				master.put(foundKey, forMerge.optString(foundKey));
			}
		}
	}

	public static String collapseNewlines(String text) {
		// Collapses consecutive line breaks, taking the replacement from the bare "\n" group:
		// "a\n\n\nb" becomes "a\nb".
		return text.replaceAll("((\n)|(\r\n))+", "$2");
	}

	public static List<String> listResourcesMatching(String dir, String filePattern,
			boolean required) throws IOException {
		return FileSystemAccess.getInstance().listResourcesMatching(dir, filePattern, required);
	}

	/**
	 * Returns entries whose immediate parent folder equals dirName and whose name ends with
	 * fileExt, so with dirName "data/x" the entry "data/x/a.json" matches but "data/x/sub/b.json"
	 * does not. A missing jar yields an empty list when ../starfarer.res/res exists, otherwise a
	 * RuntimeException.
	 */
	public static List<String> listJarEntries(String jarFileName, String dirName, String fileExt) throws IOException {
		List<String> found = new ArrayList<String>();

		if (!new File(jarFileName).exists()) {
			if (new File("../starfarer.res/res").exists()) { //don't check for JAR existence if we're using regular files
				return found;
			}
			throw new RuntimeException("[" + jarFileName + "] not found!!!");
		}
		JarFile jar = new JarFile(jarFileName);

		for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();) {
			JarEntry entry = e.nextElement();
			String fileName = entry.getName();
			String parentDirInJar = "";
			if (fileName.lastIndexOf("/") != -1) parentDirInJar = fileName.substring(0, fileName.lastIndexOf("/"));
			if (parentDirInJar.equals(dirName) && fileName.endsWith(fileExt)) {
				found.add(fileName);
			}
		}

		jar.close();
		return found;
	}

	/**
	 * The first source whose location contains the prefix supplies the base rows, kept without any
	 * key check. Each row of the other sources then replaces the first earlier row with the same
	 * primary key value, or is appended when none matches.
	 */
	public static JSONArray loadCsvMatching(String primaryKey, String path, String modFolderNamePrefix) throws IOException, JSONException {
		List<Pair<Entry, InputStream>> list = FileSystemAccess.getInstance().findResources(path);
				
		List<JSONObject> allData = new ArrayList<JSONObject>();
		
		// the first source whose location contains the prefix is the base data
		for (Pair<Entry, InputStream> pair : list) {
			Entry entry = pair.one;
			if (pair.one.location == null || 
					!pair.one.location.contains(modFolderNamePrefix)) continue;
			
			list.remove(pair);
			
			InputStream stream = pair.two;

			LOG.info("Loading CSV data from [" + pair.one.modName + ": " + pair.one.location + "]");
    		JSONArray json = CsvParser.parse(readStreamToString(stream));

    		for (int jj = 0; jj < json.length(); jj++) {
    			JSONObject row = json.getJSONObject(jj);
    			row.put(ROW_SOURCE_KEY, entry.location + "/" + path);
    			allData.add(row);
    		}
    		
    		break;
		}
		
		for (Pair<Entry, InputStream> pair : list) {
			Entry entry = pair.one;
			InputStream stream = pair.two;

			LOG.info("Loading CSV data from [" + pair.one.modName + ": " + pair.one.location + "]");
    		JSONArray json = CsvParser.parse(readStreamToString(stream));
    		
    		for (int jj = 0; jj < json.length(); jj++) {
    			JSONObject row = json.getJSONObject(jj);
    			row.put(ROW_SOURCE_KEY, entry.location + "/" + path);
    			
    			int index = -1;
    			String pk = row.getString(primaryKey);
    			for (JSONObject other : allData) {
    				if (pk.equals(other.getString(primaryKey))) {
    					index = allData.indexOf(other);
    					break;
    				}
    			}
    			if (index != -1) {
    				// The replaced row is removed and the new one is appended, so overridden rows
    				// move to the end of the result.
    				allData.remove(index);
    			}

    			allData.add(row);
    		}    		
		}

		JSONArray result = new JSONArray();
		for (JSONObject row : allData) {
			result.put(row);
		}
		return result;
	}


	/**
	 * Chooses the base object the same way as loadCsvMatching, or starts empty when no location
	 * contains the prefix; every other source is merged in list order with no skipped keys and no
	 * row-source tags.
	 */
	public static JSONObject loadJsonMatching(String path, String modFolderNamePrefix) throws IOException,
			JSONException {
		List<Pair<Entry, InputStream>> list = FileSystemAccess.getInstance().findResources(path);
		
		JSONObject master = new JSONObject();
		for (Pair<Entry, InputStream> pair : list) {
			if (pair.one.location == null) continue;
			if (!pair.one.location.contains(modFolderNamePrefix)) continue;
			
			list.remove(pair);
			
			InputStream stream = pair.two;

			master = loadJsonStream(pair.one.modName + ": " + pair.one.location + " (" + path + ")", stream);
			break;
		}
				
		for (Pair<Entry, InputStream> pair : list) {
			Entry entry = pair.one;
			InputStream stream = pair.two;

			JSONObject json = loadJsonStream(pair.one.modName + ": " + pair.one.location + " (" + path + ")", stream);
			
    		mergeJsonObjects(master, json, null, null);
		}

		return master;
	}

}
