/*
 * Plain bean holding one client-to-promotion link: display names, numeric ids, card codes, a sync
 * card code and an added timestamp, each reached only through its getter and setter.
 */
package ro.ixsanix.promo;

import java.sql.Timestamp;

/**
 * Holds one client-to-promotion link with its start and stop card codes; bulk card generation
 * stores the same barcode in both codStart and codStop.
 */
public class ClientPromotieView {
	/**
	 * The name fields and the id fields are set separately, and nothing keeps each name consistent
	 * with its id.
	 */
	private String client;
	private String promotie;
	private String codStart;
	private String codStop;
	/**
	 * Int ids read as 0 until their setter runs.
	 */
	private int idClient;
	private int idPromotie;
	private int id;
	private String codSyncCard;
	/**
	 * The setter stores the caller's Timestamp itself, so later changes to that object show
	 * through the getter.
	 */
	private Timestamp dateadded;

	public String getCodStart() {
		return codStart;
	}

	public void setCodStart(String codStart) {
		this.codStart = codStart;
	}

	public String getCodStop() {
		return codStop;
	}

	public void setCodStop(String codStop) {
		this.codStop = codStop;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getClient() {
		return client;
	}

	public void setClient(String client) {
		this.client = client;
	}

	public int getIdClient() {
		return idClient;
	}

	public void setIdClient(int idClient) {
		this.idClient = idClient;
	}

	public int getIdPromotie() {
		return idPromotie;
	}

	public void setIdPromotie(int idPromotie) {
		this.idPromotie = idPromotie;
	}

	public String getPromotie() {
		return promotie;
	}

	public void setPromotie(String promotie) {
		this.promotie = promotie;
	}

	public String getCodSyncCard() {
		return codSyncCard;
	}

	public void setCodSyncCard(String codSyncCard) {
		this.codSyncCard = codSyncCard;
	}

	public Timestamp getDateadded() {
		return dateadded;
	}

	public void setDateadded(Timestamp dateadded) {
		this.dateadded = dateadded;
	}

}
