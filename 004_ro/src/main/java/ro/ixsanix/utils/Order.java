/*
 * Holds a mutable record of one order, with table, user, times, status, flags, client and
 * promotion ids, free text, a value discount and an order type. Numeric fields that start at -1
 * use that value to mean not set. Status is a plain int, and isLaPlata and isIncasat read fixed
 * codes from it. TIP_ORDER attaches an int code to each order type, and getTipOrderByTip turns a
 * stored code back into a type.
 */
package ro.ixsanix.utils;

public class Order {
	/**
	 * The codes are 1, 2 and 3, read through getTip.
	 */
	public static enum TIP_ORDER {
		VANZARE(1), COMANDA(2), ALL(3);
		private int tip;

		private TIP_ORDER(int tip) {
			this.tip = tip;
		}

		public int getTip() {
			return this.tip;
		}
	}

	private int id;
	/**
	 * This field and the other numeric fields set to -1 here hold -1 until a setter assigns a
	 * value.
	 */
	private int table = -1;
	private int user = -1;
	private long startTime = -1;
	private long stopTime = -1;
	/**
	 * The initial 1 makes both isLaPlata and isIncasat false.
	 */
	private int status = 1;
	private int nrClienti;
	private boolean fiscal;
	private boolean protocol;
	private int idClient = -1;
	private int idPromotie = -1;
	private String detalii = "";
	private String barcode = "";
	private String externalId = "";
	private String adresaLivrare = "";
	private String codFiscal = "";
	/**
	 * -1 means no value discount has been set.
	 */
	private double reducereValorica = -1;
	private Order.TIP_ORDER tipOrder = Order.TIP_ORDER.VANZARE;

	public Order.TIP_ORDER getTipOrder() {
		return this.tipOrder;
	}

	public void setTipOrder(Order.TIP_ORDER tipOrder) {
		this.tipOrder = tipOrder;
	}

	/**
	 * Only code 2 maps to COMANDA; every other value, including 3 for ALL and unknown codes, maps
	 * to VANZARE.
	 */
	public static Order.TIP_ORDER getTipOrderByTip(int tip) {
		return tip == Order.TIP_ORDER.COMANDA.tip ? Order.TIP_ORDER.COMANDA : Order.TIP_ORDER.VANZARE;
	}

	/**
	 * Compares the int codes rather than the enum constants, which gives the same result here
	 * because each code is distinct.
	 */
	public boolean isComanda() {
		return this.tipOrder.getTip() == Order.TIP_ORDER.COMANDA.getTip();
	}

	/**
	 * startTime stays -1 until setStartTime is called; the type defaults to VANZARE.
	 */
	public Order(int id, int table, int waiter) {
		this.stopTime = -1;
		this.setTable(table);
		this.id = id;
		this.setUser(waiter);
	}

	public String getCodFiscal() {
		return this.codFiscal;
	}

	public void setCodFiscal(String simpleCodFiscal) {
		this.codFiscal = simpleCodFiscal;
	}

	public String getExternalId() {
		return this.externalId;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public int getStatus() {
		return this.status;
	}

	public String getBarcode() {
		return this.barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public String getDetalii() {
		return this.detalii;
	}

	public void setDetalii(String detalii) {
		this.detalii = detalii;
	}

	public int getIdClient() {
		return this.idClient;
	}

	public void setIdClient(int idClient) {
		this.idClient = idClient;
	}

	public int getIdPromotie() {
		return this.idPromotie;
	}

	public void setIdPromotie(int idPromotie) {
		this.idPromotie = idPromotie;
	}

	public int getId() {
		return this.id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getStartTime() {
		return this.startTime;
	}

	public String getAdresaLivrare() {
		return this.adresaLivrare;
	}

	public void setAdresaLivrare(String adresaLivrare) {
		this.adresaLivrare = adresaLivrare;
	}

	public int getTable() {
		return this.table;
	}

	public void setTable(int table) {
		this.table = table;
	}

	public int getUser() {
		return this.user;
	}

	public void setUser(int waiter) {
		this.user = waiter;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getStopTime() {
		return this.stopTime;
	}

	public void setStopTime(long stopTime) {
		this.stopTime = stopTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public int getNrClienti() {
		return this.nrClienti;
	}

	public void setNrClienti(int nrClienti) {
		this.nrClienti = nrClienti;
	}

	/**
	 * Only table, user and id appear in the text.
	 */
	public String toString() {
		return " table : " + this.table + " waiter : " + this.user + " idOrder : " + this.id;
	}

	public boolean isFiscal() {
		return this.fiscal;
	}

	public void setFiscal(boolean fiscal) {
		this.fiscal = fiscal;
	}

	/**
	 * True only when status is 5.
	 */
	public boolean isLaPlata() {
		return this.status == 5;
	}

	/**
	 * True for status 3 or 4.
	 */
	public boolean isIncasat() {
		return this.status == 4 || this.status == 3;
	}

	public boolean isProtocol() {
		return this.protocol;
	}

	public void setProtocol(boolean protocol) {
		this.protocol = protocol;
	}

	/**
	 * Depends on the promotion id, not the client id: any idPromotie other than -1 makes this
	 * true.
	 */
	public boolean isClientFidel() {
		return this.idPromotie != -1;
	}

	public double getReducereValorica() {
		return this.reducereValorica;
	}

	public void setReducereValorica(double reducereValorica) {
		this.reducereValorica = reducereValorica;
	}
}
