/*
 * Adapts a purejavacomm SerialPort to SerialPortWrapper, so callers can drive either serial
 * library through one interface. setRealSerialPort must be called first, because every other
 * method uses the serialPort field it sets. Library UnsupportedCommOperationException failures are
 * rethrown as UnsupportedCommOperationExceptionWrapper, with the original exception attached.
 */
package ro.ixsanix.ecr.datecs.nativeImpl;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import purejavacomm.SerialPort;
import purejavacomm.UnsupportedCommOperationException;

public class SerialPortPureJavaImpl implements SerialPortWrapper {
	SerialPort serialPort;

	/**
	 * Prints the timeout, flow control, baud rate, data bits, parity, and the RTS, CTS, CD, DSR,
	 * DTR and RI line states to standard output, after the given prefix.
	 */
	private void printPortSettings(String starting) {
		System.out.println(starting+" RecvTimeout " + serialPort.getReceiveTimeout() + " FLOW " + serialPort.getFlowControlMode() + " baudrate " + serialPort.getBaudRate()
				+ " databits " + serialPort.getDataBits() + " parity " + serialPort.getParity() + " RTS " + serialPort.isRTS() + " CTS " + serialPort.isCTS() + " CD "
				+ serialPort.isCD() + " DSR " + serialPort.isDSR() + " DTR " + serialPort.isDTR() + " RI " + serialPort.isRI());
	}

	/**
	 * Logs the port settings before and after the change, so the effect of the new timeout is
	 * visible.
	 */
	public void enableReceiveTimeout(int time) throws UnsupportedCommOperationExceptionWrapper {
		try {
			String starting= "Enable receive timeout BEFORE ";
			printPortSettings(starting);
			serialPort.enableReceiveTimeout(time);
			starting= "Enable receive timeout AFTER ";
			printPortSettings(starting);
		} catch (UnsupportedCommOperationException e) {
			UnsupportedCommOperationExceptionWrapper x= new UnsupportedCommOperationExceptionWrapper();
			x.setPureJavaUnsupportedException(e);
			throw x;
		}

	}

	public void close() {
		serialPort.close();
	}

	public void setRTS(boolean onOff) {
		serialPort.setRTS(onOff);
	}

	public void setSerialPortParams(int speed, int dataBits, int stopBits, int parity) throws UnsupportedCommOperationExceptionWrapper {
		try {
			serialPort.setSerialPortParams(speed, dataBits, stopBits, parity);
		} catch (UnsupportedCommOperationException e) {
			UnsupportedCommOperationExceptionWrapper x= new UnsupportedCommOperationExceptionWrapper();
			x.setPureJavaUnsupportedException(e);
			throw x;
		}
	}

	public InputStream getInputStream() throws IOException {
		// Each call creates a new BufferedInputStream around the port stream; bytes already
		// buffered in one instance are not visible through another.
		return new BufferedInputStream(serialPort.getInputStream());
	}

	public OutputStream getOutputStream() throws IOException {
		return serialPort.getOutputStream();
	}

	public void setRealSerialPort(Object realObject) {
		serialPort= (SerialPort)realObject;
	}

	public int getFlowControl() {
		return serialPort.getFlowControlMode();
	}

}
