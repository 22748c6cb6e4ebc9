/*
 * Builds each receipt as a Bon of Incotex message objects and hands it to incotexImpl instead of
 * formatting text. The receipt order is: void any open receipt, open, one sale per item, the
 * listed payments, a remainder payment if they fall short, comments, then close. X and Z reports
 * and cash entries each go in a Bon of their own. incotexImpl exists only after finishInitialize
 * calls startECR, so the printing methods depend on that order, while getNoOfBonsToPrint checks
 * for null.
 */
package ro.ixsanix.ecr.incotex;

import java.util.Properties;
import java.util.Vector;

import ro.ixsanix.ecr.AbstractCashRegister;
import ro.ixsanix.ecr.EcrPlata;
import ro.ixsanix.ecr.EcrSale;
import ro.ixsanix.ecr.incotex.noarch.Bon;
import ro.ixsanix.ecr.incotex.noarch.messages.IncotexMessageAllVoid;
import ro.ixsanix.ecr.incotex.noarch.messages.IncotexMessageCloseFiscalReceipt;
import ro.ixsanix.ecr.incotex.noarch.messages.IncotexMessageComment;
import ro.ixsanix.ecr.incotex.noarch.messages.IncotexMessageDrawerCashEntry;
import ro.ixsanix.ecr.incotex.noarch.messages.IncotexMessageOpenFiscalReceipt;
import ro.ixsanix.ecr.incotex.noarch.messages.IncotexMessagePayment;
import ro.ixsanix.ecr.incotex.noarch.messages.IncotexMessageSaleProduct;
import ro.ixsanix.ecr.incotex.noarch.messages.IncotexMessageXReport;
import ro.ixsanix.ecr.incotex.noarch.messages.IncotexMessageZReport;
import ro.ixsanix.utils.plati.TipPlata;

public class Generic extends AbstractCashRegister {

	//ECR
	private IncotexImpl incotexImpl;

	/**
	 * Read from "ecrPort" with a default of "/dev/ttyS0". startECR uses it, so buildConfiguration
	 * has to run before finishInitialize.
	 */
	private String ecrPort; //ecr

	public Generic() {
	}

	public void buildConfiguration(Properties props) {
		super.buildConfiguration(props);

		Boolean.parseBoolean(props.getProperty("discountGlobal", "false")); //ecr
		Boolean.parseBoolean(props.getProperty("discountLaProdus", "false")); //ecr
		Boolean.parseBoolean(props.getProperty("errorNotifications", "true")); //ecr

		ecrPort = props.getProperty("ecrPort", "/dev/ttyS0"); //ecr
	}

	@Override
	public void printBonFiscal(Vector vanzari, float total, Vector listaPlati, TipPlata tipPlata, Vector comments,
								String numePos, int nrBonFiscal) {

		// se construieste sirul pentru imprimanta fiscala
		Bon b = new Bon();

		// anuleaza eventualul bon "blocat"
		b.addSale(new IncotexMessageAllVoid());

		// deschide bonul
		b.addSale(new IncotexMessageOpenFiscalReceipt());

		// adauga liniile pentru produse
		for (Object o : vanzari) {
			EcrSale vanzare = (EcrSale) o;
			// pretul cu TVA
			float pretCuTva = vanzare.getPpuOriginal();
			// adaosul (bani)
			float adaos = ((float) (vanzare.getPpuDupaDiscount() - vanzare.getPpuOriginal()) * vanzare.getQuantity());
			// Only the first character of the VAT code is sent, so getCodTva must return a
			// non-empty string.
			b.addSale(new IncotexMessageSaleProduct(pretCuTva, vanzare.getQuantity(), vanzare.getProduct(), vanzare
					.getCodTva().charAt(0), adaos));
			vanzare.getDiscount();
			vanzare.getQuantity();
			vanzare.getPpuOriginal();
			vanzare.getQuantity();
		}

		//adauga liniile pentru plati
		float totalPlati = 0;
		// listaPlati is iterated directly, so it must be non-null here.
		for (Object o : listaPlati) {
			EcrPlata plataEcr = (EcrPlata) o;
			b.addSale(new IncotexMessagePayment(plataEcr.getEcrMapping(), plataEcr.getSuma()));
			totalPlati += plataEcr.getSuma();
		}

		// daca platile nu acopera totalul, restul se plateste cu tipul de plata al bonului
		if (totalPlati < total) {
			// For example, a total of 100 with payments of 60 adds a payment of 40 under the
			// receipt's own payment type, which then has to be non-null.
			b.addSale(new IncotexMessagePayment(tipPlata.getEcrMapping(), (total - totalPlati)));
		}

		//adauga liniile pentru comentarii
		for (Object o : comments) {
			String comment = (String) o;
			b.addSale(new IncotexMessageComment(comment));
		}

		// inchide bonul
		b.addSale(new IncotexMessageCloseFiscalReceipt());

		// adauga-l in coada
		incotexImpl.addBon(b);
	}

	/**
	 * Does nothing for this printer.
	 */
	public void forceTotal() {

	}

	public void printX() {
		Bon b = new Bon();

		b.addSale(new IncotexMessageXReport());
		incotexImpl.addBon(b);
	}

	public void printZ() {
		Bon b = new Bon();

		b.addSale(new IncotexMessageZReport());
		incotexImpl.addBon(b);
	}

	/**
	 * A zero amount queues nothing. Any other amount, including a negative one, becomes a drawer
	 * cash entry.
	 */
	public void introduNumerar(float amount) {
		Bon b = new Bon();
		if (amount == 0) {
			return;
		}
		b.addSale(new IncotexMessageDrawerCashEntry(amount));
		incotexImpl.addBon(b);
	}

	/**
	 * Always reports that cash entry is possible.
	 */
	public boolean numerarInputReady() {
		return true;
	}

	/**
	 * Starts the printer worker after the inherited initialization finishes.
	 */
	public void finishInitialize() {
		super.finishInitialize();
		startECR();
	}

	/**
	 * Creates the IncotexImpl worker on the configured port, names it and starts it.
	 */
	public void startECR() {
		incotexImpl = new IncotexImpl(ecrPort);
		incotexImpl.setName("IncotexImpl");
		incotexImpl.start();
	}

	/**
	 * Deletion is delegated only when inter is set.
	 */
	public void deleteNonPrintedBons() {
		if (inter != null) {
			incotexImpl.deleteNonPrintedBons(inter);
		}
	}

	/**
	 * Returns 0 before startECR has created the worker.
	 */
	public int getNoOfBonsToPrint() {
		if (incotexImpl != null) {
			return incotexImpl.getNoOfBonsToPrint();
		} else {
			return 0;
		}
	}
}
