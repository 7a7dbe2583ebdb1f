/*
 * Creates combat objects for fired weapons and registers them with the combat engine.
 * spawnProjectile picks a builder from the spec's class and, for projectile specs, its spawn type;
 * each builder sets position, facing and velocity, then adds the object to CombatEngine. Launch
 * velocity is always the carrier's velocity plus a push along the facing, from
 * computeLaunchVelocity. Missiles also get damage modifiers and an AI, and explosions get a list
 * of ships they must not hit. createPlasmaShot is the one builder that does not register its
 * result; initShotMotion does that step.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.music.SoundPlayer;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.MissileAIPlugin;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.loading.DamagingExplosionSpec;
import com.fs.starfarer.api.loading.ProjectileSpawnType;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.CombatEntity;
import com.fs.starfarer.combat.ai.GuidedProximityFuseAI;
import com.fs.starfarer.combat.ai.ProximityFuseAI;
import com.fs.starfarer.combat.ai.missile.CircleTargetAI;
import com.fs.starfarer.combat.ai.missile.DefaultBombAI;
import com.fs.starfarer.combat.ai.missile.FlareAI;
import com.fs.starfarer.combat.ai.missile.FlareJammerAI;
import com.fs.starfarer.combat.ai.missile.HeatseekerAI;
import com.fs.starfarer.combat.ai.missile.MirvAI;
import com.fs.starfarer.combat.ai.missile.MissileAI;
import com.fs.starfarer.combat.ai.missile.MissileTwoStageSecondUnguidedAI;
import com.fs.starfarer.combat.ai.missile.RocketAI;
import com.fs.starfarer.combat.ai.missile.SeekerFlareAI;
import com.fs.starfarer.combat.entities.BallisticProjectile;
import com.fs.starfarer.combat.entities.DamagingExplosion;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.MovingRay;
import com.fs.starfarer.combat.entities.PlasmaShot;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.ExtraDamageCalculator;
import com.fs.starfarer.combat.systems.CombatWeapon;
import com.fs.starfarer.launcher.ModManager;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

public class ProjectileSpawner {

    /**
     * Dispatches on the runtime class of spec, so callers can pass any spec type. Beam and
     * ballistic-as-beam both become a MovingRay with scale 1. Returns null for a ProjectileSpec
     * whose spawn type is none of the four handled ones, and for any other spec class. Explosions
     * made here always get extra damage.
     */
    public static Object spawnProjectile(Ship ship, CombatWeapon weapon, Object spec, Vector2f location, float facing, Vector2f velocity) {
        if (spec instanceof ProjectileSpec) {
            if (((ProjectileSpec) spec).getSpawnType() == ProjectileSpawnType.BEAM
                    || ((ProjectileSpec) spec).getSpawnType() == ProjectileSpawnType.BALLISTIC_AS_BEAM) {
                return spawnRay(ship, weapon, (ProjectileSpec) spec, location, facing, velocity, 1.0F);
            } else if (((ProjectileSpec) spec).getSpawnType() == ProjectileSpawnType.BALLISTIC) {
                return spawnBallisticProjectile(ship, weapon, (ProjectileSpec) spec, location, facing, velocity);
            } else if (((ProjectileSpec) spec).getSpawnType() == ProjectileSpawnType.PLASMA) {
                return spawnPlasmaShot(ship, weapon, (ProjectileSpec) spec, location, facing, velocity, 1.0F);
            }
        } else if (spec instanceof MissileSpec) {
            return spawnMissile(ship, weapon,
                    (MissileSpec) spec,
                    location, facing, velocity);
        } else if (spec instanceof DamagingExplosionSpec) {
            return spawnExplosion(ship, weapon, (DamagingExplosionSpec) spec, location, facing, velocity, true);
        }
        return null;
    }

    public static Object spawnExplosion(Ship ship, CombatWeapon weapon, DamagingExplosionSpec spec, Vector2f location, float facing,
            Vector2f velocity, boolean addExtraDamage) {
        // The sound plays only if the id, the sound set and the picked sound are all non-null. Any
        // missing link just skips the sound, and the explosion is still made.
        java.lang.String soundSetId = spec.getSoundSetId();
        if (soundSetId != null) {
            SoundSet soundSet = SpecStore.getSpec(SoundSet.class, soundSetId);
            if (soundSet != null) {
                SoundSpec sound = soundSet.pickRandomSound();
                if (sound != null) {
                    SoundPlayer.playSound(sound, 1.0F, spec.getSoundVolume(), location, velocity);
                }
            }
        }

        DamagingExplosion explosion = new DamagingExplosion(spec, ship);
        explosion.getSpawnLocation().set(location);
        explosion.getLocation().set(location);
        explosion.setFacing(facing);
        explosion.getVelocity().set(velocity);
        // Ships added here are marked as already damaged, so the blast never hurts its source.
        // This is called even when ship is null.
        explosion.addDamagedAlready(ship);
        explosion.setWeapon(weapon);

        // Also exempts the source's own child modules, and the sibling modules under the same
        // parent station, so a station's blast does not hit the station's other parts.
        if (ship != null) {
            for (Ship ship2 : ship.getChildModules()) {
                explosion.addDamagedAlready(ship2);
            }
            if (ship.getParentStation() != null) {
                for (Ship ship2 : ship.getParentStation().getChildModules()) {
                    explosion.addDamagedAlready(ship2);
                }
            }
        }

        // Only when asked does the explosion carry the source's extra damage. spawnProjectile
        // always passes true.
        if (addExtraDamage) {
            explosion.setExtraDamageComponents(ExtraDamageCalculator.computeExtraDamageComponents(ship,
                    weapon));
        }
        CombatEngine.getInstance().addObject(explosion);
        return explosion;
    }

    public static Missile spawnMissile(Ship ship, CombatWeapon weapon,
            MissileSpec spec,
            Vector2f location, float facing, Vector2f velocity) {
        Missile missile = new Missile(spec,
                ship, weapon);
        missile.getSpawnLocation().set(location);
        missile.getLocation().set(location);
        missile.setFacing(facing);
        // The missile starts with the launcher's velocity plus launchSpeed along its facing.
        missile.getVelocity()
                .set(computeLaunchVelocity(velocity, facing,
                spec.getLaunchSpeed()));
        // Use the Extra Damage Calculator
        float[] extraDamageComponents
                = ExtraDamageCalculator.computeExtraDamageComponents(ship,
                weapon);
        // The three components map in order to a percent, a flat and a multiplier modifier. Each
        // uses a fixed key, so calling this again on the same damage object reuses the same three
        // entries instead of stacking new ones. A null array leaves the damage unchanged.
        if (extraDamageComponents != null) {
            missile.getDamage().getModifier().modifyPercent("core_edc_0", extraDamageComponents[0]);
            missile.getDamage().getModifier().modifyFlat("core_edc_1", extraDamageComponents[1]);
            missile.getDamage().getModifier().modifyMult("core_edc_2", extraDamageComponents[2]);
        }

        // A mod-supplied AI takes priority. The built-in choice below runs only when no override
        // is returned.
        MissileAIPlugin plugin = ModManager.getInstance().pickMissileAIOverride(missile, ship);
        if (plugin == null) {
            if (spec.getType()
                    == MissileSpec.MissileType.MISSILE) {
                // The guided types read ship.getMouseTarget(), so ship must be non-null for them.
                // The target is copied into a new vector, so the AI keeps its own aim point. The
                // point-defence flag is false when weapon is null.
                plugin = new MissileAI(missile, new Vector2f(ship.getMouseTarget()),
                        weapon != null && (weapon.hasAIHint(WeaponAPI.AIHints.PD) || weapon.hasAIHint(WeaponAPI.AIHints.PD_ONLY)));
            } else if (spec.getType()
                    == MissileSpec.MissileType.MISSILE_TWO_STAGE_SECOND_UNGUIDED) {
                plugin = new MissileTwoStageSecondUnguidedAI(missile, new Vector2f(ship.getMouseTarget()),
                        weapon != null && (weapon.hasAIHint(WeaponAPI.AIHints.PD) || weapon.hasAIHint(WeaponAPI.AIHints.PD_ONLY)));
            } else if (spec.getType()
                    == MissileSpec.MissileType.HEATSEEKER) {
                plugin = new HeatseekerAI(missile, new Vector2f(ship.getMouseTarget()));
            } else if (spec.getType()
                    == MissileSpec.MissileType.CIRCLE_TARGET) {
                plugin = new CircleTargetAI(missile, new Vector2f(ship.getMouseTarget()));
            } else if (spec.getType()
                    == MissileSpec.MissileType.MIRV) {
                plugin = new MirvAI(missile,
                        spec.getBehaviorSpec(),
                        new Vector2f(ship.getMouseTarget()));
            } else if (spec.getType()
                    == MissileSpec.MissileType.ROCKET) {
                plugin = new RocketAI(missile);
            } else if (spec.getType()
                    == MissileSpec.MissileType.FLARE) {
                plugin = new FlareAI(missile);
            } else if (spec.getType()
                    == MissileSpec.MissileType.FLARE_JAMMER) {
                plugin = new FlareJammerAI(missile);
            } else if (spec.getType()
                    == MissileSpec.MissileType.FLARE_SEEKER) {
                plugin = new SeekerFlareAI(missile);
            } else if (spec.getType()
                    != MissileSpec.MissileType.MOTE) {
                if (spec.getType()
                        == MissileSpec.MissileType.PHASE_CHARGE) {
                    plugin = new ProximityFuseAI(missile,
                            spec.getBehaviorSpec());
                } else if (spec.getType()
                        == MissileSpec.MissileType.PHASE_MINE) {
                    plugin = new GuidedProximityFuseAI(missile, null,
                            spec.getBehaviorSpec());
                } else if (spec.getType()
                        == MissileSpec.MissileType.BOMB
                        || spec.getType()
                        == MissileSpec.MissileType.BOMB_WITH_SLOW) {
                    // A bomb with a behavior spec uses a proximity fuse. Without one, only
                    // BOMB_WITH_SLOW gets DefaultBombAI, and a plain BOMB gets no AI.
                    if (spec.getBehaviorSpec()
                            != null) {
                        plugin = new ProximityFuseAI(missile,
                                spec.getBehaviorSpec());
                    } else if (spec.getType()
                            == MissileSpec.MissileType.BOMB_WITH_SLOW) {
                        plugin = new DefaultBombAI(missile);
                    }
                    // Small random drift in a random direction
                    Vector2f drift = Utils.getUnitVector(360.0F * (float) Math.random());
                    drift.scale(Math.min(10.0F,
                            spec.getLaunchSpeed()
                            * 0.25F));
                    missile.getVelocity().x += drift.x;
                    missile.getVelocity().y += drift.y;
                }
            }
        }
        // A null plugin leaves the missile's AI unset, but the missile is still added to the
        // engine.
        if (plugin != null) {
            missile.setMissileAI(plugin);
        }
        CombatEngine.getInstance().addObject(missile);
        return missile;
    }

    /**
     * Returns base plus the facing unit vector times speed. It works on a copy, so base is not
     * changed. For example, a base of (3,0), a facing vector of (0,1) and a speed of 100 give
     * (3,100).
     */
    private static Vector2f computeLaunchVelocity(Vector2f base, float facing, float speed) {
        Vector2f dir = Utils.getUnitVector(facing);
        Vector2f result = new Vector2f(base);
        result.x += dir.x * speed;
        result.y += dir.y * speed;
        return result;
    }

    /**
     * A ray is placed by its end points rather than given a launch velocity. The carrier's
     * velocity and the scale go to the constructor. ship must be non-null because its collision
     * class is read.
     */
    public static MovingRay spawnRay(Ship ship, CombatWeapon weapon, ProjectileSpec spec, Vector2f location, float facing, Vector2f velocity,
            float scale) {
        MovingRay ray = new MovingRay(ship, weapon, spec, scale, velocity);
        ray.getSpawnLocation().set(location);
        ray.setCollisionClass(spec.getCollisionClass());
        // Shots fired by fighters use the spec's separate fighter collision class, which replaces
        // the one set just above.
        if (ship.getCollisionClass() == CollisionClass.FIGHTER) {
            ray.setCollisionClass(spec.getCollisionClassIfByFighter());
        }

        // The unit vector is reused to hold the far end point: location plus half the spec width
        // along the facing. A width of 20 puts the "to" point 10 units ahead of "from".
        float halfWidth = spec.getWidth() / 2.0F;
        Vector2f dir = Utils.getUnitVector(facing);
        dir.x = location.x + dir.x * halfWidth;
        dir.y = location.y + dir.y * halfWidth;
        ray.getFrom().set(location);
        ray.getTo().set(dir);
        ShotBehaviorSpec behaviorSpec = spec.getBehaviorSpec();
        if (behaviorSpec != null) {
            // Only PROXIMITY_FUSE adds an AI. Any other behavior leaves the ray with none.
            switch (behaviorSpec.getBehavor()) {
                case PROXIMITY_FUSE:
                    ray.setAI(new ProximityFuseAI(ray, behaviorSpec));
                    break;
                default:
                    break;
            }
        }

        CombatEngine.getInstance().addObject(ray);
        return ray;
    }

    public static BallisticProjectile spawnBallisticProjectile(Ship ship, CombatWeapon weapon, ProjectileSpec spec, Vector2f location, float facing, Vector2f velocity) {
        // Speed comes from the spec, adjusted by the ship's stats and the weapon, so ship must be
        // non-null. Location and launch velocity go straight to the constructor.
        Vector2f launchVelocity = computeLaunchVelocity(velocity, facing, spec.getMoveSpeed(ship.getStats(), weapon));
        BallisticProjectile projectile = new BallisticProjectile(ship, weapon, spec, location, launchVelocity, facing);
        projectile.setCollisionClass(spec.getCollisionClass());
        if (ship.getCollisionClass() == CollisionClass.FIGHTER) {
            projectile.setCollisionClass(spec.getCollisionClassIfByFighter());
        }

        ShotBehaviorSpec behaviorSpec = spec.getBehaviorSpec();
        if (behaviorSpec != null) {
            switch (behaviorSpec.getBehavor()) {
                case PROXIMITY_FUSE:
                    projectile.setAI(new ProximityFuseAI(projectile, behaviorSpec));
                    break;
                default:
                    break;
            }
        }

        CombatEngine.getInstance().addObject(projectile);
        return projectile;
    }

    public static PlasmaShot spawnPlasmaShot(Ship ship, CombatWeapon weapon, ProjectileSpec spec, Vector2f location, float facing, Vector2f velocity,
            float scale) {
        // Builds the shot, then registers it. initShotMotion sets the same velocity, location and
        // facing again and adds the shot to the engine. Without that second call the shot would
        // never enter combat.
        PlasmaShot shot = createPlasmaShot(ship, spec, weapon, location, facing, velocity, scale);
        initShotMotion(shot, velocity, location, facing, spec.getMoveSpeed(ship.getStats(), weapon));
        return shot;
    }

    /**
     * Sets up the shot's motion and fuse AI but does not add it to the engine, so the caller must
     * register it, for example with initShotMotion.
     */
    public static PlasmaShot createPlasmaShot(Ship ship, ProjectileSpec spec, CombatWeapon weapon, Vector2f location, float facing, Vector2f velocity,
            float extra) {
        Vector2f launchVelocity = computeLaunchVelocity(velocity, facing, spec.getMoveSpeed(ship.getStats(), weapon));
        PlasmaShot shot = new PlasmaShot(ship, spec, weapon);
        shot.getSpawnLocation().set(location);
        shot.getVelocity().set(launchVelocity);
        shot.getLocation().set(location);
        shot.setFacing(facing);

        ShotBehaviorSpec behaviorSpec = spec.getBehaviorSpec();
        if (behaviorSpec != null) {
            switch (behaviorSpec.getBehavor()) {
                case PROXIMITY_FUSE:
                    shot.setAI(new ProximityFuseAI(shot, behaviorSpec));
                    break;
                default:
                    break;
            }
        }
        return shot;
    }

    /**
     * Here direction is the base velocity, not a unit direction: speed along facing is added to
     * it. This is the last step of a spawn and the one that makes the entity live in the engine.
     */
    public static void initShotMotion(CombatEntity entity, Vector2f direction, Vector2f location, float facing,
            float speed) {
        Vector2f velocity = computeLaunchVelocity(direction, facing, speed);
        entity.getVelocity().set(velocity);
        entity.getLocation().set(location);
        entity.setFacing(facing);
        CombatEngine.getInstance().addObject(entity);
    }
}
