/*
 * Publishes license data to a remote tree of nodes through the shared PrivoviaClient, and builds
 * new license requests from data supplied through interfaces. A lazily created single instance
 * decrypts a local key file when it is built, checks its checksum, and keeps the url, user,
 * password and account that login() sends. The export and request methods log in and build a
 * root/partner/client/bd chain plus a "Cereri" node under the client node. They then attach common
 * attributes to bd and create a timestamped PC node carrying microsheets, tags and, for the
 * exports, an uploaded file. Most remote steps first pass through attemptConnection, which retries
 * login up to ten times when the client reports no connection.
 */
package ro.prinezo.licensing;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import eu.privovia.export.dao.PrivoviaFile;
import eu.privovia.export.dao.PrivoviaNode;
import eu.privovia.export.dao.NodeFilter;
import eu.privovia.export.main.PrivoviaClient;
import eu.privovia.filetransfer.FileTransferStatusListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Vector;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.commons.io.FileUtils;

import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.DecryptUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.licensing.LicenseVerifier;
import ro.ixsanix.utils.multilang.LangRoAll;

public class ExportLicense {

	/**
	 * Login state lives in this shared client, which is why attemptConnection asks it connected()
	 * rather than keeping a flag here.
	 */
	private PrivoviaClient memClient = PrivoviaClient.getInstance();
	/**
	 * Set by the first getInstance call and returned by every later call.
	 */
	private static ExportLicense singleInstance;
	/**
	 * Prefix for log lines, giving for example "ExportLicense : Adding node ...".
	 */
	private static final String TAG = ExportLicense.class.getSimpleName()
			+ " : ";
	/**
	 * Written as the exclude value of every module row in composeNewLicenseBean.
	 */
	public static final String FALSE_STRING = "false";
	/**
	 * Filled by the constructor from the decrypted key file; login() reads its url, user, password
	 * and account.
	 */
	private LicensingPrivoviaKey licensingPrivoviaKey;
	/**
	 * A relative name, so new File resolves it against the process working directory.
	 */
	public static final String licensingPrivoviaFileKey = "licensing_privovia_key.bin";

	/**
	 * Loads the key once per process: it decrypts the file, parses the JSON with Gson, recomputes
	 * the checksum and compares it with the stored one. Malformed JSON is only printed, and the
	 * field keeps its previous value, which is null here.
	 */
	private ExportLicense() {
		try {
			Gson gson = new Gson();
			// A null result from a failed read or decrypt leaves licensingPrivoviaKey null, and
			// the getChecksum call below then throws NullPointerException, which is not caught
			// here.
			String fileContent = getDecriptedFileContent(licensingPrivoviaFileKey);
			licensingPrivoviaKey = gson.fromJson(fileContent,
					LicensingPrivoviaKey.class);

			// All declared fields of LicensingPrivoviaKey are handed to the checksum builder, so
			// the input to the checksum depends on that class's field list.
			String stringForChecksum = JsonLicenseVerifier
					.generateStringForCheckSum(licensingPrivoviaKey,
							LicensingPrivoviaKey.class.getDeclaredFields());
			String checksum = LicenseVerifier
					.computeChecksum(stringForChecksum);
			// A mismatch shows the error dialog and then ends the program through
			// Utils.systemExit, so no export can run with a key that fails the check.
			if (!licensingPrivoviaKey.getChecksum().equals(checksum)) {
				DialogUtils
						.errorDialog(GuiUtils.currentFrame,
								"Fisier licensing_privovia_key.bin corupt !!",
								"Programul se va inchide");
				Utils.systemExit();
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The first call runs the constructor, which may end the program on a checksum mismatch; later
	 * calls return the same object.
	 */
	public static ExportLicense getInstance() {
		if (singleInstance == null)
			singleInstance = new ExportLicense();
		return singleInstance;
	}

	/*
	 * Reads the given file and decrypts it with the licensing password/salt.
	 * Returns null if the file can't be read or decrypted.
	 */
	public static final String getDecriptedFileContent(String filename) {
		try {
			// The password and salt must match those used to encrypt licensing_privovia_key.bin,
			// or decryption fails and null is returned.
			String password = "PASSWORD_PLACEHOLDER";
			byte[] salt = "SALT_PLACEHOLDER".getBytes("UTF-8");

			// FileUtils here is the Commons IO class, not the ro.ixsanix.utils FileUtils used in
			// exportJson.
			File file = new File(filename);
			byte[] fromDisk = FileUtils.readFileToByteArray(file);

			// decrypt1 takes the password, the salt bytes and the whole file content as
			// ciphertext.
			byte[] decripted = DecryptUtils
					.decrypt1(password, salt, fromDisk);

			// The plaintext bytes are read as UTF-8 to give the JSON text that the constructor
			// parses.
			String plaintext = new String(decripted, "UTF-8");
			return plaintext;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidParameterSpecException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		// Reached after any of the listed checked exceptions. Unchecked exceptions are not caught
		// and propagate to the caller.
		return null;
	}

	/**
	 * Returns true only when loginAndConnect reports success. Any exception, including one thrown
	 * while reading a null key, is printed and counts as not connected.
	 */
	private boolean login() {
		boolean connected = false;
		try {
			connected = memClient.loginAndConnect(licensingPrivoviaKey.getUrl(),
					licensingPrivoviaKey.getUser(), licensingPrivoviaKey.getPassword(),
					licensingPrivoviaKey.getAccount());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return connected;
	}

	/**
	 * @return The id of the newly created license node, or -1 if something
	 *         went wrong
	 */
	public long exportJson(File jsonFile, LicenseBean bean, String pcName,
			String _name, String buildString, int days, ResellerKey resellerKey) {
		// Logs in before building the tree even when the client is already connected, and shows a
		// dialog if that login fails.
		if (!login()) {
			DialogUtils.errorDialog(GuiUtils.currentFrame,
					"Nu ma pot conecta la Privovia! Verificati conexiunea la Internet sau contactati adminul.",
					LangRoAll.eroare);
			return -1;
		}

		/***** Build : partner/client/bd (+ Cereri) *****/
		Long bdNodeId = createUpperTree(pcName, buildString, resellerKey);
		// createUpperTree returns null on failure; -1 is checked as well in case savePrivoviaNode
		// returns it.
		if (bdNodeId == null || bdNodeId == -1) {
			System.err
					.println(TAG
							+ "Something went wrong and the upper tree was not created in Privovia!");
			return -1;
		}

		/***** Retrieve "Date expirare" value *****/
		String expireDate = ExportUtils.getPropertyFromAttributes(bean,
				ExportEnums.LicenseMicrosheet.Licenta_App.name(),
				ExportEnums.Licenta_App.data_expirare.name());
		Date eDate = null;
		try {
			eDate = Formatters.DATE_FORMAT.parse(expireDate);
		} catch (ParseException e) {
			System.err.println(TAG + "Error while parsing date from JSON : "
					+ expireDate);
			e.printStackTrace();
		}
		Date newDate = DateUtils.addDaysToDate(eDate, days);
		expireDate = Formatters.DATE_FORMAT.format(newDate);

		/***** Add microsheets on bd NODE */
		List<Map<String, String>> commonAttr = new ArrayList<>();
		// The bd node gets one Licenta_Attr_Comune row, holding the bean's common attributes.
		commonAttr.add(bean.getCommonAttr());
		Map<String, List<Map<String, String>>> map = new HashMap<String, List<Map<String, String>>>();
		map.put(ExportEnums.LicenseMicrosheet.Licenta_Attr_Comune.name(), commonAttr);
		addMicrosheets(bdNodeId, map);

		/***** PC NODE *****/
		String titleDate = Formatters.DATE_AND_TIME_FORMAT.format(new Date());
		// The title is "<pcName> - <date and time>", so each export adds a separate child under
		// bd. getLicenseNodeId later picks children whose title contains the pc name.
		String nodeTitle = String.format("%s - %s", bean.getPcName(), titleDate);
		Long newNodeId = createNewNode(bdNodeId, nodeTitle);

		if (newNodeId == null || newNodeId == -1) {
			System.err
					.println(TAG
							+ "Something went wrong and the license node was not created in Privovia!");
			return -1;
		}

		// The license node gets every microsheet the bean carries, keyed by sheet name.
		addMicrosheets(newNodeId, bean.getAttributes());
		String tmp = ro.ixsanix.utils.FileUtils.getTempDir();
		// The JSON file is moved into the temp directory as "original_" plus the local computer
		// name. findAndGetLicenseFile selects files whose name contains "original", which ties
		// this upload to that download.
		File newFile = new File(tmp + File.separator + "original_"
				+ Utils.localComputerName);
		jsonFile.renameTo(newFile);
		addFile(newNodeId, newFile);

		// The license node gets the tags hdd, with no values, and license=extend.
		Map<String, List<String>> licenseTags = new HashMap<>();
		licenseTags.put("hdd", new ArrayList<String>());
		List<String> tagValues = new ArrayList<>();
		tagValues.add("extend");
		licenseTags.put("license", tagValues);
		// A tag failure is only logged, and the node id is still returned as success.
		boolean sentTags = addTags(newNodeId, licenseTags);
		if (!sentTags)
			System.err.println(TAG
					+ "Something went wrong while sending the tags!");

		return newNodeId;
	}

	/**
	 * Builds root/partner/client/bd, then a "Cereri" sibling of bd under the client node, and
	 * returns the bd id. Each level is created again on every call; whether an existing node is
	 * reused depends on savePrivoviaNode.
	 */
	private Long createUpperTree(String pcName, String buildString,
			ResellerKey resellerKey) {
		/***** Partner licensing node *****/
		Long licenseParent = createNewNode(null,
				resellerKey.getRootEntityLicensingNode());
		// A null at any level aborts the rest and returns null. Nodes already created on the
		// server stay there.
		if (licenseParent == null)
			return null;

		Long partnerNodeId = createNewNode(licenseParent,
				resellerKey.getResellerLicensingNode());
		if (partnerNodeId == null)
			return null;
		// The partner tag has no values. A failure to add it is logged and does not stop the tree.
		Map<String, List<String>> partnerTagsMap = new HashMap<>();
		partnerTagsMap.put("partner", new ArrayList<String>());
		if (!addTags(partnerNodeId, partnerTagsMap))
			System.err.println(TAG + " Tag :"
					+ "partner" + " was not added.");

		/***** Client licensing node *****/
		Long clientNodeId = createNewNode(partnerNodeId, pcName);
		if (clientNodeId == null)
			return null;
		Map<String, List<String>> clientTagsMap = new HashMap<>();
		clientTagsMap.put("client", new ArrayList<String>());
		if (!addTags(clientNodeId, clientTagsMap))
			System.err.println(TAG + " Tag :"
					+ "client" + " was not added.");

		/***** Build licensing node *****/
		Long bdNodeId = createNewNode(clientNodeId, buildString);
		if (bdNodeId == null)
			return null;
		Map<String, List<String>> bdTagsMap = new HashMap<>();
		bdTagsMap.put("bd", new ArrayList<String>());
		if (!addTags(bdNodeId, bdTagsMap))
			System.err.println(TAG + " Tag :" + "bd"
					+ " was not added.");

		/***** Cereri licensing node *****/
		Long requestsNodeID = createNewNode(clientNodeId, "Cereri");
		if (requestsNodeID == null)
			return null;
		Map<String, List<String>> reqTagMap = new HashMap<>();
		reqTagMap.put("requests", new ArrayList<String>());
		if (!addTags(requestsNodeID, reqTagMap))
			System.err.println(TAG + " Tag :"
					+ "requests" + " was not added.");
		return bdNodeId;
	}
	
	/**
	 * Ensures a connection, then saves the tags with the flag set to true. Both a null and a false
	 * reply from the client count as failure.
	 */
	private boolean addTags(Long nodeId, Map<String, List<String>> tagsMap) {
		boolean result = true;
		System.out.println(TAG + "Adding tags to node : parent_id : " + nodeId
				+ " ; tags : " + tagsMap);
		if (!attemptConnection())
			return false;

		Boolean tagsAdded = memClient.savePrivoviaTags(nodeId, tagsMap, true);
		if (tagsAdded == null || !tagsAdded) {
			result = false;
			System.err.println(TAG + "Tags: '" + tagsMap
					+ "' were not added to node with id:" + nodeId);
		}
		return result;
	}

	/**
	 * Uploads the file with a progress listener. A FileNotFoundException is printed and treated
	 * like a null or false reply, so the method returns false.
	 */
	private boolean addFile(Long nodeId, File xmlFile) {
		boolean result = true;
		System.out.println(TAG + "Adding file to node with id : " + nodeId);
		if (!attemptConnection())
			return false;
		Boolean fileSaved = null;
		try {
			fileSaved = memClient.savePrivoviaFile(nodeId, xmlFile,
					getFileTransferListener());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (fileSaved == null || !fileSaved) {
			result = false;
			System.err.println(TAG + "File: '" + xmlFile.getName()
					+ "' was not added to node with id:" + nodeId);
		}
		return result;
	}

	/**
	 * Returns true only when the client replies Boolean.TRUE. A missing connection or any other
	 * reply gives false, and each case logs its own message.
	 */
	private boolean addMicrosheets(Long nodeId,
			Map<String, List<Map<String, String>>> attributes) {
		if (!attemptConnection()) {
			System.err.println(TAG
					+ "Adding microsheets for node with id: " + nodeId
					+ " failed.");
			return false;
		}
		
		Boolean microsheetsAdded = memClient.savePrivoviaMicrosheet(nodeId,
				attributes, true);
		if (microsheetsAdded == null || !microsheetsAdded) {
			System.err.println(TAG
					+ "Microsheets were not added to node with id:" + nodeId);
			return false;
		} else {
			System.out.println(TAG + "Microsheet added to node with id= "
					+ nodeId + "\n" + attributes);
			return true;
		}
	}

	/**
	 * Reuses an open connection. Otherwise it calls login up to ten times in a row with no pause
	 * and stops at the first success. It prints an error only when all attempts fail.
	 */
	private boolean attemptConnection() {
		boolean result = false;
		if (memClient == null || !memClient.connected()) {
			for (int i = 0; i < 10; i++) {
				if (login()) {
					result = true;
					break;
				}
				result = false;
			}
		} else {
			result = true;
		}

		if (!result)
			System.err
					.print(TAG
							+ "Can't connect to Privovia!");
		return result;
	}

	/**
	 * A null parentId is how createUpperTree creates the top node. The result is whatever
	 * savePrivoviaNode returns, or null when no connection could be made.
	 */
	private Long createNewNode(Long parentId, String nodeTitle) {
		Long nodeId = null;
		System.out.println(TAG + "Adding node : parent_id : " + parentId
				+ " ; node_title : " + nodeTitle);
		
		if (!attemptConnection()) {
			System.err.println(TAG + "Node " + nodeTitle
					+ " was not added!");
			return null;
		}
		
		nodeId = memClient.savePrivoviaNode(parentId, nodeTitle);
		return nodeId;
	}

	/**
	 * Finds the license node under bd that matches pcName, lists its files and downloads into the
	 * destination a file whose name contains "original". It checks the connection again before
	 * each remote call, and returns false when any step finds nothing or the download throws.
	 */
	private boolean findAndGetLicenseFile(String pcName, Long bdID,
			File licenseDestinationFile) {
		Long licenseNodeID = getLicenseNodeId(pcName, bdID);
		if (licenseNodeID == null)
			return false;

		if (!attemptConnection())
			return false;
		List<PrivoviaFile> licenseFiles = memClient
				.getPrivoviaFiles(licenseNodeID);
		PrivoviaFile licenseFile = null;

		// The loop does not stop at a match, so when several names contain "original" the last one
		// in the list is used.
		for (PrivoviaFile file : licenseFiles) {
			String fileName = file.getName();

			if (fileName.contains("original")) {
				licenseFile = file;
			}
		}

		if (licenseFile == null)
			return false;

		if (!attemptConnection())
			return false;
		try {
			memClient.downloadPrivoviaFile(licenseFile, licenseDestinationFile,
					getFileTransferListener());
			return true;
		} catch (Exception e) { 
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Asks for the children of bd with a filter that excludes nodes tagged Finished or license. It
	 * returns the first child whose title contains pcName, or null when there are no children or
	 * none match.
	 */
	private Long getLicenseNodeId(String pcName, Long bdID) {
		if (!attemptConnection())
			return null;
		NodeFilter noFinishedNodeFilter = new NodeFilter();
		Map<String, List<String>> tagsAndTagValues = new HashMap<String, List<String>>();
		tagsAndTagValues.put("Finished", new ArrayList<String>());
		tagsAndTagValues.put("license", new ArrayList<String>());
		noFinishedNodeFilter.setExcludeTags(tagsAndTagValues);

		tagsAndTagValues = new HashMap<>();
		tagsAndTagValues.put("hdd", new ArrayList<String>());
		// titlu.contains(pcname) && != finished && tag != license
		List<PrivoviaNode> childrenNodes = memClient.getChildrenNodes(bdID,
				noFinishedNodeFilter);
		if (childrenNodes == null || childrenNodes.isEmpty()) {
			System.err.println(TAG
					+ "No file received for the node with id :" + bdID);
			return null;
		}

		Long licenseNodeID = null;
		// Children are checked in the order the client returns them, and the first title match
		// wins.
		for (PrivoviaNode node : childrenNodes) {
			String title = node.getTitle();
			if (title.contains(pcName)) {
				licenseNodeID = node.getId();
				break;
			}
		}
		if (licenseNodeID == null) {
			System.err.println(TAG + "Could not find a license file!");
			return null;
		}
		return licenseNodeID;
	}

	/**
	 * Each call builds a new listener that only prints progress. For example, 512 of 2048 bytes
	 * prints "Uploaded : 25%". The division is integer, so it truncates, and a totalBytes of 0
	 * throws ArithmeticException.
	 */
	public FileTransferStatusListener getFileTransferListener() {
		FileTransferStatusListener listener = new FileTransferStatusListener() {
			public void bytesReceived(long bytesReceiver, long totalBytes) {
				System.out.println("Uploaded : " + 100 * bytesReceiver
						/ totalBytes + "%");
			}

			public void interrupted() {
				System.out.println("Transfer intrerupt");
			}

			public void completed() {
				System.out.println("Transfer complet");
			}

			public void error(String explain) {
				System.out.println("Eroare la transmisie : " + explain);
			}
		};
		return listener;
	}

	/**
	 * Follows the same path as exportJson, but builds the tree from the client name and the bd id,
	 * tags the node license=new, adds the attributes after the tags and uploads no file. Returns
	 * the new node id, or -1 on login, tree or node failure.
	 */
	private long requestNewLicense(LicenseBean newLicense, ResellerKey resellerKey) {
		if (!login()) {
			DialogUtils.errorDialog(GuiUtils.currentFrame,
					"Nu ma pot conecta la Privovia! Verificati conexiunea la Internet sau contactati adminul.",
					LangRoAll.eroare);
			return -1;
		}

		/***** Build node: partner/client/bd (+ Cereri) *****/
		Long bdNodeId = createUpperTree(
				newLicense.getClientName(), newLicense.getBdID(), resellerKey);

		if (bdNodeId == null || bdNodeId == -1) {
			System.err
					.println(TAG
							+ "Something went wrong and the upper tree was not created in Privovia!");
			return -1;
		}

		/***** Add Common Atts in build node. *****/
		Map<String, List<Map<String, String>>> bdMicrosheets = new HashMap<String, List<Map<String, String>>>();
		List<Map<String, String>> bdMicroShRows = new ArrayList<>();
		bdMicroShRows.add(newLicense.getCommonAttr());
		bdMicrosheets.put(ExportEnums.LicenseMicrosheet.Licenta_Attr_Comune.name(),
				bdMicroShRows);
		addMicrosheets(bdNodeId, bdMicrosheets);

		/***** PC node *****/
		String titleDate = Formatters.DATE_AND_TIME_FORMAT.format(new Date());
		String nodeTitle = String.format("%s - %s", newLicense.getPcName(),
				titleDate);
		// Microsheet and tag failures after this point are only logged, so a created node id is
		// returned even if they fail.
		Long licenseNodeId = createNewNode(bdNodeId, nodeTitle);

		if (licenseNodeId == null || licenseNodeId == -1) {
			System.err
					.println(TAG
							+ "Something went wrong and the license node was not added in Privovia!");
			return -1;
		}

		Map<String, List<String>> licenseTags = new HashMap<>();
		licenseTags.put("hdd", new ArrayList<String>());
		List<String> tagValues = new ArrayList<>();
		tagValues.add("new");
		licenseTags.put("license", tagValues);

		boolean sentTags = addTags(licenseNodeId, licenseTags);
		if (!sentTags)
			System.err.println(TAG
					+ "Something went wrong while sending the tags!");

		boolean sentMicrosheets = addMicrosheets(licenseNodeId,
				newLicense.getAttributes());
		if (!sentMicrosheets)
			System.err
					.println(TAG
							+ "Something went wrong while sending the microsheets!");

		return licenseNodeId;
	}

	/**
	 * Reads the whole resource line by line and ends each line with "\n", so lines "a" and "b"
	 * give "a\nb\n". An IOException, including a malformed URL, is logged and whatever was read so
	 * far is returned, often "".
	 */
	private static String downloadFileContentUrl(String urlString) {
		String fileContents = "";
		try {
			URL url = new URL(urlString);

			Scanner streamScanner = new Scanner(url.openStream());

			if (streamScanner == null)
				return null;
			String lineSeparator = "\n";
			try {
				while (streamScanner.hasNextLine())
					fileContents += streamScanner.nextLine() + lineSeparator;
			} finally {
				// Closed in finally, so the stream is released even if reading fails partway.
				streamScanner.close();
			}
		} catch (IOException ex) {
			System.err.println(TAG + ex.getMessage());
		}
		return fileContents;
	}

	/**
	 * Turns the downloaded text into a Vector of lines. A null url or content rejected by
	 * correctString gives an empty Vector instead of null.
	 */
	public static Vector<String> parseFileFromUrl(String url) {
		if (url == null)
			return new Vector<>();

		String fileContent = downloadFileContentUrl(url);
		if (!Validators.correctString(fileContent)) {
			System.err.println(TAG + "Empty file returned from from : " + url);
			return new Vector<>();
		}

		// Splits on "\n" or "\r\n". String.split drops trailing empty strings, so "a\nb\n" gives
		// [a, b].
		String[] parsedString = fileContent.split("\\r?\\n");

		// Content made only of line breaks splits into an empty array, and this case returns an
		// empty Vector.
		if (parsedString.length <= 0) {
			System.err.println(TAG + "Error parsing file from : " + url);
			return new Vector<>();
		}

		Vector<String> map = new Vector<>(Arrays.asList(parsedString));
		return map;
	}

	/**
	 * Refuses a new request while the interface reports one still pending. It then sends the
	 * request and registers the returned id, even -1, with the interface. Only a non-negative id
	 * leads to the success dialog and the online shop URLs.
	 */
	public void requestNewLicense(LicenseBean newLicense,
			ExportLicenseInterface licenseInterface, ResellerKey resellerKey) {
		licenseInterface.checkGlobalConfigs();
		if (!licenseInterface.canAddLicenseRequest()) {
			licenseInterface.showErrorDialog(
					"Deja exista o cerere in curs de procesare!",
					LangRoAll.actiuni);
			return;
		}

		long licenseNodeId = getInstance().requestNewLicense(newLicense,
				resellerKey);
		licenseInterface.registerLicenseRequest(RequestType.newLicense,
				licenseNodeId);

		if (licenseNodeId >= 0) {
			licenseInterface.showOkDialog("Cerere inregistrata cu succes!",
					LangRoAll.succes);

			Map<String, List<Map<String, String>>> atts = newLicense.getAttributes();

			List<Map<String, String>> licentaAppRows = atts.get(ExportEnums.LicenseMicrosheet.Licenta_App
					.name());
			// Reads the first Licenta_App row. composeNewLicenseBean puts exactly one row there.
			Map<String, String> licentaApp = licentaAppRows.get(0);
			String tipApp = licentaApp.get(ExportEnums.Licenta_App.tip_aplicatie
					.name());
			String hddId = licentaApp.get(ExportEnums.Licenta_App.hdd_id.name());
			String urls = resellerKey.getOnlineOrderUrl();
			// comma separated entries: APP_NAME=url[=productId]
			Vector<String> splitted = Utils.splitString(urls, ',');
			for (String urlMap : splitted) {
				// Character code 2 fills the positions of missing tokens, so it can be told apart
				// from a real product id.
				char nullChar = 2;
				// missing tokens are filled with nullChar
				Vector<String> tokens = Utils
						.splitStringKeepStructure(urlMap, '=', nullChar);
				// Entries with fewer than two tokens are skipped. A third token becomes the
				// product id unless it is the filler character.
				if (tokens.size() > 1) {
					String appName = tokens.get(0);
					String url = tokens.get(1);
					String idProduct = "";
					if (tokens.size() > 2) {
						String s = tokens.get(2);
						if (!s.equalsIgnoreCase(nullChar + ""))
							idProduct = s;
					}
					// The app name is matched to tip_aplicatie without regard to case. Every
					// matching entry opens a URL, so a repeated app name opens more than one.
					if (appName.equalsIgnoreCase(tipApp)
							&& Validators.correctString(url)) {
						try {
							// %%rid%% becomes the URL-encoded "<nodeId>---<hddId>". For node 42
							// and hdd id X1 that gives "42---X1", which is unchanged because
							// letters, digits and hyphens are not encoded.
							url = url.replace("%%rid%%", URLEncoder.encode(licenseNodeId+ "---" + hddId, "UTF-8"));
							url = url.replace("%%pid%%", idProduct);
							licenseInterface.openOnlineShopUrl(url);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}
			}
			System.out.println("TipApp = " + tipApp);
		}
	}

	/**
	 * Builds a LicenseBean from the interface. It sets pc name, bd id and client name, then adds
	 * common attributes, one Licenta_App row, one Licenta_Module row per chosen module and two
	 * DateContact rows, one for email and one for phone.
	 */
	public static LicenseBean composeNewLicenseBean(
			LicenseBeanInterface licenseInterface) {
		LicenseBean newLicense = new LicenseBean();
		newLicense.setPcName(licenseInterface.getPCName());
		newLicense.setBdID(licenseInterface.getDBId());
		newLicense.setClientName(licenseInterface.getClientName());

		// Attr comune
		Map<String, String> commonAttr = new HashMap<String, String>();
		commonAttr.put(ExportEnums.Licenta_Attr_Comune.brand.name(),
				licenseInterface.getBrand());
		commonAttr.put(ExportEnums.Licenta_Attr_Comune.societate.name(),
				licenseInterface.getSocietate());
		commonAttr.put(ExportEnums.Licenta_Attr_Comune.cui.name(),
				licenseInterface.getCui());
		newLicense.setCommonAttr(commonAttr);

		// Attr Licenta APP
		Map<String, String> licentaApp = new HashMap<String, String>();
		licentaApp.put(ExportEnums.Licenta_App.hdd_id.name(),
				licenseInterface.getHDDId());
		licentaApp.put(ExportEnums.Licenta_App.sequence.name(),
				(licenseInterface.getCurrentSequence() + 1) + "");
		licentaApp.put(ExportEnums.Licenta_App.data_expirare.name(), ExportConstants.DATE_FORMAT.format(licenseInterface.getExpireDate()));
		String majorVersionDb = licenseInterface.getMajorVersion();

		licentaApp.put(ExportEnums.Licenta_App.main_version.name(), majorVersionDb);
		licentaApp.put(ExportEnums.Licenta_App.name.name(), licenseInterface.getPCName());
		licentaApp.put(ExportEnums.Licenta_App.tip_aplicatie.name(), licenseInterface.getChosenApp());

		Map<String, List<Map<String, String>>> attributes = new HashMap<String, List<Map<String, String>>>();
		ArrayList<Map<String, String>> licentaAppRows = new ArrayList<Map<String, String>>();
		licentaAppRows.add(licentaApp);
		attributes.put(ExportEnums.LicenseMicrosheet.Licenta_App.name(),
				licentaAppRows);

		// Attr Licenta Modules
		ArrayList<Map<String, String>> licentaModulesRows = new ArrayList<Map<String, String>>();
		// With no chosen modules an empty Licenta_Module list is still stored under its key.
		for (String module : licenseInterface.getChosenModules()) {
			Map<String, String> modulePair = new HashMap<>();
			modulePair.put(ExportEnums.Licenta_Module.nume.name(), module);
			modulePair.put(ExportEnums.Licenta_Module.exclude.name(), FALSE_STRING);
			licentaModulesRows.add(modulePair);
		}
		attributes.put(ExportEnums.LicenseMicrosheet.Licenta_Module.name(),
				licentaModulesRows);
		
		// Date Contact
		ArrayList<Map<String, String>> dateContact = new ArrayList<>();
		Map<String, String> pair1 = new HashMap<>();
		pair1.put(ExportEnums.DateContact.tip.name(), ExportEnums.DateContact_Tip.Email.name());
		pair1.put(ExportEnums.DateContact.valoare.name(), licenseInterface.getEmailAddress());
		dateContact.add(pair1);
		Map<String, String> pair2 = new HashMap<>();
		pair2.put(ExportEnums.DateContact.tip.name(), ExportEnums.DateContact_Tip.Tel.name());
		pair2.put(ExportEnums.DateContact.valoare.name(), licenseInterface.getMobileNumber());
		dateContact.add(pair2);
		attributes.put(ExportEnums.LicenseMicrosheet.DateContact.name(), dateContact);

		newLicense.setAttributes(attributes);

		return newLicense;
	}

	/**
	 * Passed to registerLicenseRequest. This class passes newLicense.
	 */
	public static enum RequestType {
		migrate, extend, newLicense
	}

	/**
	 * Returns -1L when login fails. It returns null when the tree or the PC node cannot be
	 * created, or when pcNodeTitle is null or empty. Otherwise it returns the PC node id after
	 * adding microsheets, the file and the tags license=migrate and hdd.
	 */
	public Long exportXMLFile(File xmlFile, String clientName, String bdName,
			Map<String, List<Map<String, String>>> bdMicrosheets,
			String pcNodeTitle,
			Map<String, List<Map<String, String>>> licenseMicrosheets, ResellerKey resellerKey) {
		if (!login()) {
			DialogUtils.errorDialog(GuiUtils.currentFrame,
					"Nu ma pot conecta la Privovia! Verificati conexiunea la Internet sau contactati adminul.",
					LangRoAll.eroare);
			return -1L;
		}

		/***** BD node with microsheets: Client/Build */
		Long bdId = createUpperTree(clientName, bdName, resellerKey);
		if (bdId == null) {
			System.err.println(TAG + "Node with parent_id : '" + bdId
					+ "' was not added!");
			return null;
		}
		// The PC node and its data are added only after the bd microsheets. Failures of these adds
		// are only logged inside the helpers.
		getInstance().addMicrosheets(bdId, bdMicrosheets);

		if (pcNodeTitle != null && !pcNodeTitle.isEmpty()) {
			// Saves through the client directly, without attemptConnection, so it relies on the
			// connection left by login and createUpperTree.
			Long pcNodeId = memClient.savePrivoviaNode(bdId, pcNodeTitle);
			if (pcNodeId == null) {
				System.err.println(TAG + "Node with id : '" + pcNodeId
						+ "' and title : '" + pcNodeTitle
						+ "was not added!");
				return null;
			}
			addMicrosheets(pcNodeId, licenseMicrosheets);
			addFile(pcNodeId, xmlFile);

			Map<String, List<String>> pcNodeTagsMap = new HashMap<>();
			pcNodeTagsMap.put("license",
					Arrays.asList(new String[] { "migrate" }));
			pcNodeTagsMap.put("hdd", new ArrayList<String>());
			getInstance().addTags(pcNodeId, pcNodeTagsMap);

			return pcNodeId;
		}

		return null;
	}
}
