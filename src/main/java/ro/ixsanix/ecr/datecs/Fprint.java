/*
 * Builds the text of a fiscal receipt in a line-based command format and queues it on pt for the
 * cash register. Each sale becomes an S line, and all receipt comments share one P line. An
 * optional global discount becomes a C line, and each payment becomes a T line, followed when
 * needed by a bare closing T line. The flags read in buildConfiguration decide which unit price is
 * printed, whether a discount line is added and when the closing line is forced. With priceAsLong
 * set, prices and payment amounts are sent as whole numbers scaled by ten to the power of the
 * inherited onlineDecimalPlaces. Cash in/out and a standalone total are queued the same way, each
 * as a single command line.
 */
package ro.ixsanix.ecr.datecs;

import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import ro.ixsanix.ecr.AbstractCashRegister;
import ro.ixsanix.ecr.EcrPlata;
import ro.ixsanix.ecr.EcrSale;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.plati.TipPlata;

public class Fprint extends AbstractCashRegister {

    /**
     * Forteaza trimiterea comenzii de TOTAL la finalul bonului
     */
    private boolean forceTotal;

    /**
     * Forzeaza afisarea bonului cu TOTAL atunci cand sunt produse cu valori de tipul 40.49 (9.99 *4.05), ce au 2 zecimale
     */
    private boolean forceTotalAt2Decimals;

    /**
     * Va face discount global in loc de discount la produs
     */
    private boolean discountGlobal;

    /**
     * When true, sale prices and payment amounts are written as whole numbers scaled by printPrice
     * instead of as two-decimal text.
     */
    private boolean priceAsLong;

    /**
     * Missing keys default to false, and any value other than "true" (in any letter case) also
     * gives false, as Boolean.parseBoolean works.
     */
    @Override
    public void buildConfiguration(Properties conf) {
        super.buildConfiguration(conf);
        forceTotal = Boolean.parseBoolean(conf.getProperty("forceTotal", "false"));
        forceTotalAt2Decimals = Boolean.parseBoolean(conf.getProperty("forceTotalAt2Decimals", "false"));
        discountGlobal = Boolean.parseBoolean(conf.getProperty("discountGlobal", "false"));        
        priceAsLong = Boolean.parseBoolean(conf.getProperty("priceAsLong","false"));
    }

    /**
     * Metoda ce formateaza (in format Datecs+Fprint) si trimite catre casa de marcat un bon fiscal
     */
    @Override
    public void printBonFiscal(Vector sales, double total, Vector plati, TipPlata defaultPaymentType, Vector comments, String bonID, int orderId) {

        // printPrice becomes 10 raised to onlineDecimalPlaces: with 2 places it is 100, so a price
        // of 12.5 is sent as 1250. With zero or fewer places the factor stays 1.
        long printPrice = 1;
        for(int i=0;i<onlineDecimalPlaces;i++) {
            printPrice = printPrice * 10;
        }

        //iteram printre vanzari
        String items = "";
        Iterator iter = sales.iterator();
        boolean aDouaZecimala = false;
        double totalFaraReducere = 0;
        double totalReducere = 0;
        while (iter.hasNext()) {
            // Field order after the fixed prefix: the name cut to 22 characters, price, quantity
            // with three decimals, department, group, the VAT code if present, then the trailing
            // "0;0;".
            String line = "S,1,______,_,__;";
            EcrSale newsaleentry = (EcrSale) iter.next();
            String pNou = newsaleentry.getProduct().toUpperCase();
            line += Utils.getStringMaxSize(22, pNou, null, false) + ";";
            double quantity = newsaleentry.getQuantity();
            double price = 0;
            // With discountGlobal the original unit price is printed and the reduction is sent
            // once for the whole receipt as a C line. Otherwise the already reduced price is
            // printed and no C line is added.
            if(discountGlobal)
            	price = newsaleentry.getPpuOriginal();
            else
            	price = newsaleentry.getPpuDupaDiscount();
            if(priceAsLong) {
            	// The product is rounded to the nearest whole number, so a value that falls just
            	// below a whole number in double arithmetic keeps its unit.
            	long priceL = Math.round(printPrice * price);
            	line += priceL + ";";
            } else {
            	line += Utils.getString2DecimalsNoTrunc(price) + ";";
            }

            line += Utils.getString3DecimalsNoTrunc(quantity) + ";";

            // Rezolvare asociere produse cu departament
            //In cazul in care se folosesc grupele si departamentele
            String dep = getDepartament(newsaleentry);
        	line += dep + ";";

            // -- end formatare linie --
            line += getGrupa(newsaleentry) + ";";

            // When codTva fails Validators.correctString, the VAT field is left out entirely, so
            // that line carries one field fewer.
            String codTva = newsaleentry.getCodTva();
            if (Validators.correctString(codTva)) {
                line += codTva + ";";
            }
            // end codtva;
            line += "0;0;";

            items += line + "\n";

            //ALERT! Suma pentru 2 zecimale
            double value = price * newsaleentry.getQuantity();
            totalFaraReducere += newsaleentry.getPpuOriginal() * newsaleentry.getQuantity();
            totalReducere += (newsaleentry.getPpuOriginal() - newsaleentry.getPpuDupaDiscount()) * newsaleentry.getQuantity();
            // Any line whose value is changed by FloatUtils.roundDoubleUp(value, 1) sets
            // aDouaZecimala, which can later force the closing T line when forceTotalAt2Decimals
            // is on.
            double valueFaraZecimala = FloatUtils.roundDoubleUp(value, 1);
            if (value != valueFaraZecimala) {
                Logger.logWarning(this, "2 Zecimale !! " + line);
                aDouaZecimala = true;
            }
        }

        //se printeaza informatii suplimentare de pe bon
        if (comments.size() > 0) {
            // The header is written once, each comment adds its 16-character chunks followed by
            // ";", and the ";;;" terminator closes the line. A single comment "hello" gives
            // "P,1,______,_,__;HELLO;;;;".
            String line = "P,1,______,_,__;";
            items += line;
        }
        for (int i = 0; i < comments.size(); i++) {
            String o = (String) comments.elementAt(i);
            o = o.toUpperCase();

            //comentariul se imparte in bucati de cate 16 caractere
            List<String> lines = Utils.splitEqually(o, 16);
            for(String line : lines) {
                items += line + ";";
            }
        }

        if (comments.size() > 0) {
            //go line;            
            items += ";;;\n";
        }

        //totalul
        if (discountGlobal && totalReducere != 0) {
            // The T line with the fixed value 4 always precedes the C line in this block.
            items += "T,1,______,_,__;4;;;;;\n";
            //se aplica discount / adaos
            char command = '1';
            // A positive reduction sends command '1'. A negative one, meaning prices went up,
            // sends '0' with its absolute value. Example: original total 200 and reduction 20 give
            // procent 20*100/200 = 10.
            if(totalReducere < 0) {
                command = '0';
                totalReducere = -totalReducere;
            }
            double procent = totalReducere * 100 / totalFaraReducere;
            items += "C,1,______,_,__;" + command + ";" + Utils.getString2DecimalsNoTrunc(procent) + ";;;;\n";            
        }

        //platile
        if (plati != null && plati.size() != 0) {

            double totalPlatit = 0;

            Iterator iterator = plati.iterator();
            while (iterator.hasNext()) {
                EcrPlata plata = (EcrPlata) iterator.next();

                    // Each payment is written with its own getSuma amount, and the amounts are
                    // summed to decide on the closing line.
                    double platimAcum = plata.getSuma();
                    if(priceAsLong) {
                    	long priceL = Math.round(printPrice * platimAcum);
                    	items += "T,1,______,_,__;" + plata.getEcrMapping() + ";" + priceL + ";;;;\n";
                    } else {
                    	items += "T,1,______,_,__;" + plata.getEcrMapping() + ";" + Utils.getString2DecimalsNoTrunc(platimAcum) + ";;;;\n";
                    }
                    totalPlatit += platimAcum;
            }

            // Example: total 50 with 30 paid adds the closing line. With exactly 50 paid and both
            // flags off, no closing line is written.
            if (forceTotal || totalPlatit < total || (aDouaZecimala && forceTotalAt2Decimals)) {
                items += "T,1,______,_,__;\n";
            }
        } else {
            // With no payments at all, the bare T line is always written.
            items += "T,1,______,_,__;\n";
        }

        // The text is handed to pt only after it is fully built, so one queue entry holds the
        // whole receipt.
        pt.addToQueue(items);
        Logger.logDebugVerbose(this, "Content bon fiscal : " + items);
    }

    @Override
    public void introduNumerar(double suma) {
        String codOp = "";
        String sumaNoua = "";
        // A positive amount uses code 0, a negative one uses code 1 with its absolute value, and
        // zero returns without queuing anything. Example: -25.5 sends code 1 with 25.5 formatted
        // by Utils.getString2DecimalsNoTrunc.
        if (suma > 0) {
            codOp = "0";
        } else if (suma < 0) {
            codOp = "1";
        } else {
            return;
        }
        suma = Math.abs(suma);
        sumaNoua = Utils.getString2DecimalsNoTrunc(suma);
        String s = "I,1,______,_,__;" + codOp + ";" + sumaNoua + ";;;;\n";
        pt.addToQueue(s);
        Logger.logDebugVerbose(this, "Content bon fiscal : " + s);
    }

    @Override
    public boolean numerarInputReady() {
        // Always reports ready, so callers never wait before calling introduNumerar.
        return true;
    }
    
    @Override
    public void forceTotal() {
        // Queues the bare closing T line on its own, separate from any receipt.
        String items = "T,1,______,_,__;\n";
        pt.addToQueue(items);
        Logger.logDebugVerbose(this, "Content bon fiscal : " + items);
    }
}
