package ro.ixsanix.clienti;

/**
 * One line of a client account statement: date, details, credit/debit and the balance before and after.
 */
public class FisaClient {

	private int idFisa;
	private String data;
	private String detalii;
	private double credit;
	private double debit;
	private float soldAnterior;
	private float soldActual;
	private boolean highlight;

	public FisaClient() {
	}

	public int getIdFisa() {
		return idFisa;
	}

	public void setIdFisa(int idFisa) {
		this.idFisa = idFisa;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getDetalii() {
		return detalii;
	}

	public void setDetalii(String detalii) {
		this.detalii = detalii;
	}

	public double getCredit() {
		return credit;
	}

	public void setCredit(double credit) {
		this.credit = credit;
	}

	public double getDebit() {
		return debit;
	}

	public void setDebit(double debit) {
		this.debit = debit;
	}


	public void setSoldAnterior(float soldAnterior) {
		this.soldAnterior = soldAnterior;
	}

	public float getSoldActual() {
		return soldActual;
	}

	public void setSoldActual(float soldActual) {
		this.soldActual = soldActual;
	}

	public boolean isHighlight() {
		return highlight;
	}

	public void setHighlight(boolean highlight) {
		this.highlight = highlight;
	}

	/**
	 * Balance after this line: the previous balance plus the credit, minus the debit.
	 */
	public void compute() {
		soldActual = (float) (soldAnterior + credit - debit);
	}
}
