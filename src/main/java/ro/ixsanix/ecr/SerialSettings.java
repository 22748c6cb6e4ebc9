/*
 * Holds the name, speed and line settings of one serial port as plain mutable values, with
 * defaults of 8 data bits, 1 stop bit, parity 0 and RTS off.
 */
package ro.ixsanix.ecr;

import gnu.io.CommPortIdentifier;

public class SerialSettings
{
	private String name;
	private int speed;
	
	private int dataBits = 8;
	private int stopBits = 1;
	private int parity = 0;
	private boolean rts = false;
	
	public SerialSettings(String name, int speed)
	{
		// A null name fails here, but the no-argument constructor leaves name null and speed 0,
		// and setName accepts null.
		if (name == null)
		{
			throw new NullPointerException();
		}
		this.name = name;
		this.speed = speed;
	}
	
	public SerialSettings()
	{
	}



	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public int getSpeed()
	{
		return speed;
	}

	public void setSpeed(int speed)
	{
		this.speed = speed;
	}

	/**
	 * Always the serial port type constant, whatever the fields hold.
	 */
	public int getPortType()
	{
		return CommPortIdentifier.PORT_SERIAL;
	}
	public int getDataBits()
	{
		return dataBits;
	}
	public void setDataBits(int dataBits)
	{
		this.dataBits = dataBits;
	}
	public int getStopBits()
	{
		return stopBits;
	}
	public void setStopBits(int stopBits)
	{
		this.stopBits = stopBits;
	}
	public int getPariry()
	{
		return parity;
	}
	public void setPariry(int parity)
	{
		this.parity = parity;
	}
	public boolean isRTS()
	{
		return rts;
	}
	public void setRTS(boolean rts)
	{
		this.rts = rts;
	}
	
	
}
