package ro.ixsanix.restaurant.modules.bonrepair;

import java.util.Date;

/**
 * One bon file found on disk, named by date, Z number and bon number.
 */
public class BonFileEntry {

	private String fullPath;
	private Date date;
	private int nrZ;
	private int nrBon;

	public BonFileEntry(String fullPath, Date date, int nrZ, int nrBon) {
		this.fullPath = fullPath;
		this.date = date;
		this.nrZ = nrZ;
		this.nrBon = nrBon;
	}

	/**
	 * @return Returns the fullPath.
	 */
	public String getFullPath() {
		return fullPath;
	}

	/**
	 * @param fullPath
	 *                The fullPath to set.
	 */
	public void setFullPath(String fullPath) {
		this.fullPath = fullPath;
	}

	/**
	 * @return Returns the date.
	 */
	public Date getDate() {
		return date;
	}

	/**
	 * @param date
	 *                The date to set.
	 */
	public void setDate(Date date) {
		this.date = date;
	}

	/**
	 * @return Returns the nrZ.
	 */
	public int getNrZ() {
		return nrZ;
	}

	/**
	 * @param nrZ
	 *                The nrZ to set.
	 */
	public void setNrZ(int nrZ) {
		this.nrZ = nrZ;
	}

	/**
	 * @return Returns the nrBon.
	 */
	public int getNrBon() {
		return nrBon;
	}

	/**
	 * @param nrBon
	 *                The nrBon to set.
	 */
	public void setNrBon(int nrBon) {
		this.nrBon = nrBon;
	}

}
