/*
 * Maps one row of the menus table through ORMLite. A row holds a name, a weekday string, an active
 * flag, an ordering number and a Files reference that is loaded along with the menu. Both equals
 * and hashCode rest on the generated id alone.
 */
package ro.prinezo.android.foodtablet.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "menus")
public class Menus implements Serializable {

	@DatabaseField(generatedId = true, unique = true)
	private Integer id;

	@DatabaseField
	private String denumire;

	@DatabaseField
	private String zilele_saptamanii;

	@DatabaseField
	private boolean activ;

	/**
	 * Because this is a nullable Integer, a row with no order number reads back as null rather
	 * than 0.
	 */
	@DatabaseField
	private Integer nr_order;
	
	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	private Files id_file;

	public Menus() {
	}

	public Menus(String denumire, String zilele_saptamanii, boolean activ,
			Integer nr_order, Files id_file) {
		super();
		this.denumire = denumire;
		this.zilele_saptamanii = zilele_saptamanii;
		this.activ = activ;
		this.nr_order = nr_order;
		this.id_file = id_file;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getDenumire() {
		return denumire;
	}

	public void setDenumire(String denumire) {
		this.denumire = denumire;
	}

	public String getZilele_saptamanii() {
		return zilele_saptamanii;
	}

	public void setZilele_saptamanii(String zilele_saptamanii) {
		this.zilele_saptamanii = zilele_saptamanii;
	}

	public boolean isActiv() {
		return activ;
	}

	public void setActiv(boolean activ) {
		this.activ = activ;
	}

	public Integer getNr_order() {
		return nr_order;
	}

	public void setNr_order(Integer nr_order) {
		this.nr_order = nr_order;
	}

	public Files getId_file() {
		return id_file;
	}

	public void setId_file(Files id_file) {
		this.id_file = id_file;
	}

	@Override
	public String toString() {
		// Returns the name unchanged, which may be null.
		return denumire;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;

		Menus menus = (Menus) obj;

		// Only the id is compared. Two unsaved menus, both with a null id, are equal, and the same
		// saved row loaded twice compares equal whatever its other fields hold.
		if (id != null ? !id.equals(menus.id) : menus.id != null)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Consistent with equals, so an unsaved menu hashes to 0.
		return id != null ? id.hashCode() : 0;
	}

}
