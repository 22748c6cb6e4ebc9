/*
 * Holds one row of the orders table, with defaults that make unset values recognisable: table,
 * user, start and stop times, and the client and promotie ids start at -1, status starts at 1 and
 * the text fields start as empty strings. The constructor fills id, table and user, and everything
 * else is set later through setters. Helper predicates read the state back: isLaPlata and
 * isIncasat test the status number, and isClientFidel tests whether idPromotie was set.
 */
package ro.ixsanix.restaurant.base;

/**
 * encapsulate the values from orders database table
 */
public class Order {
    
    private int id;    //id on local database
    
    private int table = -1;
    
    private int user = -1;
    
    private long startTime = -1;
    
    private long stopTime = -1;
    
    private int status = 1;   //pozitia in casierie
    
    private int nrClienti;
    
    private boolean fiscal;
    
    private boolean protocol;
    
    /**
     * link to client
     */
    private int idClient = -1;
    
    /**
     * link to promotie
     */
    private int idPromotie = -1;
    
    private String detalii = "";
    
    private String barcode = "";

    //reference to the id order from remote database
    private String externalId = "";
    
    //address (streed + streetNr) when home devlivery is selected
    private String adresaLivrare = "";
    
    private String simpleCodFiscal = "";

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
    
    /**
     * constructor
     * 
     * @param id
     * @param table
     * @param user 
     */
    public Order(int id,int table,int user){
        // Keeps stopTime at -1, so getStopTime returns -1 until setStopTime is called; startTime
        // is not set here and also stays -1 until setStartTime.
        this.stopTime = -1;
        // Goes through the setters rather than assigning directly; both setters store the value
        // unchanged.
        this.setTable(table);
        this.id = id;
        this.setUser(user);
    }
    
    /**
     * returneaza statusul comenzii
     * 
     * @return 
     */
    public int getStatus(){
        // Starts at 1; isLaPlata and isIncasat read this value, and a freshly built order
        // satisfies neither.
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

    public void setId(int id) {
        this.id = id;
    }
    /**
     * Returns -1 until setStartTime is called, since no constructor sets it.
     */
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
       
    public void setTable(int table) {
        this.table = table;
    }
     
    public int getUser() {
        return user;
    }
    
    public void setUser(int user) {
        this.user = user;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getStopTime() {
        return stopTime;
    }

    public void setStopTime(long stopTime) {
        this.stopTime = stopTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getNrClienti() {
        return nrClienti;
    }

    public void setNrClienti(int nrClienti) {
        this.nrClienti = nrClienti;
    }
    
    
    
    
    /**
     * Shows only table and user; for example, table 3 and user 7 give " table : 3 waiter : 7".
     */
    public String toString(){
        return " table : " + table + " waiter : " + user;
    }
//    <editor-fold defaultstate="collapsed" desc="Helper methods">
    public boolean isFiscal() {
        return fiscal;
    }

    public void setFiscal(boolean fiscal) {
        this.fiscal = fiscal;
    }
    
    /**
     * True only for status 5.
     */
    public boolean isLaPlata(){
        return status == 5;
    }
    
    /**
     * True for status 3 or 4, so isIncasat and isLaPlata never both return true for the same
     * status.
     */
    public boolean isIncasat(){
        return status == 4 || status == 3;
    }
    
    public boolean isProtocol(){
        return protocol;
    }

    public void setProtocol(boolean protocol) {
        this.protocol = protocol;
    }

    /**
     * Looks at idPromotie, not idClient: true once idPromotie holds any value other than -1,
     * including 0.
     */
    public boolean isClientFidel() {
        return idPromotie != -1;
    }
    
//    </editor-fold>
}
