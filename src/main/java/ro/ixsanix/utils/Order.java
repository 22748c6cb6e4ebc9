/*
 * Holds the mutable state of one order, such as table, user, times, status, client, promotion,
 * fiscal data and order type, behind plain getters and setters. The constructor fills defaults
 * first and then stores the given id, table and user. Derived checks read only the stored fields:
 * isComanda compares the type code, isLaPlata and isIncasat test status values, and isClientFidel
 * tests the promotion id. No method checks the state of another, so callers may set fields in any
 * order.
 */
package ro.ixsanix.utils;

/**
 * Order record. Numeric references use -1 for "not set", and string fields start empty rather than
 * null.
 */
public class Order {
	/**
	 * getTipOrderByTip maps these codes back to a type. ALL has code 3 but that mapping never
	 * returns it.
	 */
	public static enum TIP_ORDER {
		/**
		 * Each constant carries a distinct code, so comparing codes in isComanda gives the same
		 * answer as comparing the constants themselves.
		 */
		VANZARE(1), COMANDA(2), ALL(3);
		private int tip;

		private TIP_ORDER(int tip) {
			this.tip = tip;
		}

		public int getTip() {
			return this.tip;
		}
	}

	/**
	 * id has no default of its own and takes the constructor's first argument.
	 */
	private int id;
	private int table;
	private int user;
	private long startTime;
	private long stopTime;
	private int status;	
	/**
	 * nrClienti, fiscal and protocol are not set in the constructor, so they start at the Java
	 * defaults of 0 and false.
	 */
	private int nrClienti;
	private boolean fiscal;
	private boolean protocol;
	private int idClient;
	private int idPromotie;
	private String detalii;
	private String barcode;
	private String externalId;
	private String adresaLivrare;
	private String simpleCodFiscal;
	/**
	 * The -1 default comes from this initializer, which runs before the constructor body.
	 */
	private double reducereValorica = -1;
	/**
	 * setTipOrder stores null as given, and isComanda then throws NullPointerException when it
	 * calls getTip on it.
	 */
	private Order.TIP_ORDER tipOrder = Order.TIP_ORDER.VANZARE;
	
	public Order(int id1,int table1,int user1){
		table = -1;
		user = -1;
		// startTime and stopTime keep -1 until setStartTime or setStopTime is called.
		startTime = -1;
		stopTime = -1;
		// A new order starts with status 1. Status 5 means isLaPlata, while statuses 3 and 4 mean
		// isIncasat.
		status = 1;
		idClient = -1;
		idPromotie = -1;
		detalii = "";
		barcode = "";
		externalId = "";
		adresaLivrare = "";
		simpleCodFiscal = "";
		// The arguments are applied after the defaults, so table and user end up holding table1
		// and user1.
		setTable(table1);
		id = id1;
		setUser(user1);
	}

	public Order.TIP_ORDER getTipOrder() {
		return this.tipOrder;
	}

	public void setTipOrder(Order.TIP_ORDER tipOrder) {
		this.tipOrder = tipOrder;
	}

	/**
	 * Only code 2 gives COMANDA. Every other value, including 3 and unknown codes, falls back to
	 * VANZARE.
	 */
	public static Order.TIP_ORDER getTipOrderByTip(int tip) {
		return tip == Order.TIP_ORDER.COMANDA.tip ? Order.TIP_ORDER.COMANDA : Order.TIP_ORDER.VANZARE;
	}

	public boolean isComanda() {
		return this.tipOrder.getTip() == Order.TIP_ORDER.COMANDA.getTip();
	}

	/**
	 * Same value as getSimpleCodFiscal.
	 */
	public String getCodFiscal() {
		return simpleCodFiscal;
	}

	/**
	 * Writes the same field as setSimpleCodFiscal, so a value set through either setter is
	 * returned by both getters.
	 */
	public void setCodFiscal(String simpleCodFiscal) {
		this.simpleCodFiscal = simpleCodFiscal;
	}

	public double getReducereValorica() {
		return this.reducereValorica;
	}

	public void setReducereValorica(double reducereValorica) {
		this.reducereValorica = reducereValorica;
	}

	public String getSimpleCodFiscal() {
		return simpleCodFiscal;
	}

	public void setSimpleCodFiscal(String simpleCodFiscal) {
		this.simpleCodFiscal = simpleCodFiscal;
	}


	public String getExternalId() {
		return externalId;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public int getStatus() {
		return status;
	}
	
	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public String getDetalii() {
		return detalii;
	}

	public void setDetalii(String detalii) {
		this.detalii = detalii;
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

	public int getId(){
		return id;
	}
	
	public void setId(int id1){
		id = id1;
	}
	
	public long getStartTime() {
		return startTime;
	}	

	public String getAdresaLivrare() {
		return adresaLivrare;
	}

	public void setAdresaLivrare(String adresaLivrare) {
		this.adresaLivrare = adresaLivrare;
	}
	
	public int getTable() {
		return table;
	}

	public void setTable(int table1) {
		table = table1;
	}

	public int getUser() {
		return user;
	}

	public void setUser(int user1) {
		user = user1;
	}

	public void setStatus(int status1) {
		status = status1;		
	}	

	public long getStopTime() {
		return stopTime;
	}

	public void setStopTime(long stopTime) {
		this.stopTime = stopTime;
	}
	
	public void setStartTime(long startTime1) {
		startTime = startTime1;		
	}		
	
	public int getNrClienti() {
		return nrClienti;
	}

	public void setNrClienti(int nrClienti) {
		this.nrClienti = nrClienti;
	}

	@Override
	public String toString(){
		// Only table and user appear, with user labelled waiter; for table 7 and user 3 the result
		// is " table : 7 waiter : 3", including the leading space.
		return " table : " + table + " waiter : " + user;
	}

	public boolean isFiscal() {
		return fiscal;
	}

	public void setFiscal(boolean fiscal) {
		this.fiscal = fiscal;
	}

	public boolean isLaPlata() {
		if(status == 5){
			return true;
		}
		return false;
	}
	
	public boolean isIncasat() {
		if(status == 4 || status == 3){
			return true;
		}
		return false;
	}
	
	public boolean isProtocol() {
		return protocol;
	}

	public void setProtocol(boolean protocol) {
		this.protocol = protocol;
	}
	
	/**
	 * True whenever a promotion id is set, no matter what idClient holds.
	 */
	public boolean isClientFidel(){
		// Only -1 means no promotion, so an id of 0 also counts as set.
		if(idPromotie != -1){
			return true;
		}
		return false;
	}
}
