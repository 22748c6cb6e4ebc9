/*
 * Turns a serial byte stream into Message objects for the single-thread reader base class.
 * dataArrived runs a state machine over the shared state, buffer and index fields. Some lone bytes
 * become messages at once, while a frame opened by byte 2 is collected up to byte 3 plus four more
 * bytes and handed over whole. read makes sure callers never see null.
 */
package ro.ixsanix.ecr.optimus.nativeImpl;

import java.io.IOException;
import java.io.InputStream;

import purejavacomm.SerialPort;

import ro.ixsanix.ecr.SerialReaderImplSingleThread;

public class Reader extends SerialReaderImplSingleThread
{
	private static final int IDLE = 0;
	private static final int SEARCHING_END = 1;
	private static final int SEARCHING_CRC1 = 2;
	private static final int SEARCHING_CRC2 = 3;
	private static final int SEARCHING_CRC3 = 4;
	private static final int SEARCHING_CRC4 = 5;

	int state = IDLE;

	private byte[] buffer = new byte[1024];
	private int index = 0;

	public Reader(InputStream input, SerialPort serial)
	{
		super(input, serial);
	}

	/**
	 * Appends one byte. When the 1024-byte buffer is already full, it drops the byte and the
	 * partial frame and returns to IDLE, so a longer frame is lost.
	 */
	private boolean store(byte b)
	{
		if (index >= buffer.length)
		{
			state = IDLE;
			index = 0;
			return false;
		}
		buffer[index++] = b;
		return true;
	}

	@Override
	protected void dataArrived(byte[] data, int offset, int len)
	{
		for (int i = offset; i < len; i++)
		{
			byte b = data[i];

			switch (state)
			{
				case IDLE:
					// Byte values not listed here are ignored while idle.
					switch (b)
					{
						case 21:
							addMessage(MessageFactory.buildNack());
							break;
						case 6:
							addMessage(MessageFactory.buildAck());
							break;
						case 64:
							addMessage(MessageFactory.buildError());
							break;
						case 4:
							addMessage(MessageFactory.buildTransmisionEnd());
							break;
						case 5:
							addMessage(MessageFactory.buildEnquire());
							break;
						case 2:
							// start of a framed message
							buffer[index++] = b;
							state = SEARCHING_END;
							break;
					}
					break;
				case SEARCHING_END:
					if (store(b) && b == 3)
					{
						state = SEARCHING_CRC1;
					}
					break;
				case SEARCHING_CRC1:
					if (store(b))
					{
						state = SEARCHING_CRC2;
					}
					break;
				case SEARCHING_CRC2:
					if (store(b))
					{
						state = SEARCHING_CRC3;
					}
					break;
				case SEARCHING_CRC3:
					if (store(b))
					{
						state = SEARCHING_CRC4;
					}
					break;
				// The frame is copied out at its exact length and the buffer reset; e.g. 2, 'A', 3
				// and four more bytes give a 7-byte array.
				case SEARCHING_CRC4:
					if (store(b))
					{
						byte[] tmp = new byte[index];
						System.arraycopy(buffer, 0, tmp, 0, index);
						addMessage(MessageFactory.buildPacked(tmp));
						state = IDLE;
						index = 0;
					}
					break;

			}
		}
	}

	/**
	 * A null from the base read becomes a fresh Message.
	 */
	@Override public Message read(int timeout) throws IOException
	{
		Message m = (Message) super.read(timeout);
		if(m == null)
		{
			m = new Message();
		}
		return m;
	}
}
