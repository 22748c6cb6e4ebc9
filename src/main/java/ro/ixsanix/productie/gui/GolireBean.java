/*
 * Pairs a status code with the text for its button in GolesteDialog, which reports that status
 * when the button is clicked.
 */
package ro.ixsanix.productie.gui;

public class GolireBean {
	private int status;
	private String label;
	
	public GolireBean(int status, String label){
		super();
		this.status = status;
		this.label = label;
	}
	
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
}
