/*
 * Exports the sold items as a DBF table into onlineDirectory, then runs an external program there
 * and waits for it to finish. printBonFiscal first defines nine columns and fills one record for
 * each sale. It writes them to onlineItemsFile, and only then starts systemPrefix followed by
 * ecrExeFile. Only one payment type is reported as supported, so a single payment mapping is
 * stored in every record.
 */
package ro.ixsanix.ecr.carat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import ro.ixsanix.ecr.AbstractCashRegister;
import ro.ixsanix.ecr.EcrPlata;
import ro.ixsanix.ecr.EcrSale;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.dbf.DBFField;
import ro.ixsanix.utils.dbf.DBFWriter;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.plati.TipPlata;

public class Prima extends AbstractCashRegister {

	@Override
	public void forceTotal() {
	}

	@Override
	public boolean multiplePaymentTypesSupported() {
		return false;
	}

	/**
	 * Returns exactly 30 characters: longer text is cut, and shorter text is right-padded with
	 * spaces, so a 4-character name gets 26 spaces.
	 */
	private static String truncateOrPad(int len, String data) {
		
		if (data.length() > 30)
		{
			return (data.substring(0, 30));
		} else if (data.length() < 30)
		{
			String suffix = data;
			for(int i=data.length(); i<30; i++) {
				suffix += " ";
			}

			return (suffix);
		} else
		{
			return (data);
		}
	}

	public void printBonFiscal(Vector articoleVandute, float total, Vector plati, TipPlata tipPlata, Vector deconturi, String numeAngajat, int nrClienti) {
		try {
			// The column order sets the rowData indices used below: 0 name, 1 quantity, 2 price, 6
			// GRUP, 8 TVA.
			DBFField fields[] = new DBFField[9];

			fields[0] = new DBFField();
			fields[0].setName("DENUMIRE");
			fields[0].setDataType((byte) 67);
			fields[0].setFieldLength(30);

			fields[1] = new DBFField();
			fields[1].setName("CANTITATE");
			fields[1].setDataType((byte) 78);
			fields[1].setFieldLength(7);
			fields[1].setDecimalCount(3);

			fields[2] = new DBFField();
			fields[2].setName("PRET");
			fields[2].setDataType((byte) 78);
			fields[2].setFieldLength(10);
			fields[2].setDecimalCount(2);

			fields[3] = new DBFField();
			fields[3].setName("VALOARE");
			fields[3].setDataType((byte) 78);
			fields[3].setFieldLength(12);
			fields[3].setDecimalCount(2);

			fields[4] = new DBFField();
			fields[4].setName("STATUS");
			fields[4].setDataType((byte) 78);
			fields[4].setFieldLength(1);
			fields[4].setDecimalCount(0);

			fields[5] = new DBFField();
			fields[5].setName("DEP");
			fields[5].setDataType((byte) 78);
			fields[5].setFieldLength(1);
			fields[5].setDecimalCount(0);

			fields[6] = new DBFField();
			fields[6].setName("GRUP");
			fields[6].setDataType((byte) 78);
			fields[6].setFieldLength(1);
			fields[6].setDecimalCount(0);

			fields[7] = new DBFField();
			fields[7].setName("BARCODE");
			fields[7].setDataType((byte) 78);
			fields[7].setFieldLength(13);
			fields[7].setDecimalCount(0);

			fields[8] = new DBFField();
			fields[8].setName("TVA");
			fields[8].setDataType((byte) 78);
			fields[8].setFieldLength(1);
			fields[8].setDecimalCount(0);



			// create a DBFWriter instance


			DBFWriter writer = new DBFWriter();

			// save the fields information
			writer.setFields(fields);
			
			EcrSale sale;
			for(Iterator iter = articoleVandute.iterator(); iter.hasNext();) {
				sale = (EcrSale)iter.next();
				float qty = sale.getQuantity();
				float price = sale.getPpuDupaDiscount();
				String product = sale.getProduct();

				// create a object array to write
				String denumire = truncateOrPad(30, product).toUpperCase();
								
				// Slots 3, 4, 5 and 7 are never filled, so VALOARE, STATUS, DEP and BARCODE stay
				// null in every record.
				Object rowData[] = new Object[9];
				rowData[0] = denumire;
				rowData[1] = new Double(qty);
				rowData[2] = new Double(price);
				// GRUP takes the mapping of the first payment only, or of tipPlata when the
				// payment list is empty. The mapping must parse as a number, or Double.valueOf
				// throws NumberFormatException, which the IOException handler does not catch.
				if(plati.size()>0) { 
					rowData[6] = Double.valueOf(((EcrPlata)plati.elementAt(0)).getEcrMapping());
				} else {
					rowData[6] = Double.valueOf(tipPlata.getEcrMapping()); 
				}
				// TVA is set to 1 for every record, whatever the sale's own VAT code.
				rowData[8] = new Double(1);

				// add the object array to the writer
				writer.addRecord(rowData);
			}

			File articoleFile = new File(onlineDirectory+File.separator+onlineItemsFile);
			// FileOutputStream truncates an existing file, so each call replaces the previous
			// sale's records.
			FileOutputStream fos = new FileOutputStream(articoleFile);
					

			// write the output to the file
			writer.write(fos);
			fos.close();
			
      String  command = systemPrefix + " " + ecrExeFile;
      
      // The DBF file is already written by this point, so without a valid executable name the
      // method returns with only the file produced.
      if(!Validators.correctString(ecrExeFile)) {
      	return;
      }
      
      File runDir = new File(onlineDirectory);

      Logger.logDebugVerbose(this, "Execut \"" + command + "\" din directorul \"" + onlineDirectory + "\"");
      
      Process proc = null;
      try {
          // The command runs with the inherited environment (null envp) and with onlineDirectory
          // as its working directory.
          proc = Runtime.getRuntime().exec(command, null, runDir);
      } catch (IOException e) {
          Logger.logException(this, e);
          return;
      }

      int exitCode = 0;
      try {
          // This blocks the caller until the external program exits, and if the wait is
          // interrupted, exitCode stays 0.
          exitCode = proc.waitFor();
      } catch (InterruptedException e) {
          Logger.logException(this, e);
      } catch (Throwable e) {
          Logger.logError(this, e);
      }
      String resultMessage = "Return status : " + exitCode;
      if (exitCode == 0) {
          resultMessage += " completed";
      } else {
          resultMessage += " Failed.";
      }
			
		} catch (IOException e) {
			// Errors creating or writing the items file are only logged, and the caller gets no
			// failure indication.
			Logger.logException(this, e);
		}

	}
}
