/*
 * Builds a semicolon-separated command script for a fiscal receipt and queues it for a cash
 * register. buildConfiguration reads the unit, the default VAT code and the formatting flags into
 * fields that printBonFiscal then uses, so configuration has to run before printing. The script
 * has one record per line: sale records starting with 1, optional discount records starting with
 * 7, comment records, payment records starting with 5, and a closing 3. The finished text goes to
 * pt in a single addToQueue call, and forceTotal does nothing.
 */
package ro.ixsanix.ecr.elcom;

import java.util.Properties;
import java.util.Vector;

import ro.ixsanix.ecr.AbstractCashRegister;
import ro.ixsanix.ecr.EcrPlata;
import ro.ixsanix.ecr.EcrSale;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.plati.TipPlata;

public class Generic extends AbstractCashRegister {

    private int unitMeasure;
    private int defaultTva;
    private boolean forceTotal;
    private boolean paymentAsFloat = false;
    private boolean paymentDotToComma = false;
    private boolean discountPerLine = false;
    
    @Override
    public void buildConfiguration(Properties config) {
        super.buildConfiguration(config);
        // Missing keys fall back to the given defaults, and a non-numeric value makes parseInt
        // throw NumberFormatException; parseBoolean treats anything other than a case-insensitive
        // "true" as false.
        unitMeasure = Integer.parseInt(config.getProperty("unitateMasura", "1"));
        defaultTva = Integer.parseInt(config.getProperty("tvaDefault", "1"));
        forceTotal = Boolean.parseBoolean(config.getProperty("forceTotal", "false"));
        paymentAsFloat = Boolean.parseBoolean(config.getProperty("paymentAsFloat", "false"));
        paymentDotToComma = Boolean.parseBoolean(config.getProperty("paymentReplaceDotWithComma", "false"));
        discountPerLine = Boolean.parseBoolean(config.getProperty("discountLaLinie", "false"));
    }

    @Override
    public void printBonFiscal(Vector sales, float total, Vector platis,
                               TipPlata mainPayment, Vector comments, String operator, int econominie) {
        String message = "";
        
        long multi = 1L;
        
        for (int i = 0; i < onlineDecimalPlaces; i ++) {
            multi *= 10L;
        }

        for (int a = 0; a < sales.size(); a ++) {
            EcrSale sale = (EcrSale) sales.elementAt(a);
            String name = sale.getProduct();
            float qty = sale.getQuantity();
            float originalPrice = sale.getPpuOriginal();
            float dupaDiscountPrice = sale.getPpuDupaDiscount();

            // With per-line discount the sale line has the original price and a separate line
            // applies the difference; otherwise the discounted price goes in directly. The price
            // is converted to minor units the same way as the payments.
            long pretRial = FloatUtils.convertToLong(((discountPerLine) ? originalPrice : dupaDiscountPrice), onlineDecimalPlaces);
            
            // The sale's own VAT code overrides the configured default only when
            // Validators.correctString accepts it.
            String t = defaultTva + "";            
            if (Validators.correctString(sale.getCodTva())) {
                t = sale.getCodTva();
            }
            
            // The quantity is scaled by 1000 before formatting, so 2.5 units are sent as 2500
            // thousandths, while the price field holds minor units, e.g. 12.34 with two decimal
            // places becomes 1234.
            String linie = "1;" + name + ";" + unitMeasure + ";" + sale.getDepartament() + ";" + t + ";" 
                                + pretRial + ";" + Utils.getString3Decimals(qty * 1000.f) + ";0;1"; 
            message += linie;
            message += "\n";
            
            // A discount record is written only in per-line mode and only when the two prices
            // differ.
            if (originalPrice != dupaDiscountPrice && discountPerLine) {
                
                long originalPriceL = FloatUtils.convertToLong(originalPrice, onlineDecimalPlaces);
                long discountPriceL = FloatUtils.convertToLong(dupaDiscountPrice, onlineDecimalPlaces);
                
                String semn = "1";
                String val = "0";
                long amount = originalPriceL - discountPriceL;

                // semn is 1 for a price cut and 0 for a raise, and amount stays positive either
                // way: original 10.00 and discounted 8.50 with two decimals give semn 1 and amount
                // 150.
                if (originalPrice < dupaDiscountPrice) {
                    semn = "0";
                    amount = discountPriceL - originalPriceL;
                }


                String linDiscount = "7;" + semn + ";" + val + ";1;0;" + amount + ";1";
                message += linDiscount;
                message += "\n";
            }
        }
        
        for (int a = 0; a < comments.size(); a ++) {
            // Comments are sent upper-cased, and a string the validator rejects is replaced by "*"
            // so the record never carries an empty text.
            String str = ((String) comments.elementAt(a)).toUpperCase();
            if (!Validators.correctString(str)) {
                str = "*";
            }
            
            str = "1;" + str + ";8;1;1;100;1000;0;1";
            message += str;
            message += "\n";
        }
        
        // With no payments the script is simply closed with a 3 record.
        if (platis != null && platis.size() != 0) {
            float totalPlatit = 0.00f;
            for (int a = 0; a < platis.size(); a ++) {
                EcrPlata plata = (EcrPlata) platis.elementAt(a);
                float suma = plata.getSuma();
                String sumaStr = "";
                // paymentAsFloat sends the sum with two decimals, and otherwise it is sent as a
                // whole number of minor units, like the prices.
                if (paymentAsFloat) {
                    sumaStr = Utils.getString2DecimalsNoTrunc(suma);
                } else {
                    long sumaL = FloatUtils.convertToLong(suma, onlineDecimalPlaces);
                    sumaStr = "" + sumaL;
                }
                
                if (paymentDotToComma) {
                    // The dot is escaped because replaceAll takes a regular expression.
                    sumaStr = sumaStr.replaceAll("\\.", ",");
                }

                message += "5;" + sumaStr + ";" + plata.getEcrMapping() + ";0;\n";
                totalPlatit += plata.getSuma();
            }
            
            // Any gap between the total and the sum paid becomes one more payment on the main
            // payment type: total 20.00 and paid 15.00 add 5.00, or 500 in minor units, and an
            // overpayment gives a negative value.
            if (! Utils.isValueZero(totalPlatit - total)) {  // nu s-a platit exact cat trebuie
                float restByError = FloatUtils.roundFloat(total - totalPlatit, onlineDecimalPlaces);  // calculez eroarea
                String ciiii = "";
                if (paymentAsFloat) {
                    ciiii = Utils.getString2DecimalsNoTrunc(restByError);
                } else {
                    ciiii = "" + FloatUtils.convertToLong(restByError, onlineDecimalPlaces);
                }
                
                if (paymentDotToComma) {
                    ciiii = ciiii.replaceAll("\\.", ",");
                }
                message += "5;" + ciiii + ";" + mainPayment.getEcrMapping() + ";0;\n"; // plata pentru diferenta ramasa
                
            }
            
            // When payments are present, the closing record is added only if forceTotal is set.
            if (forceTotal) {
                message += "3\n";
            }
        } else {
            message += "3\n";
        }

        pt.addToQueue(message);
    }

    @Override
    public void forceTotal() {
    }
    
}
