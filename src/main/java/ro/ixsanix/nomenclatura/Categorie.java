/*
 * Holds one category's data: id, section id, name, order number, colour as a packed RGB int, code,
 * department code, VAT id, per-kg pricing flag, commission and currency id. Identity rests on the
 * id alone: equals accepts only an object whose runtime class name matches and whose id is the
 * same, and hashCode returns that id, so the two agree in hash-based collections. The section name
 * is not set by either constructor and stays null until setNumeSectie is called.
 */
package ro.ixsanix.nomenclatura;

import java.awt.Color;

import ro.ixsanix.utils.gui.selector.SelectorData;

public class Categorie implements SelectorData {

	private int id;
	private int sectie;
	private String _label;
	private int nrOrdine;
	private int color;
    private int cod;
    private String codDepartament;
    private int idTva;
    private boolean pretKg;
    private double comision;
    private int idValuta;
    /**
     * Name of the section (sectie) of the category; not loaded with the category, filled in by
     * NomeclaturaLogic.setSectieName2Categories.
     */
    private String numeSectie;

	/**
	 * Leaves color and idValuta at their default of 0; the section id arrives as categoryId and is
	 * stored through setSectie.
	 */
	public Categorie(int id, int categoryId, String name, int nrOrdine, int cod, String codDepartament, int idTva,
			boolean pretKg, double comision) {
		setId(id);
		this.setSectie(categoryId);
		this._label = name;
		this.nrOrdine = nrOrdine;
		this.cod = cod;
	    this.codDepartament = codDepartament;
	    this.idTva = idTva;
	    this.pretKg = pretKg;
	    this.comision = comision;
	}

    public Categorie(int id, int categoryId, String name, int nrOrdine, int cod, String codDepartament, int idTva, boolean pretKg, double comision, int idValuta) {
        this(id, categoryId, name, nrOrdine, cod, codDepartament, idTva, pretKg, comision);
       // Runs after the delegated constructor, so it replaces the default idValuta of 0.
       this.idValuta = idValuta;
    }

    public double getComision() {
        return comision;
    }

    public void setComision(double comision) {
        this.comision = comision;
    }

    public void setPretKg(boolean pretKg) {
        this.pretKg = pretKg;
    }

	public boolean isPretKg() {
        return pretKg;
    }

    public int getIdTva() {
        return idTva;
    }

    public void setIdTva(int idTva) {
        this.idTva = idTva;
    }

    public String getCodDepartament() {
        return codDepartament;
    }

    public void setCodDepartament(String codDepartament) {
        this.codDepartament = codDepartament;
    }

    @Override
	public Color getColor() {
	    // Builds a new Color from the packed int on each call; with the default 0 this is opaque
	    // black, because Color(int) ignores the top alpha byte.
	    return new java.awt.Color(color);
	}
	
	public int getColorAsInt(){
		return color;
	}
	
	public void setColor(int color) {
		this.color = color;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSectie() {
		return sectie;
	}

	public void setSectie(int sectieId) {
		this.sectie = sectieId;
	}

	public String getNumeSectie() {
		return numeSectie;
	}

	public void setNumeSectie(String numeSectie) {
		this.numeSectie = numeSectie;
	}

	public String getName() {
	    return _label;
	}


    public void setName(String name) {
        this._label = name;
    }

    @Override
	public String toString () {
	    return _label;
	}
	
	public boolean sameId(Categorie obj) {
		return this.id==obj.getId();
	}
	
	@Override
	public boolean equals(Object o){
		if (this == o) return true;
		if (o==null) return false;
		// Comparing class names means a subclass instance never equals a plain Categorie, even
		// when the ids match.
		if (!o.getClass().getName().equals(getClass().getName())) return false;
		
		return ((Categorie)o).sameId(this);
	}

	public int getNrOrdine() {
		return nrOrdine;
	}

	public void setNrOrdine(int nrOrdine) {
		this.nrOrdine = nrOrdine;
	}

	@Override
	public int hashCode() {
		return id;
	}

    public int getCod() {
        return cod;
    }

    public void setCod(int cod) {
        this.cod = cod;
    }

    public int getIdValuta() {
        return idValuta;
    }

    public void setIdValuta(int idValuta) {
        this.idValuta = idValuta;
    }
}
