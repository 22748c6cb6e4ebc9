package ro.ixsanix.ecr_online_native.newecr;

/**
 * Table-driven 16-bit CRC, polynomial 0x8001, initial remainder 0, no final XOR.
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
	 * The byte counter wraps through negative values back to 0, covering all 256 indexes via b &
	 * 0xff.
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
	 * Only the low 16 bits of the result count; the table entries are sign-extended shorts.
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
			remainder = crcTable[data & 0xff] ^ (remainder << 8);
		}

		return (short) remainder;

	}

}
