package ro.ixsanix.clienti;

import java.sql.Timestamp;

/**
 * A file attached to a client (client_attached_files): title, stored file id, date added and document category.
 */
public class DocumenteClient {

	private String title;
	private int idFile;
	private Timestamp data;
	private String categorieDocument;

	public DocumenteClient() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getIdFile() {
		return idFile;
	}

	public void setIdFile(int idFile) {
		this.idFile = idFile;
	}

	public Timestamp getData() {
		return data;
	}

	public void setData(Timestamp data) {
		this.data = data;
	}

	public String getCategorieDocument() {
		return categorieDocument;
	}

	public void setCategorieDocument(String categorieDocument) {
		this.categorieDocument = categorieDocument;
	}
}
