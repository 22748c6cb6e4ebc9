/*
 * No-op CashRegisterInterface implementation: the two receipt calls only print a line to standard
 * output, and every other method does nothing or returns a fixed default (false, 0, null, or true
 * for multiple payment types). It keeps no state, so setForceF and setInter have no effect.
 */
package ro.ixsanix.ecr;

import java.util.Vector;

import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;

public class DummyCashRegister implements CashRegisterInterface{

	public void printBonFiscal(Vector entries, double total, Vector tipPlata, TipPlata cash,Vector comments, String orderIdentifier, int idOrder) {
		System.out.println("dummy : print bon fiscal");
	}
	
	public void printX() {
		
	}

	public void printZ() {
		
	}

	public void processBonFiscal(String items, String idBon, int idOrder, EcrType ecrType, String serieFiscala, BonValidatorResponseInterface responseInterface) {
		System.out.println("dummy: process bon fiscal");
	}

	public void introduNumerar(double numerar) {
	
	}

	public boolean numerarInputReady() {
		return false;
	}

	public void forceTotal() {
		
	}

	public int getNoOfBonsToPrint() {
		return 0;
	}

	public void deleteNonPrintedBons() {
		
	}

	public void setInter(NonPrintedBonInterface inter) {
		
	}

	public boolean multiplePaymentTypesSupported() {
		return true;
	}

	public void deleteBonByIdentifier(String identifier) {
		
	}

	public boolean isForceF() {
		return false;
	}

	public void setForceF(boolean forceF) {
		
	}

	public String getForcedEcrMapping(String tipPlata) {
		return null;
	}

}
