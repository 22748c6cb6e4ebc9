/*
 * Declares what a cash register implementation must offer: printing through printBonFiscal, printX
 * and printZ, cash entry through introduNumerar with a readiness check, and handling of bons still
 * to print, with a NonPrintedBonInterface supplied through setInter.
 */
package ro.ixsanix.utils;

import java.util.Vector;

import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;

public interface CashRegisterInterface {
	public void printBonFiscal(Vector items, float total, Vector subtotaluri,
			TipPlata tipPlata,
			Vector plati, String title,int nrCopies);
	public void printX();
	public void printZ();
	public void processBonFiscal(String itemName, String cod, int quant);
	void introduNumerar(float decimal);
	boolean numerarInputReady();
	void forceTotal();
	int getNoOfBonsToPrint();
	void deleteNonPrintedBons();
	void setInter(NonPrintedBonInterface nonPrintedBonInter);

	boolean multiplePaymentTypesSupported();

}
