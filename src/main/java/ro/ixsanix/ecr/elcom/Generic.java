/*
 * Builds one newline-separated text batch for an Elcom cash register and queues it on the
 * inherited pt in a single addToQueue call. buildConfiguration must run first, because it sets the
 * unit, default VAT code, payment format flags, discount mode and decimal places that
 * printBonFiscal reads. Each sale becomes a "1;" line, optionally followed by a "7;" line for a
 * discount or markup. Comment lines come next, then "5;" payment lines and a cash line for any
 * shortfall. The receipt closes with "3" when there are no payments, or when forceTotal is set.
 */
package ro.ixsanix.ecr.elcom;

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

public class Generic extends AbstractCashRegister {

	private int um;
	private int tvaDefault;
	/** numarul de zecimale folosit la conversia sumelor platite */
	private int totalDecimalPlaces;

	private boolean forceTotal;	
	private boolean paymentAsFloat = false;
	private boolean paymentReplaceDotWithComma = false;
	private boolean discountLaLinie = false;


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

		forceTotal = Boolean.parseBoolean( conf.getProperty("forceTotal","false") );
		paymentAsFloat = Boolean.parseBoolean( conf.getProperty("paymentAsFloat","false") );
		paymentReplaceDotWithComma = Boolean.parseBoolean( conf.getProperty("paymentReplaceDotWithComma","false") );
		discountLaLinie = Boolean.parseBoolean( conf.getProperty("discountLaLinie","false") );
		// This value scales only the payment amounts; sale prices use the inherited
		// onlineDecimalPlaces instead.
		totalDecimalPlaces = Integer.parseInt( conf.getProperty("totalDecimalPlaces","2") );
	}



	public void printBonFiscal(final Vector sales ,  double total ,final  Vector plati ,final TipPlata cashDefault, final Vector comments, final String orderIdentifier, final int idOrder) {

		String items="";

		// printPrice is 10 to the power onlineDecimalPlaces. With 2 places it is 100, so 12.34 is
		// sent as 1234, rounded to the nearest unit.
		long printPrice=1;
		for(int i=0;i<this.onlineDecimalPlaces;i++) {
			printPrice*=10;
		}
		Iterator iter=sales.iterator();
		while ( iter.hasNext() ){
			final EcrSale newsaleentry=(EcrSale)iter.next();
			String product=newsaleentry.getProduct();
			// Quantity, original price and discounted price are each rounded to 2 decimals before
			// use, so the comparison at the discount check works on rounded values.
			final double nrPortii = FloatUtils.roundDouble(newsaleentry.getQuantity() ,2 );
			final double orig = FloatUtils.roundDouble(newsaleentry.getPpuOriginal() ,2 );
			final double cuReducere = FloatUtils.roundDouble(newsaleentry.getPpuDupaDiscount() , 2);
			// With per-line discounts the sale line carries the original price, and the reduction
			// is sent on the separate "7;" line below; otherwise the discounted price is sent and
			// no "7;" line follows.
			final double pret = discountLaLinie ? orig : cuReducere;
			long p=Math.round(printPrice*pret);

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
			items += "\n";

			// Example with printPrice 100: an original price of 10.00 and a discounted price of
			// 8.50 give 1000 and 850, so the line is "7;1;0;1;0;150;1".
			if ( orig != cuReducere && this.discountLaLinie ){
				/*<tip operatiune;0;1;0;valoare;1>
				unde <tip operatiune> poate fi: 0 pentru adaos si 1 pentru reducere
				- valoare – valoarea propriu-zisa a adaosului/reducerii */

				String tip="";
				final long origL = Math.round(printPrice*orig);
				final long cuReducereL = Math.round(printPrice*cuReducere);

				long val=0;

				// A discounted price above the original gives type 0 with the positive difference,
				// so val is never negative.
				if (orig > cuReducere){
					//este discount
					tip = "1";
					val = origL - cuReducereL;
				} else {
					//este adaos
					tip = "0";
					val = cuReducereL - origL;
				}

				final String line = "7;" + tip + ";0;1;0;" + val + ";1";
				items += line  + "\n";				

			}

		}
		// Each comment is upper-cased and replaced by "*" if Validators rejects it.
		for (int i=0; i<comments.size(); i++){
			String o = (String)comments.elementAt(i);
			o=o.toUpperCase();
			if (!Validators.correctString(o) ) {
				o="*";
			}

			// The sale-line layout is reused with the comment text as the product, unit 8,
			// department 1, VAT code 1, price field 100 and quantity field 1000.
			final String line = "1;"+o+";8;1;1;100;1000;0;1";
			items+=line+"\n";
		}
		// A null or empty payment list skips all payment lines and falls to the else branch, which
		// always closes with "3".
		if (plati != null && plati.size() != 0){
			double totalPlatit=0d;
			Iterator iterator2=plati.iterator();
			while (iterator2.hasNext()){
				final EcrPlata plata=(EcrPlata)iterator2.next();
				double p=FloatUtils.roundDouble(plata.getSuma(), 2 );

				String s="";

				if ( paymentAsFloat ) {

					s = Utils.getString2DecimalsNoTrunc( p );

				} else {
					long l=FloatUtils.convertToLong(p, totalDecimalPlaces);
					s=""+l;
				}

				if ( paymentReplaceDotWithComma ) {
					// This replaces every dot; integer output from convertToLong normally has
					// none, so it mainly affects the paymentAsFloat form.
					s = s.replaceAll("\\.", ",");
				}

				items += "5;"+s+";"+plata.getEcrMapping()+";0;\n";

				// The check below compares the unrounded sum of the amounts with total, not the
				// rounded values that were sent.
				totalPlatit+=plata.getSuma();
			}
			// Only when Utils.isValueZero rejects the gap is a line added under cashDefault's
			// mapping. With a total of 50 and payments of 30, the remaining 20 is rounded to
			// totalDecimalPlaces and sent. Overpayment gives a negative amount.
			if ( ! Utils.isValueZero( totalPlatit - total) ){
			final double p=total-totalPlatit;
			//trimitem diferenta;

				String s="";
				final double r = FloatUtils.roundDouble(p , totalDecimalPlaces);

				if ( paymentAsFloat ) {

					s = Utils.getString2DecimalsNoTrunc( r );

				} else {
					long l = FloatUtils.convertToLong(r, totalDecimalPlaces);
					s = "" + l;
				}

				if ( paymentReplaceDotWithComma ) {
					s = s.replaceAll("\\.", ",");
				}

				items += "5;"+s+";"+cashDefault.getEcrMapping()+";0;\n";

			}

			// With payments present, "3" is added only when forceTotal is configured.
			if ( forceTotal ) items += "3\n";


		} else {
			// fara plati, bonul se inchide cu total
			items+="3\n";
		}

		pt.addToQueue(items);
	}
	/**
	 * The forceTotal behaviour lives in the flag checked by printBonFiscal; this method does
	 * nothing.
	 */
	public void forceTotal(){
		//noop
	}
}
