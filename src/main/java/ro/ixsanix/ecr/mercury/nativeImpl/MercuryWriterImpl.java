/*
 * Wraps an output stream in the generic SerialWriter, adding no behavior of its own.
 */
package ro.ixsanix.ecr.mercury.nativeImpl;

import java.io.OutputStream;

import ro.ixsanix.ecr.SerialWriter;

public class MercuryWriterImpl extends SerialWriter {

	public MercuryWriterImpl(OutputStream out) {
		super(out);
	}

}
