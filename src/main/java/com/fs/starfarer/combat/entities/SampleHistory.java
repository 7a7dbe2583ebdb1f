/*
 * Rolling buffer of (value, duration) samples capped at maxSamples; adding past the cap drops the
 * oldest. computeStats takes the newest samples back until their summed duration passes the
 * window. It then reports min, max, sum, a duration-normalised average, and a linear regression of
 * value against each sample's start time.
 */
package com.fs.starfarer.combat.entities;

import com.fs.starfarer.prototype.Utils;

import java.util.ArrayList;
import java.util.List;

public class SampleHistory {

    /**
     * Both constructors overwrite this initial 10; the no-argument one uses 20.
     */
    private int maxSamples = 10;
    private List<Sample> samples = new ArrayList();

    public SampleHistory() {
        this(20);
    }

    public SampleHistory(int maxSamples) {
        this.maxSamples = maxSamples;
    }

    public int getCount() {
        return samples.size();
    }

    public boolean isFull() {
        // addSample trims to maxSamples, so size never passes it and equality means full.
        if (samples.size() == maxSamples) return true;
        return false;
    }

    public void clear() {
        samples.clear();
    }

    public void addSample(float value, float duration) {
        Sample sample = new Sample();
        sample.value = value;
        sample.duration = duration;
        samples.add(sample);

        // Oldest samples sit at index 0; with maxSamples 0 the list is emptied on every add.
        while (samples.size() > maxSamples) {
            samples.remove(0);
        }
    }

    public static final class Sample {
        public float value;
        public float duration;
    }

    public SampleStats getStats(float window) {
        return computeStats(0, window);
    }

    public static class SampleStats {
        public float max;
        public float min;
        public float slope;
        public float intercept;
        public float average;
        public float sum;
    }

    public SampleStats computeStats(float startTime, float window) {
        SampleStats stats = new SampleStats();

        // walk back from the newest sample until the window is covered
        List sel = new ArrayList();
        float duration = 0;
        for (int i = samples.size() - 1; i >= 0; i--) {
            Sample sample = samples.get(i);

            sel.add(sample);
            duration += sample.duration;
            // The sample that crosses the window is still included. With durations 1, 1, 1 and
            // window 1.5, the newest two are taken, covering 2.
            if (duration > window) break;
        }


        // Sentinels; with no samples, max and min stay at these values.
        stats.max = -(Float.MAX_VALUE / 4);
        stats.min = Float.MAX_VALUE / 4;
        stats.average = 0;
        stats.sum = 0;

        List x = new ArrayList();
        List y = new ArrayList();

        float curr = startTime;
        // sel is newest-first, so walking it backwards restores chronological order. Each x is the
        // sample's start time measured from startTime.
        for (int i = sel.size() - 1; i >= 0; i--) {
            Sample sample = (Sample) sel.get(i);

            if (sample.value > stats.max) stats.max = sample.value;
            if (sample.value < stats.min) stats.min = sample.value;

            stats.average += sample.value;
            stats.sum += sample.value;
            x.add(curr);
            y.add(sample.value);
            curr += sample.duration;
        }

        if (duration > 0) {
            // The average divides the sum by total duration, not by sample count. Values 2 and 4
            // with durations 0.5 each give sum 6 and average 6. With zero total duration, average
            // equals sum.
            stats.average /= duration;
        }

        float[] linReg = Utils.linearRegression(x, y);
        // Index 0 of the regression result is read as slope and index 1 as intercept.
        stats.slope = linReg[0];
        stats.intercept = linReg[1];

        return stats;
    }

    public static void main(String[] args) {
    }
}
