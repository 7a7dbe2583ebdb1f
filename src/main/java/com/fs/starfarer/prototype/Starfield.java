/*
 * Builds one static particle group of 2000 stars scattered over a field three times 1024 by 768,
 * once for each instance when its fields initialize. update forwards to that group, and recenter
 * draws it at a fixed offset. generateStars chooses each star's size, position and brightness at
 * random, and plotStar turns each star into one or more particles by size.
 */
package com.fs.starfarer.prototype;

import com.fs.graphics.particle.StaticParticleGroup;

import java.awt.Color;

public class Starfield {
    private static final int HALF_WIDTH = 1024;
    private static final int HALF_HEIGHT = 768;
    /**
     * The field is 3072 by 2304.
     */
    private static final int FIELD_WIDTH = HALF_WIDTH * 3;
    private static final int FIELD_HEIGHT = HALF_HEIGHT * 3;

    StaticParticleGroup backLayer;
    StaticParticleGroup frontLayer;
    StaticParticleGroup stars = generateStars(FIELD_WIDTH, FIELD_HEIGHT, 2000);
    
    public void update() {
        stars.update();
    }

    public void recenter(float x, float y) {
        // x and y are not used; the group is always drawn at (-1024, -768).
        stars.render(-HALF_WIDTH, -HALF_HEIGHT);
    }
    
    public static StaticParticleGroup generateStars(int width, int height, int density) {
        Color[] colors = { new Color(0xFF, 0xFF, 0xFF) };
        
        StaticParticleGroup static_ = new StaticParticleGroup();
        
        for (int i = 0; i < density; i++) {
            // (int)(random * 2) is 0 or 1, so every star gets size 3 or 4, and plotStar's other
            // branches are not reached from here.
            int pointSize = (int)(Math.random() * 2.0) + 3;
            // Positions keep a margin of pointSize on each side: width 3072 and size 4 give x from
            // 4 to 3067.
            int x = (int)(Math.random() * (width - pointSize * 2)) + pointSize;
            int y = (int)(Math.random() * (height - pointSize * 2)) + pointSize;
            // With a single entry, every star starts out white.
            Color base = colors[(int)(Math.random() * colors.length)];
            
            float brightness = (float)Math.random();
            // Brightness falls between 0.75 and 1, so each channel ends up between 191 and 254.
            if (brightness < 0.75f) brightness = 0.75f;
            Color c = new Color(
                    (int)(base.getRed() * brightness),
                    (int)(base.getGreen() * brightness),
                    (int)(base.getBlue() * brightness));
            plotStar(static_, x, y, c, pointSize);
        }
        
        return static_;
    }
    
    public static void plotStar(StaticParticleGroup s, int x, int y, Color c, int pointSize) {
        if (pointSize == 1) {
            s.addParticle(x, y, c, pointSize);
        } else if (pointSize == 2) {
            // Size 2 is a full-color center pixel with four half-brightness neighbors in a plus
            // shape.
            Color halfBrightness = new Color(c.getRed() / 2, c.getGreen() / 2, c.getBlue() / 2);
            s.addParticle(x,   y,   c,              1);
            s.addParticle(x+1, y,   halfBrightness, 1);
            s.addParticle(x-1, y,   halfBrightness, 1);
            s.addParticle(x,   y+1, halfBrightness, 1);
            s.addParticle(x,   y-1, halfBrightness, 1);
        } else if (pointSize == 3) {
            Color halfBrightness = new Color(c.getRed() / 2, c.getGreen() / 2, c.getBlue() / 2);
            // Size 3 is a 2 by 2 block of size-2 particles at half brightness; a white star at
            // 0.75 gives channel 95.
            s.addParticle(x,   y,   halfBrightness, 2);
            s.addParticle(x-1, y,   halfBrightness, 2);
            s.addParticle(x,   y-1, halfBrightness, 2);
            s.addParticle(x-1, y-1, halfBrightness, 2);
        } else if (pointSize == 4) {
            Color halfBrightness = new Color(c.getRed() / 2, c.getGreen() / 2, c.getBlue() / 2);
            // Size 4 adds a size-3 block plus five size-2 particles, four of them two pixels out
            // along each axis and one at the center.
            s.addParticle(x,   y,   halfBrightness, 3);
            s.addParticle(x-1, y,   halfBrightness, 3);
            s.addParticle(x,   y-1, halfBrightness, 3);
            s.addParticle(x-1, y-1, halfBrightness, 3);
    
            s.addParticle(x+2, y,   halfBrightness, 2);
            s.addParticle(x-2, y,   halfBrightness, 2);
            s.addParticle(x,   y+2, halfBrightness, 2);
            s.addParticle(x,   y-2, halfBrightness, 2);
            s.addParticle(x, y,     halfBrightness, 2);
        } else {
            // Any other size becomes a single full-color particle of that size.
            s.addParticle(x, y, c, pointSize);
        }
    }
}
