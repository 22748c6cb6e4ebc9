package ro.ixsanix.utils.licensing;

import java.io.IOException;
import java.util.Vector;

/**
 * interfata pentru fisierele de licenta
 */
public interface LicensingInterface {

	/**
	 * @param path for the license file
	 * @throws IOException 
	 */
	void load(String path) throws IOException;

	/**
	 * @return the applications
	 */
	Vector<LicensingBean> getApplications();

	/**
	 * @return the modules
	 */
	Vector<LicensingBean> getModules();

	/**
	 * @return the clientProperties
	 */
	Vector<LicensingBean> getClientProperties();

	/**
	 * @return the systemProperties
	 */
	Vector<LicensingBean> getSystemProperties();

	/**
	 * @return the generatedAt
	 */
	String getGeneratedAt();

	/**
	 * @return the majorVersion
	 */
	Integer getMajorVersion();

	/**
	 * @return the licenceFileId
	 */
	String getLicenceFileId();

	/**
	 * @return the sequence
	 */
	String getSequence();

	/**
	 * @return checksum
	 */
	String getChecksum();
}
