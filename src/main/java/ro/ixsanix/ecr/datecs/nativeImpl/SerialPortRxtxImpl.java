/*
 * Adapts an RXTX gnu.io SerialPort to SerialPortWrapper. It offers the same methods as the
 * purejavacomm version, but logs no settings and returns the raw, unbuffered input stream.
 * setRealSerialPort must be called before any other method, since each of them uses the field it
 * sets.
 */
package ro.ixsanix.ecr.datecs.nativeImpl;

import gnu.io.SerialPort;
import gnu.io.UnsupportedCommOperationException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPortRxtxImpl implements SerialPortWrapper {
	SerialPort serialPort;

	public int getFlowControl() {
		return serialPort.getFlowControlMode();
	}

	public void enableReceiveTimeout(int time) throws UnsupportedCommOperationExceptionWrapper {
		try {
			serialPort.enableReceiveTimeout(time);
		} catch (UnsupportedCommOperationException e) {
			UnsupportedCommOperationExceptionWrapper x= new UnsupportedCommOperationExceptionWrapper();
			// The RXTX exception goes into its own slot in the wrapper, which getMessage and
			// printStackTrace check first.
			x.setRxtxUnsupportedException(e);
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
			x.setRxtxUnsupportedException(e);
			throw x;
		}
	}

	public InputStream getInputStream() throws IOException {
		return serialPort.getInputStream();
	}

	public OutputStream getOutputStream() throws IOException {
		return serialPort.getOutputStream();
	}

	public void setRealSerialPort(Object realObject) {
		// The cast throws ClassCastException if realObject is not a gnu.io SerialPort.
		serialPort= (SerialPort) realObject;
	}

}
