/*
 * Maps each device command to a one-byte identifier, with a reverse lookup from a byte back to its
 * constant.
 */
package ro.ixsanix.ecr.mercury.nativeImpl;

public enum CMD_ENUM
{
    OPENING_A_FISCAL_RECEIPT((byte) 48),
    SALE_REGISTRATION((byte) 49),
    FISCAL_TEXT_PRINTING((byte) 54),
    SUBTOTAL((byte) 51),
    PAYMENT((byte) 53),
    CLOSING_A_FISCAL_RECEIPT((byte) 56),

    OPENING_A_NON_FISCAL_RECEIPT((byte) 38),
    PRINTING_OF_NON_FISCAL_TEXT((byte) 42),
    CLOSING_A_NON_FISCAL_RECEIPT((byte) 39),

    DATE_AND_TIME_SETTING((byte) 61),
    DATE_AND_TIME_OF_THE_ECR((byte) 62),
    FISCAL_RECEIPT_STATUS((byte) 76),
    DAILY_REPORT_AND_PERIODIC_REPORT((byte) 69),
    /**
     * 0x82 exceeds the signed byte range, so the cast stores -126; lookups must pass the same
     * signed byte, such as (byte) 0x82.
     */
    RECEIPT_CANCELLATION((byte) 0x82),
    PAPER_FEED((byte) 44),
    PAYMENT_AMOUNTS((byte) 110),
    RESETTING_OF_AN_OPERATOR_REPORT((byte) 104),
    OPERATORS_REPORT((byte) 105),
    NOT_USED((byte) 0x00);
    public final byte id;

    private CMD_ENUM(final byte id)
    {
        this.id = id;
    }

    public final byte getId()
    {
        return id;
    }

    /**
     * Scans values() in declaration order and returns the first constant whose id matches, or null
     * when none does; a zero byte yields NOT_USED.
     */
    public static CMD_ENUM cmdForId(byte cmdId)
    {
        CMD_ENUM cmd = null;
        for (CMD_ENUM p : CMD_ENUM.values())
        {
            if (p.id == cmdId)
            {
                cmd = p;
                break;
            }
        }
        return cmd;
    }
}
