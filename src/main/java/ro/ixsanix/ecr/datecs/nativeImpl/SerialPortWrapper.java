/*
 * Common operations over a serial port, so callers such as ReaderImpl work with either the RXTX or
 * the purejavacomm implementation; unsupported settings surface as
 * UnsupportedCommOperationExceptionWrapper.
 */
package ro.ixsanix.ecr.datecs.nativeImpl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface SerialPortWrapper {

	void enableReceiveTimeout(int time) throws UnsupportedCommOperationExceptionWrapper;

	void close();

	void setRTS(boolean onOff);

	void setSerialPortParams(int speed, int dataBits, int stopBits, int parity) throws UnsupportedCommOperationExceptionWrapper;

	InputStream getInputStream() throws IOException;

	OutputStream getOutputStream() throws IOException;

	void setRealSerialPort(Object realObject);

	int getFlowControl();

}
