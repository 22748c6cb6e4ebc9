/*
 * XORs each byte, shifted left by its position modulo 9, into a 16-bit value that
 * MessageFactory.setCrc writes into frame trailers.
 */
package ro.ixsanix.ecr.optimus.nativeImpl;

import ro.ixsanix.ecr.BinaryUtils;

public class Checksum16 {

	int value=0;

	public void update(byte b, int index)
	{
		int tmp=(b & 0xff);
		// Shifts run from 0 to 8, so the value stays below 0x10000; 0x41 at index 10 shifts by 1
		// to 0x82.
		tmp <<= ((index % 9));

		value^=tmp;
	}

	public void update(byte[] b){
		update(b,0,b.length);
	}
	
	public void update(byte[] b,int from, int to)
	{
		for (int i=from;i<(to-from);i++){
			byte bb=b[i];
			update(bb, i-from);
		}
	}

	public byte[] getBytes()
	{
		short crc=(short) (value & 0xffff);
		return BinaryUtils.toBytes(crc);
	}

	public void reset()
	{
		value=0;
	}

	public String toString()
	{
		byte[] b=getBytes();
		String s=BinaryUtils.toHexString(b);

		return "crc: "+s;
	}
}
