package eu.privovia.export.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Helpers of the export client: schema and channel names, file checksums.
 */
public class Utils {

	/**
	 * The schema's long name as it may stand in a schema identifier: lower case, every character
	 * other than a letter, digit or underscore replaced by an underscore.
	 */
	public static String escapeForSchema(String name) {
		if (name == null) return null;
		return name.toLowerCase().replaceAll("[^a-z0-9_]", "_");
	}

	/**
	 * Name of the per-user channel on the given port, with the server or client prefix.
	 */
	public static String buildChannelName(String user, Integer port, String prefix) {
		return prefix + escapeForSchema(user) + "_" + port;
	}

	/**
	 * SHA-1 of the file's bytes as lower case hex; null if the file can't be read.
	 */
	public static String getSha1Checksum(File file) {
		InputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-1");
			in = new FileInputStream(file);
			byte[] buffer = new byte[64 * 1024];
			int read;
			while ((read = in.read(buffer)) > 0) {
				digest.update(buffer, 0, read);
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : digest.digest()) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return null;
	}
}
