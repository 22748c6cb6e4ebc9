/*
 * Holds a reseller's contact and contract data as a Gson-mapped bean carrying a checksum over its
 * fields. main builds one from command-line flags, parses the two contract expiry dates, computes
 * the checksum from the declared fields through JsonLicenseVerifier and LicenseVerifier, and
 * writes pretty-printed JSON to reseller_key.json in the working directory. getResellerKeyFromFile
 * maps such a file back into an instance, and verifyChecksum recomputes the checksum from the
 * current field values and compares it with the stored one.
 */
package ro.prinezo.licensing;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.licensing.LicenseVerifier;

public class ResellerKey implements Serializable {

	private String rootEntityLicensingNode;
	private String resellerLicensingNode;
	private String email;
	private String tel;
	private String numePartener;
	private String www;
	private String altele;
	private String backupContact;//backup_contact
	
	private String resellerContractNumber;
	private String rootEntityContractNumber;
	private String onlineOrderUrl;

	/**
	 * Both dates go through Gson's default date handling on write in main and on read in
	 * getResellerKeyFromFile.
	 */
	private Date resellerContractExpire;
	private Date rootEntityContractExpire;
	//semnatura
	private String checksum;

	public String getAltele() {
		return altele;
	}
	public void setAltele(String altele) {
		this.altele = altele;
	}
	public String getChecksum() {
		return checksum;
	}
	public void setChecksum(String checksum) {
		this.checksum = checksum;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getNumePartener() {
		return numePartener;
	}
	public void setNumePartener(String numePartener) {
		this.numePartener = numePartener;
	}
	public Date getResellerContractExpire() {
		return resellerContractExpire;
	}
	public void setResellerContractExpire(Date resellerContractExpire) {
		this.resellerContractExpire = resellerContractExpire;
	}
	public String getResellerContractNumber() {
		return resellerContractNumber;
	}
	public void setResellerContractNumber(String resellerContractNumber) {
		this.resellerContractNumber = resellerContractNumber;
	}
	public String getResellerLicensingNode() {
		return resellerLicensingNode;
	}
	public void setResellerLicensingNode(String resellerLicensingNode) {
		this.resellerLicensingNode = resellerLicensingNode;
	}
	public Date getRootEntityContractExpire() {
		return rootEntityContractExpire;
	}
	public void setRootEntityContractExpire(Date rootEntityContractExpire) {
		this.rootEntityContractExpire = rootEntityContractExpire;
	}
	public String getRootEntityContractNumber() {
		return rootEntityContractNumber;
	}
	public void setRootEntityContractNumber(String rootEntityContractNumber) {
		this.rootEntityContractNumber = rootEntityContractNumber;
	}
	public String getRootEntityLicensingNode() {
		return rootEntityLicensingNode;
	}
	public void setRootEntityLicensingNode(String rootEntityLicensingNode) {
		this.rootEntityLicensingNode = rootEntityLicensingNode;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getWww() {
		return www;
	}
	public void setWww(String www) {
		this.www = www;
	}
	/**
	 * Citeste fisier json si incearca sa returneze o instanta mapata pe <code>ResellerKey</code>
	 * @param fileName
	 * @return null in caz de eroare la mapare
	 */
	public static ResellerKey getResellerKeyFromFile(String fileName) {
		ResellerKey bean = null;
		try {
			// A plain Gson is enough here, since pretty printing only affects how main writes the
			// file.
			Gson gson = new Gson();
			String fileContent = FileUtils.readFileToString(fileName);
			bean = gson.fromJson(fileContent, ResellerKey.class);
		} catch (JsonSyntaxException | IOException e) {
			Logger.logException(ResellerKey.class.getName(), e);
		}
		return bean;
	}
	
	/**
	 * Most fields come from flags read with Utils.getCmdlineValue, while altele and backupContact
	 * are set to fixed values instead of flags.
	 */
	public static final void main(String[] args) {
		try {
			ResellerKey resellerKey = new ResellerKey();

			String root = Utils.getCmdlineValue("-root", args);
			resellerKey.setRootEntityLicensingNode(root);
			String reseller = Utils.getCmdlineValue("-reseller", args);
			resellerKey.setResellerLicensingNode(reseller);
			String email = Utils.getCmdlineValue("-email", args);
			resellerKey.setEmail(email);
			String tel = Utils.getCmdlineValue("-tel", args);
			resellerKey.setTel(tel);
			String numePartener = Utils.getCmdlineValue("-partner", args);
			resellerKey.setNumePartener(numePartener);
			String www = Utils.getCmdlineValue("-www", args);
			resellerKey.setWww(www);
			resellerKey.setAltele("");
			resellerKey.setBackupContact("0700000000");
			
			String resellerContractNumber = Utils.getCmdlineValue("-resellercontractnumber", args);
			resellerKey.setResellerContractNumber(resellerContractNumber);

			String rootContractNumber = Utils.getCmdlineValue("-rootcontractnumber", args);
			resellerKey.setRootEntityContractNumber(rootContractNumber);


			String resellerContractExpire = Utils.getCmdlineValue("-resellercontractexpire", args);
			// Both expiry flags use CIEL_NIR_IMPORT_FORMAT; a ParseException skips every later
			// step, so no file is written and only a stack trace is printed.
			resellerKey.setResellerContractExpire(Formatters.CIEL_NIR_IMPORT_FORMAT.parse(resellerContractExpire));

			String rootContractExpire = Utils.getCmdlineValue("-rootcontractexpire", args);
			resellerKey.setRootEntityContractExpire(Formatters.CIEL_NIR_IMPORT_FORMAT.parse(rootContractExpire));

			String onlineOrderUrl = Utils.getCmdlineValue("-onlineorderurl", args);
			resellerKey.setOnlineOrderUrl(onlineOrderUrl);
			// The checksum is computed only after every other field is set, since the checksum
			// string is built from the field values as they are at this point.
			String stringForChecksum = JsonLicenseVerifier.generateStringForCheckSum(resellerKey, ResellerKey.class.getDeclaredFields());
			String checksum = LicenseVerifier.computeChecksum(stringForChecksum);
			resellerKey.setChecksum(checksum);

			Gson gson = new GsonBuilder().setPrettyPrinting().create();
			String fileContent = gson.toJson(resellerKey);

			// A fixed relative file name, so each run writes to the same file in the current
			// working directory.
			FileUtils.writeTextToFile("reseller_key.json", fileContent);

		} catch (ParseException | IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passes the same declared-field list main uses, so generation and verification build the
	 * checksum string from the same set of fields.
	 */
	public boolean verifyChecksum() {
		String stringForChecksum = JsonLicenseVerifier.generateStringForCheckSum(this, ResellerKey.class.getDeclaredFields());
		String checksumComputed = LicenseVerifier.computeChecksum(stringForChecksum);
		String checksumDeclared = checksum;
		return checksumComputed.equals(checksumDeclared);
	}

	public String getOnlineOrderUrl() {
		return onlineOrderUrl;
	}

	public void setOnlineOrderUrl(String onlineOrderUrl) {
		this.onlineOrderUrl = onlineOrderUrl;
	}

	public String getBackupContact() {
		return backupContact;
	}

	public void setBackupContact(String backupContact) {
		this.backupContact = backupContact;
	}
	
	
}
