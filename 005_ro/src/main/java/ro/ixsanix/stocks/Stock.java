/*
 * Describes a stock item with a numeric id, a label with a cached lower-case copy, a unit id,
 * warning and critical levels as floats, a unique code and the descarcaStoc flag. Identity in
 * equals and hashCode depends on id alone, so a Stock's id should not change while it sits in a
 * hash-based collection.
 */
package ro.ixsanix.stocks;

import ro.ixsanix.utils.ExportedByXml;
import ro.ixsanix.utils.HtmlComboReady;
import ro.ixsanix.utils.gui.xcombo.XComboBoxIndex;

public class Stock implements HtmlComboReady, XComboBoxIndex, ExportedByXml {

	private int id;

	protected String label;

	private int idUnit;

	private float warningLevel;

	private float criticalLevel;

	private String labelLowerCase;

	private String uniqueCode;

	private boolean descarcaStoc;

	

	public boolean isDescarcaStoc() {
		return descarcaStoc;
	}



	public void setDescarcaStoc(boolean descarcaStoc) {
		this.descarcaStoc = descarcaStoc;
	}



	public String getLabelLowerCase() {
		return labelLowerCase;
	}

	/**
	 * Stores the value as given without checking it against label, so after this call
	 * getLabelLowerCase may no longer match label.
	 */
	public void setLabelLowerCase(String labelLowerCase) {
		this.labelLowerCase = labelLowerCase;
	}

	public String getUniqueCode() {
		return this.uniqueCode;
	}

	public void setUniqueCode(String uniqueCode) {
		this.uniqueCode = uniqueCode;
	}

	/**
	 * Returns the same field as getLabelLowerCase.
	 */
	public String getFullNameLowerCase() {
		return labelLowerCase;
	}

	public float getCriticalLevel() {
		return this.criticalLevel;
	}

	public void setCriticalLevel(float criticalLevel) {
		this.criticalLevel = criticalLevel;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIdUnit() {
		return idUnit;
	}

	public void setIdUnit(int idUnit) {
		this.idUnit = idUnit;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
		// The label is assigned first, so a null argument leaves label null and then throws
		// NullPointerException here, keeping the old lower-case copy.
		labelLowerCase = label.toLowerCase();
	}

	public float getWarningLevel() {
		return warningLevel;
	}

	public void setWarningLevel(float warningLevel) {
		this.warningLevel = warningLevel;
	}

	@Override
	public String toString() {
		return label;
	}

	/**
	 * Compares id only; hashCode is likewise based on id alone.
	 */
	@Override
	public boolean equals(Object obj) {
		Stock st;
		if (obj == null) {
			return false;
		}
		// Because instanceof is used, a subclass instance with the same id counts as equal to a
		// Stock.
		if (!(obj instanceof Stock)) {
			return false;
		}
		st = (Stock) obj;
		if (st.getId() != id) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Matches equals: two Stocks with id 7 and different labels are equal and both hash to 7.
		return id;
	}

}
