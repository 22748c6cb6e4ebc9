/*
 * Builds one outgoing device packet. Each subclass sets the command byte and payload in its
 * constructor, and the caller sets the sequence number. getBytes then wraps these with a start
 * byte, length, sequence, command, a four-digit checksum and an end byte. IncotexMessageResponse
 * reuses START_STATUS to find the status block in replies.
 */
package ro.ixsanix.ecr.incotex.noarch.messages;

public class IncotexMessage 
{	
	public static final byte START_PACKET = 0x01;
	public static final byte END_PACKET   = 0x03;
	public static final byte START_BCC    = 0x05;
	public static final byte START_STATUS = 0x04;

	public static final byte NACK         = 0x15;
	public static final byte SYN          = 0x16;
	



	protected byte command;
	protected int packetNo;
	protected byte[] data;
	
	public int getPacketNo() {
		return packetNo;
	}

	/**
	 * Stores the number shifted by 0x20, so setPacketNo(52) keeps 84. getPacketNo returns that
	 * shifted value, and getBytes writes it unchanged.
	 */
	public void setPacketNo(int packetNo) {
		this.packetNo = packetNo + 0x20;
	}
	
	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public byte[] getBytes()
	{
		// Ten framing bytes plus the payload. With no data the frame is 10 bytes, the length byte
		// is 4 + 0x20 = 0x24, and the BCC marker sits at index 4.
		int size = 10;
		if( data != null )
			size += data.length;

		byte result[] = new byte[size];

		result[0] = START_PACKET;
		result[1] = (byte) ( size - 6 + 0x20 );
		result[2] = (byte) packetNo;
		result[3] = command;			
		if( data != null )
			System.arraycopy(data, 0, result, 4, data.length);
		result[size - 6] = START_BCC;
		long bcc = 0;
		// checksum is the sum of the unsigned bytes, written as four digits 0x30..0x3F
		for( int i = 1; i < size - 5; i++ )		
			bcc += result[i] & 0xFF;
		byte b1, b2, b3, b4;
		// Digits come out least significant first into b4 down to b1, so b1 is the most
		// significant. A sum of 0x123 yields 0x30 0x31 0x32 0x33. Anything above 16 bits of the
		// sum is dropped.
		b4 = (byte) ( bcc % 16 + 0x30); bcc /= 16;
		b3 = (byte) ( bcc % 16 + 0x30); bcc /= 16;
		b2 = (byte) ( bcc % 16 + 0x30); bcc /= 16;
		b1 = (byte) ( bcc % 16 + 0x30);
		
		result[size - 5] = b1;
		result[size - 4] = b2;
		result[size - 3] = b3;
		result[size - 2] = b4;
		result[size - 1] = END_PACKET;
		return result;
	}
	
	public static final void main( String argv[] ) {
		final String argument = "01 29 34 30 31 2C 30 2C 31 05 30 31 37 3C 03";
		IncotexMessageOpenFiscalReceipt incotex = new IncotexMessageOpenFiscalReceipt();
		incotex.setPacketNo(52);
		incotex.getBytes();
		
		
		System.out.println("done");
		
	}
}
