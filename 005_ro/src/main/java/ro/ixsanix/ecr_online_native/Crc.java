package ro.ixsanix.ecr_online_native;

/**
 * Table-driven 16-bit CRC with polynomial 0x8001 and initial remainder 0, no final XOR.
 */
public class Crc
{
	public static final String CRC_NAME = "CRC-16-ECR";
	public static final int WIDTH = 16; /* bits */
	public static final int TOPBIT = 1 << (WIDTH - 1);
	short crcTable[] = new short[256];

	public Crc()
	{
		buildTable();
	}

	/**
	 * The byte counter wraps from 127 to -128 and back to 0, so the loop covers all 256 values; b
	 * & 0xff maps them to indexes 0..255.
	 */
	private void buildTable()
	{
		int remainder;
		byte b = 0;
		do
		{
			/*
			 * Start with the data byte.
			 */
			remainder = b << (WIDTH - 8);
			byte bit = 8;
			do
			{
				if ((remainder & TOPBIT) != 0)
				{
					remainder = (remainder << 1) ^ 0x8001;
				}
				else
				{
					remainder = (remainder << 1);
				}
				remainder = remainder & 0xffff;

			}
			while (--bit > 0);

			/*
			 * Store the result into the table.
			 */
			crcTable[b & 0xff] = (short) remainder;
		}
		while (++b != 0);
	}

	/**
	 * Reads only the first nBytes of message; nBytes larger than the array throws. Zero bytes
	 * returns 0.
	 */
	public short crcFast(byte message[], int nBytes)
	{

		int data;
		int remainder = 0;
		/*
		 * Divide the message by the polynomial, a byte at a time.
		 */
		for (int byteInd = 0; byteInd < nBytes; ++byteInd)
		{
			data = (0xff & message[byteInd]) ^ (remainder >> (WIDTH - 8));
			// The table entry is a sign-extended short, so the upper bits hold junk; only the low
			// 16 bits of the returned short matter.
			remainder = crcTable[data & 0xff] ^ (remainder << 8);
		}

		return (short) remainder;

	}

}
