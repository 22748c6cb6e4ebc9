package ro.ixsanix.clienti;

import java.sql.Timestamp;

/**
 * One scheduled follow-up of a client, with the company and employee names filled in for the report.
 */
public class ClientFollowupReportEntry {

	private int id;
	private int idClient;
	private int idAngajat;
	private int idCompanie;
	private String numeCompanie;
	private String numeAngajat;
	private String scop;
	private Timestamp scheduled;
	private String data;

	public ClientFollowupReportEntry() {
	}


	public void setId(int id) {
		this.id = id;
	}

	public int getIdClient() {
		return idClient;
	}

	public void setIdClient(int idClient) {
		this.idClient = idClient;
	}


	public void setIdAngajat(int idAngajat) {
		this.idAngajat = idAngajat;
	}


	public void setIdCompanie(int idCompanie) {
		this.idCompanie = idCompanie;
	}

	public String getNumeCompanie() {
		return numeCompanie;
	}

	public void setNumeCompanie(String numeCompanie) {
		this.numeCompanie = numeCompanie;
	}

	public String getNumeAngajat() {
		return numeAngajat;
	}

	public void setNumeAngajat(String numeAngajat) {
		this.numeAngajat = numeAngajat;
	}

	public String getScop() {
		return scop;
	}

	public void setScop(String scop) {
		this.scop = scop;
	}

	public Timestamp getScheduled() {
		return scheduled;
	}

	public void setScheduled(Timestamp scheduled) {
		this.scheduled = scheduled;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
