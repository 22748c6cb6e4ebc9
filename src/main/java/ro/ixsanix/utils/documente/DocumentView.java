/*
 * Plain holder that pairs a numeric document id with its title through getters and setters.
 */
package ro.ixsanix.utils.documente;

public class DocumentView
{
	private int idDocument;
	private String title;
	public int getIdDocument() {
		return idDocument;
	}
	public void setIdDocument(int idDocument) {
		this.idDocument = idDocument;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
}
