/*
 * Starts the log archiving thread via Utils with argument 1.
 */
package ro.ixsanix.ecr.datecs.nativeImpl;

public class TestLogging {

	public static void main(String[] args) {
		Utils.startEcrLoggsArchivatorThread(1);
	}

}
