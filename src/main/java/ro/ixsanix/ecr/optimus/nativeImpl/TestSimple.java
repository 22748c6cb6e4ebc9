/*
 * Exercises the register protocol by hand over a serial port. init opens and configures the port,
 * write and read send and receive bytes and print them in hex, and sell replays the exchange for
 * one receipt, doing one read after each write. init must succeed first, since the port field
 * stays null otherwise.
 */
package ro.ixsanix.ecr.optimus.nativeImpl;

import java.io.IOException;
import java.util.Vector;

import purejavacomm.CommPortIdentifier;
import purejavacomm.NoSuchPortException;
import purejavacomm.PortInUseException;
import purejavacomm.SerialPort;
import purejavacomm.UnsupportedCommOperationException;

import ro.ixsanix.ecr.BinaryUtils;
import ro.ixsanix.utils.FloatUtils;

public class TestSimple
{
	private MessageFactory factory = new MessageFactory();

	private SerialPort port;

	/**
	 * Uses 8 data bits, one stop bit and no parity, and raises RTS; each listed exception is
	 * printed and false returned.
	 */
	public boolean init(String name, int speed)
	{
		try
		{
			CommPortIdentifier id;
			id = CommPortIdentifier.getPortIdentifier(name);
			port = (SerialPort) id.open("driver", 0);

			port.setSerialPortParams
					(
							speed,
							SerialPort.DATABITS_8,
							SerialPort.STOPBITS_1,
							SerialPort.PARITY_NONE
					);
			port.setRTS(true);
			return true;
		}
		catch (NoSuchPortException e)
		{
			e.printStackTrace();
		}
		catch (PortInUseException e)
		{
			e.printStackTrace();
		}
		catch (UnsupportedCommOperationException e)
		{
			e.printStackTrace();
		}
		return false;
	}

	public void write(byte[] b) throws IOException
	{
		port.getOutputStream().write(b);
		port.getOutputStream().flush();
		System.out.println(">> " + BinaryUtils.toHexString(b));
	}

	public void write(byte b) throws IOException
	{
		write(new byte[]{b});
	}

	/**
	 * Does a single read of up to 100 bytes and returns the whole array, so only the first n
	 * bytes, the ones printed, are data.
	 */
	public byte[] read() throws IOException
	{
		byte[] buff = new byte[100];
		int n = port.getInputStream().read(buff);
		System.out.println("<< " + BinaryUtils.toHexString(buff, 0, n) + " " + new String(buff, 0, n));
		return buff;
	}

	/**
	 * Each line value is rounded up to two decimals before summing, e.g. two COLA items at 1.0 ×
	 * 1.0 total 2.0.
	 */
	public synchronized void sell(Bon b) throws IOException
	{
		Vector products = b.get();
		write((byte) 4);
		read();
		write((byte) 5);
		read();
		write(MessageFactory.START);
		read();
		double total = 0;
		for (int i = 0; i < products.size(); i++)
		{
			Produs p = (Produs) products.get(i);
			double val = FloatUtils.roundDoubleUp(p.getPrice() * p.getQuantity(), 2);
			write(factory.buildSale(p.getName(), p.getPrice(), p.getQuantity(), 'A', val));
			read();
			total += val;
		}
		write(factory.buildTotal(total, total, 0, 0, 0, 0));
		read();
		write((byte) 4);
		read();
	}

	public static void main(String[] args) throws IOException, InterruptedException
	{
		TestSimple t = new TestSimple();
		t.init("/dev/ttyS0", 9600);
		Bon b = new Bon(0);
		b.add(new Produs("COLA", 1.0, 1.0, 'A'));
		b.add(new Produs("COLA", 1.0, 1.0, 'A'));

		t.sell(b);
	}
}
