/*
 * Checks that generated stars come in size 3 or 4, keep their centre at least one star size from
 * every edge, and never fall below the brightness floor.
 */
package com.fs.starfarer.prototype;

import static org.junit.Assert.*;

import com.fs.graphics.particle.StaticParticleGroup;

import java.util.List;

import org.junit.Test;

public class StarfieldTest {

    @Test
    public void starsHaveSizeThreeOrFourStayInsideAndKeepTheBrightnessFloor() {
        // Generation is random, so the same single-star field is drawn 200 times to cover both
        // sizes.
        for (int i = 0; i < 200; i++) {
            List<StaticParticleGroup.Particle> parts = Starfield.generateStars(20, 20, 1).getParticles();
            // A size 3 star is drawn as 4 particles of size 2, a size 4 star as 9.
            assertTrue(parts.size() == 4 || parts.size() == 9);
            int pointSize = parts.size() == 4 ? 3 : 4;
            StaticParticleGroup.Particle centre = parts.get(0);
            // In a 20 by 20 field, a size 4 star's centre must lie from 4 up to, but not
            // including, 16.
            assertTrue(centre.x >= pointSize && centre.x < 20 - pointSize);
            assertTrue(centre.y >= pointSize && centre.y < 20 - pointSize);
            for (StaticParticleGroup.Particle p : parts) {
                // Half of the floored white, 255 * 0.75 = 191, is 95.
                assertTrue(p.color.getRed() >= 95);
            }
        }
    }
}
