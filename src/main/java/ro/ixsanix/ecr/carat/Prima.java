/*
 * Writes the sales as a nine-column DBF table to onlineItemsFile in onlineDirectory, replacing any
 * earlier file there. If ecrExeFile is accepted by Validators.correctString, it then runs
 * systemPrefix and ecrExeFile as one command in that directory and waits for the process to end.
 * An IOException while writing or launching is logged and not thrown, so the caller gets no
 * failure signal. The class reports that multiple payment types are not supported, and each record
 * carries the register mapping of only one payment.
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
	
	
	public void forceTotal() {
		
	}
	
	public void printBonFiscal(Vector sales,double total, Vector plati, TipPlata cashDefault, Vector comments, String orderIdentifier, int idOrder) {
		
		
		
		try {
			
			// The order of this array fixes the column positions that the data indexes below must
			// match: 0 DENUMIRE, 1 CANTITATE, 2 PRET, 6 GRUP and 8 TVA are filled, while VALOARE
			// (3), STATUS (4), DEP (5) and BARCODE (7) stay null in every record.
			DBFField fields[] = new DBFField[9];
			int i=0;
			
			fields[i] = new DBFField();
			fields[i].setName("DENUMIRE");
			fields[i].setDataType((byte) 'C');
			// Thirty characters, matching the getString(30, ...) padding of the product name
			// below.
			fields[i].setFieldLength(30);
			
			i++;
			fields[i] = new DBFField();
			fields[i].setName("CANTITATE");
			fields[i].setDataType((byte) 'N');
			fields[i].setFieldLength(7);
			// Quantity is numeric, 7 wide with 3 decimals.
			fields[i].setDecimalCount(3);
			
			i++;
			fields[i] = new DBFField();
			fields[i].setName("PRET");
			fields[i].setDataType((byte) 'N');
			fields[i].setFieldLength(10);
			fields[i].setDecimalCount(2);
			
			i++;
			fields[i] = new DBFField();
			fields[i].setName("VALOARE");
			fields[i].setDataType((byte) 'N');
			fields[i].setFieldLength(12);
			fields[i].setDecimalCount(2);
			
			i++;
			fields[i] = new DBFField();
			fields[i].setName("STATUS");
			fields[i].setDataType((byte) 'N');
			fields[i].setFieldLength(1);
			fields[i].setDecimalCount(0);
			
			i++;
			fields[i] = new DBFField();
			fields[i].setName("DEP");
			fields[i].setDataType((byte) 'N');
			fields[i].setFieldLength(1);
			fields[i].setDecimalCount(0);
			
			i++;
			fields[i] = new DBFField();
			fields[i].setName("GRUP");
			fields[i].setDataType((byte) 'N');
			fields[i].setFieldLength(1);
			fields[i].setDecimalCount(0);
			
			i++;
			fields[i] = new DBFField();
			fields[i].setName("BARCODE");
			fields[i].setDataType((byte) 'N');
			fields[i].setFieldLength(13);
			fields[i].setDecimalCount(0);
			
			i++;
			fields[i] = new DBFField();
			fields[i].setName("TVA");
			fields[i].setDataType((byte) 'N');
			fields[i].setFieldLength(1);
			fields[i].setDecimalCount(0);
			
			
			DBFWriter writer =  new DBFWriter();
			writer.setFields(fields);
			
			Iterator iter = sales.iterator();
			while(iter.hasNext()) {
				EcrSale ecrSale = (EcrSale)iter.next();
				double nrPortii = ecrSale.getQuantity();
				double ppu = ecrSale.getPpuDupaDiscount();
				
				String prodName = getString(30, ecrSale.getProduct()).toUpperCase();
				
				// The length must equal the nine defined fields.
				Object[] data=new Object[9];
				data[0]=prodName;
				data[1]=new Double(nrPortii);
				data[2]=new Double(ppu);
				
				// campul GRUP primeste codul ecr al primei plati, sau al platii cash implicite
				if( plati.size()>0 ) {
					EcrPlata tp=(EcrPlata)plati.elementAt(0);
					data[6]=Double.valueOf(tp.getEcrMapping());
				} else {
					String s = cashDefault.getEcrMapping();
					data[6]=Double.valueOf(s);
				}
				
				
				// TVA is always 1, whatever VAT code the sale has.
				data[8]=new Double(1);
				writer.addRecord(data);
				
				
			}
			
			File f = new File(onlineDirectory+File.separator+onlineItemsFile);
			// FileOutputStream truncates any existing file, so each receipt replaces the previous
			// table.
			FileOutputStream fos = new FileOutputStream(f);
			writer.write(fos);
			fos.close();
			
			// The prefix and the executable are joined with one space; the command is built even
			// when ecrExeFile is then rejected.
			String command = systemPrefix+" "+ecrExeFile;
			if(Validators.correctString(ecrExeFile)) {
				
				File dir = new File(onlineDirectory);
				String debugLine = "Execut \""+command + "\" din directorul \""+onlineDirectory+"\"";
				Logger.logDebugVerbose(this, debugLine);
				
				try {
					// A null environment makes the child inherit this process's environment, and
					// dir becomes its working directory.
					Process onlineProcess = Runtime.getRuntime().exec(command,null,dir);
					
					int status = 0;
					
					try {
						// Blocks until the program exits; if the wait is interrupted or fails,
						// status stays 0.
						status = onlineProcess.waitFor();
					} catch(InterruptedException e) {
						Logger.logException(this, e);
					} catch(Throwable t) {
						Logger.logError(this, t);
					}
					
					String result = "Return status : "+status;
					if(status ==0) {
						result += " completed";
					} else {
						result += " Failed.";
					}
				} catch(IOException e) {
					Logger.logException(this, e);
				}
				
			}
			
			
			
		} catch(IOException e) {
			Logger.logException(this, e);
		}
	}
	
	
	
	
	/**
	 * Cuts text to totalDigits characters or pads it on the right with spaces; a null value throws
	 * NullPointerException.
	 */
	private String getString(int totalDigits,String toConvert) {
		if(toConvert.length()>totalDigits) {
			return toConvert.substring(0,totalDigits);
		} else if(toConvert.length()<totalDigits) {
			String result = toConvert;
			for(int i=toConvert.length(); i<totalDigits;i++) {
				result += " ";
			}
			return result;
		} else {
			return toConvert;
		}
	}

	/**
	 * Only one payment mapping goes into the GRUP column, so a single payment type is reported.
	 */
	public boolean multiplePaymentTypesSupported() {
		return false;
	}
	
	
}
