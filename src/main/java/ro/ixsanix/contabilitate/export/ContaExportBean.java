package ro.ixsanix.contabilitate.export;

import java.util.Date;

/**
 * Holds one accounting export request: the output directory and a period that ContaGenericExport
 * checks lies inside one calendar month. anStart and lunaStart repeat the year and month of the
 * start date.
 */
public class ContaExportBean {
	private String destinationPath;
	private Date startDate;
	private Date endDate;
	private int anStart;
	private int lunaStart;
	/**
	 * @return the destinationPath
	 */
	public String getDestinationPath() {
		return destinationPath;
	}
	/**
	 * @param destinationPath the destinationPath to set
	 */
	public void setDestinationPath(String destinationPath) {
		this.destinationPath = destinationPath;
	}
	/**
	 * @return the endDate
	 */
	public Date getD2() {
		return endDate;
	}
	/**
	 * @param endDate the endDate to set
	 */
	public void setD2(Date endDate) {
		this.endDate = endDate;
	}
	/**
	 * @return the startDate
	 */
	public Date getD1() {
		return startDate;
	}
	/**
	 * @param startDate the startDate to set
	 */
	public void setD1(Date startDate) {
		this.startDate = startDate;
	}
	/**
	 * @return the anStart
	 */
	public int getAnStart() {
		return anStart;
	}
	/**
	 * @param anStart the anStart to set
	 */
	public void setAnStart(int anStart) {
		this.anStart = anStart;
	}
	/**
	 * @return the lunaStart
	 */
	public int getLunaStart() {
		return lunaStart;
	}
	/**
	 * @param lunaStart the lunaStart to set
	 */
	public void setLunaStart(int lunaStart) {
		this.lunaStart = lunaStart;
	}
	
}
