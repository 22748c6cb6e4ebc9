/*
 * Checks that FloatUtils takes VAT out of a gross price and rounds half up.
 */
package ro.ixsanix.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FloatUtilsTest {

	@Test
	public void tvaIsTakenOutOfAPriceWithTva() {
		assertEquals(19.0, FloatUtils.getTva(119, 0.19), 0);
		assertEquals(100.0, FloatUtils.getValoareFaraTva(119, 0.19), 0);
	}

	@Test
	public void roundingIsHalfUpEvenForBinaryTails() {
		// 2.675 is stored just below itself in binary, yet still rounds up to 2.68.
		assertEquals(2.68, FloatUtils.roundDouble(2.675, 2), 0);
		assertEquals(-1.24, FloatUtils.roundDouble(-1.235, 2), 0);
	}
}
