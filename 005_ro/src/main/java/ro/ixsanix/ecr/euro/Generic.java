/*
 * Builds a receipt from ";"-separated records of fixed-width fields, each ended by "\n", and hands
 * the text to processBonFiscal with the receipt number. Records are "01" per sale, "03" per
 * comment numbered from 1, and "02" per payment. Every record keeps the same six field widths: 14,
 * 14, 11, 2, 5 and 25. The "forceTotal" setting, read in buildConfiguration, decides whether a
 * payment record with an empty amount is added after the listed payments.
 */
package ro.ixsanix.ecr.euro;

import java.util.Properties;
import java.util.Vector;

import ro.ixsanix.ecr.AbstractCashRegister;
import ro.ixsanix.ecr.EcrPlata;
import ro.ixsanix.ecr.EcrSale;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.plati.TipPlata;

public class Generic extends AbstractCashRegister {
	
	/**
	 * Taken from "forceTotal" with a default of false. When true, an empty-amount payment record
	 * is appended even if the listed payments already cover the total.
	 */
	private boolean forceTotalEnabled;
	
	public Generic() {
		super();
	}

	public void buildConfiguration(Properties props) {
		super.buildConfiguration(props);
		forceTotalEnabled = Boolean.parseBoolean(props.getProperty("forceTotal", "false"));
	}

	public void printBonFiscal(Vector vanzari, float total, Vector listaPlati,
								  TipPlata tipPlata, Vector comments, String numePosAngajat, int nrBonFiscal) {
		StringBuffer buffer = new StringBuffer();
		
		//adauga liniile pentru produse
		for (int i=0; i<vanzari.size(); i++) {
			EcrSale vanzare = (EcrSale) vanzari.elementAt(i);
			// The VAT rate goes through convertToLong with scale 2, and that long is then
			// formatted with getString2DecimalsNoTrunc and fitted into the 5-character field.
			long vatCode = FloatUtils.convertToLong(vanzare.getCotaTva(), 2); 
			String vatCodeStr = Utils.getString2DecimalsNoTrunc(vatCode);
			String pu = Utils.getString2DecimalsNoTrunc(vanzare.getPpuDupaDiscount());
			String qty = Utils.getString4DecimalsNoTrunc(vanzare.getQuantity());
			String tva = vatCodeStr;
			
			// The first field holds "." filled to 14 characters. Price and quantity are filled
			// with '0' and the product name with spaces.
			buffer.append("01;"
					+ Utils.getStringMaxSize(14, ".", ' ', false)
					+ ";" 
					+ Utils.getStringMaxSize(14, pu, '0', true)
					+ ";" 
					+ Utils.getStringMaxSize(11, qty, '0', true)
					+ ";" 
					+ Utils.getStringMaxSize(2, vanzare.getDepartament(), '0', true)
					+ ";" 
					+ Utils.getStringMaxSize(5, tva, '0', true)
					+ ";" 
					+ Utils.getStringMaxSize(25, vanzare.getProduct(), ' ', false)
					+ ";\n");
		}
		
		//adauga comentariile
		for (int i=0; i<comments.size(); i++) {
			// Each comment must be a String. Its 1-based position goes in the first field and the
			// middle fields are blank.
			String comment = (String) comments.elementAt(i); 
			
			buffer.append("03;"
					+ Utils.getStringMaxSize(14, "" + (i+1), ' ', false)
					+ ";" 
					+ Utils.getStringMaxSize(14, " ", ' ', false)
					+ ";" 
					+ Utils.getStringMaxSize(11, " ", ' ', false)
					+ ";" 
					+ Utils.getStringMaxSize(2, " ", ' ', false)
					+ ";" 
					+ Utils.getStringMaxSize(5, " ", ' ', false)
					+ ";" 
					+ Utils.getStringMaxSize(25, comment, ' ', false)
					+ ";\n");
		}
		
//		adauga liniile pentru plati
		String tipPlataEcrMapping = "1";
		
		// Without a receipt payment type, mapping "1" is used for the empty-amount record.
		if (tipPlata != null) {
			tipPlataEcrMapping = tipPlata.getEcrMapping();
		}
		
		if ((listaPlati != null) && (listaPlati.size() != 0)){
			float totalPlati = 0;
			
			for (int i=0; i<listaPlati.size(); i++) {
				EcrPlata plataEcr = (EcrPlata) listaPlati.elementAt(i);
				
				buffer.append(buildPaymentLine(plataEcr.getEcrMapping(), Utils.getString2DecimalsNoTrunc(plataEcr.getSuma())));
				// The running sum is compared with total only to decide whether the empty-amount
				// record is needed.
				totalPlati+= plataEcr.getSuma();
			}
			
			// For example, with total 50 and payments of 30, 30 < 50 adds the empty-amount record
			// with the receipt's mapping. Payments of 50 add nothing unless forceTotal is set.
			if (forceTotalEnabled || totalPlati < total)
				buffer.append(buildPaymentLine(tipPlataEcrMapping, ""));
		} else {
			buffer.append(buildPaymentLine(tipPlataEcrMapping, ""));
		}
		
		// The assembled text is passed with an empty second argument.
		processBonFiscal(buffer.toString(), "", nrBonFiscal);
	}
	
	/**
	 * Shapes a "02" record. An empty amount fills the 14-character amount field, and the remaining
	 * fields are blanks padded to the record widths.
	 */
	private static String buildPaymentLine(String plataMapping, String plataAmount) {
		String tempLine = "02;"
					+ Utils.getStringMaxSize(14, plataMapping, ' ', false)
					+ ";" 
					+ Utils.getStringMaxSize(14, plataAmount, '0', true)
					+ ";" 
					+ Utils.getStringMaxSize(11, " ", ' ', false)
					+ ";" 
					+ Utils.getStringMaxSize(2, " ", ' ', false)
					+ ";" 
					+ Utils.getStringMaxSize(5, " ", ' ', false)
					+ ";" 
					+ Utils.getStringMaxSize(25, " ", ' ', false)
					+ ";\n";
		return tempLine;
	}
	
	public void forceTotal() {}

}
