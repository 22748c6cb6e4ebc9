/*
 * Drives a cash register through the external vsu.exe program, run from onlineDirectory.
 * finishInitialize unloads the server, waits two seconds, then registers it and connects. Each of
 * these steps waits for its process and throws RuntimeException on a nonzero exit code. Sale and
 * cash-in methods do not talk to the device; they build semicolon-separated command text and
 * append it to the pt queue. In finishInitialize, IOException from starting a process is logged,
 * while the RuntimeException from a failed step propagates.
 */
package ro.ixsanix.ecr.orgtech;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import ro.ixsanix.ecr.AbstractCashRegister;
import ro.ixsanix.ecr.EcrSale;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.plati.TipPlata;

public class Generic extends AbstractCashRegister {

    private void regserv() throws RuntimeException,IOException {
        String cmd = systemPrefix + "vsu.exe /RegServ";
        Process onlineProcess = Runtime.getRuntime().exec(cmd,null,new File(onlineDirectory));
        try {
            // An interrupted wait is only logged, so that case continues as if the command had
            // succeeded.
            if(onlineProcess.waitFor() != 0) {
                throw new RuntimeException("Could not register server");
            }
        } catch (InterruptedException e) {
        	Logger.logException(this, e);
        }
    }

    private void unload() throws RuntimeException,IOException {
        String cmd = systemPrefix + "vsu.exe /unload";
        Process onlineProcess = Runtime.getRuntime().exec(cmd,null,new File(onlineDirectory));
        try {
            if(onlineProcess.waitFor() != 0) {
                throw new RuntimeException("Could not unload server");
            }
        } catch (InterruptedException e) {
        	Logger.logException(this, e);
        }
    }

    private void connect() throws RuntimeException,IOException {
        String cmd = systemPrefix + "vsu.exe /connect /n1 /u1";
        Process onlineProcess = Runtime.getRuntime().exec(cmd,null,new File(onlineDirectory));
        try {
        	onlineProcess.waitFor();
            if(onlineProcess.waitFor() != 0) {
                throw new RuntimeException("Could not connect to cash register");
            }
        } catch (InterruptedException e) {
        	Logger.logException(this, e);
        }
    }

    public void printBonFiscal(Vector sales,double total,Vector plati,TipPlata cashDefault,Vector comments,String orderIdentifier,int idOrder) {
        String items = "";
        for(Iterator iter = sales.iterator(); iter.hasNext();) {
        	EcrSale sale = (EcrSale)iter.next();
        	int cod = sale.getCod();
            String price = "";
            // price scaled by 10^onlineDecimalPlaces
            long printPrice = 1;
            // The factor is 10 to the power of onlineDecimalPlaces; with 2 places, a price of 12.5
            // becomes 1250 before formatting.
            for(int i=0;i < onlineDecimalPlaces; i++){
                printPrice *=10;
            }
            printPrice = Math.round(printPrice * sale.getPpuDupaDiscount());
            price = Utils.getString2DecimalsNoTrunc(printPrice);
            double nrPortii = sale.getQuantity();
            // Each sale becomes one S line: code, name, scaled price, quantity with three
            // decimals, department, group, VAT code, then empty trailing fields.
            String commandText = "S;"+cod+";"+sale.getProduct()+";"+price
                    +";"+Utils.getString3Decimals(nrPortii)
                    +";"+sale.getDepartament()
                    +";"+getGrupa(sale)
                    +";"+sale.getCodTva()+";;";
            items+=commandText;
            items+="\n";            
        }
        long totalLong = 1;
        for(int i=0; i < onlineDecimalPlaces ; i++) {
            totalLong *= 10;
        }
        // The total is scaled the same way as the prices, so 37.4 with 2 places becomes 3740.
        totalLong = Math.round(totalLong * total);
        String totalS = Utils.getString2DecimalsNoTrunc(totalLong);
        items+="T;;"+totalS+";;\n";
        // All sale lines and the closing T line are queued as one string, so the receipt is queued
        // as a single unit.
        pt.addToQueue(items);
    }

    public void finishInitialize() {
        try {
        	Logger.logDebug(this, "Unload ecr");
            unload();
            try {
                // The pause between unload and regserv is kept even if interrupted, since the
                // interruption is ignored.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                ;
            }
            Logger.logDebug(this, "Regserv ecr");
            regserv();
            Logger.logDebug(this, "Connect ecr");
            connect();
        } catch (IOException e) {
        	Logger.logException(this, e);
        }
    }

    public void forceTotal() {
    }

	public void introduNumerar(double suma) {
		// The cash-in command is "I;1;" followed by the amount with two decimals.
		String s = "I;1;"+Utils.getString2Decimals(suma)+";";
		pt.addToQueue(s);
	}

	/**
	 * This always returns true, so callers never wait before sending a cash-in.
	 */
	public boolean numerarInputReady() {
        return true;
	}
}
