/*
 * Mutable holder for the values taken from one register message, covering identity, item, totals,
 * payment and report counters. Before anything is set, sequance and code are empty strings, type
 * is UNDEFIEND, seria, price and paymentType are null, and the numeric fields are zero. Callers
 * fill it through the setters and read it back through the getters; no field is checked or derived
 * from another.
 */
package ro.ixsanix.ecr_online_native.newecr.online_event;

public class MessageData
{
	private String seria;
	private String sequance="";
	private CodeTypes type = CodeTypes.UNDEFIEND;
	private String code="";


	private double quantity;
	private double currentTotal;
	private double restDePlata;

	private double totalBon;
	private PaymentType paymentType =null;
	private int nrZ;
	private int nrBon;
	/**
	 * Price is kept as text, unlike the double totals, so it is stored as received and never
	 * parsed here.
	 */
	private String price;

	public int getNrZ ()
	{
		return nrZ;
	}

	public void setNrZ ( int nrZ )
	{
		this.nrZ = nrZ;
	}

	public int getNrBon ()
	{
		return nrBon;
	}

	public void setNrBon ( int nrBon )
	{
		this.nrBon = nrBon;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSeria ()
	{
		return seria;
	}

	public void setSeria ( String seria )
	{
		this.seria = seria;
	}

	public double getRestDePlata ()
	{
		return restDePlata;
	}

	public void setRestDePlata ( double restDePlata )
	{
		this.restDePlata = restDePlata;
	}

	public String getSequance ()
	{
		return sequance;
	}

	public CodeTypes getType ()
	{
		return type;
	}

	public String getCode ()
	{
		return code;
	}

	public double getQuantity ()
	{
		return quantity;
	}

	public double getCurrentTotal ()
	{
		return currentTotal;
	}

	public void setSequance ( String seq )
	{
		sequance = seq;
	}

	public void setType ( CodeTypes t )
	{
		type = t;
	}

	public void setCode ( String code )
	{
		this.code = code;
	}

	public void setPaymentType ( PaymentType type )
	{
		paymentType = type;
	}

	public void setQuantity ( double quantity )
	{
		this.quantity = quantity;
	}

	public void setCurrentTotal ( double currentTotal )
	{
		this.currentTotal = currentTotal;
	}

	public double getTotalBon ()
	{
		return totalBon;
	}

	public void setTotalBon ( double totalBon )
	{
		this.totalBon = totalBon;
	}

	public PaymentType getPaymentType ()
	{
		return paymentType;
	}

	/**
	 * Resets only the type; code, quantity and every other field keep their earlier values.
	 */
	public void setUndefiend ()
	{
		type = CodeTypes.UNDEFIEND;
	}

	/**
	 * The text leaves out totalBon, nrZ, nrBon and price, so two objects with the same text can
	 * still differ in those fields.
	 */
	@Override public String toString ()
	{
		return "MessageData{" +
				"seria='" + seria + '\'' +
				", sequance='" + sequance + '\'' +
				", type=" + type +
				", code='" + code + '\'' +
				", quantity=" + quantity +
				", currentTotal=" + currentTotal +
				", restDePlata=" + restDePlata +
				", paymentType=" + paymentType +
				'}';
	}
}
