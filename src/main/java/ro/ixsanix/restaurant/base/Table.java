package ro.ixsanix.restaurant.base;

import ro.ixsanix.restaurant.logic.RestLogic;

/**
 * Identity is the id alone: equals, hashCode and sameId ignore label, location and state.
 */
public class Table {

    private Integer id;
    private String label;
    private int idLocatie;
    private int locuri;
    private boolean virtuala;
    private String fullDetails;
    private boolean defecta;
    private boolean murdara;

    public Table(Integer id, String label, final int idLocatie, final int locuri, final boolean virtuala, final String fullDetail) {
        super();
        this.setId(id);
        this.label = label;
        this.idLocatie = idLocatie;
        this.locuri = locuri;
        this.virtuala = virtuala;
        this.fullDetails = fullDetail;
    }

    /**
     * @return the murdara
     */
    public boolean isMurdara() {
        return murdara;
    }

    /**
     * @param murdara the murdara to set
     */
    public void setMurdara(boolean murdara) {
        this.murdara = murdara;
    }

    /**
     * @return the defecta
     */
    public boolean isDefecta() {
        return defecta;
    }

    /**
     * @param defecta the defecta to set
     */
    public void setDefecta(boolean defecta) {
        this.defecta = defecta;
    }

    /**
     * @return the virtuala
     */
    public boolean isVirtuala() {
        return virtuala;
    }

    /**
     * @param virtuala the virtuala to set
     */
    public void setVirtuala(boolean virtuala) {
        this.virtuala = virtuala;
    }

    /**
     * @return the fullDetails
     */
    public String getFullDetails() {
        return fullDetails;
    }

    /**
     * @param fullDetails the fullDetails to set
     */
    public void setFullDetails(String fullDetails) {
        this.fullDetails = fullDetails;
    }

    /**
     * @return the locuri
     */
    public int getLocuri() {
        return locuri;
    }

    /**
     * @param locuri the locuri to set
     */
    public void setLocuri(int locuri) {
        this.locuri = locuri;
    }

    /**
     * @return the idLocatie
     */
    public int getIdLocatie() {
        return idLocatie;
    }

    /**
     * @param idLocatie the idLocatie to set
     */
    public void setIdLocatie(int idLocatie) {
        this.idLocatie = idLocatie;
    }

    /**
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * @param label the label to set
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * @return the id
     */
    public Integer getId() {
        return id;
    }

    /**
     * @param newId the id to set
     */
    public void setId(Integer newId) {
        this.id = newId;
    }

    /**
     * Boxes the primitive id so equals on Integer keeps working.
     */
    public void setId(int newId) {
        this.id = new Integer(newId);
    }

    /**
     * Throws if this table's id is null.
     */
    public boolean sameId(Table t) {
        if (this.id.equals(t.getId())) {
            return true;
        }
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Table)) {
            return false;
        }
        Table t = (Table) obj;
        // Cannot be true after the instanceof check; a null id on the other table still throws.
        if (t == null) {
            return false;
        }
        //tables are equal when their ids are equal
        return t.getId().equals(this.id);
    }

    /**
     * Unboxes the id, so a table with a null id throws here.
     */
    @Override
    public int hashCode() {
        return this.id;
    }

    /**
     * Display name comes from RestLogic, built from label and location id.
     */
    @Override
    public String toString() {
        return RestLogic.getInstance().getFullNameForTable(this.label, this.idLocatie);
    }

}
