package ro.prinezo.utils.noarch;

import java.io.IOException;

/**
 * File helpers of the shared (noarch) code; in the desktop program they are those of
 * ro.ixsanix.utils.FileUtils.
 */
public class FileUtils {

	public static String getTempDir() {
		return ro.ixsanix.utils.FileUtils.getTempDir();
	}

	public static void writeTextToFile(String file, String text) throws IOException {
		ro.ixsanix.utils.FileUtils.writeTextToFile(file, text);
	}
}
