/*
 * Turns a receipt's sales and payments into one semicolon-separated command text and queues it as
 * a single string. Each line ends with CRLF: one line per sale, then one per payment, then a final
 * "3" line. buildConfiguration sets the unit measure, the default VAT code and two payment-format
 * flags, and printBonFiscal reads all four. If buildConfiguration is never called, the two int
 * fields stay 0 and not the property default of 1.
 */
package ro.ixsanix.ecr.elcom2;

import java.util.Properties;
import java.util.Vector;

import ro.ixsanix.ecr.AbstractCashRegister;
import ro.ixsanix.ecr.EcrPlata;
import ro.ixsanix.ecr.EcrSale;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.plati.TipPlata;

public class Generic extends AbstractCashRegister {

	/**
	 * Written unchanged into every product line; it comes from "unitateMasura".
	 */
	private int unitMeasure;
	private int defaultVatCode;
	/**
	 * When true, payments are sent as two-decimal text; otherwise they are sent as an integer
	 * scaled by multiplier.
	 */
	private boolean paymentAsFloat = false;
	private boolean paymentReplaceDotWithComma = false;

	public Generic() {
		super();
	}

	public void buildConfiguration(Properties props) {
		super.buildConfiguration(props);
		unitMeasure = Integer.parseInt(props.getProperty("unitateMasura", "1"));
		defaultVatCode = Integer.parseInt(props.getProperty("tvaDefault", "1"));

		paymentAsFloat = Boolean.parseBoolean(props.getProperty("paymentAsFloat", "false"));
		paymentReplaceDotWithComma = Boolean.parseBoolean(props.getProperty("paymentReplaceDotWithComma", "false"));
	}

	@Override
	public void printBonFiscal(Vector vanzari, float total, Vector listaPlatiEcr, TipPlata tipPlata, Vector comments,
								String numePosAngajat, int nrBonFiscal) {
		//se construieste sirul pentru imprimanta fiscala
		String strComanda = "";

		// The scale is 10 to the power onlineDecimalPlaces, so 2 places gives 100 and 0 places
		// leaves 1.
		long multiplier = 1;
		int i;
		for (i = 0; i < onlineDecimalPlaces; i++) {
			multiplier *= 10;
		}

		//adauga liniile pentru produse
		for (Object o : vanzari) {
			EcrSale vanzare = (EcrSale) o;

			String product = vanzare.getProduct();
			float quantity = vanzare.getQuantity();
			// Rounded to the nearest unit so float error cannot lose a unit, e.g. 1233
			// instead of 1234.
			long price = Math.round((double) multiplier * vanzare.getPpuDupaDiscount());

			// Sales whose own VAT code Validators.correctString does not accept fall back to this
			// configured default.
			String vatCombo = "" + defaultVatCode;

			if (Validators.correctString(vanzare.getCodTva())) {
				vatCombo = vanzare.getCodTva();
			}

			// The price is already an integer, e.g. 12.34 at 100 becomes 1234. The quantity is
			// handed to getString3Decimals multiplied by 1000, so 1.5 becomes 1500.
			String strTemp = "1;"
					+ product + ";"
					+ unitMeasure + ";"
					+ vanzare.getDepartament() + ";"
					+ /*cod tva */ vatCombo + ";"
					+ price + ";"
					+ Utils.getString3Decimals(quantity * 1000) + ";"
					+ "0" + ";"
					+ "1";
			strComanda += strTemp + "\r\n";
		}

		//adauga liniile pentru plati
		for (Object o : listaPlatiEcr) {
			EcrPlata plataEcr = (EcrPlata) o;
			float price = plataEcr.getSuma();

			String priceStr;
			if (paymentAsFloat) {
				//2 dec
				priceStr = Utils.getString2DecimalsNoTrunc(price);
			} else {
				// Unlike sale prices, the payment is multiplied in float before rounding, e.g.
				// 10.5 × 100 gives 1050.
				price *= multiplier;
				priceStr = "" + Math.round((double) price);
			}

			if (paymentReplaceDotWithComma) {
				// This is a regex replace, so every dot in either format becomes a comma.
				priceStr = priceStr.replaceAll("\\.", ",");
			}

			strComanda += "5;" + priceStr + ";" + plataEcr.getEcrMapping() + ";0;0" + "\r\n";
		}

		//inchide bonul
		strComanda += "3" + "\r\n";

		// The whole receipt goes into the queue as one string, so sales, payments and the closing
		// line stay together.
		pt.addToQueue(strComanda);
	}

	/**
	 * Does nothing for this printer.
	 */
	public void forceTotal() {}

}
