package ro.ixsanix.ecr_online_native.newecr;

public class Crc{
    /*****************************************************************************/
/*  16 bit CRC processed in blocks of 8 bit; TOPBIT is 1 shifted 15 times */
/*  to the left.                                                          */
/*****************************************************************************/
    public static final String CRC_NAME = "CRC-16-ECR";
    private static final int POLYNOMIAL  = 0x8001;                       /* 1000 0000 0000 0001 */
    public static final int WIDTH = 16; // in bits

    public static final int TOPBIT = (1 << (WIDTH - 1));

    /*****************************************************************************/
/*  The algorithm uses tables with precalculated values.                  */
/*****************************************************************************/
    short CRC;
    short[] crcTable = new short [256];

    public Crc() {
        this.crcInit();
    }

    /* crcInit: Initialise the precomputed table of CRC values.    */
    private void crcInit()
    {
        for(int dividend = 0; dividend < 256; dividend++)  // For each possible value of the data in a byte
                {
            int remainder = dividend << (WIDTH - 8);
            for(byte bit = 8; bit > 0; --bit)     // Repeat for each bit in a byte
            {
                if((remainder & TOPBIT) != 0)
                {
                    remainder = ((remainder << 1) ^ POLYNOMIAL) & 0xffff;
                }
                else
                {
                    remainder = (remainder << 1) & 0xffff;
                }
            }
            crcTable[dividend] = (short)remainder;  // Table built gradually here.
        }
    }

    /* crcFast: Compute the CRC of a given message, based on precomputed table.   */
    public short crcFast(byte [] message, int nBytes)
    {
        int remainder = 0;
        int data;

        for(int oneByte = 0; oneByte < nBytes; ++oneByte)        /*  Divide the message by the polynomial, a byte at a time. */
                {
            data = (message[oneByte] ^ (remainder >> (WIDTH - 8))) & 0xff;
            remainder = crcTable[data] ^ (remainder << 8);
        }
        return (short)remainder;           /*  The final remainder is the CRC. */
    }


}
