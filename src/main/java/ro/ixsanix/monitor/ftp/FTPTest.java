/*
 * Holds a main method whose body does nothing when run.
 */
package ro.ixsanix.monitor.ftp;

public class FTPTest {
	public static void main(String[] args) throws Throwable {
	}
}
