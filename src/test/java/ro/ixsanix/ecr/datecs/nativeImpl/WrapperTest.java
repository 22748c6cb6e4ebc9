/*
 * Checks that Wrapper.getMessageFromString keeps the fractional quantity 1.500 as 1.5 when it
 * parses a sale message; the logger writes to a temporary file.
 */
package ro.ixsanix.ecr.datecs.nativeImpl;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WrapperTest {

	@Test
	public void saleKeepsFractionalQuantity() throws Exception {
		java.io.File log = java.io.File.createTempFile("wrapper", ".log");
		log.deleteOnExit();
		ro.ixsanix.utils.Logger.getInstance(0, log.getPath());
		Product p = Wrapper.getMessageFromString("S,1,______,_,__;PAINE;10.00;1.500;1;1;1;0;0;");
		assertEquals(1.5, p.getItemQuantity(), 0.0001);
	}
}
