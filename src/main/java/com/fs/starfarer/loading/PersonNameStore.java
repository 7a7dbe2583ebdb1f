/*
 * Loads person names from a CSV into a static map keyed by gender, then by first or last usage,
 * then by name category, and builds random full names from it. loadNames fills the map. Each
 * generate call then picks name categories from a faction spec and draws one first name and one
 * last name from the matching lists. The get helpers create missing map levels and lists on first
 * access.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.api.characters.FullName;
import com.fs.starfarer.campaign.Faction;
import com.fs.util.DoNotObfuscate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonNameStore {
    /**
     * Shared, static, and filled lazily through getNameMap and getNameList. loadNames only
     * appends, so a second call adds each name to its lists a second time.
     */
    private static Map<FullName.Gender, Map<PersonNameStore.Usage, Map<String, List<String>>>> namesByGender = new HashMap();

    public static void loadNames() throws JSONException, IOException {
        List<String> headers = new ArrayList();
        headers.add("name");
        headers.add("gender");
        headers.add("usage");
        headers.add("category");
        JSONArray names = LoadingUtils.loadCsvList(headers, "data/characters/person_names.csv", false);

        for(int i = 0; i < names.length(); ++i) {
            JSONObject row = names.getJSONObject(i);
            String name = row.getString("name");
            String usage = row.getString("usage").trim();
            String genderStr = row.getString("gender").trim();
            boolean first;
            boolean last;
            boolean male;
            boolean female;
            // Usage is matched by letter anywhere in the text, so "f" means first only, "fl" or
            // "lf" means both, and a blank cell means both.
            if (usage.isEmpty()) {
                last = true;
                first = true;
            } else {
                first = usage.contains("f");
                last = usage.contains("l");
            }

            // Same rule for gender: "m", "f", both, or blank for both.
            if (genderStr.isEmpty()) {
                male = true;
                female = true;
            } else {
                male = genderStr.contains("m");
                female = genderStr.contains("f");
            }

            List<String> categories = new ArrayList();
            // The category cell may list several comma-separated categories, e.g. "a, b" becomes
            // "a" and "b" after trimming, and the name is filed under each.
            Iterator iterator = Arrays.asList(row.getString("category").split(",")).iterator();

            while(iterator.hasNext()) {
                String category = (String)iterator.next();
                categories.add(category.trim());
            }

            String category;
            if (male && first) {
                // The body assigns category and the loop's update clause then adds the name, so
                // each category gets exactly one add per row.
                for(iterator = categories.iterator(); iterator.hasNext(); ((List)getNameList(FullName.Gender.MALE, Usage.FIRST, category)).add(name)) {
                    category = (String)iterator.next();
                }
            }

            // Filed as a male last name when marked male and last, or when marked both first and
            // last whatever its gender.
            if (male && last || first && last) {
                for(iterator = categories.iterator(); iterator.hasNext(); ((List)getNameList(FullName.Gender.MALE, Usage.LAST, category)).add(name)) {
                    category = (String)iterator.next();
                }
            }

            if (female && first) {
                for(iterator = categories.iterator(); iterator.hasNext(); ((List)getNameList(FullName.Gender.FEMALE, Usage.FIRST, category)).add(name)) {
                    category = (String)iterator.next();
                }
            }

            if (female && last || first && last) {
                for(iterator = categories.iterator(); iterator.hasNext(); ((List)getNameList(FullName.Gender.FEMALE, Usage.LAST, category)).add(name)) {
                    category = (String)iterator.next();
                }
            }
        }

    }

    /**
     * Returns the list held in the store, creating and registering an empty one if absent, so
     * callers' adds land in the store.
     */
    private static List<String> getNameList(FullName.Gender gender, Usage usage, String category) {
        Map<String, List<String>> catMap = getNameMap(gender, usage);
        List<String> names = (List)catMap.get(category);
        if (names == null) {
            names = new ArrayList();
            catMap.put(category, names);
        }

        return (List)names;
    }

    /**
     * Creates the gender level and the usage level on demand; the returned map is the stored one,
     * not a copy.
     */
    private static Map<String, List<String>> getNameMap(FullName.Gender gender, Usage usage) {
        Map<Usage, Map<String, List<String>>> genderMap = (Map)namesByGender.get(gender);
        if (genderMap == null) {
            genderMap = new HashMap();
            namesByGender.put(gender, genderMap);
        }

        Map<String, List<String>> catMap = (Map)((Map)genderMap).get(usage);
        if (catMap == null) {
            catMap = new HashMap();
            ((Map)genderMap).put(usage, catMap);
        }

        return (Map)catMap;
    }

    /**
     * A null Random makes generateNameFromSpec create a fresh one.
     */
    public static FullName generateName(Faction faction, FullName.Gender gender) {
        return generateName(faction, gender, (Random)null);
    }

    public static FullName generateName(Faction faction, FullName.Gender gender, Random random) {
        FactionSpec spec = faction.getSpec();
        return generateNameFromSpec(spec, gender, random);
    }

    public static FullName generateNameFromSpec(FactionSpec spec, FullName.Gender gender, Random random) {
        if (random == null) {
            random = new Random();
        }

        Map<String, List<String>> firstNames = getNameMap(gender, Usage.FIRST);
        Map<String, List<String>> lastNames = getNameMap(gender, Usage.LAST);
        // The faction's own category is tried first; if no first names exist under it, a uniformly
        // random existing category is used instead. (int)(nextDouble * size) yields 0..size-1,
        // e.g. 0.7 × 3 = 2.1 gives index 2.
        String firstCat = spec.getNameCategories().pick(random);
        if (!firstNames.containsKey(firstCat)) {
            firstCat = (String)firstNames.keySet().toArray()[(int)(random.nextDouble() * (double)firstNames.keySet().size())];
        }

        // Drawn separately, so first and last names can come from different categories.
        String lastCat = spec.getNameCategories().pick(random);
        if (!firstNames.containsKey(firstCat)) {
            firstCat = (String)firstNames.keySet().toArray()[(int)(random.nextDouble() * (double)firstNames.keySet().size())];
        }

        // Same fallback for last names, using the last-name categories.
        if (!lastNames.containsKey(lastCat)) {
            lastCat = (String)lastNames.keySet().toArray()[(int)(random.nextDouble() * (double)lastNames.keySet().size())];
        }

        List<String> firstNameList = (List)firstNames.get(firstCat);
        List<String> lastNameList = (List)lastNames.get(lastCat);
        String firstName = firstNameList.get((int)(random.nextDouble() * (double)firstNameList.size()));

        // retry a few times so the last name differs from the first name
        int attempts = 0;
        String lastName;
        // At most 10 draws, so a last-name list whose only entry equals the first name still
        // returns that same name.
        do {
            lastName = lastNameList.get((int)(random.nextDouble() * (double)lastNameList.size()));
            ++attempts;
        } while (firstName != null && firstName.equals(lastName) && attempts < 10);

        return new FullName(firstName, lastName, gender);
    }

    /**
     * Keys the usage level of the name map; loadNames files names under FIRST and LAST.
     */
    public static enum Usage implements DoNotObfuscate {
        FIRST,
        LAST,
        ANY;
    }
}
