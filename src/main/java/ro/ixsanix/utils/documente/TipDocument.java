package ro.ixsanix.utils.documente;

/**
 * A document type: a numeric code with a display name.
 */
public class TipDocument
{
	private int tip;
	
	private String nume;

	public TipDocument(int tip, String nume) {
		this.tip = tip;
		this.nume = nume;
	}

	/**
	 * @return Returns the nume.
	 */
	public String getNume() {
		return this.nume;
	}

	/**
	 * @param nume The nume to set.
	 */
	public void setNume(String nume) {
		this.nume = nume;
	}

	/**
	 * @return Returns the tip.
	 */
	public int getTip() {
		return this.tip;
	}

	/**
	 * @param tip The tip to set.
	 */
	public void setTip(int tip) {
		this.tip = tip;
	}
	
	/**
	 * Returns the name, so lists and combo boxes show the name rather than the code.
	 */
	@Override
	public String toString(){
		return this.nume;
	}
	
	
	
}
