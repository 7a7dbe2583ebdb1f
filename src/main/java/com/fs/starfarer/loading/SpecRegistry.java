/*
 * Keeps static, id-keyed registries of weapon specs and projectile specs for the loaders. Adding a
 * duplicate id throws, and clearAll empties both registries. getWeaponSpec and the typed getters
 * throw when an id is absent, while findWeaponSpec returns null.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.loading.specs.BaseWeaponSpec;
import com.fs.starfarer.loading.specs.BeamWeaponSpec;
import com.fs.starfarer.loading.specs.NamedSpec;
import com.fs.starfarer.loading.specs.ProjectileWeaponSpec;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class SpecRegistry {
    private static Map<String, BaseWeaponSpec> weaponSpecs = new HashMap();
    /**
     * Values are untyped, so callers must cast what getProjectileSpec returns.
     */
    private static Map<String, Object> projectileSpecs = new HashMap();

    public static void clearAll() {
        weaponSpecs.clear();
        projectileSpecs.clear();
    }

    /**
     * An id already present throws rather than replacing; remove it first to swap a spec.
     */
    public static void addWeaponSpec(String id, BaseWeaponSpec spec) {
        if (weaponSpecs.containsKey(id)) {
            throw new RuntimeException(String.format("Weapon spec [%s] already exists", id));
        } else {
            weaponSpecs.put(id, spec);
        }
    }

    /**
     * A plain cast: a spec of another weapon type stored under this id throws ClassCastException.
     */
    public static ProjectileWeaponSpec getProjectileWeaponSpec(String id) {
        return (ProjectileWeaponSpec)getWeaponSpec(id);
    }

    public static NamedSpec getMissileWeaponSpec(String id) {
        return (NamedSpec)getWeaponSpec(id);
    }

    public static BeamWeaponSpec getBeamWeaponSpec(String id) {
        return (BeamWeaponSpec)getWeaponSpec(id);
    }

    public static BaseWeaponSpec getWeaponSpec(String id) {
        if (!weaponSpecs.containsKey(id)) {
            throw new RuntimeException(String.format("Weapon spec [%s] not found!", id));
        } else {
            return weaponSpecs.get(id);
        }
    }

    public static boolean hasWeaponSpec(String id) {
        return weaponSpecs.containsKey(id);
    }

    /**
     * Returns null when absent, unlike getWeaponSpec.
     */
    public static BaseWeaponSpec findWeaponSpec(String id) {
        return weaponSpecs.get(id);
    }

    public static void removeWeaponSpec(String id) {
        weaponSpecs.remove(id);
    }

    public static void addProjectileSpec(String id, Object spec) {
        if (projectileSpecs.containsKey(id)) {
            throw new RuntimeException(String.format("Projectile spec [%s] already exists", id));
        } else {
            projectileSpecs.put(id, spec);
        }
    }

    public static Object getProjectileSpec(String id) {
        return projectileSpecs.get(id);
    }

    public static Collection<String> getProjectileSpecIds() {
        // A live HashMap key view, so it reflects later adds and removals.
        return projectileSpecs.keySet();
    }

    public static Collection<String> getWeaponSpecIds() {
        return weaponSpecs.keySet();
    }
}
