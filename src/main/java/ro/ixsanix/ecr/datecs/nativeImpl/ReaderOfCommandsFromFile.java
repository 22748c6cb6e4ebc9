/*
 * Polls a directory forever and feeds each file's text to the Ecr as commands. run lists the
 * directory, calls printBon on each file, and sleeps 150 ms when the directory is empty. printBon
 * reads the file, truncates it to zero length, passes any non-null text to casa.process, waits 250
 * ms, and reports whether the file has gained new content. In that case run handles the same file
 * again.
 */
package ro.ixsanix.ecr.datecs.nativeImpl;

import java.io.File;
import java.io.FileWriter;

import ro.ixsanix.utils.FileUtils;

public class ReaderOfCommandsFromFile implements Runnable {
	private Ecr casa;
	private String directoryName;

	public ReaderOfCommandsFromFile(String directoryName, Ecr casa) {
		this.directoryName= directoryName;
		this.casa= casa;
	}

	public void run() {
		System.out.println("run, directory = " + directoryName);
		try {
			final File dir= new File(directoryName);
			if (dir.isDirectory()) {
				System.out.println("111111111111111111");
				while (true) {
					String[] files= dir.list();
					System.out.println("length = " +files.length);
					if (files.length > 0) {
						for (int i= 0; i < files.length; i++) {
							System.out.println("filename = " +files[i]);
							if (printBon(new File(dir, files[i]).getPath())) {
								// Stepping i back makes the loop reprocess the file that was
								// refilled during the wait.
								i--;
							}
						}
					} else {
						sleepSome(150);
					}
				}
			}
		} catch(Throwable t) {
			t.printStackTrace();
		} finally {
			System.out.println("exit");
		}
	}

	private boolean printBon(String filename) {
		try {
			if (filename.endsWith(".inp")) {

			}
			String s= FileUtils.readFileToString(filename);
			// Opening with append set to false truncates the file, so the same commands are not
			// sent twice.
			FileWriter out= new FileWriter(filename,false);
			out.close();
			if (s!=null) {
				casa.process(s,-1,"");
			}
			sleepSome(250);
			File f= new File(filename);
			if (f.length()==0) {
				return false;
			} else {
				return true;
			}
		} catch (Throwable t) {
			t.printStackTrace();
			return false;
		}
	}


	public static void main(String[] args) {
		// Round-trips 0xabcd (43981) through hex parsing and formatting, which prints s1 =abcd.
		int i = Integer.valueOf("abcd", 16);
		String s1 = Integer.toString(i, 16);
		System.out.println("s1 =" + s1);
	}

	private void sleepSome(long time) {
		try {
			Thread.sleep(time);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
}
