/*
 * Helpers for the Mercury wire format: a 16-bit additive checksum carried as four digit bytes,
 * decoding of a reply's six trailing status bytes into an EnumSet of Status flags, and small
 * utilities for sleeping and saving a receipt log. setChecksum runs when frames are built and
 * correctChecksum when frames are received, so both must sum the same byte range and use the same
 * digit encoding.
 */
package ro.ixsanix.ecr.mercury.nativeImpl;

import java.io.File;
import java.util.Date;
import java.util.EnumSet;

import ro.ixsanix.ecr.BinaryUtils;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;

public class MercuryUtils {

    public static final byte BIT7_MASK = (byte)0x80;
    public static final byte BIT6_MASK = (byte)0x40;
    public static final byte BIT5_MASK = (byte)0x20;
    public static final byte BIT4_MASK = (byte)0x10;
    public static final byte BIT3_MASK = (byte)0x08;
    public static final byte BIT2_MASK = (byte)0x04;
    public static final byte BIT1_MASK = (byte)0x02;
    public static final byte BIT0_MASK = (byte)0x01;

    /**
     * Pauses the calling thread; an interruption is caught and printed, so the call just returns
     * early.
     */
    public static void sleep(int msec) {
        try {
            Thread.sleep(msec);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     *
     * @param bytes - message bytes without the start (SOH) and end (ETX) markers,
     * ending in the four checksum digits
     * @param offset - offset of start of message
     * @param len - length of message
     * @return true if the checksum in the message matches the computed one
     */
    public static boolean correctChecksum(byte bytes[], int offset, int len) {
        int currentCRC = 0;
        // len becomes the index of the first checksum digit, so the sum covers offset up to, but
        // not including, the last four bytes; len must be at least 4.
        len = offset + len - 4;

        for(int i = offset; i < (len); i++) {
            byte aByte = bytes[i];
            currentCRC += BinaryUtils.unsignedByteToInt(aByte);
        }

        // Only the low 16 bits are compared, the same as in setChecksum: a sum of 70000 becomes
        // 4464.
        currentCRC &= 0xFFFF;
        // Each of the four checksum bytes gives one hex digit through
        // BinaryUtils.secondHexDigitAsString, and the four digits are read as one base-16 number
        // with the first byte most significant.
        String hex0 = BinaryUtils.secondHexDigitAsString(bytes[len]);
        String hex1 = BinaryUtils.secondHexDigitAsString(bytes[len+1]);
        String hex2 = BinaryUtils.secondHexDigitAsString(bytes[len+2]);
        String hex3 = BinaryUtils.secondHexDigitAsString(bytes[len+3]);
        int crcFromMessage = Integer.parseInt(hex0+hex1+hex2+hex3, 16);

        return crcFromMessage == currentCRC;
    }


    /**
     * Sum the bytes starting with offset (inclusive) and up to crcStartOffset (exclusive)
     *
     * @param bytes
     * @param offset
     */
    public static void setChecksum(byte bytes[], int offset, int crcStartOffset) {
        int currentCRC = 0;

        // The range summed here must match what correctChecksum sums on the receiving side, and
        // the caller must leave four bytes free at crcStartOffset.
        for(int i = offset; i < crcStartOffset; i++) {
            byte aByte = bytes[i];
            currentCRC += BinaryUtils.unsignedByteToInt(aByte);
        }

        currentCRC &= 0xFFFF;
        // The masked sum is split into two bytes and each byte into two hex digit values, and each
        // value is written as itself plus 0x30, in the order below.
        byte crc[] = BinaryUtils.toBytes((short)currentCRC);
        byte hexDigit0 = (byte)(BinaryUtils.firstHexDigitAsByte(crc[0]) + 0x30);
        byte hexDigit1 = (byte)(BinaryUtils.secondHexDigitAsByte(crc[0]) + 0x30);
        byte hexDigit2 = (byte)(BinaryUtils.firstHexDigitAsByte(crc[1]) + 0x30);
        byte hexDigit3 = (byte)(BinaryUtils.secondHexDigitAsByte(crc[1]) + 0x30);

        bytes[crcStartOffset] = hexDigit0;
        bytes[crcStartOffset+1] = hexDigit1;
        bytes[crcStartOffset+2] = hexDigit2;
        bytes[crcStartOffset+3] = hexDigit3;

    }


    public static EnumSet<Status> parseStatus(byte message[]) {

        EnumSet<Status> result = null;
        try {
            if (message == null) {
                return null;
            }

            // The set starts with NONE so it is never empty; NONE is removed below once any real
            // flag has been added.
            result = EnumSet.of(Status.NONE);
            // The status bytes are the last six bytes of the message; a message shorter than six
            // bytes throws, and the catch below turns that into null.
            byte statusByte0 = message[message.length - 6];
            byte statusByte1 = message[message.length - 5];
            byte statusByte2 = message[message.length - 4];
            byte statusByte3 = message[message.length - 3];
            byte statusByte4 = message[message.length - 2];
            byte statusByte5 = message[message.length - 1];

            byte statusBytes[] = new byte[] {statusByte0, statusByte1, statusByte2, statusByte3, statusByte4, statusByte5};

            // status byte 0
            setStatusesForByte(statusByte0, result,
                    null,
                    null,
                    Status.GENERAL_ERROR,
                    Status.PRINTING_MECHANISM_FAILURE,
                    null,
                    Status.TIME_DATE_IS_NOT_SET,
                    Status.INVALID_COMMAND_CODE,
                    Status.SYNTAX_ERROR
            );

            // status byte 1
            setStatusesForByte(statusByte1, result,
                    null,
                    null,
                    Status.THREE_CONSECUTIVE_WRONG_PASSWORDS,
                    null,
                    null,
                    Status.RAM_RESET,
                    Status.COMMAND_EXECUTION_IS_NOT_PERMITTED,
                    Status.OVERFLOW
            );

            // status byte 2
            setStatusesForByte(statusByte2, result,
                    null,
                    null,
                    Status.OPEN_NON_FISCAL_RECEIPT,
                    Status.ELECTRONIC_JOURNAL_OVERFLOW,
                    Status.OPEN_FISCAL_RECEIPT,
                    null,
                    null,
                    Status.PAPER_END
            );

            // status byte 3
            setStatusesForByte(statusByte3, result,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null
            );

            // status byte 4
            setStatusesForByte(statusByte4, result,
                    null,
                    null,
                    Status.GENERAL_FISCAL_FM_MEMORY_ERROR,
                    Status.FULL_FISCAL_MEMORY,
                    Status.LESS_THAN_60_FREE_RECORDS_IN_FM,
                    Status.ERROR_RECORD_IN_FM,
                    null,
                    Status.ERROR_WHEN_RECORDING_IN_FM
            );

            // status byte 5
            setStatusesForByte(statusByte5, result,
                    null,
                    null,
                    Status.ECR_IDENTIFICATION_NUMBER_IS_RECORDED_IN_FM,
                    Status.VAT_RATES_ASSIGNED_AT_LEAST_ONCE,
                    Status.ECR_IS_FISCALIZED,
                    null,
                    null,
                    Status.THE_FM_SET_IN_READONLY_MODE
            );

            if (result.size() > 1) {
                result.remove(Status.NONE);
            }

            return result;

        } catch (Throwable e) {
            result = null;
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Arguments run from bit 7 down to bit 0, and a null skips that bit. For status byte 0 with
     * value 0x21, bit 5 adds GENERAL_ERROR and bit 0 adds SYNTAX_ERROR.
     */
    private static void setStatusesForByte(byte b, EnumSet<Status> set,
                                           Status status7, Status status6, Status status5, Status status4,
                                           Status status3, Status status2, Status status1, Status status0
    ){
        setStatusForBitMask(b, BIT0_MASK, status0, set);
        setStatusForBitMask(b, BIT1_MASK, status1, set);
        setStatusForBitMask(b, BIT2_MASK, status2, set);
        setStatusForBitMask(b, BIT3_MASK, status3, set);
        setStatusForBitMask(b, BIT4_MASK, status4, set);
        setStatusForBitMask(b, BIT5_MASK, status5, set);
        setStatusForBitMask(b, BIT6_MASK, status6, set);
        setStatusForBitMask(b, BIT7_MASK, status7, set);
    }

    private static void setStatusForBitMask(byte b, byte mask, Status status, EnumSet<Status> set){
        if(status != null){
            // Both operands are sign-extended the same way when promoted to int, so the test also
            // holds for bit 7, where BIT7_MASK is negative as a byte.
            if((b & mask) == mask) {
                set.add(status);
            }
        }
    }

    /**
     * The file name joins the formatted date, a double underscore and the receipt id; the
     * directory is created first, and any failure is only logged as a warning.
     */
    public static void saveLog(String dir, String idReceipt, Date date, String log) {
        String name = Formatters.currentDateAndTimeForFileSystem.format(date) + "__" + idReceipt + ".log";

        try {
            new File(dir).mkdirs();
            FileUtils.writeTextToFile(dir + File.separator + name, log);
        } catch(java.lang.Exception e) {
            // suppress exception
            Logger.logWarning(getClassName(), e.toString());
        }
    }

    /**
     * Gives the source name for log entries written by this class.
     */
    public static String getClassName(){
        return MercuryUtils.class.getName();
    }

}
