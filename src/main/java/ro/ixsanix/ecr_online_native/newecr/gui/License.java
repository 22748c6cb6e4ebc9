package ro.ixsanix.ecr_online_native.newecr.gui;

import java.security.MessageDigest;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import ro.ixsanix.utils.gui.Validators;

/**
 * Clasa care se ocupa cu gestiunea licentelor ECR.
 */
public class License {
	
	private static License instance;
	
	private Hashtable licenses = new Hashtable();
	
	public static synchronized License getInstance() {
		if (instance == null) {
			instance = new License();
		}
		
		return instance;
	}
	
	public boolean isLicensed(String seria) {
		if (seria == null) {
			return false;
		}
		
		Boolean value = (Boolean)licenses.get(seria);
		if (value == null) {
			//incarcam din fisier
			addLicense(seria);
			value = isLicensed(seria);
		}
		return value;
	}
	
	private void addLicense(String seria) {
		Boolean value = Boolean.FALSE;
		String license = Config.getLicenseFor(seria);
		if (Validators.correctString(license)) {
			if (isLicensed(license, seria)) {
				value = Boolean.TRUE;
			}
		}
		
		licenses.put(seria, value);
	}
	
	public static boolean isLicensed(String license, String seria) {
		try {
			String hddID = seria + "86";

			if (hddID == null || hddID.length() < 1)
				return false;
			MessageDigest encryptor = MessageDigest.getInstance("SHA1");

			// salt appended before hashing
			hddID += "LICENSE_SALT_PLACEHOLDER";
			// put to encryptor
			encryptor.update(hddID.getBytes());
			// get digest as bytes array
			byte[] digest = encryptor.digest();
			// create translation of sha1 data to HEX string
			StringBuffer hexString = new StringBuffer(digest.length);
			for (int i = 0; i < digest.length; i++) {
				byte b = digest[i];
				hexString.append(Integer.toHexString(0xFF & b));
			}
			
			if (!hexString.toString().equalsIgnoreCase(license)) {
				// here we are sure that license is invalid
				return false;
			}
		} catch (Throwable e) {
			// any failure means the license is treated as invalid
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	public void clear() {
		licenses.clear();
	}
	
	public void reload() {
		clear();
		
		Vector serii = Config.getSerialsInLicenseFile();
		Iterator iter = serii.iterator();
		while (iter.hasNext()) {
			String s = (String) iter.next();
			addLicense(s);
		}
	}

}
