/*
 * Prepares values for a cash register: amounts become zero-padded digit strings, a license string
 * is checked against a SHA-1 digest built from a serial, and Plata payments become EcrPlata
 * entries. The three-argument getEcrPlati passes each payment through getEcrPlata with the
 * register's forced mappings and the default payment type, then sorts the entries so those flagged
 * as default come after the others.
 */
package ro.ixsanix.ecr;

import java.security.MessageDigest;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataProvider;

public class EcrUtils {

	/**
	 * Scales the rounded amount by 10 to the power decimalPlaces, then left-pads with zeros up to
	 * totalDigits; a longer number is returned whole, not cut. Example: 8 digits, 2 decimals and
	 * an amount rounding to 12.35 give 1235, returned as "00001235".
	 */
	public static String getPrice(int totalDigits, int decimalPlaces, double toConvert)	{
		String result = "";
		double correctForm = FloatUtils.roundDoubleUp(toConvert, decimalPlaces);
		
		long printPrice = 1;
		for(int i=0; i<decimalPlaces; i++) {			printPrice = printPrice*10;		}
		printPrice = Math.round(printPrice * correctForm);
		
		String part = printPrice + "";
		int size = part.length();
		for(int i= totalDigits; i>size; i--)	{	result += "0";	}
		result += part;
		return result;
	} 
	

	public static boolean isLicensed(String seria, String license){
		try	{
			if(seria == null)
				return false;
			if(seria.equals("000000"))		{
				return true;
			}
			String hddID = seria + 87;
			if(hddID==null || hddID.length()<1)
				return false;
			
			System.out.println(">>>>>>>>>>>>>>>>>> CALCULATING LICENSE <<<<<<<<<<<<<<<<<<<");
		    MessageDigest encryptor = MessageDigest.getInstance("SHA1");
		    hddID += "LICENSE_SALT_PLACEHOLDER";
		    encryptor.update(hddID.getBytes());
		    byte[] key = encryptor.digest();
		    StringBuffer hex = new StringBuffer(key.length);
		    // Each byte is written without zero padding, so a byte below 0x10 yields one hex
		    // digit; the expected license must be built the same way, and it is compared ignoring
		    // case.
		    for (int i=0; i<key.length; i++) {
		        byte b = key[i];
		        hex.append(Integer.toHexString(0xFF & b));
		    }

		    if (hex.toString().equalsIgnoreCase(license)== false){
		    	return false;
		    }
			return true;
		}
		catch(Exception e){
			Logger.logException(EcrUtils.class.getSimpleName(), e);
			return false;
		}
	}
	
	
	
	/**
	 * A mapping forced by the register for this payment type wins over the payment's own. The
	 * entry is default when its type id equals the default type's, and its sum is rounded to two
	 * decimals.
	 */
	public static EcrPlata getEcrPlata(Plata p, CashRegisterInterface cashRegister, TipPlata defaultTipPlata){
		EcrPlata plata = new EcrPlata();
		String forcedEcrMapping = cashRegister.getForcedEcrMapping(p.getTipPlata());

		if(forcedEcrMapping == null){
			forcedEcrMapping = p.getEcrMapping();
		}
		
		plata.setDefault(p.getIdTipPlata()==defaultTipPlata.getId());
		plata.setEcrMapping(forcedEcrMapping);
		plata.setSuma(FloatUtils.roundDoubleUp(p.getSuma(), 2));
		plata.setTipPlata(p.getTipPlata());

		return plata;
	}
	
	/**
	 * For the register built by EcrLogic and the default payment type of the program. With no
	 * register configured nothing forces a mapping, so each payment keeps its own (as with the
	 * DummyCashRegister that RestLogic then prints on).
	 */
	public static Vector<EcrPlata> getEcrPlati(Vector<Plata> plati){
		CashRegisterInterface ecr = EcrLogic.getInstance().getEcr();
		return getEcrPlati(plati, ecr != null ? ecr : new DummyCashRegister(), TipPlataProvider.getInstance().getDefaultTipPlataCommit());
	}

	public static Vector<EcrPlata> getEcrPlati(Vector<Plata> plati, CashRegisterInterface cashRegister, TipPlata defaultTipPlata){
		Vector<EcrPlata> result = new Vector<EcrPlata>();
		Iterator iter = plati.iterator();
		while(iter.hasNext()){
			Plata p = (Plata)iter.next();
			EcrPlata plata = EcrUtils.getEcrPlata(p, cashRegister, defaultTipPlata);
			result.add(plata);
		}
		
		// Non-default entries are ordered by payment type name, ignoring case; a default entry
		// sorts last.
		Collections.sort(result, new Comparator(){

			public int compare(Object o1, Object o2) {
				EcrPlata p1 = (EcrPlata)o1;
				EcrPlata p2 = (EcrPlata)o2;
				if(p1.isDefault()){
					return 1;
				}
				if(p2.isDefault()){
					return -1;
				}
				return p1.getTipPlata().compareToIgnoreCase(p2.getTipPlata());
			}

			
		});

		
		return result; 
	}
}
