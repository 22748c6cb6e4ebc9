/*
 * A named selector item with an id, a numeric code and two analytic strings. Identity rests on id
 * alone: equals compares only id and class name, so copies with different labels or codes are
 * equal. toString returns the label, so the selector shows it as text.
 */
package ro.ixsanix.nomenclatura;

import java.awt.Color;

import ro.ixsanix.utils.gui.selector.SelectorData;

public class Sectie implements SelectorData{
	
	private int id;
	private String _label;
	private int cod;
	private String analitic;
	private String analiticTva;
	
	public Sectie(int id, String name, int cod, String analitic, String analiticTva) {
		this.setId(id);
		_label = name;
		this.cod = cod;
		this.analitic = analitic;
		this.analiticTva = analiticTva;
	}
	
	
	public String getAnaliticTva() {
		return analiticTva;
	}

	public void setAnaliticTva(String analiticTva) {
		this.analiticTva = analiticTva;
	}

	public String getAnalitic() {
		return analitic;
	}

	public void setAnalitic(String analitic) {
		this.analitic = analitic;
	}

	public String getName() {
		return _label;
	}

	public void setName(String newCategoryName) {
		_label = newCategoryName;
	}
	public String toString(){
		return _label;
	}
	
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		// Comparing class names rather than using instanceof means a subclass object is never
		// equal to a Sectie, even with the same id.
		if (obj.getClass().getName().equals(getClass().getName()) == false) {
			return false;
		}
		Sectie c = (Sectie) obj;
		if (id != c.id) return false;
		return true;
	}

	/**
	 * The hash rests on id alone, matching equals, so two objects with the same id hash alike
	 * whatever their labels.
	 */
	public int hashCode() {
		int result = 2;
		result = 37 * result + id;
		return result;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * Unlike equals, throws NullPointerException if cat is null.
	 */
	public boolean sameId(Sectie cat){
		return id == cat.getId();
	}
	public boolean sameName(String name){
		// Throws NullPointerException if the label was set to null.
		return _label.equals(name);
	}


	/**
	 * Always null, so this item supplies no colour of its own.
	 */
	public Color getColor() {
		return null;
	}


	public int getCod() {
		return cod;
	}


	public void setCod(int cod) {
		this.cod = cod;
	}

}
