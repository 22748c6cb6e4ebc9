/*
 * Maps each Mercury command to its one-byte code. cmdForId performs the reverse lookup by scanning
 * the constants, and it returns null for a byte that matches none of them. Every code listed is
 * distinct, so a lookup can match at most one constant, and a zero byte resolves to NOT_USED.
 */
package ro.ixsanix.ecr.mercury.nativeImpl;

public enum CMD_ENUM {
	OPENING_A_FISCAL_RECEIPT((byte) 0x30),
	SALE_REGISTRATION((byte) 0x31),
	FISCAL_TEXT_PRINTING((byte) 0x36),
	SUBTOTAL((byte) 0x33),
	PAYMENT((byte) 0x35),
	CLOSING_A_FISCAL_RECEIPT((byte) 0x38),
	OPENING_A_NON_FISCAL_RECEIPT((byte) 0x26),
	PRINTING_OF_NON_FISCAL_TEXT((byte) 0x2A),
	CLOSING_A_NON_FISCAL_RECEIPT((byte) 0x27),
	DATE_AND_TIME_SETTING((byte) 0x3d),
	DATE_AND_TIME_OF_THE_ECR((byte) 0x3e),
	FISCAL_RECEIPT_STATUS((byte) 0x4c),
	DAILY_REPORT_AND_PERIODIC_REPORT((byte) 0x45),
	/**
	 * 0x82 lies outside the byte range, so the cast stores -126; cmdForId still finds it because
	 * it compares byte against byte.
	 */
	RECEIPT_CANCELLATION((byte)0x82),
	PAPER_FEED((byte)0x2c),
	PAYMENT_AMOUNTS((byte) 0x6e),
	RESETTING_OF_AN_OPERATOR_REPORT((byte)0x68),
	OPERATORS_REPORT((byte) 0x69),
	NOT_USED((byte) 0x00);

	public final byte id;
	private CMD_ENUM(byte id) {
        this.id = id;
    }

	public byte getId() {
		return id;
	}

	public static CMD_ENUM cmdForId(byte id) {
		CMD_ENUM result = null;
		for (CMD_ENUM c : values()) {
			if (c.id==id) {
				result = c;
				break;
			}
		}
		return result;
	}


}
