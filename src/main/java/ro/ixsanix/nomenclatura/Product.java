/*
 * Holds one product's catalogue data and serves it to a selector and a searchable combo box
 * through plain getters and setters. Identity is the id: equals needs the same runtime class name
 * and the same id, and hashCode returns the id. The lowercase search key is kept in step with the
 * name only by setName, so a product whose name field was assigned directly reports a null key
 * unless a subclass overrides getFullNameLowerCase.
 */
package ro.ixsanix.nomenclatura;

import ro.ixsanix.utils.ExportedByXml;
import ro.ixsanix.utils.gui.selector.SelectorData;
import ro.ixsanix.utils.gui.xcombo.XComboBoxIndex;

public class Product implements SelectorData, XComboBoxIndex, ExportedByXml {
	
	protected int id;
	protected int idCategorie;
	protected int cod;
	protected int status;
	protected String codSync;
	protected String codBare;
	protected boolean uzIntern;
	protected boolean exportCantar;
	protected String numeCasa;
	protected String liber1;
	protected String liber2;
	protected String name;
	protected String numeSectie;
	private String labelLowerCase;
	private String pictureFile;
	
	public String getCodSync() {
		return codSync;
	}

	public void setCodSync(String codSync) {
		this.codSync = codSync;
	}

	/**
	 * @return the codBare
	 */
	public String getCodBare() {
		return codBare;
	}

	/**
	 * @param codBare the codBare to set
	 */
	public void setCodBare(String codBare) {
		this.codBare = codBare;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getPictureFile() {
		return pictureFile;
	}

	public void setPictureFile(String pictureFile) {
		this.pictureFile = pictureFile;
	}

	public String getNumeSectie() {
		return numeSectie;
	}

	public void setNumeSectie(String numeSectie) {
		this.numeSectie = numeSectie;
	}

	public boolean isExportCantar() {
		return exportCantar;
	}

	public void setExportCantar(boolean exportCantar) {
		this.exportCantar = exportCantar;
	}

	public String getNumeCasa() {
		return numeCasa;
	}

	public void setNumeCasa(String numeCasa) {
		this.numeCasa = numeCasa;
	}

	public String getLiber1() {
		return liber1;
	}

	public void setLiber1(String liber1) {
		this.liber1 = liber1;
	}

	public String getLiber2() {
		return liber2;
	}

	public void setLiber2(String liber2) {
		this.liber2 = liber2;
	}

	public boolean isUzIntern() {
		return uzIntern;
	}

	public void setUzIntern(boolean uzIntern) {
		this.uzIntern = uzIntern;
	}

	@Override
	public java.awt.Color getColor() {
		// Base products carry no colour; ProductWithColorFromCategory overrides this to return
		// one.
		return null;
	}
	
	public boolean sameId(Product p) {
		return id == p.getId();
	}


	/**
	 * The id, code and category id accessors are final, so subclasses that copy a product go
	 * through these exact setters.
	 */
	public final int getCod() {
		return cod;
	}

	public final void setCod(int cod) {
		this.cod = cod;
	}

	public final int getId() {
		return id;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final int getIdCategorie() {
		return idCategorie;
	}

	public final void setIdCategorie(int idCategorie) {
		this.idCategorie = idCategorie;
	}

	@Override
	public int hashCode(){
		return id;
	}

	@Override
	public boolean equals(Object o) {
		if (this==o) return true;
		if (o==null) return false;
		if (!o.getClass().getName().equals(getClass().getName())) return false;
		
		return ((Product) o).sameId(this);
	}

	public String getName() {
		return name;
	}

	public void setName(String _name) {
		name = _name;
		// Computes the search key once here; a null name throws NullPointerException from
		// toLowerCase before labelLowerCase is updated, although name itself is already assigned.
		labelLowerCase = _name.toLowerCase();
	}

	@Override
	public String toString () {
	    return name;
	}

	@Override
	public String getFullNameLowerCase() {
		return labelLowerCase;
	}
}
