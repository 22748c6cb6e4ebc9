package ro.ixsanix.ecr;

/**
 * A set of utility methods for dealing with binary streams.
 * For the moment, these are only helper methods for dealing with
 * hex encoded strings.
 */
public class BinaryUtils {

    // For hex output of bytes
    public static final String[] pseudo = {
            "0", "1", "2", "3", "4", "5", "6", "7", "8",
            "9", "A", "B", "C", "D", "E", "F"};


    /** Converts the specified byte into its character representation.  */
    public static String toHexString(byte b) {
        // Two hex digits, high nibble first; for example (byte)0xAB gives "AB".
        return firstHexDigitAsString( b ) + secondHexDigitAsString( b );
    }


    public static String toHexString(byte[] in) {
        return toHexString(in, 0, in.length);
    }


    /**
     * Converts an array of bytes to a string.
     * @param in the bytes to convert
     * @return the string represented by an array of bytes. 
     */
    public static String toHexString(byte[] in, int offset, int length){

        byte ch = 0x00;
        int i = offset;

        // Returns null for a null or empty array, but ignores offset and length, so a range past
        // the end throws ArrayIndexOutOfBoundsException.
        if (in == null || in.length <= 0 )
            return null;
        StringBuilder out = new StringBuilder(length * 2);

        // Output is braced and space separated; {0x0F, 0xA0} gives "{ 0F A0 }".
        out.append("{ ");
        for( ; i < offset + length; i++) {
            ch = (byte)(in[i] & 0xF0); // Strip off high nibble
            // After sign extension, the shift can leave set high bits in the byte; the mask below
            // keeps the index within 0..15.
            ch = (byte)(ch >>> 4);
            // shift the bits down
            ch = (byte)(ch & 0x0F);    // must do this is high order bit is on!

            out.append(pseudo[ (int) ch]); // convert the nibble to a String
            // Character
            ch = (byte) (in[i] & 0x0F); // Strip off low
            // nibble

            out.append(pseudo[(int) ch]); // convert the nibble to a String
            // Character
            out.append(" ");
        }
        out.append("}");
        return out.toString();
    }


    /**
     * Gives the binary representation of a byte, as a String.
     *
     * @param b the byte to convert
     * @return the String representation of the binary of a byte, a String of 1's and 0's.
     */
    public static String toBinaryString(byte b) {
        // Masking stops a negative byte from widening to 32 one-bits; -1 gives "11111111".
        return Integer.toBinaryString(b & 0xFF);
    }


    /**
     * Gives the binary representation of an array of bytes, as a String.
     *
     * @param array the byte array to convert
     * @return the String representation of the binary of a byte, a String of 1's and 0's.
     */
    public static String toBinaryString(byte[] array) {
        return toBinaryString(array, false);
    }


    /**
     * Gives the detailed binary representation of an array of bytes, as a String.
     * For each byte, it also displays the hex value, and a colon, in front of the byte.
     *
     * @param array
     * @return a neat String showing the hex, and binary, the array.
     */
    public static String toBinaryStringDetailed(byte[] array) {
        return toBinaryString(array, true);
    }


    /**
     * Provides common functionality for any binary string created.
     *
     * @param array
     * @return the neatly formatted binary string
     */
    private static String toBinaryString(byte[] array, boolean detailed) {
        StringBuilder buffer = new StringBuilder("{ ");
        if(array != null)
            for(byte b : array) {
                if(detailed)
                    buffer.append("0x").append(firstHexDigitAsString(b)).append(secondHexDigitAsString(b)).append(":");
                String s = toBinaryString(b);
                // Left-pads to 8 digits; 5 gives "00000101".
                for(int j = 0; j < 8 - s.length(); j++)
                    buffer.append("0");
                buffer.append(s).append(" ");
            }
        buffer.append("}");
        return buffer.toString();
    }


    /**
     * Converts an integer to a set of 4 bytes, the classical big
     * endian used in Java.  0x12345678 becomes the byte array
     * 0x12 0x34 0x56 0x78.
     *
     * @param value the int to convert to an array of bytes
     * @return an array of bytes, the big endian bytes of value.
     */
    public static byte[] toBytes(int value) {
        // The first byte uses an unsigned shift and needs no mask; the others are masked to their
        // low 8 bits.
        return new byte[] { (byte)(value >>> 24),
                (byte)((value >> 16) & 0xFF),
                (byte)((value >> 8) & 0xFF),
                (byte)((value) & 0xFF)};
    }


    /**
     * Converts a short crc to a pair of bytes, high byte first.
     *
     * @param crc the crc value.
     * @return the 16 bits of crc as a consecutive pair of bytes.
     */
    public static byte[] toBytes(short crc) {
        short output = crc;
        byte byte1 = (byte)(output & 0xff);
        // The sign-extending shift is harmless because only the low 8 bits are kept; (short)0xABCD
        // gives {0xAB, 0xCD}.
        output = (short) (output >> 8);
        byte byte0 = (byte)(output & 0xff);
        return new byte[] {byte0, byte1};
    }


    public static int unsignedByteToInt(byte b) {
        return b & 0xFF;
    }


    public static byte firstHexDigitAsByte(byte b) {
        byte ch = (byte)(b & 0xF0); // Strip off high nibble
        ch = (byte)(ch >>> 4);
        // shift the bits down
        ch = (byte)(ch & 0x0F);    // must do this is high order bit is on!
        return ch;
    }


    public static byte secondHexDigitAsByte(byte b) {
        byte ch = (byte) (b & 0x0F); // Strip off low nibble
        return ch;
    }


    public static String firstHexDigitAsString(byte b) {
        return pseudo[ (int)firstHexDigitAsByte(b)];
    }


    public static String secondHexDigitAsString(byte b) {
        return pseudo[ (int) secondHexDigitAsByte(b)];
    }


    /**
     * Returns the ascii bytes for the String, taking the low byte of each
     * character without any charset conversion.
     * @param input the String to convert
     * @return an array of the bytes that represent the String.
     */
    public static byte[] getAsciiBytes(String input) {
        byte[] result = new byte[input.length()];
        copyAsciiBytes(input, 0, result, 0, result.length);
        return result;
    }


    /**
     * Copies the Strings character bytes into the dest byte array, from
     * the indicated positions for source and dest, until length bytes
     * have been copied, or one of src or dest are exhuasted, whichever
     * comes first.
     *
     * @param src the string to copy from
     * @param srcOffset the position in the String to start copying from.
     * @param dest the place to copy the bytes to
     * @param destOffset the position in the dest array to start copying to
     * @param length the maximum number of bytes to copy
     * 
     * @throws java.lang.IllegalArgumentException if the length argument is negative.
     * @throws java.lang.NullPointerException if either array is null.
     */
    public static void copyAsciiBytes(String src, int srcOffset, byte[] dest, int destOffset, int length) {
        if (src != null && dest != null) {
            if (length < 0) {
                throw new IllegalArgumentException("length is < 0");
            } else {
                // Copies stop at the end of either the string or dest, whichever comes first. A
                // negative offset is not checked.
                length = Math.min(length, src.length() - srcOffset);
                length = Math.min(length, dest.length - destOffset);
                for (int i = 0; i < length; i++) {
                    char c = src.charAt(srcOffset + i);
                    // Keeps only the low 8 bits of each char, so anything above 0xFF is truncated.
                    dest[destOffset + i] = (byte) c;
                }
            }
        } else {
            throw new NullPointerException();
        }
    }

}
