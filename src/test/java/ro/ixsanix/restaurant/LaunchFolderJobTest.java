package ro.ixsanix.restaurant;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import ro.ixsanix.utils.FileUtils;

/**
 * From the launch folder, behind the licence check: the settings files and print templates that
 * the program reads from conf/ after the check (the invoice layout, the fiscal registers' settings,
 * the bill, kitchen, delivery and label templates, the A4 report, the modules' settings) are there
 * and filled as their readers expect, a receipt of two items lands in the sapel.Generic
 * register's folder (and another program's receipt with the register's code for its payment), and
 * the module files name the order screen (fo) and the stock discharge (bo). The readers open their files relative to the start folder, so
 * {@link LaunchFolderRun} runs in its own JVM started in launch/.
 */
public class LaunchFolderJobTest {

	@Test
	public void launchFolderHoldsWhatTheProgramReads() throws Exception {
		File root = new File(System.getProperty("basedir", new File("").getAbsolutePath()));
		File out = new File(root, "target/launch-folder-run.txt");
		String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", cp,
				"-Djava.awt.headless=true",
				"-Ddever.host=" + System.getProperty("dever.host", "127.0.0.1"),
				"-Ddever.port=" + System.getProperty("dever.port", "5432"),
				"-Ddever.db=" + System.getProperty("dever.db", "dever"),
				LaunchFolderRun.class.getName(), new File(root, "target/launch-folder-run.log").getPath());
		pb.directory(new File(root, "launch"));
		pb.redirectErrorStream(true);
		pb.redirectOutput(out);
		Process p = pb.start();
		p.waitFor(120, TimeUnit.SECONDS);
		p.destroy();
		String output = FileUtils.readFileToString(out.getPath());
		String failed = "";
		for (String line : output.split("\n")) {
			if (line.startsWith("FAILED ")) {
				failed += line + "\n";
			}
		}
		assertEquals(failed, 0, p.waitFor());
	}
}
