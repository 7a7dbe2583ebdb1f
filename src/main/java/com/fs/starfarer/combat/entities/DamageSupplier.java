/*
 * Lets an object hand out the DamageInfo it carries.
 */
package com.fs.starfarer.combat.entities;

import com.fs.starfarer.combat.DamageInfo;

public interface DamageSupplier
{
    public DamageInfo getDamage();
}
