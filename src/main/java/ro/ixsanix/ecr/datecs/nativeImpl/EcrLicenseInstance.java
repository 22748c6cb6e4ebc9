/*
 * Tracks whether the device's series matches any configured license string. updateSerie recomputes
 * the flag, and isLicensed reports true whenever checking is off.
 */
package ro.ixsanix.ecr.datecs.nativeImpl;

import java.util.Vector;

import ro.ixsanix.ecr.EcrUtils;

public class EcrLicenseInstance {
	private Vector licenses;
	private boolean licensed = false;
	private boolean checkLicense = true;
	
	public EcrLicenseInstance(Vector license) {
		this.licenses = license;
	}

	public boolean isLicensed() {
		if(!checkLicense) {
			return true;
		}
		return licensed;
	}
	
	public void updateSerie(String seria) {
		// A null series keeps the previous result; otherwise the scan stops at the first string
		// EcrUtils.isLicensed accepts.
		if(seria != null) {
			this.licensed = false;
			for(int i=0;i<licenses.size() && !licensed;i++) {
				String s = (String)licenses.get(i);
				if(EcrUtils.isLicensed(seria, s)) {
					this.licensed = true;
				}
			}
		}
	}
	
	public void setCheckLicense(boolean verify) {
		checkLicense = verify;
	}
	
	public boolean isCheckingLicense() {
		return checkLicense;
	}
}
