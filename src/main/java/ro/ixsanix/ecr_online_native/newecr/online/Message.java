/*
 * Holds a raw byte array, handed out unchanged and turned into text with the platform default
 * charset.
 */
package ro.ixsanix.ecr_online_native.newecr.online;

public class Message
{
	private byte data[];

	public byte[] getData()
	{
		return data;
	}

	@Override
	public String toString()
	{
		return new String(data);
	}

	public Message(byte abyte0[])
	{
		data = abyte0;
	}
}
