package ro.ixsanix.ecr.datecs.nativeImpl;

/**
 * Thrown when the cash register port is no longer usable while writing or reading.
 */
public class CasaClosedException extends Exception {

	public CasaClosedException() {
		super();
	}

	@Override
	public String toString() {
		return "CasaClosedException exception";
	}
}
