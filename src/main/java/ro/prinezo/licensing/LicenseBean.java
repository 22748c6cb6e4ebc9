package ro.prinezo.licensing;

import java.util.List;
import java.util.Map;

/**
 * Continutul unui fisier de licenta JSON (citit cu Gson); checksum-ul se verifica in
 * JsonLicenseVerifier / ExportUtils.
 */
public class LicenseBean {

	private String pcName;
	private String bdID;
	private String clientName;
	private Map<String, String> commonAttr;
	private Map<String, List<Map<String, String>>> attributes;
	private String checksum;

	public String getPcName() {
		return pcName;
	}

	public void setPcName(String pcName) {
		this.pcName = pcName;
	}

	/**
	 * Numele calculatorului fara data adaugata in titlu ("nume - data").
	 */
	public String getPcNameNoDate() {
		if (pcName == null) {
			return null;
		}
		int idx = pcName.indexOf(" - ");
		return idx < 0 ? pcName : pcName.substring(0, idx);
	}

	public String getBdID() {
		return bdID;
	}

	public void setBdID(String bdID) {
		this.bdID = bdID;
	}

	public String getClientName() {
		return clientName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public Map<String, String> getCommonAttr() {
		return commonAttr;
	}

	public void setCommonAttr(Map<String, String> commonAttr) {
		this.commonAttr = commonAttr;
	}

	public Map<String, List<Map<String, String>>> getAttributes() {
		return attributes;
	}

	public void setAttributes(Map<String, List<Map<String, String>>> attributes) {
		this.attributes = attributes;
	}

	public String getChecksum() {
		return checksum;
	}
}
