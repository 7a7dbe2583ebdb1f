/*
 * Seeds a Mersenne Twister state of 624 ints from an int array and draws tempered 32-bit words
 * from it. It regenerates the whole table each time all 624 words have been used. nextInt keeps
 * the top 31 bits of each word and maps them below a bound.
 */
package com.fs.starfarer.license;

/**
 * The random sequence serial keys are drawn from: a Mersenne Twister (MT19937) seeded from an
 * array of ints, with nextInt(n) drawing 31-bit values as java.util.Random does.
 */
class KeyRandom {
	private static final int N = 624;
	private static final int M = 397;
	private static final int MATRIX_A = 0x9908b0df;
	private static final int UPPER_MASK = 0x80000000;
	private static final int LOWER_MASK = 0x7fffffff;

	private int[] mt = new int[N];
	private int mti;

	KeyRandom(int[] seed) {
		initGenrand(19650218);
		int i = 1, j = 0;
		// Runs at least 624 times and cycles through the seed, so a short seed is repeated. The
		// seed must hold at least one int, because seed[0] is read on the first pass.
		for (int k = Math.max(N, seed.length); k > 0; k--) {
			mt[i] = (mt[i] ^ ((mt[i - 1] ^ (mt[i - 1] >>> 30)) * 1664525)) + seed[j] + j;
			i++;
			j++;
			if (i >= N) {
				mt[0] = mt[N - 1];
				i = 1;
			}
			if (j >= seed.length) j = 0;
		}
		for (int k = N - 1; k > 0; k--) {
			mt[i] = (mt[i] ^ ((mt[i - 1] ^ (mt[i - 1] >>> 30)) * 1566083941)) - i;
			i++;
			if (i >= N) {
				mt[0] = mt[N - 1];
				i = 1;
			}
		}
		mt[0] = 0x80000000;
	}

	private void initGenrand(int s) {
		mt[0] = s;
		for (mti = 1; mti < N; mti++) {
			mt[mti] = 1812433253 * (mt[mti - 1] ^ (mt[mti - 1] >>> 30)) + mti;
		}
	}

	private int nextInt32() {
		// initGenrand leaves mti at 624, so the first draw after construction regenerates the
		// table.
		if (mti >= N) {
			int kk;
			for (kk = 0; kk < N - M; kk++) {
				int y = (mt[kk] & UPPER_MASK) | (mt[kk + 1] & LOWER_MASK);
				mt[kk] = mt[kk + M] ^ (y >>> 1) ^ ((y & 1) * MATRIX_A);
			}
			for (; kk < N - 1; kk++) {
				int y = (mt[kk] & UPPER_MASK) | (mt[kk + 1] & LOWER_MASK);
				mt[kk] = mt[kk + (M - N)] ^ (y >>> 1) ^ ((y & 1) * MATRIX_A);
			}
			int y = (mt[N - 1] & UPPER_MASK) | (mt[0] & LOWER_MASK);
			mt[N - 1] = mt[M - 1] ^ (y >>> 1) ^ ((y & 1) * MATRIX_A);
			mti = 0;
		}
		int y = mt[mti++];
		y ^= y >>> 11;
		y ^= (y << 7) & 0x9d2c5680;
		y ^= (y << 15) & 0xefc60000;
		y ^= y >>> 18;
		return y;
	}

	/** Uniform in [0, bound), bound positive. */
	int nextInt(int bound) {
		int r = nextInt32() >>> 1;
		// A power-of-two bound takes the top bits of r: with bound 8 and r = 2^30, (8 * 2^30) >>
		// 31 = 4.
		if ((bound & -bound) == bound) return (int) ((bound * (long) r) >> 31);
		// Redraws while u falls in the last, incomplete block of bound values, which shows as u -
		// r + (bound - 1) overflowing below zero. This makes every remainder equally likely.
		for (int u = r; u - (r = u % bound) + (bound - 1) < 0; u = nextInt32() >>> 1) {
		}
		return r;
	}
}
