/*
 * Maps a row of the mod_preparare table through ORMLite, with a name, a status flag and the
 * Mod_preparare_mapping rows that point back to it. getMod_preparare_mapping copies that
 * collection into a plain list for callers.
 */
package ro.prinezo.android.foodtablet.dao;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "mod_preparare")
public class Mod_preparare implements Serializable {

	/**
	 * Column names for queries that filter by name or status; each equals its field name.
	 */
	final public static String NUME_FIELD_NAME = "nume";
	final public static String STATUS_FIELD_NAME = "status";

	@DatabaseField(generatedId = true, unique = true)
	private Integer id;

	@DatabaseField
	private String nume;

	@DatabaseField
	private boolean status;

	/**
	 * ORMLite fills this when the row is read from the database; objects built with the
	 * constructors leave it null.
	 */
	@ForeignCollectionField
	private ForeignCollection<Mod_preparare_mapping> mod_preparare_mappings;

	public Mod_preparare() {
	}

	public Mod_preparare(String nume, boolean status) {
		super();
		this.nume = nume;
		this.status = status;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getNume() {
		return nume;
	}

	public void setNume(String nume) {
		this.nume = nume;
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public void setMod_preparare_mappings(
			ForeignCollection<Mod_preparare_mapping> mod_preparare_mappings) {
		this.mod_preparare_mappings = mod_preparare_mappings;
	}

	/**
	 * Iterates the whole collection into a new ArrayList, and for ORMLite's default lazy
	 * collection that iteration runs a query. A null collection yields an empty list, and changes
	 * to the returned list do not reach the database.
	 */
	public List<Mod_preparare_mapping> getMod_preparare_mapping() {
		List<Mod_preparare_mapping> mod_preparare_mappingList = new ArrayList<Mod_preparare_mapping>();
		if (mod_preparare_mappings != null) {
			for (Mod_preparare_mapping mod_preparare_mapping : mod_preparare_mappings) {
				mod_preparare_mappingList.add(mod_preparare_mapping);
			}
		}
		return mod_preparare_mappingList;
	}

	@Override
	public String toString() {
		return "Mod_preparare{" + "nume='" + nume + '\'' + '}';
	}
}
