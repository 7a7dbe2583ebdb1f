package com.fs.starfarer.util;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.glu.GLUtessellatorCallbackAdapter;

public class TessellatorCallback extends GLUtessellatorCallbackAdapter {
	
	@Override
	public void begin(int type) {
		GL11.glBegin(type);
	}
	
	@Override
	public void combine(double[] c, Object[] vertexData, float[] aw, Object[] dataArray) {
		// Every slot gets a new vertex at the intersection point, coloured white (1, 1, 1). The
		// weights and source vertices are not used.
		for(int i = 0; i < dataArray.length; i++) {
			final double[] out = new double[6];
			out[0] = c[0];
			out[1] = c[1];
			out[2] = c[2];
			out[3] = 1;
			out[4] = 1;
			out[5] = 1;
			
			dataArray[i] = new TaskScoreSet(out);
		}
	}
	
	@Override
	public void end() {
		GL11.glEnd();
	}
	
	@Override
	public void vertex(Object vertexData) {
		TaskScoreSet vertex = (TaskScoreSet)vertexData;
		
		// vertexData must be a TaskScoreSet holding xyz then rgb. In GL a colour applies to the
		// vertices given after it, so it is set before its vertex.
		GL11.glColor3d(vertex.data[3], vertex.data[4], vertex.data[5]);
		GL11.glVertex3d(vertex.data[0], vertex.data[1], vertex.data[2]);
	}
}
