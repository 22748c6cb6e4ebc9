/*
 * Mutable record of a stock item: ids, a label, a status, warning and critical levels, a unique
 * code and a descarcaStoc flag. setLabel keeps a lower-cased copy of the label in step, and
 * getFullNameLowerCase returns that copy; PowerSearchStock overrides it with barcodes plus label.
 * Identity is the id alone, since equals and hashCode ignore every other field.
 */
package ro.ixsanix.stocks;

import ro.ixsanix.utils.ExportedByXml;
import ro.ixsanix.utils.HtmlComboReady;
import ro.ixsanix.utils.gui.xcombo.XComboBoxIndex;

public class Stock implements HtmlComboReady, XComboBoxIndex, ExportedByXml {

    private int id;
    private int idTipArticol;
    /**
     * Read directly by PowerSearchStock when it builds its display text.
     */
    protected String label;
    private int idUnit;
    private int status;
    private double warningLevel;
    private double criticalLevel;

    /**
     * Only setLabel keeps this in step with label; setLabelLowerCase can store any text on its
     * own.
     */
    private String labelLowerCase;
    private String uniqueCode;
    private boolean descarcaStoc;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIdTipArticol() {
        return idTipArticol;
    }

    public void setIdTipArticol(int idTipArticol) {
        this.idTipArticol = idTipArticol;
    }

    public boolean isDescarcaStoc() {
        return descarcaStoc;
    }

    public void setDescarcaStoc(boolean descarcaStoc) {
        this.descarcaStoc = descarcaStoc;
    }

    public String getLabelLowerCase() {
        return labelLowerCase;
    }

    public void setLabelLowerCase(String labelLowerCase) {
        this.labelLowerCase = labelLowerCase;
    }

    public String getUniqueCode() {
        return uniqueCode;
    }

    public void setUniqueCode(String uniqueCode) {
        this.uniqueCode = uniqueCode;
    }

    /**
     * Returns the lower-cased label here, so matching through this method sees only the label, not
     * barcodes.
     */
    public String getFullNameLowerCase() {
        return labelLowerCase;
    }

    public double getCriticalLevel() {
        return criticalLevel;
    }

    public void setCriticalLevel( double criticalLevel ) {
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

    /**
     * The label field is assigned before toLowerCase runs, so a null label is stored and then
     * throws NullPointerException.
     */
    public void setLabel(String label) {
        this.label = label;
        this.labelLowerCase = label.toLowerCase();
    }

    public double getWarningLevel() {
        return warningLevel;
    }

    public void setWarningLevel( double warningLevel) {
        this.warningLevel = warningLevel;
    }

    public String toString() {
        return label;
    }

    /**
     * The instanceof test lets subclasses match too, so only the id decides equality.
     */
    @Override
    public boolean equals( Object obj ) {
        if ( obj == null ) return false;
        if ( !(obj instanceof Stock) ) return false;

        Stock s = (Stock) obj;
        if ( s.getId() != id ) return false;

        return true;
    }

    /**
     * Returns the id itself, which agrees with equals.
     */
    @Override
    public int hashCode() {
        return id;
    }
}
