/*
 * Writes byte arrays to one output stream, ignoring null arrays and printing instead of throwing
 * any write error; writetoport flushes each write, while writetoport_NOFLUSH lets callers batch
 * writes before flush.
 */
package ro.ixsanix.ecr_online_native.newecr.online_event;

import java.io.OutputStream;

public class Writer {

	private OutputStream out;
	
	public Writer(OutputStream outPut) {
		this.out = outPut;
	} 
	
	public synchronized void writetoport(byte [] array) { 
		try {
			if (array != null) {
				out.write(array);
				out.flush();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	public synchronized void writetoport_NOFLUSH(byte [] array) { 
		try {
			if (array != null) { 
				out.write(array);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	public void flush() {
		try {
			out.flush();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
