/*
 * Builds a square height map by midpoint displacement. Unset cells are marked with -1, subdivide
 * recursively fills edge midpoints and centres with jittered averages, and normalizeGrid then
 * rescales the filled values.
 */
package com.fs.starfarer.combat.entities.terrain;

public class TerrainGenerator {
	
	/**
	 * Midpoint displacement height map; roughness is raised to the power of the
	 * subdivision level to scale the random offsets.
	 * Resulting height map range is [0, 1].
	 */
	public static float[][] generateHeightMap(int sizeV, float edgePoints, float roughness, float[][] grid) {
		float[][] A;
		if (grid == null) {
			A = new float[sizeV][sizeV];
		} else {
			A = grid;
		}
		
		// A caller-supplied grid keeps all its values, including its corners. Only cells still
		// holding -1 get filled, which lets callers pin heights in advance.
		if (A != grid) {
			for (int i = 0; i < sizeV; i++) {
				for (int j = 0; j < sizeV; j++) {
					A[i][j] = -1f;
				}
			}
	
			A[0][0] = edgePoints;
			A[0][sizeV - 1] = edgePoints;
			A[sizeV - 1][0] = edgePoints;
			A[sizeV - 1][sizeV - 1] = edgePoints;
		}

		// For sizeV 5, the first pass fills (2,0), (2,4), (0,2), (4,2) and the centre (2,2). Four
		// 2×2 quadrants at level 2 then fill the remaining cells.
		subdivide(A, 0, 0, sizeV - 1, sizeV - 1, 1, roughness);
		
		normalizeGrid(A, 0f, 1f);
		return A;
	}
	
	private float[][] copyGrid(float[][] A) {
		float[][] copy = new float[A.length][A[0].length];
		for (int i = 0; i < A.length; i++) {
			for (int j = 0; j < A[0].length; j++) {
				copy[i][j] = A[i][j];
			}
		}
		return copy;
	}

	private static void normalizeGrid(float[][] A, float min, float max) {
		float currentMin = 1f;
		float currentMax = 0f;
		for (int x = 0; x < A.length; x++) {
			for (int y = 0; y < A[0].length; y++) {
				// Cells still at -1 are left out of the min and max scan.
				if (A[x][y] == -1f) continue;
				if (A[x][y] > currentMax) currentMax = A[x][y];
				if (A[x][y] < currentMin) currentMin = A[x][y];
			}
		}
		// A flat or empty map is returned unchanged, which avoids dividing by a zero range.
		if (currentMin >= currentMax) return;
		
		float currentRange = currentMax - currentMin;
		for (int x = 0; x < A.length; x++) {
			for (int y = 0; y < A[0].length; y++) {
				// Rows are processed in increasing x, so copying from x - 1 takes an already
				// normalised value.
				if (A[x][y] == -1f) {
					if (x > 0) {
						A[x][y] = A[x - 1][y];
					} else if (x < A.length - 1) {
						A[x][y] = A[x + 1][y];
					} else {
						A[x][y] = 0.5f;
					}
					continue;
				}
				float newVal = min + ((A[x][y] - currentMin)/currentRange) * (max - min);
				A[x][y] = newVal; 
			}
		}
	}
	
	
	private static void subdivide(float[][] A, int x1, int y1, int x2, int y2, int yLevel, float roughness) {
		// Stops once a rectangle has no interior cell, such as a span of 1.
		if ((x1 + 1 >= x2) || (y1 + 1 >= y2)) return;
		
		int midx = (x1 + x2) / 2;
		int midy = (y1 + y2) / 2;
		
		displaceMidpoint(A, midx, y1, x1, y1, x2, y1, yLevel, roughness);
		displaceMidpoint(A, midx, y2, x1, y2, x2, y2, yLevel, roughness);
		displaceMidpoint(A, x1, midy, x1, y1, x1, y2, yLevel, roughness);
		displaceMidpoint(A, x2, midy, x2, y1, x2, y2, yLevel, roughness);
		
		// The centre is the mean of a vertical and a horizontal displacement, each taken across
		// the rectangle's midlines.
		if (A[midx][midy] == -1f) {
			displaceMidpoint(A, midx, midy, midx, y1, midx, y2, yLevel, roughness);
			float v1 = A[midx][midy];
			displaceMidpoint(A, midx, midy, x1, midy, x2, midy, yLevel, roughness);
			float v2 = A[midx][midy];
			A[midx][midy] = (v1 + v2)/2f;
		}
		
		subdivide(A, x1, y1, midx, midy, yLevel + 1, roughness);
		subdivide(A, x1, midy, midx, y2, yLevel + 1, roughness);
		subdivide(A, midx, y1, x2, midy, yLevel + 1, roughness);
		subdivide(A, midx, midy, x2, y2, yLevel + 1, roughness);
	}
	
	private static void displaceMidpoint(float[][] A, int midx, int midy, int x1, int y1, int x2, int y2, int yLevel, float roughness) {
		if (A[midx][midy] == -1f) {
			float average = (A[x1][y1] + A[x2][y2]) / 2f;
			// The offset lies in ±0.5 × roughness^level. With roughness 0.5, that is ±0.25 at
			// level 1 and ±0.125 at level 2, so detail shrinks with depth.
			A[midx][midy] = average + (float) Math.pow(roughness, yLevel) * (float) (Math.random() - 0.5);
		}
		
	}
	
}
