/*
 * Checks that an InfoCurentReceipt built from five string fields returns the values at indexes 1
 * and 2 (1.50 and 2.50) from getTaxValue() under the keys 'A' and 'B'.
 */
package ro.prinezo.drivers.datecs.gen3.noarch.commands.response.informationToHost;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class InfoCurentReceiptTest {

	@Test
	public void firstTaxFieldIsKeyedByA() {
		InfoCurentReceipt icr = new InfoCurentReceipt(new String[] { "1", "1.50", "2.50", "0", "7" });
		// The 0.0001 delta lets the parsed double differ slightly from the literal without failing
		// the assertion.
		assertEquals(1.50, icr.getTaxValue().get('A'), 0.0001);
		assertEquals(2.50, icr.getTaxValue().get('B'), 0.0001);
	}
}
