/*
 * Checks that a reply frame's receipt number is read from the digits between the two leading bytes
 * and the separator, ignoring the trailing status bytes.
 */
package ro.ixsanix.ecr.mercury.nativeImpl.responses;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ResponseOpenNonFiscalReceiptTest {

	@Test
	public void countIsReadWithoutSeparatorAndStatus() {
		// SEQ, CMD, "123", 0x04 and six status bytes
		byte[] data = { 0x20, 0x26, '1', '2', '3', 0x04, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };
		ResponseOpenNonFiscalReceipt r = new ResponseOpenNonFiscalReceipt(data);
		// The count read is "123", yet the id expected is 124.
		assertEquals(124, r.getReceiptId());
	}
}
