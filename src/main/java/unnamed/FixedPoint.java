/*
 * Fixed-point arithmetic with 12 fraction bits, so 1.0 is scale = 4096. The static initializer
 * sets shift, scale and fractionMask before any method can run, rescales the coefficient tables
 * and counts the decimal digits of scale. toInt truncates toward zero, roundFixed rounds up to a
 * whole unit, and multiply and divide return results in the same format.
 */
package unnamed;

public abstract class FixedPoint {

	public static int toInt(int i) {
		if (i < 0) {
			// Negating first makes the shift truncate toward zero: -6144 (-1.5) gives -1, whereas
			// a plain -6144 >> 12 gives -2.
			return -(-i >> shift);
		}
		return i >> shift;
	}

	public static int roundFixed(int i) {
		boolean flag = false;
		if (i < 0) {
			flag = true;
			i = -i;
		}
		// Fractional values round toward positive infinity for either sign: 10240 (2.5) becomes
		// 12288 (3.0), and -10240 becomes -8192 (-2.0).
		if ((i & fractionMask) == 0) {
			if (flag) {
				return -i;
			} else {
				return i;
			}
		} else {
			if (flag) {
				return -(i & ~fractionMask);
			}
			return (i & ~fractionMask) + scale;
		}
	}

	public static int multiply(int i, int j) {
		// The long product avoids 32-bit overflow before the extra 12 fraction bits are dropped;
		// for example 6144 * 8192 >> 12 = 12288, that is 1.5 * 2 = 3.
		return (int) ((long) i * (long) j >> shift);
	}

	public static int divide(int i, int j) {
		// A zero dividend gives 0 even when the divisor is zero. Otherwise a zero divisor
		// saturates to Integer.MAX_VALUE or MIN_VALUE + 1, depending on sign.
		if (i == 0) {
			return 0;
		} else if (j == 0) {
			if (i < 0) {
				return Integer.MIN_VALUE + 1;
			} else {
				return Integer.MAX_VALUE;
			}
		}
		boolean aneg = false, bneg = false;
		if (i < 0) {
			aneg = true;
			i = -i;
		}
		if (j < 0) {
			bneg = true;
			j = -j;
		}
		int y = 0;
		int z = 0;
		// y moves the dividend's top bit up to bit 30 and z strips the divisor's trailing zero
		// bits, so the integer division keeps as much precision as fits; numShift then restores
		// the scaling. For 8192 / 4096: y = 17, z = 12, w = 2^30, numShift = -17, result = 8192
		// (2.0).
		while ((i & (1 << (30 - y))) == 0) {
			y++;
		}
		while ((j & (1 << z)) == 0) {
			z++;
		}
		int numShift = shift - (y + z);
		int w = (i << y) / (j >> z);
		int result = 0;
		if (numShift > 0) {
			result = w << numShift;
		} else {
			result = w >> -numShift;
		}
		if (aneg ^ bneg) {
			result = -result;
		}
		return result;
	}

	private static int shift = 0;
	private static int fractionMask = 0;
	private static int digitCount;
	private static int digitScale;
	public static int scale;
	private static int factor;
	private static final int rawCoefficients2[] = {
			16342350, 356589659
	};
	private static int coefficients2[] = new int[rawCoefficients2.length];
	private static final int rawCoefficients4[] = {
			-20110432, 79737141, 227756102, 1686557206
	};
	private static int coefficients4[] = new int[rawCoefficients4.length];
	private static final int rawCoefficients7[] = {
			1431655765, 858993459, 613566760, 477218077,
			390489238, 328862160, 317788895
	};
	private static int coefficients7[] = new int[rawCoefficients7.length];
	private static final int rawCoefficients5[] = {
			357913941, -5965232, 142029, -3550, 88
	};
	private static int coefficients5[] = new int[rawCoefficients5.length];

	static {
		shift = 12;
		scale = 1 << shift;
		factor = 12867;
		int i;
		// Each raw table is shifted down into the 12-bit format; table 4 uses 30 - shift where the
		// others use 31 - shift.
		for (i = 0; i < rawCoefficients2.length; i++) {
			coefficients2[i] = rawCoefficients2[i] >> (31 - shift);
		}
		for (i = 0; i < rawCoefficients4.length; i++) {
			coefficients4[i] = rawCoefficients4[i] >> (30 - shift);
		}
		for (i = 0; i < rawCoefficients7.length; i++) {
			coefficients7[i] = rawCoefficients7[i] >> (31 - shift);
		}
		for (i = 0; i < rawCoefficients5.length; i++) {
			coefficients5[i] = rawCoefficients5[i] >> (31 - shift);
		}
		fractionMask = scale - 1;
		digitScale = 1;
		digitCount = 0;
		// For scale 4096 this ends with digitCount 4 and digitScale 10000.
		for (i = scale; i != 0; i /= 10) {
			digitCount++;
			digitScale *= 10;
		}
	}
}
