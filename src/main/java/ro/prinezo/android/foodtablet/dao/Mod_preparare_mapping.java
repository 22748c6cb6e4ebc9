/*
 * Maps a row of the mod_preparare_mapping table through ORMLite, linking one Mod_preparare to a
 * Produs, a Categorie and a Sectie. Each of the four references is a foreign-key column that is
 * loaded automatically when the row is read. The id_mod_preparare column is the one
 * Mod_preparare's foreign collection uses to gather these rows.
 */
package ro.prinezo.android.foodtablet.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "mod_preparare_mapping")
public class Mod_preparare_mapping implements Serializable {

	/**
	 * Foreign column names, built as field name plus "_id", for use in query builders; the Sectie
	 * column has no constant here.
	 */
	final public static String PRODUS_FIELD_NAME = "id_produs_id";
	final public static String MOD_PREPARARE_FIELD_NAME = "id_mod_preparare_id";
	final public static String CATEGORIE_FIELD_NAME = "id_categorie_id";

	@DatabaseField(generatedId = true, unique = true)
	private Integer id;

	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	private Mod_preparare id_mod_preparare;

	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	private Produs id_produs;

	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	private Categorie id_categorie;

	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	private Sectie id_sectie;

	public Mod_preparare_mapping() {
	}

	public Mod_preparare_mapping(Mod_preparare id_mod_preparare,
			Produs id_produs, Categorie id_categorie, Sectie id_sectie) {
		super();
		this.id_mod_preparare = id_mod_preparare;
		this.id_produs = id_produs;
		this.id_categorie = id_categorie;
		this.id_sectie = id_sectie;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Mod_preparare getId_mod_preparare() {
		return id_mod_preparare;
	}

	public void setId_mod_preparare(Mod_preparare id_mod_preparare) {
		this.id_mod_preparare = id_mod_preparare;
	}

	public Produs getId_produs() {
		return id_produs;
	}

	public void setId_produs(Produs id_produs) {
		this.id_produs = id_produs;
	}

	public Categorie getId_categorie() {
		return id_categorie;
	}

	public void setId_categorie(Categorie id_categorie) {
		this.id_categorie = id_categorie;
	}

	public Sectie getId_sectie() {
		return id_sectie;
	}

	public void setId_sectie(Sectie id_sectie) {
		this.id_sectie = id_sectie;
	}

	@Override
	public String toString() {
		// Prints each referenced object through its own toString, so the text depends on those
		// auto-refreshed rows, and a missing reference prints as null.
		return "Mod_preparare_mapping{" + "id_mod_preparare="
				+ id_mod_preparare + ", id_produs=" + id_produs
				+ ", id_categorie=" + id_categorie + ", id_sectie=" + id_sectie
				+ '}';
	}

}
