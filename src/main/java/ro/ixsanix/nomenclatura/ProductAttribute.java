package ro.ixsanix.nomenclatura;

/**
 * One attribute of a product: attribute id, label, value and external code.
 */
public class ProductAttribute {

	private int idAttribute;
	private String label;
	private String value;
	private String codExtern;

	public int getIdAttribute() {
		return idAttribute;
	}

	public void setIdAttribute(int idAttribute) {
		this.idAttribute = idAttribute;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setCodExtern(String codExtern) {
		this.codExtern = codExtern;
	}
}
