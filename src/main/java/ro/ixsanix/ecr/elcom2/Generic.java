/*
 * Builds a CRLF-separated Elcom command batch from sales and payments and queues it on the
 * inherited pt. buildConfiguration must run first to set the unit, default VAT code and payment
 * format flags. Each sale becomes a "1;" line at its discounted price, and each payment becomes a
 * "5;" line. The batch always ends with "3". Of printBonFiscal's arguments, only sales and plati
 * are read.
 */
package ro.ixsanix.ecr.elcom2;

import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import ro.ixsanix.ecr.AbstractCashRegister;
import ro.ixsanix.ecr.EcrPlata;
import ro.ixsanix.ecr.EcrSale;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.plati.TipPlata;

@Deprecated

public class Generic extends AbstractCashRegister {

	private int um;
	private int tvaDefault;

	private boolean paymentAsFloat = false;
	private boolean paymentReplaceDotWithComma = false;


	public Generic() {
		super();
	}

	public void buildConfiguration(Properties conf) {
		super.buildConfiguration(conf);
		final String um=conf.getProperty("unitateMasura","1");
		final int u=Integer.parseInt(um);
		this.um=u;
		final String tvaDefault = conf.getProperty("tvaDefault","1");
		this.tvaDefault = Integer.parseInt(tvaDefault);

		paymentAsFloat = Boolean.parseBoolean( conf.getProperty("paymentAsFloat","false") );
		paymentReplaceDotWithComma = Boolean.parseBoolean( conf.getProperty("paymentReplaceDotWithComma","false") );
	}



	public void printBonFiscal(final Vector sales ,  double total ,final  Vector plati ,final TipPlata cashDefault, final Vector comments, final String orderIdentifier, final int idOrder) {

		String items="";

		// printPrice is 10 to the power onlineDecimalPlaces; here it scales both sale prices and
		// integer payment amounts.
		long printPrice=1;
		for(int i=0;i<this.onlineDecimalPlaces;i++) {
			printPrice*=10;
		}
		Iterator iter=sales.iterator();
		while ( iter.hasNext() ){
			final EcrSale newsaleentry=(EcrSale)iter.next();
			String product=newsaleentry.getProduct();
			final double nrPortii = FloatUtils.roundDouble(newsaleentry.getQuantity() ,2 );
			// Only the discounted price is sent, and no separate discount line is produced.
			long p=Math.round(printPrice*FloatUtils.roundDouble(newsaleentry.getPpuDupaDiscount() ,2 ));

			String codTva = ""+tvaDefault;
			if (Validators.correctString(newsaleentry.getCodTva())){
				codTva=newsaleentry.getCodTva();
			}
			// cantitatea se trimite in miimi
			final String commandText	=	"1;"+product+";"+um+";"+newsaleentry.getDepartament()
										+";"+codTva+";"+p
										+";"+Utils.getString3Decimals(nrPortii * 1000)+
										";0;1";
			items+=commandText;
			// Lines end with CRLF here, while the elcom variant uses LF only.
			items += "\r\n";
		}

		// Every payment is sent as given; there is no check against total and no cash line for a
		// difference.
		Iterator iterator2=plati.iterator();
		while (iterator2.hasNext()){
			final EcrPlata plata=(EcrPlata)iterator2.next();
			double p=FloatUtils.roundDouble(plata.getSuma(), 2 );

			String s="";

			if ( paymentAsFloat ) {

				s = Utils.getString2DecimalsNoTrunc( p );

			} else {
				// With printPrice 100, a payment of 12.34 is sent as 1234.
				long l=Math.round(p*printPrice);
				s=""+l;
			}

			if ( paymentReplaceDotWithComma ) {
				s = s.replaceAll("\\.", ",");
			}

			items += "5;"+s+";"+plata.getEcrMapping()+";0;0\r\n";
		}
		// The closing "3" is appended unconditionally, after the payment lines.
		items+="3\r\n";

		pt.addToQueue(items);
	}
	public void forceTotal(){
		//noop
	}
}
