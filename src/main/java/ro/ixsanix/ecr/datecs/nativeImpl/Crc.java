/*
 * Computes a 16-bit CRC one byte at a time, most significant bit first, starting from 0, with a
 * 256-entry lookup table built from the constant 32769. The table is static and is filled in the
 * static initializer, and each constructor call rebuilds it with the same values.
 */
package ro.ixsanix.ecr.datecs.nativeImpl;

public class Crc {

	public static final String CRC_NAME = "CRC-16-ECR";
	
	public static final int WIDTH = (8* 2);
	
	public static final int TOPBIT = (1 << (WIDTH - 1));
	
	private static short table[] = new short[256];

	static {
		buildTable();
	}
	
	public Crc() {
		buildTable();
	}
	/*
	 * Builds the lookup table used to calculate CRC-16 one byte at a time
	 */
	private static void buildTable() {
		for (int c = 0; c < 256; c++) {
			int bit;
			int remainder = c << 8;
			
			for(bit = 8; bit > 0; --bit) {
				if((remainder & TOPBIT) != 0) {
					remainder = (remainder << 1) ^ 32769;
					remainder &= 0xFFFF;
				}
				else 
					remainder = (remainder << 1) & 0xFFFF;
			}
			
			table[c] = (short) remainder;
		}
	}
	
	/**
	 * Only the first nBytes bytes are read, so nBytes must not exceed message.length.
	 */
	public static short crcFast(byte message[], int nBytes) {
		int data;
		int remainder = 0;
		int  byte_cnt;
		
		for(byte_cnt = 0; byte_cnt < nBytes; ++byte_cnt) {
			data = (message[byte_cnt] ^ (remainder >> 8)) & 0xFF;
			// remainder is never masked, and sign-extended table entries add high bits. Only bits
			// 8 to 15 feed the next index, and the final cast keeps the low 16 bits, so those
			// extra bits do not change the result.
			remainder = table[data] ^ (remainder << 8);
		}
		
		return (short) remainder;
	}
}
