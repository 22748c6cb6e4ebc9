/*
 * Reads a debit or credit reply. The status is the first character of the first field, and three
 * amounts follow.
 */
package ro.prinezo.drivers.datecs.gen3.noarch.commands.response.others;

public class DebetingCrediting {
	private char orderStatus;
	private double totalSum;
	private double interiorCredit;
	private double interiorDebit;
	
	public DebetingCrediting(String[] data) {
		getDataFields(data);
	}

	private void getDataFields(String[] data) {
		if(data.length > 0) {
			this.orderStatus = data[0].charAt(0);
			// Amounts arrive in hundredths and are divided here, so 1250 becomes 12.5. A reply
			// with fewer than four fields throws an exception.
			this.totalSum = Double.parseDouble(data[1]) / 100;
			this.interiorCredit = Double.parseDouble(data[2]) / 100;
			this.interiorDebit = Double.parseDouble(data[3]) / 100;
		}
	}

	public char getOrderStatus() {
		return orderStatus;
	}

	public double getTotalSum() {
		return totalSum;
	}

	public double getInteriorCredit() {
		return interiorCredit;
	}

	public double getInteriorDebit() {
		return interiorDebit;
	}
}
