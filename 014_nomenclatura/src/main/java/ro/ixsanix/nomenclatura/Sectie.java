package ro.ixsanix.nomenclatura;

import java.awt.Color;

import ro.ixsanix.utils.gui.selector.SelectorData;

public class Sectie implements ro.ixsanix.utils.gui.selector.SelectorData{

	private int id,cod;
	private String name,analitic,analiticTva;
	
	/**
	 * The id is set through setId, while every other field is assigned directly.
	 */
	public Sectie(int idSectie,String name2, int codSectie,String analitic2,String analiticTva_){
		setId(idSectie);
		name=name2;
		cod=codSectie;
		this.analitic=analitic2;
		this.analiticTva=analiticTva_;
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

	/**
	 * @return the label
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param label the label to set
	 */
	public void setName(String label) {
		this.name = label;
	}
	
	public String toString() {
		return name;
	}

	/**
	 * Equality rests on id alone, and only objects of exactly the same class compare equal.
	 */
	public boolean equals(Object obj) {
	    if (this == obj)
	        return true;
	    if (obj == null)
	        return false;
	    if (!(obj.getClass().getName().equals(this.getClass().getName())))
	        return false;
	    Sectie sectie=(Sectie)obj;
	    if(this.id != sectie.id)
	    	return false;
	    return true;
	}

	    /**
	     * The hash rests on id alone, matching equals, so two sections with the same id
	     * hash alike whatever their names. For example, id 1 gives 37*75 = 2775.
	     */
	    public int hashCode(){
			int hash = 74;
			hash = hash + id;
			hash = 37 * hash;
		    return hash;
		}

		/**
		 * @return the id
		 */
		public int getId() {
			return id;
		}

		/**
		 * @param id the id to set
		 */
		public void setId(int id) {
			this.id = id;
		}
		
		public boolean sameId(Sectie sectiont){
			if(id==sectiont.getId())
				return true;
			return false;
		}
		
		/**
		 * Throws NullPointerException when this section's name is null.
		 */
		public boolean sameName(String label){
			return name.equals(label);
		}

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
