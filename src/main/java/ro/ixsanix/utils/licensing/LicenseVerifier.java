/*
 * Ties a license to one machine and checks XML license files. A machine identifier is read from
 * disk serial numbers by running OS-specific external commands, joined with an application id,
 * hashed with SHA-1 after a fixed suffix, and compared with the given license string.
 * verifyChecksum rebuilds a string from license attributes in document order, hashes it with the
 * same scheme under a different suffix, and compares it with the file's declared checksum. Every
 * method is static and no state is shared, so calls may be made in any order.
 */
package ro.ixsanix.utils.licensing;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.security.MessageDigest;
import java.text.ParseException;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;

public class LicenseVerifier {

	public static String getAppIdentifier(int idApp) {
		try {
			// An IOException from any disk lookup is logged and yields null, which isLicensed
			// rejects.
			return getHddID() + Utils.getStringMaxSize(2, "" + idApp, new Character('0'), true);
		} catch (IOException e) {
			Logger.logException("LicenseVerifier", e);
			return null;
		}
	}

	/**
	 * Returns true only when the hex digest of identifier plus suffix equals license, ignoring
	 * case; any Throwable, including a missing SHA1 provider, is printed and gives false.
	 */
	public static boolean isLicensed(String license, int appId) {
		try {
			String hddID = getAppIdentifier(appId);
			if ((hddID == null) || (hddID.length() < 1)) {
				return false;
			}
			MessageDigest encryptor = MessageDigest.getInstance("SHA1");
			hddID += "LICENSE_SALT_PLACEHOLDER";
			encryptor.update(hddID.getBytes());
			byte[] key = encryptor.digest();
			StringBuffer hex = new StringBuffer(key.length);
			for (int i = 0; i < key.length; i++) {
				byte b = key[i];
				// toHexString drops leading zeros, so byte 0x0A yields "a" and byte -1 yields
				// "ff"; the hex text is 20 to 40 characters long, and license strings must be
				// produced the same way to match.
				hex.append(Integer.toHexString(0xFF & b));
			}

			if (!(hex.toString().equalsIgnoreCase(license))) {
				return false;
			}
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Uses the same digest and hex encoding as isLicensed with another suffix; null or empty input
	 * and any exception give null.
	 */
	public static String computeChecksum(String allLicenceStrings) {
		try {
			if ((allLicenceStrings == null) || (allLicenceStrings.length() < 1)) {
				return null;
			}
			MessageDigest encryptor = MessageDigest.getInstance("SHA1");
			allLicenceStrings += "CHECKSUM_SALT_PLACEHOLDER";
			encryptor.update(allLicenceStrings.getBytes());
			byte[] key = encryptor.digest();
			StringBuffer hex = new StringBuffer(key.length);
			for (int i = 0; i < key.length; i++) {
				byte b = key[i];
				hex.append(Integer.toHexString(0xFF & b));
			}
			return hex.toString();
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The choice is made by the lowercased os.name prefix. On Linux the three sources are tried in
	 * order, and each fallback runs only when Validators.correctString rejects the previous
	 * result. Windows tries diskid32 and then vol, and Mac has a single source. Any other OS
	 * returns null.
	 */
	public static String getHddID() throws IOException {
		String osname = System.getProperty("os.name");
		osname = osname.toLowerCase();
		System.out.println("osname : " + osname);
		if (osname.startsWith("linux")) {
			String hddId = getHddID_cid_linux();
			System.out.println("sdcard hddId : " + hddId);
			if (!Validators.correctString(hddId)) {
				hddId = getHddID_scsiinfo();
				System.out.println("scsi hddId : " + hddId);
				if (!Validators.correctString(hddId)) {
					hddId = getHddID_hdparm();
					System.out.println("hdparm hddId : " + hddId);
				}
			}
			return hddId;
		} else if (osname.startsWith("windows")) {
			String hddId = getHddID_diskid();
			System.out.println("diskid hddId : " + hddId);
			if (!Validators.correctString(hddId)) {
				hddId = getHddID_vol();
				System.out.println("win hddId : " + hddId);
			}
			return hddId;
		} else if (osname.startsWith("mac")) {
			String hddId = getHddID_mac();
			System.out.println("mac Hdd id : " + hddId);

			return hddId;
		} else {
			return null;
		}
	}

	protected static String getHddID_cid_linux() throws IOException {
		File f = new File("/bin/cat");
		long l = f.length();
		// The command runs only when /bin/cat is larger than 20000 bytes; otherwise null is
		// returned at once.
		if (l <= 20000) {
			return null;
		}
		String cmd = "/bin/cat /sys/block/mmcblk0/device/cid";
		// split always yields at least one element, so empty output returns "" rather than null,
		// and the caller's correctString check decides whether to fall back.
		String[] lines = execute(cmd).split("\n");
		int i = 0;
		if (i < lines.length) {
			String line = lines[i];
			System.out.println("line: " + lines[i]);
			return line;
		}
		return null;
	}

	/**
	 * Se executa comanda :
	 * 
	 * system_profiler SPSerialATADataType Si se extrage serial number-ul
	 */
	protected static String getHddID_mac() throws IOException {
		String result = null;
		try {
			InputStream is = executeGrabOutput(System.getProperty("user.dir"),
					"/usr/sbin/system_profiler", "SPSerialATADataType");
			LineNumberReader reader = new LineNumberReader(new InputStreamReader(is));
			String line = reader.readLine();
			// A Serial Number line counts only after a line starting with "Capacity" has been
			// seen, so serial lines listed before the first capacity entry are skipped.
			boolean foundCapacity = false;
			while (line != null) {
				line = line.trim();
				String s = "Line : " + line;
				Logger.logDebug(LicenseVerifier.class.getName(), s);
				if (line.startsWith("Capacity")) {
					foundCapacity = true;
					s = "Found Capacity !!";
					Logger.logDebug(LicenseVerifier.class.getName(), s);

				}
				if (foundCapacity) {
					if (line.startsWith("Serial Number:")) {
						Vector<String> tokens = Utils.splitString(line, ':');
						// Token 1 is the text after the first ':' as split by Utils.splitString;
						// any failure here is logged by the catch and null is returned.
						result = tokens.get(1).trim();
						s = "Found serial number: " + result;
						Logger.logDebug(LicenseVerifier.class.getName(), s);
						break;
					}
				}
				line = reader.readLine();
			}
		} catch (Throwable throwable) {
			Logger.logError("getHddId_mac", throwable);
		}
		return result;
	}

	protected static String getHddID_hdparm() throws IOException {
		String device = getRootDevice();
		if (device == null || device.length() < 1) {
			return null;
		}
		// For an md RAID root, the member device is the last space-separated token of the first
		// mdadm line containing "/sd"; for example, "0 8 1 0 active sync /dev/sda1" gives
		// "/dev/sda1".
		if (device.startsWith("/dev/md")) {
			String[] lines1 = execute("/sbin/mdadm --detail " + device).split("\n");
			for (int i = 0; i < lines1.length; i++) {
				if (lines1[i].contains("/sd")) {
					Vector items = Utils.splitString(lines1[i], ' ');
					if (items.size() > 0) {
						device = (String) items.get(items.size() - 1);
						break;
					}
				}
			}
		}
		String[] lines = execute("hdparm -I " + device).split("\n");
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i];
			if (line.contains("Serial Number:")) {
				// Takes everything after the first colon of the first matching line, trimmed.
				int startIndex = line.indexOf(':') + 1;
				int endIndex = line.length();
				String s = line.substring(startIndex, endIndex);
				s = s.trim();
				return s;
			}
		}
		return null;
	}

	protected static String getHddID_scsiinfo() throws IOException {
		String device = getRootDevice();
		if (device == null || device.length() < 1) {
			return null;
		}
		// Device-mapper roots go through the same mdadm lookup, and an IOException from it falls
		// back to /dev/sda.
		if (device.startsWith("/dev/md") || device.startsWith("/dev/mapper/")) {
			String s = "/sbin/mdadm --detail " + device;
			try {
				String[] lines1 = execute(s).split("\n");
				for (int i = 0; i < lines1.length; i++) {
					if (lines1[i].contains("/sd")) {
						Vector items = Utils.splitString(lines1[i], ' ');
						if (items.size() > 0) {
							device = (String) items.get(items.size() - 1);
							break;
						}
					}
				}
			} catch (IOException e) {
				device = "/dev/sda";
			}
		} else {
			System.out.println("device not raid");
		}
		File f = new File("/sbin/scsiinfo");
		long l = f.length();
		// As with /bin/cat, scsiinfo runs only when its binary is larger than 20000 bytes.
		if (l <= 20000) {
			return null;
		}
		String cmd = "/sbin/scsiinfo -s " + device;
		String[] lines = execute(cmd).split("\n");
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i];
			if (line.startsWith("Serial Number")) {
				// The serial is the text between the first and last single quote, so "Serial
				// Number 'AB12  '" gives "AB12".
				int startIndex = line.indexOf('\'') + 1;
				int endIndex = line.lastIndexOf('\'');
				String s = line.substring(startIndex, endIndex).trim();
				return s;
			}
		}
		return null;
	}

	protected static String getHddID_vol() throws IOException {
		String currentDir = System.getProperty("user.dir");
		// Keeps the drive letter with its colon, so "C:\app" gives "C:"; without a colon, indexOf
		// returns -1, the substring is empty and vol runs on the current drive.
		String device = currentDir.substring(0, currentDir.indexOf(':') + 1);

		String[] lines = execute("cmd /c vol " + device).split("\n");
		String key = "Volume Serial Number is";

		for (int i = 0; i < lines.length; i++) {
			String line = lines[i];
			int index = line.indexOf(key);
			if (index > -1) {
				return line.substring(index + key.length(), line.length()).trim();
			}
		}
		return null;
	}

	/**
	 * Returneaza cheile "model_serial" ale tuturor discurilor raportate de
	 * diskid32.exe, separate prin spatiu.
	 */
	protected static String getHddID_diskid() throws IOException {
		String currentDir = System.getProperty("user.dir");

		// Keying by model_serial merges drives reported more than once into a single entry.
		Hashtable<String, DiskIdBean> drives = new Hashtable<String, DiskIdBean>();

		String key1Line1 = "Drive Model Number";
		String key1Line2 = "Drive Serial Number";
		String key2Line1 = "Volume Serial Number is";
		String key2Line2 = "Serial Number";
		String driveModel = "";
		String driveSerial = "";

		// These flags form a small state machine. A model line opens a block, and the block stays
		// open, printing a notice for each other line, until its matching serial line stores the
		// pair and resets the state.
		boolean insideType1 = false;
		boolean insideType2 = false;

		try {
			InputStream inputStream = executeGrabOutput(currentDir, "diskid32.exe");
			LineNumberReader lineNumberReader = new LineNumberReader(new InputStreamReader(
					inputStream));
			String line = lineNumberReader.readLine();
			while (line != null) {
				System.out.println("diskid: " + line);
				if (line.startsWith(key1Line1)) {
					driveModel = getWithinBrackets(line);
					insideType1 = true;
				} else if (line.startsWith(key2Line1)) {
					driveModel = getWithinBrackets(line);
					insideType2 = true;
				} else if (insideType1) {
					if (line.startsWith(key1Line2)) {
						driveSerial = getWithinBrackets(line);
						addDiskIdBean(driveModel, driveSerial, drives);
						driveModel = "";
						driveSerial = "";
						insideType1 = false;
					} else {
						System.out.println("diskid : was expecting " + key1Line2);
					}
				} else if (insideType2) {
					if (line.startsWith(key2Line2)) {
						driveSerial = getWithinBrackets(line);
						addDiskIdBean(driveModel, driveSerial, drives);
						driveModel = "";
						driveSerial = "";
						insideType2 = false;
					} else {
						System.out.println("diskid : was expecting " + key2Line2);
					}
				}

				line = lineNumberReader.readLine();
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		if (drives.size() > 0) {
			String result = "";
			// Hashtable iteration order is not defined, so the order of the space-separated keys
			// follows the table's internal layout.
			for (String key : drives.keySet()) {
				result = result + key + " ";
			}
			result = result.trim();
			return result;
		} else {
			return null;
		}
	}

	private static void addDiskIdBean(String driveModel, String driveSerial,
			Hashtable<String, DiskIdBean> drives) {
		DiskIdBean bean = new DiskIdBean();
		// Spaces become hyphens and text is lowercased, so model "WDC WD10" with serial "AB 12"
		// becomes key "wdc-wd10_ab-12"; a repeated key replaces the earlier bean.
		driveModel = driveModel.replaceAll(" ", "-");
		driveModel = driveModel.toLowerCase();
		driveSerial = driveSerial.replaceAll(" ", "-");
		driveSerial = driveSerial.toLowerCase();
		String key = driveModel + "_" + driveSerial;
		System.out.println("diskid : Key= " + key);
		bean.setModel(driveModel);
		bean.setSerial(driveSerial);
		drives.put(key, bean);
	}

	private static String getWithinBrackets(String line) {
		// Returns the trimmed text between the last '[' and the next ']', e.g. "Serial [ X1 ]"
		// gives "X1". It returns "" when no ']' follows. With no '[' at all, the search starts at
		// 0, so the text before the first ']' is returned.
		int start = line.lastIndexOf("[");
		int end = line.indexOf("]", start);
		String result = "";
		if (end > start) {
			result = line.substring(start + 1, end).trim();
		}
		return result;
	}

	protected static String getRootDevice() throws IOException {
		String[] lines = execute("df -TP /").split("\n");
		for (int i = 0; i < lines.length; i++) {
			System.out.println("line: " + lines[i]);
			String line = lines[i];
			// The header line ends with "Mounted on", so only the data row for / matches, and its
			// first column is the device.
			if (line.endsWith("/")) {
				StringTokenizer tokenizer = new StringTokenizer(line);
				if (tokenizer.hasMoreTokens()) {
					return tokenizer.nextToken();
				}
			}
		}
		return null;
	}

	/**
	 * Runtime.exec splits the command on whitespace and no shell is used. Only standard output is
	 * read, and lines are rejoined with "\n". The method returns once output ends, without waiting
	 * for the exit code.
	 */
	public static String execute(String command) throws IOException {
		StringBuffer buffer = new StringBuffer();
		Runtime rtime = Runtime.getRuntime();
		Process process = rtime.exec(command);
		BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
		String line;
		while ((line = in.readLine()) != null) {
			buffer.append(line);
			buffer.append("\n");
		}
		in.close();
		return buffer.toString();
	}

	public static InputStream executeGrabOutput(String directory, String... exec)
			throws Throwable {
		File dir = new File(directory);
		String debugLine = "Execut \"" + String.join(" ", exec) + "\" din directorul \""
				+ dir.getAbsolutePath() + "\"";
		System.out.println(debugLine);
		ProcessBuilder pb = new ProcessBuilder();
		pb.directory(dir);
		pb.command(exec);
		// Standard error is merged into the returned stream, so callers parse messages and data
		// together and must read the stream to drain the process.
		pb.redirectErrorStream(true);
		Process onlineProcess;
		onlineProcess = pb.start();
		return onlineProcess.getInputStream();
	}

	public static boolean verifyChecksum(String xmlLicenseFile, final StringBuffer sequenceSB) {
		try {

			XMLReader r = new org.apache.xerces.parsers.SAXParser();
			// External entities and external DTD loading are turned off, so parsing reads only the
			// given document.
			r.setFeature("http://xml.org/sax/features/external-general-entities", false);
			r.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			r.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

			final StringBuffer sb = new StringBuffer();
			final StringBuffer declaredChecksumSB = new StringBuffer();

			// Attributes are appended in element order, so reordering elements or attributes
			// changes the computed checksum. Element names match case-insensitively. A missing
			// attribute is appended as the text "null". A non-numeric sequence throws
			// NumberFormatException, which is not among the caught exceptions and so reaches the
			// caller.
			DefaultHandler handler = new DefaultHandler() {

				public void startElement(String uri, String localName, String qName,
						Attributes attributes) throws org.xml.sax.SAXException {
					if (qName.equalsIgnoreCase("license")) {
						// Several license elements would concatenate their checksums, and that
						// combined text can then never equal a single digest.
						declaredChecksumSB.append(attributes.getValue("checksum"));
						String sequence = attributes.getValue("sequence");
						if (Validators.correctString(sequence)) {
							int seq = Integer.parseInt(sequence);
							if (seq > 0) {
								sb.append(sequence);
								// Only positive sequence values are recorded, both in the hashed
								// text and in the caller's sequenceSB.
								sequenceSB.append(sequence);
							}
						}
						String s = "generatedAt";
						String generatedAt = attributes.getValue(s);
						sb.append(generatedAt);

						try {
							Date d1 = Formatters.DATE_AND_TIME_FORMAT.parse(generatedAt);
							if (d1.before(new Date())) // data_generare < data
														// curenta?!
							{
								Date d2 = DateUtils.addDaysToDate(d1, 7);
								if (d2.after(d2)) {// data_curenta >
													// data_generare+7
									// eroare
									System.out.println("Data curenta > data generare + 7");
									sb.append("1");
								}

							} else {
								// eroare
								sb.append("1");
								System.out.println("Data < data generare");
							}

						} catch (ParseException e) {
							Logger.logException(this, e);

							// eroare
							sb.append("1");
							System.out.println("Data generare incorecta");

						}
					}
					if (qName.equalsIgnoreCase("systemProperty")) {
						String name = attributes.getValue("name");
						String value = attributes.getValue("value");
						sb.append(name + value);
					}
					if (qName.equalsIgnoreCase("clientProperty")) {
						String name = attributes.getValue("name");
						String value = attributes.getValue("value");
						sb.append(name + value);
					}
					if (qName.equalsIgnoreCase("app")) {
						String name = attributes.getValue("name");
						String value = attributes.getValue("days");
						sb.append(name + value);
					}
					if (qName.equalsIgnoreCase("module")) {
						String name = attributes.getValue("name");
						String value = attributes.getValue("days");
						String classname = attributes.getValue("classname");

						sb.append(name + value + classname);
					}
					if (qName.equalsIgnoreCase("client")) {
						String name = attributes.getValue("name");
						String value = attributes.getValue("days");
						sb.append(name + value);
					}

				}
			};
			r.setContentHandler(handler);
			r.setErrorHandler(handler);
			// The string is treated as a system id (a URI or path) and read by the parser itself.
			r.parse(xmlLicenseFile);
			String computedChecksum = computeChecksum(sb.toString());
			String declaredChecksum = declaredChecksumSB.toString();

			// The comparison is case-sensitive, unlike isLicensed, and computeChecksum returns
			// null only when no attributes were collected.
			if (computedChecksum == null || !computedChecksum.equals(declaredChecksum)) {
				return false;
			}
			return true;
		} catch (IOException e) {
			Logger.logException(Class.class.getName(), e);
		} catch (SAXException e) {
			Logger.logException(Class.class.getName(), e);
		}
		return false;
	}
}
