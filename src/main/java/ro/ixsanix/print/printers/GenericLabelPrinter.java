/*
 * Prints labels by reading a template file from conf, replacing its %%name%% placeholders with the
 * given values, and passing the result to the inherited printText on a short-lived thread. The
 * printBon and printNota methods here take fewer parameters than the versions in AsciiPrinter.
 * They therefore overload those versions rather than override them, and they return without
 * printing.
 */
package ro.ixsanix.print.printers;

import java.io.IOException;
import java.util.Map;
import java.util.Vector;

import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Logger;

public class GenericLabelPrinter extends AsciiPrinter {

	public void printBarcodeLabel(String barcode,String comment1,String comment2)
	{
		try {
			String file=FileUtils.readFileToString("conf/bon_barcode.txt");
			// replaceAll treats its replacement as a pattern, so a value containing $ or \ is read
			// as a group reference. A null value throws NullPointerException.
			file=file.replaceAll("%%barcode%%", barcode);
			file=file.replaceAll("%%line1%%", comment1);
			file=file.replaceAll("%%line2%%", comment2);
			final Vector pagini=new Vector();
			pagini.add(file);
			Thread t=new Thread(){
				public void run(){
					printText(pagini,false);
					// The one-second sleep runs after printText has queued the work, so it delays
					// only the end of this thread.
					try{Thread.sleep(1000);}catch(InterruptedException e){}
				}
			};
			t.start();
		} catch (IOException e) {
			Logger.logException(this, e);
		}
	}

	public String printBon(Vector bonItems, String waiter, boolean protocol,
			String nrBon, String table, String titluBon, int copii,
			String total, String detaliiLivrare) {
		return "";
	}

	public void printNota(Vector sales, String discount, String total,
			String totalDupaDiscount, String waiter, String table,
			boolean protocol, String tva, Vector plati, String promoName,
			int nrNota, String adresaClient, String numeClient,
			String telefonClient, String detaliiNota) {
		return;
	}
	 
	@Override
	public void printBarcodeLabel(String barcode, String nume, String pretNormal, String pretRedus) {
		try {
			String file=FileUtils.readFileToString("conf/eticheta_barcode.txt");
			file=file.replaceAll("%%barcode%%", barcode);
			file=file.replaceAll("%%produs%%", nume);
			file=file.replaceAll("%%pretNormal%%", pretNormal);
			file=file.replaceAll("%%pretRedus%%", pretRedus);
			final Vector pagini=new Vector();
			pagini.add(file);
			Thread t=new Thread(){
				public void run(){
					printText(pagini,false);
					try{Thread.sleep(1000);}catch(InterruptedException e){}
				}
			};
			t.start();
		} catch (IOException e) {
			Logger.logException(this, e);
		}
	}
	
	@Override
	public void printBarcodeLot(Map<Constants.ETICHETA_LOT_FIELDS, String> map, int copies) {
		try{
			String file=FileUtils.readFileToStringWindows("conf/eticheta_lot.txt");
			// A missing map key yields null, and replaceAll then throws before anything is queued.
			file=file.replaceAll("%%nr_lot%%", map.get(Constants.ETICHETA_LOT_FIELDS.LOT_NR));
			file=file.replaceAll("%%produs%%", map.get(Constants.ETICHETA_LOT_FIELDS.PRODUS_NAME));
			file=file.replaceAll("%%barcode_produs%%", map.get(Constants.ETICHETA_LOT_FIELDS.PRODUS_BARCODE));
			file=file.replaceAll("%%barcode_lot%%", map.get(Constants.ETICHETA_LOT_FIELDS.LOT_BARCODE));
			file=file.replaceAll("%%data_expirare%%", map.get(Constants.ETICHETA_LOT_FIELDS.LOT_EXPIRARE));

			// COPII
			final Vector pagini = new Vector();
			// Every copy is the same filled template, and all copies are queued together as
			// separate pages.
			for (int i=0;i<copies;i++)
			    pagini.add(file);

			Thread t = new Thread() 
			{
				public void run() 
				{
					printText(pagini,false);
					try
					{
					    Thread.sleep(1000);
					    }catch(InterruptedException e){}
				}
			};
			t.start();

		} catch (IOException e) {
			Logger.logException(this, e);
		}
	}

}
