/*
 * Unit-tests particle emitters, contrails, and the drift, tether and sample-history helpers by
 * stepping each one directly. Building a Battle first prepares whatever the particle and contrail
 * classes need. A subclassed particle group collects emitted particles, and reflection reads each
 * particle's private size. The other tests advance the helpers by hand and compare position, pull
 * or statistics against traced values.
 */
package com.fs.starfarer.combat.entities;

import static org.junit.Assert.*;

import com.fs.graphics.particle.BaseParticle;
import com.fs.graphics.particle.BaseParticleEmitter;
import com.fs.graphics.particle.DynamicParticleGroup;
import com.fs.graphics.particle.SmoothParticle;
import com.fs.starfarer.combat.Battle;
import com.fs.starfarer.loading.specs.EngineSlot;

import java.awt.Color;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.util.vector.Vector2f;

public class ParticlesAndMotionTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void sparkBurstSizesRunFromTheMinimumOverTheRange() throws Exception {
        new Battle(folder.getRoot());
        final List<BaseParticle> added = new ArrayList<BaseParticle>();
        // Overrides add so emitted particles are captured for inspection.
        DynamicParticleGroup group = new DynamicParticleGroup() {
            public void add(BaseParticle particle) { added.add(particle); }
        };
        BaseParticleEmitter emitter = EmitterFactory.createParticleEmitter(new Vector2f(0, 0), group, 40, 30f, Color.white, 1f, 10f, 2f);
        // Two 0.1 s emits finish the burst of 40.
        emitter.emit(0.1f);
        emitter.emit(0.1f);
        assertTrue(emitter.isDone());
        assertEquals(40, added.size());
        // The size field is private, so reflection is used to read it.
        Field size = SmoothParticle.class.getDeclaredField("size");
        size.setAccessible(true);
        for (BaseParticle p : added) {
            assertTrue(Math.hypot(p.getX(), p.getY()) <= 30f);
            float s = size.getFloat(p);
            // Sizes run from the minimum 10 up to 10 + 2 = 12.
            assertTrue(s >= 10f && s <= 12f);
        }
    }

    @Test
    public void fadingContrailEndsAfterThreeQuartersOfItsLife() throws Exception {
        new Battle(folder.getRoot());
        ContrailEngine contrails = new ContrailEngine();
        Object key = new Object();
        contrails.addTrail(key, Color.white, 10f, 3f, 1f, 10f, 0f, ContrailEngine.ContrailWidthMode.CONSTANT, EngineSlot.BlendMode.GLOW);
        contrails.addPoint(key, new Vector2f(0, 0), new Vector2f(), 1f);
        contrails.addPoint(key, new Vector2f(64, 0), new Vector2f(), 1f);
        contrails.fadeOut(key);
        // 110 frames is 2.2 s and the trail is still there. Five more frames reach 2.3 s and it is
        // gone, bracketing three quarters of 3, which is 2.25 s.
        for (int i = 0; i < 110; i++) contrails.advance(0.02f);
        assertTrue(contrails.hasTrail(key));
        for (int i = 0; i < 5; i++) contrails.advance(0.02f);
        assertFalse(contrails.hasTrail(key));
    }

    @Test
    public void driftOnlyMovesPastTheMaximumDistance() {
        Vector2f position = new Vector2f(80, 0);
        DriftMotion drift = new DriftMotion(position, new Vector2f(0, 0), 100f, 30f, 1000f, 2f, new Vector2f());
        drift.advance(1f, false);
        // Only the 10 past the maximum of the step of 30 moves the point.
        assertEquals(70f, position.x, 1e-3f);
        // The reported velocity is still the full step of 30.
        assertEquals(30f, drift.getCurrentVelocity().length(), 1e-3f);
        assertFalse(drift.isStarted());
        drift.advance(1f, true);
        drift.advance(1f, true);
        assertTrue(drift.isFinished());
    }

    @Test
    public void tetherPullFadesOnceItsDelayHasPassed() {
        Tether tether = new Tether(new Vector2f(), new Vector2f(1, 0), 50f, 10f, 1f, 2f);
        // After 0.5 s toward (100, 0) the point is at 50, and the pull is still full.
        tether.advance(0.5f, new Vector2f(100, 0), false);
        assertEquals(50f, tether.getPosition().x, 1e-4f);
        assertEquals(1f, tether.getPull(), 1e-4f);
        tether.advance(1f, new Vector2f(100, 0), false);
        // Half a second later the pull has dropped to half, and it is gone by the next second.
        assertEquals(0.5f, tether.getPull(), 1e-4f);
        tether.advance(1f, new Vector2f(100, 0), false);
        assertTrue(tether.isComplete());
        assertEquals(0f, tether.getPull(), 0f);
    }

    @Test
    public void averageDividesTheSumByTheCoveredTime() {
        SampleHistory history = new SampleHistory(3);
        history.addSample(9, 0.5f);
        history.addSample(2, 0.5f);
        history.addSample(4, 0.5f);
        SampleHistory.SampleStats stats = history.getStats(0.75f);
        // Reaching back 0.75 s takes the last two samples, 4 and 2, which cover 1 s. Their sum of
        // 6 over 1 s gives 6, the max is 4, and the slope is (4 − 2) / 0.5 = 4.
        assertEquals(6f, stats.average, 1e-5f);
        assertEquals(4f, stats.max, 0f);
        assertEquals(4f, stats.slope, 1e-4f);
        history.addSample(1, 0.5f);
        // The oldest sample, 9, is dropped.
        assertEquals(3, history.getCount());
        // The samples left are 2, 4 and 1, so even a long window finds a max of 4.
        assertEquals(4f, history.getStats(10f).max, 0f);
    }
}
