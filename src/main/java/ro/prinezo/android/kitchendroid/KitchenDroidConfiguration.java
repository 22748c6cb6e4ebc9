/*
 * Settings holder for a kitchen display. It stores lists of sections and locations, the statuses
 * it reads and writes, and a color set per status. It also holds display flags, font sizes, line
 * heights, a column count, timing values, alert and critical colors, and a header format. Lists
 * grow only through the add methods, but the getters return the live vectors, so caller changes go
 * straight into this configuration. Until set, numbers are 0, flags false and strings null.
 */
package ro.prinezo.android.kitchendroid;

import java.util.HashMap;
import java.util.Vector;

public class KitchenDroidConfiguration {

	/**
	 * addSectie and addLocatie append with no duplicate check and keep insertion order.
	 */
	private Vector<String> sectii = new Vector<String>();
	private Vector<String> locatii = new Vector<String>();
	/**
	 * Read and write statuses are independent lists, and one status may appear in both or several
	 * times.
	 */
	private Vector<KitchenDroidStatus> readStatuses = new Vector<KitchenDroidStatus>();
	private Vector<KitchenDroidStatus> writeStatuses = new Vector<KitchenDroidStatus>();

	/**
	 * One color set per status; a status without an entry yields null from getColorConfigByStatus.
	 */
	private HashMap<KitchenDroidStatus, ColorConfig> colorsByStatus = new HashMap<KitchenDroidStatus, ColorConfig>();

	/**
	 * Every flag stays false until its setter is called, so a fresh configuration hides the
	 * header, options, receipt number, table and operator.
	 */
	private boolean showHeader;
	private boolean confirmAction;
	private boolean showOptions;
	private boolean byProduct;
	private boolean oldestFirst;

	private boolean showNrBon;

	private boolean showTable;

	/**
	 * Sizes and heights are stored without range checks, so zero or negative values are kept as
	 * given.
	 */
	private int headerFontSize;
	private int productLineFontSize;
	private int optionsFontSize;
	/**
	 * Timing values are plain ints with no check on their relative order, such as alert before
	 * critical.
	 */
	private int pollingSeconds;
	private int minutesToAutoModify;
	private int alertMinutes;
	private int criticalMinutes;

	private int columns;
	private int productLineHeight;
	private int optionsLineHeight;

	/**
	 * Color strings are kept as given, like those in ColorConfig.
	 */
	private String criticalColor;

	private String alertColor;
	private String headerTextColor;
	private String headerBgColor;

	/**
	 * Stored verbatim; this class does not interpret the format.
	 */
	private String headerFormat;


	//optiunea de a afisa operatorul
	private boolean showOperator;
	
	
	
	public boolean isOldestFirst() {
		return oldestFirst;
	}

	public int getMinutesToAutoModify() {
		return minutesToAutoModify;
	}

	public void setMinutesToAutoModify(int minutesToAutoModify) {
		this.minutesToAutoModify = minutesToAutoModify;
	}

	public void setOldestFirst(boolean oldestFirst) {
		this.oldestFirst = oldestFirst;
	}

	public void addSectie(String sectie) {
		this.sectii.add(sectie);
	}

	/**
	 * Returns the internal vector itself, not a copy.
	 */
	public Vector<String> getSectii() {
		return sectii;
	}

	public void addLocatie(String locatie) {
		this.locatii.add(locatie);
	}

	public Vector<String> getLocatii() {
		return locatii;
	}

	public void addReadStatus(KitchenDroidStatus newStatus) {
		this.readStatuses.add(newStatus);
	}

	public Vector<KitchenDroidStatus> getReadStatuses() {
		return readStatuses;
	}

	public Vector<KitchenDroidStatus> getWriteStatuses() {
		return writeStatuses;
	}

	public void addWriteStatus(KitchenDroidStatus newStatus) {
		this.writeStatuses.add(newStatus);
	}

	/**
	 * A second call for the same status replaces the earlier color set.
	 */
	public void setColorConf(KitchenDroidStatus status, ColorConfig color) {
		this.colorsByStatus.put(status, color);
	}

	/**
	 * Returns null for a status that was never mapped.
	 */
	public ColorConfig getColorConfigByStatus(KitchenDroidStatus status) {
		return colorsByStatus.get(status);
	}
	

	public String getHeaderFormat() {
		return headerFormat;
	}

	public void setHeaderFormat(String headerFormat) {
		this.headerFormat = headerFormat;
	}

	public String getHeaderBgColor() {
		return headerBgColor;
	}

	public void setHeaderBgColor(String headerBgColor) {
		this.headerBgColor = headerBgColor;
	}

	public String getHeaderTextColor() {
		return headerTextColor;
	}

	public void setHeaderTextColor(String headerTextColor) {
		this.headerTextColor = headerTextColor;
	}

	public boolean isConfirmAction() {
		return confirmAction;
	}

	public void setConfirmAction(boolean confirmAction) {
		this.confirmAction = confirmAction;
	}

	public boolean isByProduct() {
		return byProduct;
	}

	public void setByProduct(boolean byProduct) {
		this.byProduct = byProduct;
	}

	public int getHeaderFontSize() {
		return headerFontSize;
	}

	public void setHeaderFontSize(int headerFontSize) {
		this.headerFontSize = headerFontSize;
	}

	public int getOptionsFontSize() {
		return optionsFontSize;
	}

	public void setOptionsFontSize(int optionsFontSize) {
		this.optionsFontSize = optionsFontSize;
	}

	public int getPollingSeconds() {
		return pollingSeconds;
	}

	public void setPollingSeconds(int pollingSeconds) {
		this.pollingSeconds = pollingSeconds;
	}

	public int getProductLineFontSize() {
		return productLineFontSize;
	}

	public void setProductLineFontSize(int productLineFontSize) {
		this.productLineFontSize = productLineFontSize;
	}

	public int getProductLineHeight() {
		return productLineHeight;
	}

	public void setProductLineHeight(int productLineHeight) {
		this.productLineHeight = productLineHeight;
	}

	public boolean isShowHeader() {
		return showHeader;
	}

	public void setShowHeader(boolean showHeader) {
		this.showHeader = showHeader;
	}

	public boolean isShowOptions() {
		return showOptions;
	}

	public void setShowOptions(boolean showOptions) {
		this.showOptions = showOptions;
	}

	public int getAlertMinutes() {
		return alertMinutes;
	}

	public void setAlertMinutes(int alertMinutes) {
		this.alertMinutes = alertMinutes;
	}

	/**
	 * Returns the live map, so entries put through it affect later lookups.
	 */
	public HashMap<KitchenDroidStatus, ColorConfig> getColorsByStatus() {
		return colorsByStatus;
	}

	/**
	 * Replaces the whole map reference; maps returned earlier by getColorsByStatus no longer
	 * reflect later setColorConf calls.
	 */
	public void setColorsByStatus(
			HashMap<KitchenDroidStatus, ColorConfig> colorsByStatus) {
		this.colorsByStatus = colorsByStatus;
	}

	public int getColumns() {
		return columns;
	}

	public void setColumns(int columns) {
		this.columns = columns;
	}

	public int getCriticalMinutes() {
		return criticalMinutes;
	}

	public void setCriticalMinutes(int criticalMinutes) {
		this.criticalMinutes = criticalMinutes;
	}

	public boolean isShowNrBon() {
		return showNrBon;
	}

	public void setShowNrBon(boolean showNrBon) {
		this.showNrBon = showNrBon;
	}

	public boolean isShowOperator() {
		return showOperator;
	}

	public void setShowOperator(boolean showOperator) {
		this.showOperator = showOperator;
	}

	public boolean isShowTable() {
		return showTable;
	}

	public void setShowTable(boolean showTable) {
		this.showTable = showTable;
	}

	public String getAlertColor() {
		return alertColor;
	}

	public void setAlertColor(String alertColor) {
		this.alertColor = alertColor;
	}

	public String getCriticalColor() {
		return criticalColor;
	}

	public void setCriticalColor(String criticalColor) {
		this.criticalColor = criticalColor;
	}

	public int getOptionsLineHeight() {
		return optionsLineHeight;
	}

	public void setOptionsLineHeight(int optionsLineHeight) {
		this.optionsLineHeight = optionsLineHeight;
	}

	
	

}
