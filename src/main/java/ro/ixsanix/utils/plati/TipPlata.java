/*
 * Describes one payment type as TipPlataDao reads and writes it. It holds the id, the label shown
 * on buttons, a cash-register mapping, a default flag, linked account-type and promotion ids, and
 * flags that ask for a comment, a password or a payment document. TipPlataProvider loads these,
 * filters them for each screen and turns each into a button. toString returns the label, so an
 * instance can be shown directly in Swing components. equals and hashCode use only id and label,
 * so two instances with the same id and label are equal even when their flags differ.
 */
package ro.ixsanix.utils.plati;

import java.io.Serializable;

public class TipPlata implements Serializable {
    private int id;
	private String label;
	private String ecrMapping;
    private boolean isDefault;
    private boolean requestComment;
    private boolean requestPassword;
    private boolean documentDePlata;

    private int idTipCont;
	private int idPromo;
    /**
     * Public and fixed, so serialized instances keep passing the version check as long as this
     * value is unchanged.
     */
    public static final long serialVersionUID = 518657327034959626L;

    public TipPlata(int id, String label, String ecrMapping, boolean isDefault, int idTipCont,
                    int idPromo, boolean requestComment, boolean requestPassword, boolean documentDePlata) {
		this.id = id;
		this.label = label ;
		this.ecrMapping = ecrMapping;
        this.isDefault = isDefault;
        this.idTipCont = idTipCont;
        this.idPromo = idPromo;
        this.requestComment = requestComment;
        this.requestPassword = requestPassword;
        this.documentDePlata = documentDePlata;
	}

    public boolean isDocumentDePlata() {
        return documentDePlata;
    }

    public void setDocumentDePlata(boolean documentDePlata) {
        this.documentDePlata = documentDePlata;
    }

    public boolean isRequestPassword() {
        return requestPassword;
    }

    public void setRequestPassword(boolean requestPassword) {
        this.requestPassword = requestPassword;
    }

    public void setRequestComment(boolean requestComment) {
        this.requestComment = requestComment;
    }

    public boolean isRequestComment() {
        return requestComment;
    }

    public int getIdTipCont() {
        return idTipCont;
    }

    public void setIdTipCont(int idTipCont) {
        this.idTipCont = idTipCont;
    }

    public int getIdPromo() {
        return idPromo;
    }

    public void setIdPromo(int idPromo) {
        this.idPromo = idPromo;
    }

    public String getEcrMapping() {
        return ecrMapping;
    }

	public int getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

    @Override
    public String toString() {
        return label;
    }

    public void setEcrMapping(String ecrMapping) {
        this.ecrMapping = ecrMapping;
    }

	public void setLabel(String string) {
		label = string;
	}

    public boolean isDefault() {
        return isDefault;
    }

    /**
     * Changes only this object. TipPlataProvider.updateTipPlata is what clears and sets the
     * default in the database.
     */
    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    @Override
    public boolean equals (Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TipPlata tipPlata = (TipPlata) o;

        if (id != tipPlata.id) return false;
        if (label != null ? !label.equals(tipPlata.label) : tipPlata.label != null) return false;

        return true;
    }

    @Override
    public int hashCode () {
        int result;
        result = id;
        result = 31 * result + (label != null ? label.hashCode() : 0);
        return result;
    }
}
