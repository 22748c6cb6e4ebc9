package ro.ixsanix.acces;

import java.sql.Timestamp;

/**
 * An access timetable (plan orar): label, the id it has on the access device (external_id), its
 * definition (orar_def) and when it was last modified.
 */
public class PlanOrarBean {

	private int id;
	private String label;
	private String externalId;
	private String orar;
	private Timestamp lastModified;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getExternalId() {
		return externalId;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public String getOrar() {
		return orar;
	}

	public void setOrar(String orar) {
		this.orar = orar;
	}

	public Timestamp getLastModified() {
		return lastModified;
	}

	public void setLastModified(Timestamp lastModified) {
		this.lastModified = lastModified;
	}
}
