/*
 * Describes a line with read access to its name, unit, quantity, prices and values; only the name
 * can be written.
 */
package ro.ixsanix.stocks;

public interface ConsumTransferInterface {
	String getDenumire();
	String getUm();
	double getCantitate();
	double getPretVz();
	double getPretAcz();
	double getValoareVanzare();
	int getIdStock();
	double getValoareAchizitie();
	void setDenumire(String denumire);
}
