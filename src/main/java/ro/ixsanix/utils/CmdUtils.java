/*
 * Checks the operating system by name prefix and runs external commands. execute waits for the
 * command and returns its standard output, executeDeamon runs it on a new thread, and
 * commandExists uses "which".
 */
package ro.ixsanix.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.swing.JOptionPane;

public class CmdUtils {

	public static boolean isOS(String os) {
		String osname = System.getProperty("os.name");
		// Case-sensitive prefix match, so "Windows 10" matches "Windows".
		if (osname.startsWith(os)) {
			return true;
		}
		return false;
	}

	public static boolean isLinux() {
		return isOS("Linux");
	}

	public static boolean isWindows() {
		return isOS("Windows");
	}

	public static String execute(String command) throws IOException {
		StringBuffer buffer = new StringBuffer();
		Runtime rtime = Runtime.getRuntime();

		// exec(String) splits the command on whitespace and uses no shell, so pipes and quoting
		// are not interpreted.
		Process process = rtime.exec(command);

		BufferedReader in = new BufferedReader(new InputStreamReader(process
				.getInputStream()));
		String line;
		// Reads standard output until it closes, ending each line with a newline; the exit code is
		// not checked.
		while ((line = in.readLine()) != null) {
			buffer.append(line);
			buffer.append("\n");
		}
		in.close();

		return buffer.toString();
	}

	public static void executeDeamon(final String command,
			final boolean showErrorDialog) {
		// Output is discarded; on IOException the trace is printed and a dialog is shown if asked.
		Thread t = new Thread() {
			public void run() {
				try {
					execute(command);
				} catch (IOException e) {
					e.printStackTrace();
					if (showErrorDialog) {
						JOptionPane.showMessageDialog(null,
								"Error executing command: \"" + command + "\"",
								"Error", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		};
		t.start();
	}

	public static void executeDeamon(final String command) {
		executeDeamon(command, true);
	}

	public static boolean commandExists(String command) throws IOException {
		// True when which prints anything for the command.
		return execute("which " + command).length() > 0;
	}

	/**
	 * Demo entry point that reports whether gedit is found.
	 */
	public static void main(String[] args) throws IOException {
		String command = "gedit";
		System.out.println("command '" + command + "' exists = "
				+ commandExists(command));
	}

}
