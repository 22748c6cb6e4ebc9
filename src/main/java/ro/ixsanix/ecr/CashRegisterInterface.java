/*
 * Contract every cash register driver fulfils: printing a fiscal receipt from sales, total,
 * payments and comments, or from raw item text with a validation callback, X and Z reports, cash
 * in or out through introduNumerar, counting and deleting unprinted receipts, and mapping payment
 * names to device codes.
 */
package ro.ixsanix.ecr;

import java.util.Vector;

import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;

public interface CashRegisterInterface {

	public void printBonFiscal(Vector<EcrSale> entries,double total,Vector<EcrPlata> tipPlata,TipPlata cash,Vector<String> comments, String orderIdentifier, int idOrder);

	public void printX();

	public void printZ();

	public void processBonFiscal(String items,String idBon, int idOrder, EcrType ecrType, String serieFiscala, BonValidatorResponseInterface responseInterface);

	public void introduNumerar(double suma);

	public boolean numerarInputReady();
	
	public void forceTotal();
	
	public int getNoOfBonsToPrint();
	
	public void deleteNonPrintedBons();
	
	public void setInter(NonPrintedBonInterface inter);

	public boolean multiplePaymentTypesSupported();
	
	public void deleteBonByIdentifier(String identifier);

	public boolean isForceF();

	public void setForceF(boolean forceF);

	public String getForcedEcrMapping(String tipPlata);
}
