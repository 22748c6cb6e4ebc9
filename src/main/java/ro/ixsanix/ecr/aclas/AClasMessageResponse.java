/*
 * Parses one raw reply frame from the register into its packet number, a success flag and, for
 * longer frames, the reply body as text and as hex.
 */
package ro.ixsanix.ecr.aclas;

import ro.ixsanix.utils.TextUtils;

public class AClasMessageResponse {
	private int packetNo;
	private boolean failed = false;
	private String errorCodeHex = "";
	private String errorCodeDecimal = "";

	public AClasMessageResponse(byte[] response) {
		packetNo = response[1];

		// bytes 4 and 5 hold "O0" when the command succeeded
		byte b1 = response[4];
		byte b2 = response[5];
		failed = !(b1 == 'O' && b2 == '0');

		// Frames of nine bytes or more also keep the bytes from index 4 up to, but not including,
		// the last two. A 10-byte frame keeps bytes 4 to 7.
		if (response.length > 8) {
			byte[] bs = new byte[response.length - 6];
			System.arraycopy(response, 4, bs, 0, bs.length);
			errorCodeDecimal = "" + new String(bs);
			errorCodeHex = TextUtils.getHexString(bs, true);
		}

	}

	public String getErrorCodeDecimal() {
		return errorCodeDecimal;
	}

	public String getErrorCodeHex() {
		return errorCodeHex;
	}

	public boolean isError() {
		return failed;
	}

	public int getPacketNo() {
		return packetNo;
	}
}
