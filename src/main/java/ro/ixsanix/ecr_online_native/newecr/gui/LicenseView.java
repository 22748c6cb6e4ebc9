/*
 * Plain holder pairing an ECR serial (seria) with its license string; both stay null until the
 * setters run, and toString prints them as LicenseView{seria='…', license='…'}, showing null for
 * unset fields.
 */
package ro.ixsanix.ecr_online_native.newecr.gui;

/**
 * Clasa pentru reprezentarea unui view al licentei (serie casa, licenta cifrata).
 */
public class LicenseView {

	private String seria;
	private String license;
	
	public String getSeria() {
		return seria;
	}
	public void setSeria(String seria) {
		this.seria = seria;
	}
	public String getLicense() {
		return license;
	}
	public void setLicense(String license) {
		this.license = license;
	}
	
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("LicenseView");
		sb.append("{seria='").append(seria).append('\'');
		sb.append(", license='").append(license).append('\'');
		sb.append('}');
		return sb.toString();
	}
}
