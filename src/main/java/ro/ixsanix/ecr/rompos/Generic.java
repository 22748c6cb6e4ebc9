/*
 * Builds a fiscal receipt as tab-separated text and hands it to pt.addToQueue. There is one line
 * per sale with the name, the quantity, the discounted unit price scaled by 10000, and the VAT
 * code. If any payments are given, the text continues with the START_PAYMENT character and the
 * payment entries. Receipt comments go to the DESCRIERE.TXT file in onlineDirectory before the
 * receipt text is queued. printX and printZ work only through files, by writing RAPX.TXT or
 * RAPZ.TXT in that same directory.
 */
package ro.ixsanix.ecr.rompos;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import ro.ixsanix.ecr.AbstractCashRegister;
import ro.ixsanix.ecr.EcrPlata;
import ro.ixsanix.ecr.EcrSale;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.plati.TipPlata;

public class Generic extends AbstractCashRegister
{
	/**
	 * Char used for starting the payment sequence
	 */
	private static final char START_PAYMENT = 7;
	/**
	 * Char used for referencing the default cash payment
	 */
	private static final char CASH_DEFAULT = 'C';

	public Generic()
	{
	}

	public void buildConfiguration(Properties conf) throws RuntimeException
	{
		super.buildConfiguration(conf);
	}

	public void printBonFiscal(Vector sales, double total, Vector plati, TipPlata cashDefault, Vector comments, String orderIdentifier, int idOrder)
	{
		String productsFile = "";
		Iterator iter = sales.iterator();
		while (iter.hasNext())
		{
			EcrSale ecrSale = (EcrSale)iter.next();
			String numeProdus = ecrSale.getProduct();
			// Tabs are removed from the name and VAT code because a tab is the field separator,
			// and a stray tab would shift the fields.
			numeProdus = numeProdus.replaceAll("\t", "");
			numeProdus = numeProdus.trim();
			String codTva = ecrSale.getCodTva();
			codTva = codTva.replaceAll("\t", "");
			codTva = codTva.trim();
			String line = numeProdus + "\t";
			line += Utils.getString3DecimalsNoTrunc(ecrSale.getQuantity()) + "\t";
			// The unit price after discount is scaled by 10000 and rounded to the nearest unit, e.g. 12.5
			// becomes 125000.
			long price = Math.round(ecrSale.getPpuDupaDiscount() * 10000);
			line += price + "\t";
			line += codTva + "\t";
			// Each product line ends with this two-character terminator, after a trailing tab.
			line += "\n\r";
			productsFile += line;
		}//while sale

		if ((plati != null) && (plati.size() != 0))
		{
			// Payment entries follow this control character and a tab on the same line as the end
			// of the product text.
			productsFile += START_PAYMENT;
			productsFile += "\t";
			
			Iterator iterator = plati.iterator();
			while(iterator.hasNext()){
				EcrPlata plata = (EcrPlata) iterator.next();
				String p = plata.getEcrMapping();
				p = p.replaceAll("\t", "");
				p = p.trim();
				// Every payment entry carries the receipt total, scaled like the prices: a total
				// of 45.2 is written as 452000, whatever each payment's own amount is.
				long totalPrice = Math.round(total * 10000);
				productsFile += p + "\t" + totalPrice + "\t";									
			}
			
		}
		
		// The comments vector is read even when there are no payments, so it must not be null.
		if (comments.size() > 0){
			String commentsFile = "";
		
			for(int i = 0 ; i < comments.size() ; i ++){
				String s = (String)comments.elementAt(i);
				// Only strings that pass Validators.correctString are kept, each fitted to 40
				// characters and ended with CRLF.
				if(Validators.correctString(s)){
					s = Utils.getStringMaxSize(40,s,null,false);
					commentsFile += s + "\r\n";
				}				
			}					

			// Comments are written to their file before the receipt text is queued, so they are in
			// place first.
			printComments(commentsFile);
		}
		
		pt.addToQueue(productsFile);
	}

	public void forceTotal()
	{
	}
	
	public void printComments(String comments){
		try{
			// FileWriter replaces any earlier DESCRIERE.TXT. On an IOException the failure is only
			// logged, and the receipt is still queued.
			FileWriter fw = new FileWriter(onlineDirectory + File.separator + "DESCRIERE.TXT");
			fw.write(comments);
			fw.flush();
			fw.close();
		}catch(IOException e){
			Logger.logException(this, e);
		}
	}
	
	public void printX(){
		try{
			FileWriter fw = new FileWriter(onlineDirectory + File.separator + "RAPX.TXT");
			// The report request is a file holding a single tab, and its name alone selects the X
			// report.
			fw.write("\t");
			fw.close();
		}catch(IOException e){
			Logger.logException(this, e);
		}
	}

	public void printZ(){
		try{
			FileWriter fw = new FileWriter(onlineDirectory + File.separator + "RAPZ.TXT");
			// The same single-tab file, under the RAPZ.TXT name, requests the Z report.
			fw.write("\t");
			fw.close();
		}catch(IOException e){
			Logger.logException(this, e);
		}
	}
}
