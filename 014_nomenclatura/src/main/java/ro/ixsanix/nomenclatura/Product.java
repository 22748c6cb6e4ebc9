/*
 * Holds one product record as plain mutable fields, used by selector and combo box components and
 * XML export through the interfaces it implements. Identity rests on the numeric id alone: equals,
 * hashCode and sameId all compare it, so two objects with the same id count as the same product
 * even if other fields differ. setName also keeps a lowercase copy of the name for
 * case-insensitive lookups.
 */
package ro.ixsanix.nomenclatura;

import java.awt.Color;

import ro.ixsanix.utils.ExportedByXml;
import ro.ixsanix.utils.gui.selector.SelectorData;
import ro.ixsanix.utils.gui.xcombo.XComboBoxIndex;

public class Product implements ExportedByXml,ro.ixsanix.utils.gui.selector.SelectorData,XComboBoxIndex {

	protected int id;
	protected int idCategorie;
	protected int cod;
	protected String codBare;
	
	protected boolean uzIntern,exportCantar;
	protected String numeCasa,liber1,liber2;
	protected String name,numeSectie;
	
	/**
	 * Updated only by setName, so it stays null if name is assigned directly or setName is never
	 * called.
	 */
	private String	labelLowerCase;
	private String pictureFile;
	
	public Product(){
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

	/**
	 * Always null here; subclasses may override it.
	 */
	public Color getColor(){
		return null;
	}
	
	/**
	 * Compares ids only; a null argument throws NullPointerException.
	 */
	public boolean sameId(Product productCompare){
		if(id==productCompare.getId())
			return true;
		return false;
	}

	/**
	 * @return the cod
	 */
	public final int getCod() {
		return cod;
	}

	/**
	 * @param cod the cod to set
	 */
	public final void setCod(int cod) {
		this.cod = cod;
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

	/**
	 * @return the id
	 */
	public final int getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public final void setId(int id) {
		this.id = id;
	}

	/**
	 * @return the idCategorie
	 */
	public final int getIdCategorie() {
		return idCategorie;
	}

	/**
	 * @param idCategorie the idCategorie to set
	 */
	public final void setIdCategorie(int idCategorie) {
		this.idCategorie = idCategorie;
	}
	
	/**
	 * Returning the id keeps hashCode consistent with equals, which also compares only the id.
	 */
	public int hashCode(){
	    return id;
	}

	public boolean equals(Object obj) {
	    if (this == obj)
	        return true;
	    if (obj == null)
	        return false;
	    // Exact class-name match, so a Product and a PowerSearchProduct with the same id are not
	    // equal.
	    if (!(obj.getClass().getName().equals(this.getClass().getName())))
	        return false;

	    Product product = (Product)obj;

	    return product.sameId(this);
	}
	 
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		// A null name throws NullPointerException here, before the lowercase copy is stored.
		labelLowerCase=name.toLowerCase();
	}
	
	public String toString() {
		return name;
	}

	/**
	 * Returns null until setName has been called.
	 */
	public String getFullNameLowerCase() {
		return labelLowerCase;
	}

}
