/*
 * Holds one payment being entered on an order screen: the payment type's id, its display label and
 * cash-register mapping, the amount, an optional comment and the index of the client it belongs
 * to. The default button handler in TipPlataProvider builds one from a TipPlata and the typed
 * amount and passes it to PlatiOperationsInterface.addPlata. updatePlatiLabels later groups these
 * by type id.
 */
package ro.ixsanix.utils.plati;

public class Plata {
	private int idTipPlata;

    /** nume afisat pe ecran */
	private String tipPlata;

    /** nume folosit la mapping-ul (eventual) spre ecr */
    private String ecrMapping;

    private String comment;
	private double suma;
    /**
     * Starts at 0, the first client. The five-argument constructor also passes 0 explicitly.
     */
    private int clientIndex = 0;

	public Plata (int idTipPlata, double suma,
                      String ecrMapping, String tipPlata, String comment, int clientIndex) {
		this.idTipPlata = idTipPlata;
		this.suma = suma ;
		this.ecrMapping = ecrMapping;
		this.tipPlata = tipPlata;
        this.comment = comment;
        this.clientIndex = clientIndex;
	}

	/**
	 * Payment of the first client (index 0).
	 */
	public Plata (int idTipPlata, double suma,
                      String ecrMapping, String tipPlata, String comment) {
		this(idTipPlata, suma, ecrMapping, tipPlata, comment, 0);
	}

    public int getClientIndex() {
        return clientIndex;
    }

    public void setClientIndex(int clientIndex) {
        this.clientIndex = clientIndex;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getComment() {
        return comment;
    }

    public String getEcrMapping() {
		return ecrMapping;
	}

	public String getTipPlata() {
		return tipPlata;
	}

	public void setTipPlata(String tipPlata) {
		this.tipPlata = tipPlata;
	}

	public int getIdTipPlata() {
		return idTipPlata;
	}

	/**
	 * updatePlatiLabels uses this id to find the label that totals the payment, so changing it
	 * moves the amount to another type's label.
	 */
	public void setIdTipPlata(int index) {
		idTipPlata = index;
	}

	public double getSuma() {
		return suma;
	}

	public void setSuma(double suma) {
		this.suma = suma;
	}

    @Override
    public String toString() {
        // Leaves out the comment and the client index.
        return "nume tip plata : " + tipPlata  +  " ecrMapping : " + ecrMapping
                + " suma : " + suma;
    }
}
