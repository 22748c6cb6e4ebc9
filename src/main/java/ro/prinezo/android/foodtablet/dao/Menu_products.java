/*
 * Maps one row of the menu_products table through ORMLite. Each row links a Menu_choice, a Sectie,
 * a Categorie and a Produs, and carries a status flag, a quantity and a price. The four references
 * are stored as foreign-key columns and, being foreignAutoRefresh, are loaded from their own
 * tables whenever a row is read. The string constants give the column names of three of those
 * references for use in queries.
 */
package ro.prinezo.android.foodtablet.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "menu_products")
public class Menu_products implements Serializable {

	/**
	 * ORMLite names a foreign column after the field plus "_id", so these constants must change
	 * together with the fields id_choice, id_categorie and id_sectie.
	 */
	final public static String MENU_CHOICE_FIELD_NAME = "id_choice_id";
	final public static String CATEGORIE_FIELD_NAME = "id_categorie_id";
	final public static String SECTIE_FIELD_NAME = "id_sectie_id";

	/**
	 * Null until the row is created, when the database assigns the value.
	 */
	@DatabaseField(generatedId = true, unique = true)
	private Integer id;

	@DatabaseField
	private boolean status;

	@DatabaseField
	private Double quantity;

	@DatabaseField
	private Double price;

	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	private Menu_choice id_choice;

	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	private Sectie id_sectie;

	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	private Categorie id_categorie;

	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	private Produs id_produs;

	/**
	 * ORMLite builds instances through this no-argument constructor before it fills in the fields.
	 */
	public Menu_products() {
	}

	public Menu_products(boolean status, Double quantity, Double price,
			Menu_choice id_choice, Sectie id_sectie, Categorie id_categorie,
			Produs id_produs) {
		super();
		this.status = status;
		this.quantity = quantity;
		this.price = price;
		this.id_choice = id_choice;
		this.id_sectie = id_sectie;
		this.id_categorie = id_categorie;
		this.id_produs = id_produs;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public Double getQuantity() {
		return quantity;
	}

	public void setQuantity(Double quantity) {
		this.quantity = quantity;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public Menu_choice getId_choice() {
		return id_choice;
	}

	public void setId_choice(Menu_choice id_choice) {
		this.id_choice = id_choice;
	}

	public Sectie getId_sectie() {
		return id_sectie;
	}

	public void setId_sectie(Sectie id_sectie) {
		this.id_sectie = id_sectie;
	}

	public Categorie getId_categorie() {
		return id_categorie;
	}

	public void setId_categorie(Categorie id_categorie) {
		this.id_categorie = id_categorie;
	}

	public Produs getId_produs() {
		return id_produs;
	}

	public void setId_produs(Produs id_produs) {
		this.id_produs = id_produs;
	}

	@Override
	public String toString() {
		// Delegates to the product's own toString, so a row with no product prints "null".
		return id_produs + "";
	}

}
