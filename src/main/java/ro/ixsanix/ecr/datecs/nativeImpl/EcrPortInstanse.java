/*
 * Bundles one opened serial port with its streams and settings, wrapping the output in a Writer
 * and the input in a ReaderImpl, which EcrImpl takes for all traffic.
 */
package ro.ixsanix.ecr.datecs.nativeImpl;

import java.io.InputStream;
import java.io.OutputStream;

public class EcrPortInstanse {
	private PortSettingsPureJava settings;
	private InputStream input;
	private OutputStream output;
	private SerialPortWrapper serialPort;
	private Writer writer;
	private Reader reader;
	
	public EcrPortInstanse(InputStream in,OutputStream out,SerialPortWrapper port,PortSettingsPureJava settings) {
		this.input = in;
		this.output = out;
		this.serialPort = port;
		this.settings = settings;
		this.writer = new Writer(out);
		this.reader = new ReaderImpl(in,port);
	}
	
	public Writer getWriter() {
		return writer;
	}
	
	public Reader getReader() {
		return reader;
	}
	
	public String getPort() {
		return settings.getName();
	}
	
	public int getSpeed() {
		return settings.getSpeed();
	}
	
	public void setLogger(EcrLogger ecrLogger) {
		if(writer != null) {
			writer.setEcrLogger(ecrLogger);
		}
		if(reader != null) {
			reader.setEcrLogger(ecrLogger);
		}
	}
	
	public synchronized void close() {
		// Streams and port are closed together and the references dropped; writer and reader still
		// hold the old streams.
		Utils.closeAll(input,output,serialPort);
		input = null;
		output = null;
		serialPort = null;
	}
}
