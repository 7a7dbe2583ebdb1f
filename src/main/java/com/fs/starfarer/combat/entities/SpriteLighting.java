/*
 * Draws a sprite as a 10 by 10 grid of textured quads whose corners are raised by an 11 by 11
 * height table and lit by one directional OpenGL light. renderLitSprite sets up the fixed-function
 * light and material, then positions and rotates the sprite. It emits four vertices per cell, each
 * with a normal from computeSurfaceNormal. computeSurfaceNormal averages the four triangle normals
 * around a grid point, built from gridVector edge vectors, and falls back to a flat normal where a
 * neighbour lies off the grid. main prints one such normal for a small test grid.
 */
package com.fs.starfarer.combat.entities;

import com.fs.graphics.Sprite;

import java.nio.FloatBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector3f;

public class SpriteLighting
{

    private static final int GRID_SIZE = 11;
	
	public static void renderLitSprite(float x, float y, Sprite sprite)
	{
        // Indexed [column][row] by grid point, with 11 entries each way for the 11 vertices along
        // each side of the 10 cells; the values are z offsets passed straight to glVertex3f.
        float heights[][] = {{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
                             {0, 0, 0, 0, 0, 0, 0, 0, 0, 7f, 7f},
                             {0, 0, 0, 0, 0, 0, 0, 0, 7f, 9f, 7f},
                             {0, 0, 0, 0, 0, 0, 0, 0, 7f, 9f, 7f},
                             {0, 7f, 7f, 0, 0, 0, 0, 7f, 9f, 9f, 9f},
                             {5f, 8f, 8f, 5f, 5f, 5f, 5f, 7f, 9f, 9f, 9f},
                             {0, 7f, 7f, 0, 0, 0, 0, 7f, 9f, 9f, 9f},
                             {0, 0, 0, 0, 0, 0, 0, 0, 7f, 9f, 7f},
                             {0, 0, 0, 0, 0, 0, 0, 0, 7f, 9f, 7f},
                             {0, 0, 0, 0, 0, 0, 0, 0, 0, 7f, 7f},
                             {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}};

		
		// Subtracting half the size makes (x, y) the sprite's centre, so a 64-wide sprite starts
		// at x - 32.
		float spriteX = x - sprite.getWidth()/2f;
		float spriteY = y - sprite.getHeight()/2f;


        // generate a uniform lighting environment
        GL11.glEnable(GL11.GL_LIGHTING);

        // Smooth shading
        GL11.glEnable(GL11.GL_COLOR_MATERIAL);
        // Smooth shading blends the per-vertex lighting across each quad instead of flat-shading
        // it.
        GL11.glShadeModel(GL11.GL_SMOOTH);

        FloatBuffer lightAmbient = BufferUtils.createFloatBuffer(4);
        lightAmbient.put(new float[]{0.25f, 0.25f, 0.25f, 1f});  // faint grey
        lightAmbient.flip();
        GL11.glLight(GL11.GL_LIGHT0, GL11.GL_AMBIENT, lightAmbient);

        FloatBuffer lightDiffuse = BufferUtils.createFloatBuffer(4);
        lightDiffuse.put(new float[]{1.0f, 1f, 1f, 1f});  // bright
        lightDiffuse.flip();
        GL11.glLight(GL11.GL_LIGHT0, GL11.GL_DIFFUSE, lightDiffuse);

        FloatBuffer lightSpecular = BufferUtils.createFloatBuffer(4);
        lightSpecular.put(new float[]{1.0f, 1, 1f, 1f});  // bright
        lightSpecular.flip();
        GL11.glLight(GL11.GL_LIGHT0, GL11.GL_SPECULAR, lightSpecular);

        // Put the light in the correct dirn.
        FloatBuffer lightPosition = BufferUtils.createFloatBuffer(4);
        // Because the light is directional, shading depends only on each vertex normal, not on
        // where the sprite is drawn.
        lightPosition.put(new float[]{100f, 100f, 0f, 0f});  // 4th comp 0f means directional
        lightPosition.flip();
        GL11.glLight(GL11.GL_LIGHT0, GL11.GL_POSITION, lightPosition);

        // Enable this Light
        GL11.glEnable(GL11.GL_LIGHT0);

        // Material Colour
        FloatBuffer lightMat = BufferUtils.createFloatBuffer(4);
                        lightMat.put(new float[]{1.0f, 1f, 1f, 1f});
                        lightMat.flip();
                        GL11.glMaterial(GL11.GL_FRONT_AND_BACK, GL11.GL_SPECULAR, lightMat);
        // 128 is the highest shininess fixed-function OpenGL accepts, giving the tightest specular
        // highlight.
        GL11.glMateriali (GL11.GL_FRONT_AND_BACK, GL11.GL_SHININESS, 128);

		GL11.glDisable(GL11.GL_TEXTURE_2D);

		// The transforms below are undone by the matching glPopMatrix after drawing; lighting and
		// blending are switched off there too, while colour material, light 0 and texturing stay
		// enabled.
		GL11.glPushMatrix();

		sprite.getTexture().bind();
		GL11.glColor3ub((byte) 255, (byte) 255, (byte) 255);
		GL11.glTranslatef(spriteX + sprite.getOffsetX(), spriteY + sprite.getOffsetY(), 0f);
		// Only when both offsets differ from -1 is the sprite tilted 45 degrees about the x axis
		// before it is spun by its angle.
		if (sprite.getOffsetX() != -1 && sprite.getOffsetY() != -1)
		{
			// tilt the sprite back, then rotate it about its center point
			GL11.glTranslatef(sprite.getWidth()/2f, sprite.getHeight()/2f, 0f);
			GL11.glRotatef(-45f, 1f, 0f, 0f);
			GL11.glRotatef(sprite.getAngle(), 0f, 0f, 1f);
			GL11.glTranslatef(-sprite.getCenterX(), sprite.getCenterY() - sprite.getHeight(), 0f);
		}
		else
		{
			// rotate about the middle of the sprite
			GL11.glTranslatef(sprite.getWidth()/2f, sprite.getHeight()/2f, 0f);
			GL11.glRotatef(sprite.getAngle(), 0f, 0f, 1f);
			GL11.glTranslatef(-sprite.getWidth()/2f, -sprite.getHeight()/2f, 0f);
		}
		
		// These texture extents are split into tenths below, so each cell samples the matching
		// tenth of the texture.
		float u1 = sprite.getTexture().getTextureWidth();
		float v1 = sprite.getTexture().getTextureHeight();
		
		float width = sprite.getWidth();
      	float height = sprite.getHeight();

      	GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		GL11.glBegin(GL11.GL_QUADS);
		
		// The heights table has 11 points per side, so factor must stay at 10 or below; a larger
		// value would index past its end at px + 1 or py + 1.
		float factor = 10;   // increase this to get more detail
        float dx = width/factor;
		float dy = height/factor;
		float dx2 = u1/factor;
		float dy2 = v1/factor;
		
		for (float x2 = 0f; x2<factor; x2+=1f) { // x col
			for (float y2 = 0f; y2<factor; y2+=1f) { // y col

                // Cell (px, py) uses grid points px to px + 1 and py to py + 1, so the last cell,
                // 9, reaches index 10.
                int px = (int) x2;
                int py = (int) y2;

                // Vertices go (x, y), (x, y+1), (x+1, y+1), (x+1, y), each with its own normal,
                // texture coordinate and height.
                Vector3f normalSum = computeSurfaceNormal(heights, px, py);

                GL11.glNormal3f(normalSum.x, normalSum.y, normalSum.z);
				GL11.glTexCoord2f(dx2*x2, dy2*y2);
				GL11.glVertex3f(dx*x2, dy*y2, heights[px][py]);

                normalSum = computeSurfaceNormal(heights, px, py+1);
                GL11.glNormal3f(normalSum.x, normalSum.y, normalSum.z);

				GL11.glTexCoord2f(dx2*x2, dy2*(y2+1f));
				GL11.glVertex3f(dx*x2, dy*(y2+1f), heights[px][py+1]);

                normalSum = computeSurfaceNormal(heights, px + 1, py + 1);
                GL11.glNormal3f(normalSum.x, normalSum.y, normalSum.z);

				GL11.glTexCoord2f(dx2*(x2+1f), dy2*(y2+1f));
				GL11.glVertex3f(dx*(x2+1f), dy*(y2+1f), heights[px+1][py+1]);
				
				normalSum = computeSurfaceNormal(heights, px + 1, py);
                GL11.glNormal3f(normalSum.x, normalSum.y, normalSum.z);

				GL11.glTexCoord2f(dx2*(x2+1f), dy2*y2);
				GL11.glVertex3f(dx*(x2+1f), dy*y2, heights[px+1][py]);
				
			}
		}
		GL11.glEnd();

        GL11.glDisable(GL11.GL_BLEND);

        GL11.glDisable(GL11.GL_LIGHTING);

		GL11.glPopMatrix();

    }

    // return the u -> v vector including the height difference, or null if either endpoint is out of bounds
    private static Vector3f gridVector(float[][] heights, float u_x, float u_y, float v_x, float v_y)
    {
        Vector3f toReturn = null;
        // An out-of-range endpoint gives null, and the caller then uses -z (flat, before negation) for that triangle.
        if (u_x < 0f || u_x >= heights.length) return toReturn;
        if (u_y < 0f || u_y >= heights[0].length) return toReturn;
        if (v_x < 0f || v_x >= heights.length) return toReturn;
        if (v_y < 0f || v_y >= heights[0].length) return toReturn;
        
        // Every sprite uses this same fixed scale for grid steps, so the normals do not change
        // with the sprite's on-screen size.
        float scale = 4.5454545f;  // assume constant size
        
        float uHeight = heights[(int)u_x][(int)u_y];
        float vHeight = heights[(int)v_x][(int)v_y];
        
        Vector3f result = new Vector3f();
        // The result is v minus u, with x and y in scaled grid units and z as the raw height
        // difference.
        Vector3f.sub(new Vector3f(v_x*scale, v_y*scale, vHeight), new Vector3f(u_x*scale, u_y*scale, uHeight), result);
        
        return result;
    }

    // average of the normals of the four triangles around the grid point, negated
    private static Vector3f computeSurfaceNormal(float heights[][], float px, float py)
    {
        Vector3f normalSum = new Vector3f(0f, 0f, 1f);

        Vector3f toUp = gridVector(heights, px, py, px, py - 1f);
        Vector3f toLeft = gridVector(heights, px, py, px - 1f, py);
        // A triangle missing a neighbour contributes -z (flat before the final negation), so edge normals lean toward flat.
        Vector3f upLeftNormal = new Vector3f(0f, 0f, -1f);
        if (toUp != null && toLeft != null) {
            // On a flat interior point, each of the four cross products gives (0, 0, -s squared),
            // which normalises to (0, 0, -1).
            Vector3f.cross(toUp, toLeft, upLeftNormal).normalise();
        }

        Vector3f toRight = gridVector(heights, px, py, px + 1f, py);
        Vector3f toUp2 = gridVector(heights, px, py, px, py - 1f);
        Vector3f rightUpNormal = new Vector3f(0f, 0f, -1f);
        if (toRight != null && toUp2 != null) {
            Vector3f.cross(toRight, toUp2, rightUpNormal).normalise();
        }

        Vector3f toLeft2 = gridVector(heights, px, py, px - 1f, py);
        Vector3f toDown = gridVector(heights, px, py, px, py + 1f);
        Vector3f leftDownNormal = new Vector3f(0f, 0f, -1f);
        if (toLeft2 != null && toDown != null) {
            Vector3f.cross(toLeft2, toDown, leftDownNormal).normalise();
        }

        Vector3f toDown2 = gridVector(heights, px, py, px, py + 1f);
        Vector3f toRight2 = gridVector(heights, px, py, px + 1f, py);
        Vector3f downRightNormal = new Vector3f(0f, 0f, -1f);
        if (toDown2 != null && toRight2 != null) {
            Vector3f.cross(toDown2, toRight2, downRightNormal).normalise();
        }

        // Flat example: four (0, 0, -1) normals sum to (0, 0, -4), which normalises to (0, 0, -1)
        // and is negated to (0, 0, 1), pointing toward +z.
        Vector3f.add(upLeftNormal, rightUpNormal, normalSum);
        Vector3f.add(normalSum, leftDownNormal, normalSum);
        Vector3f.add(normalSum, downRightNormal, normalSum);

        // Opposing normals can cancel to zero length, and in that case a zero vector is returned
        // rather than normalised.
        if (normalSum.length() == 0f) return new Vector3f(0f, 0f, 0f);
        normalSum.normalise();
        normalSum.negate();

        return normalSum;
    }
    
    public static void main(String[] args)
    {
        float[][] heights = {{0, 0, 0, 0, 9f},
                             {0, 0 ,0 ,5f, 9f},
                             {9f, 9f, 9f, 9f, 9f},
                             {0, 0, 0, 5f, 9f},
                             {0, 0, 0, 0, 9f}};
        
        // Prints the normal at grid point (3, 3) of the 5 by 5 test heights.
        System.out.println(computeSurfaceNormal(heights, 3f, 3f));
    }
}
