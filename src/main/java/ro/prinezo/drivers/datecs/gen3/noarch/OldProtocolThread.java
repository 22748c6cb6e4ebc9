/*
 * Turns calls from other threads into fiscal-printer command objects and appends them to the
 * shared outQueue, a Vector of Command. Each public enqueue method is synchronized on this thread
 * object, so a multi-command sequence such as a whole receipt or a pay-and-close pair is added
 * without another synchronized enqueue slipping between its steps. getDisgnosticReport is the one
 * request placed at the head of the queue instead of the tail. Subclasses implement the abstract
 * restartSocket and licenceDriver. logerInterface must be set before stopRunning or a refused
 * receipt, since both log through it.
 */
package ro.prinezo.drivers.datecs.gen3.noarch;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Vector;

import ro.prinezo.drivers.datecs.gen3.noarch.commands.Command;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.request.display.ClearDisplay;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.request.display.DisplayHourAndDate;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.request.display.DisplayOnLowerLine;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.request.display.DisplayOnUpperLine;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.request.display.ShowTextOnDisplay;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.request.informationToHost.DiagnosticInformation;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.request.informationToHost.InformationOnSumsAccumulated;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.request.informationToHost.ReadingDate;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.request.informationToHost.ReadingLastDocumentPrinted;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.request.informationToHost.ReadingStatus;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.request.informationToHost.ReadingTaxRegistration;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.request.initialization.SettingOperatorName;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.request.initialization.SettingOperatorPassword;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.request.others.DrawerKickout;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.request.others.PrintingDiagnosticInformation;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.request.others.SeparatorLine;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.request.others.SoundSignal;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.request.reports.DetailFiscalMemoryByClosureDate;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.request.reports.DetailFiscalMemoryByClosureNumber;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.request.reports.ItemsReport;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.request.reports.OperatorReport;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.request.reports.ShortFiscalMemoryByClosureDate;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.request.reports.ShortFiscalMemoryByClosureNumber;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.request.reports.TaxRatesDuringPeriod;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.request.sales.CancelReceipt;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.request.sales.ClosingFiscalReceipt;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.request.sales.DuplicateReceipt;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.request.sales.OpenFiscalReceipt;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.request.sales.PrintFreeFiscalText;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.request.sales.Sale;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.request.sales.Subtotal;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.request.sales.Total;

public abstract class OldProtocolThread extends Thread {
	/**
	 * Pending commands in the order they were queued; Vector's own locking covers single calls,
	 * while the synchronized enqueue methods keep multi-add sequences together.
	 */
	private Vector<Command> outQueue = new Vector<Command>();
	private boolean conected = true;

	protected boolean mustRun = true;
	protected InputStream inputStream;
	protected OutputStream outputStream;

	private int sequence;
	private Bon currentBon;
	protected String serie;
	private boolean demoMode = false;

	protected LogerInterface logerInterface;
	private QueBoonAbstract bonsQueue;

	protected boolean licensed = true;

	public abstract boolean restartSocket();

	public abstract void licenceDriver();

	/**
	 * Marks the link as disconnected, which logs and reports false to logerInterface, and then
	 * clears mustRun.
	 */
	public void stopRunning() {
		setConnected(false);
		mustRun = false;

	}

	/**
	 * Both logs the change and pushes the new state to logerInterface, so a NullPointerException
	 * follows if no logger was set.
	 */
	private void setConnected(boolean newValue) {
		logerInterface.addLog("SET CONNECTED TO : " + newValue);
		this.conected = newValue;
		logerInterface.connected(this.conected);
	}

	private boolean isConected() {
		return conected;
	}

	/**
	 * Drops every pending command, including any partly queued receipt, and logs that it did so.
	 */
	private void clearOutQueue() {
		outQueue.clear();
		logerInterface.addLog("Empty in-memory queue");
	}

	/**
	 * Each method below builds one command and appends it to the tail of outQueue; none of them
	 * touches the streams directly.
	 */
	public synchronized void cancelReceipt() {
		Command command = new CancelReceipt();
		outQueue.add(command);
	}

	public synchronized void printInformationOnSumAccumulated() {
		Command command = new InformationOnSumsAccumulated();
		outQueue.add(command);
	}

	public synchronized void readingLastDocumentPrinted() {
		Command command = new ReadingLastDocumentPrinted();
		outQueue.add(command);
	}

	public synchronized void readingStatus(byte type) {
		Command command = new ReadingStatus(type);
		outQueue.add(command);
	}

	public synchronized void readingTaxRegistration() {
		Command command = new ReadingTaxRegistration();
		outQueue.add(command);
	}

	public synchronized void setOperatorName(int operatorCode, int operatorPassword, String operatorName) {
		Command command = new SettingOperatorName(operatorCode, operatorPassword, operatorName);
		outQueue.add(command);
	}

	public synchronized void setOperatorPassword(int operatorCode, int oldPassword, int newPassword) {
		Command command = new SettingOperatorPassword(operatorCode, oldPassword, newPassword);
		outQueue.add(command);
	}

	public synchronized void drawerKickout() {
		// The kickout length passed to DrawerKickout is fixed here at 500, so callers cannot
		// change it.
		int millisec = 500;
		Command command = new DrawerKickout(millisec);
		outQueue.add(command);
	}

	public synchronized void printDiagnosticalInformation() {
		Command command = new PrintingDiagnosticInformation();
		outQueue.add(command);
	}

	public synchronized void soundSignal(int mills, int mHz) {
		Command command = new SoundSignal(mills, mHz);
		outQueue.add(command);
	}

	public synchronized void printDetailFiscalMemoryByClosureDate(Date start, Date end) {
		Command command = new DetailFiscalMemoryByClosureDate(start, end);
		outQueue.add(command);
	}

	public synchronized void printDetailFiscalMemoryByClosureNumber(int start, int end) {
		Command command = new DetailFiscalMemoryByClosureNumber(start, end);
		outQueue.add(command);
	}

	public synchronized void printItemsReport(char option, int nrFirstArticle, int nrLastArticle, byte group) {
		Command command = new ItemsReport(option, nrFirstArticle, nrLastArticle, group);
		outQueue.add(command);
	}

	public synchronized void printOperatorsReport() {
		Command command = new OperatorReport();
		outQueue.add(command);
	}

	public synchronized void printShortFiscalMemoryByClosureDate(Date start, Date end) {
		Command command = new ShortFiscalMemoryByClosureDate(start, end);
		outQueue.add(command);
	}

	public synchronized void printShortFiscalMemoryByClosureNumber(int startNumber, int endNumber) {
		Command command = new ShortFiscalMemoryByClosureNumber(startNumber, endNumber);
		outQueue.add(command);
	}

	public synchronized void printTaxRatesDruinPeriod(Date start, Date end) {
		Command command = new TaxRatesDuringPeriod(start, end);
		outQueue.add(command);
	}

	public synchronized void printDuplicateReceipt() {
		Command command = new DuplicateReceipt((byte) 49);
		outQueue.add(command);
	}

	public synchronized void showTextOnLowerLine(String str) {
		Command command = new DisplayOnLowerLine(str);
		outQueue.add(command);
	}

	public synchronized void showTextOnUpperLine(String str) {
		Command disp = new DisplayOnUpperLine(str);
		outQueue.add(disp);
	}

	public synchronized void showDateHour() {
		Command command = new DisplayHourAndDate();
		outQueue.add(command);
	}

	public synchronized void showTextOnDisplay(String str) {
		Command command = new ShowTextOnDisplay(str);
		outQueue.add(command);
	}

	public synchronized void clearDisplay() {
		Command command = new ClearDisplay();
		outQueue.add(command);
	}

	public synchronized void getDate() {
		Command command = new ReadingDate();
		outQueue.add(command);
	}

	public synchronized void getDisgnosticReport() {
		Command command = new DiagnosticInformation();
		// Index 0 puts the diagnostic request ahead of everything already waiting, unlike the
		// other methods here, which append.
		outQueue.add(0, command);
	}

	/**
	 * Queues a Total with payment code 'P' and no other values, then the closing command; the two
	 * stay adjacent because this method holds the same lock as the other enqueuers.
	 */
	public synchronized void platesteRestTotal() {
		Command total = new Total(null, null, 'P', null);
		outQueue.add(total);
		outQueue.add(new ClosingFiscalReceipt());
	}

	/**
	 * Returns false at the first sale whose line value does not exceed the negated discount; sales
	 * without a discount are skipped and a null quantity counts as 1. Example: price 10, quantity
	 * 2, reducereAbs -25 gives reducere 25 and total 20, and 20 <= 25 rejects the receipt, while
	 * reducereAbs -15 gives 20 > 15 and passes.
	 */
	private boolean verificareBonFiscal(Vector<Sale> elements) {
		boolean bonCorect = true;

		for (Sale element : elements) {
			double pret = element.getPrice();

			Double redObject = element.getReducereAbs();

			Double cantitateObject = element.getQuantity();

			if (redObject == null) {
				continue;
			}

			double reducere = redObject * -1;
			double cantitate = 1;

			if (cantitateObject != null) {
				cantitate = cantitateObject.doubleValue();
			}

			double totalValue = pret * cantitate;

			if (totalValue <= reducere) {
				bonCorect = false;
				break;
			}
		}
		return bonCorect;
	}

	public void setDemoMode(boolean demoMode) {
		this.demoMode = demoMode;
	}

	public LogerInterface getLogerInterface() {
		return logerInterface;
	}

	public void setLogerInterface(LogerInterface logerInterface) {
		this.logerInterface = logerInterface;
	}

	/**
	 * Validates the receipt, then queues it in a fixed order: open, ReadingDate, all sales, a
	 * separator line, subtotals, totals, free fiscal text and the closing command. Null or empty
	 * subtotal, totals and fiscalText vectors are left out. If any check fails nothing is queued
	 * and the refusal is only logged.
	 */
	public synchronized void printFiscalReceipt(Vector<Sale> saleVector, Vector<PrintFreeFiscalText> fiscalText, Vector<Total> totals, Vector<Subtotal> subtotal, int operatorCode, String operatorPassword, int nrPointOfSale, boolean printInvoice) {
		// A null saleVector passes the discount check here but is refused by the size check below.
		boolean bonToLong, bonCorect = saleVector == null || verificareBonFiscal(saleVector);

		if (!bonCorect) {
			logerInterface.addLog("<Un produs are valoarea mai mica ca reducerea. Bon refuzat!!!");
		}

		// Only 1 to 359 sales are accepted; an empty vector, a null one or exactly 360 sales all
		// set bonToLong and refuse the receipt.
		if (saleVector != null && saleVector.size() > 0 && saleVector.size() < 360) {
			bonToLong = false;
		} else {
			bonToLong = true;
			logerInterface.addLog("<Bonul are mai mult de 360 de produse. Bon refuzat !!!");
		}

		if (!bonToLong && bonCorect) {
			Command openfiscal = new OpenFiscalReceipt(operatorCode, operatorPassword, nrPointOfSale, printInvoice);
			outQueue.add(openfiscal);
			Command getDate = new ReadingDate();
			outQueue.add(getDate);

			// Sale objects are themselves commands, so they go into the queue as given, in the
			// caller's order.
			outQueue.addAll(saleVector);

			Command command = new SeparatorLine((char) 49);
			outQueue.add(command);

			if (subtotal != null && subtotal.size() > 0) {
				outQueue.addAll(subtotal);
			}

			if (totals != null && totals.size() > 0) {
				outQueue.addAll(totals);
			}
			if (fiscalText != null && fiscalText.size() > 0) {
				outQueue.addAll(fiscalText);
			}
			// The closing command is queued even when no totals were given.
			Command closeFiscal = new ClosingFiscalReceipt();
			outQueue.add(closeFiscal);
		}
	}

}
