/*
 * Holds one float procent tied to two ids, idMedic and idCategory, along with their display names
 * and its own id. The sole constructor takes all six values, so every instance starts fully
 * populated; setters then change fields one at a time.
 */
package ro.ixsanix.restaurant.clinicabase;

public class MedicProcent {

	private String numeMedic;
	private String categoryName;
	private int id;
	private int idMedic;
	private int idCategory;
	private float procent;
	
	/**
	 * Argument order differs from field declaration order: id, idMedic, numeMedic, idCategory,
	 * categoryName, procent.
	 */
	public MedicProcent(int id, int idMedic, String numeMedic,
			int idCategory, String categoryName, float procent) {
		super();
		this.id = id;
		this.idMedic = idMedic;
		this.numeMedic = numeMedic;
		this.idCategory = idCategory;
		this.categoryName = categoryName;
		this.procent = procent;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getIdCategory() {
		return idCategory;
	}
	public void setIdCategory(int idCategory) {
		this.idCategory = idCategory;
	}
	public int getIdMedic() {
		return idMedic;
	}
	public void setIdMedic(int idMedic) {
		this.idMedic = idMedic;
	}
	public String getNumeMedic() {
		return numeMedic;
	}
	public void setNumeMedic(String numeMedic) {
		this.numeMedic = numeMedic;
	}
	public float getProcent() {
		return procent;
	}
	public void setProcent(float procent) {
		this.procent = procent;
	}
	
	/**
	 * Returns numeMedic, the same value as getNumeMedic.
	 */
	public String getString() {
		return this.numeMedic;
	}
}
