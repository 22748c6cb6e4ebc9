/*
 * Builds one text batch for a sale and hands it to the cash register queue in a single call.
 * printBonFiscal writes one "q;1;" line per sale, then a "q;4;" line whose total is followed by
 * the payment breakdown from buildTotal. Every number passes through getPrice, so a zero amount
 * becomes an empty field. Product names pass through getString, which caps them at 18 characters.
 */
package ro.ixsanix.ecr.optimus;

import java.util.Iterator;
import java.util.Vector;

import ro.ixsanix.ecr.AbstractCashRegister;
import ro.ixsanix.ecr.EcrPlata;
import ro.ixsanix.ecr.EcrSale;
import ro.ixsanix.ecr.optimus.nativeImpl.Payment;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.plati.TipPlata;

public class TangoDrv extends AbstractCashRegister {

    public void printBonFiscal(Vector sales,double total,Vector plati, TipPlata cashDefault,Vector comments,String orderIdentifier,int idOrder) {
        String items = "";
        // Each item line ends with "\n"; the closing "q;4;" line has none.
        for(Iterator iter = sales.iterator(); iter.hasNext();) {
        	EcrSale sale = (EcrSale)iter.next();
        	double nrPortii = sale.getQuantity();
        	double ppu = sale.getPpuDupaDiscount();
        	double value = nrPortii * ppu;

            String priceString = getPrice(onlineDecimalPlaces,ppu);
            String prodName = getString(18,sale.getProduct());
            String portiiString = getPrice(3,nrPortii);
            String valueString = getPrice(onlineDecimalPlaces,value);
            String codTva = sale.getCodTva();
            // An empty tax code falls back to 'A'; otherwise only its first character is sent,
            // e.g. "B2" sends 'B'.
            char c1 = 'A';
            if(codTva.length() > 0){
                c1 = codTva.charAt(0);
            }
            // Fields in order are name, tax character, discounted unit price, quantity at 3
            // places, line value, then two empty fields.
            String commandText = "q;1;"+prodName+";"+c1+";"+priceString+";"+portiiString+";"+valueString+";;"; 
            items+= commandText;
            items+="\n";            
        }
        String totalString = getPrice(onlineDecimalPlaces,total);
        items+= "q;4;"+totalString + buildTotal(plati);
        pt.addToQueue(items);
    }

    /**
     * Sums the payments per type and returns five fields in the fixed order cash, check, CC,
     * coupon, CARD, each preceded by ";" and closed by a final ";". With only cash paid the result
     * is ";X;;;;;", where X is the cash string.
     */
    private String buildTotal(Vector payments){
    	double cash = 0;
    	double check = 0;
    	double creditcard = 0;
    	double cupon = 0;
    	double credit = 0;

    	if( (payments != null) && (payments.size() > 0) ){
    		for(int i=0; i < payments.size() ; i++){
    			EcrPlata plata = (EcrPlata)payments.get(i);
    			String ecrMap = plata.getEcrMapping();
    			double value = plata.getSuma();
    			Payment.TYPE type = null;
    			try{
    				// A mapping that is not a Payment.TYPE name throws here; it is logged and that
    				// payment is left out of every sum.
    				type = Payment.TYPE.valueOf(ecrMap);
    				if(type == Payment.TYPE.CASH){
    					cash+=value;
    				}else if(type == Payment.TYPE.CHECK){
    					check+=value;
    				}else if(type == Payment.TYPE.CC){
    					creditcard+=value;
    				}else if(type == Payment.TYPE.COUPON){
    					cupon+=value;
    				}else if(type == Payment.TYPE.CARD){
    					credit+=value;
    				}
    			}catch(IllegalArgumentException e){
    				Logger.logException(this, e);
    			}
    		}
    	}
    	String s = ";" + getPrice(onlineDecimalPlaces, cash) + ";" +
    				getPrice(onlineDecimalPlaces, check) + ";" +
    				getPrice(onlineDecimalPlaces, creditcard) + ";" +
    				getPrice(onlineDecimalPlaces, cupon) + ";" +
    				getPrice(onlineDecimalPlaces, credit)  + ";" ;

    	return s;
    }
    
    /**
     * Shorter names are returned unpadded.
     */
    private String getString(int totalDigits,String toConvert){
    	if(toConvert.length() > totalDigits){
    		return toConvert.substring(0,totalDigits);
    	}else if(toConvert.length() < totalDigits){
    		return toConvert;
    	}
    	return toConvert;
    }
    
    private String getPrice(int decimalPlaces, double toConvert) {
        // Zero yields "" so the field stays empty in the command.
        if(Utils.isValueZero(toConvert)) {
            return "";
        }
	long correctForm = FloatUtils.convertToLong(toConvert, decimalPlaces);
	return correctForm+"";
    }

    public void forceTotal() {
    }



}
