/*
 * Base for serial readers that keep the input stream and port they are given. Subclasses supply
 * read, which takes a timeout, and dataArrived, which takes raw bytes and may build frames in
 * currentMessage at currentPosition.
 */
package ro.ixsanix.ecr_online_native.newecr.online_event;

import java.io.IOException;
import java.io.InputStream;

import purejavacomm.SerialPort;

import ro.ixsanix.ecr_online_native.newecr.Crc;
import ro.ixsanix.ecr_online_native.newecr.ecr_constants.EventType;

public abstract class Reader
{
	protected final Crc crcCalculator = new Crc();

	/**
	 * currentMessage is twice the size of buffer, so two full 4096-byte reads fit before it fills.
	 */
	protected byte[] currentMessage = new byte[8192];
	protected byte[] buffer = new byte[4096];

	protected int currentPosition = 0;

	protected InputStream input;

	protected SerialPort port;

	protected Listener listener;

	public Reader( InputStream input,SerialPort port)
	{
            this.input= input;
            this.port= port;
	}

    protected abstract void dataArrived(byte[] buffer, int offset, int len);

	/**
	 * Empty here; nothing is reported unless a subclass overrides it.
	 */
	protected void fireEvent ( EventType event,  byte rawData )
	{
	}

	/**
	 * Holds a single listener; a second call replaces the first.
	 */
	public void setListener ( Listener l )
	{
		listener = l;
	}

	public abstract void read( int timeout) throws IOException;
}
