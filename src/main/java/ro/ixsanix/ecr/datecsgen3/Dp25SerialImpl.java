/*
 * Connects a fiscal-printer protocol thread to a serial port and passes the printer's replies back
 * to the application. The constructor creates a persistent queue and a persistent feedback list,
 * installs a LogerInterface callback object, and then starts the thread. restartSocket overrides
 * the ProtocolThread hook: it opens the configured port and sets the inherited inputStream and
 * outputStream. When the printer reports the last printed document, the callback stores a Bon for
 * the order key and notifies the user interface. getFeedback later reads these records back as a
 * pipe-separated string.
 */
package ro.ixsanix.ecr.datecsgen3;

import java.io.IOException;
import java.text.ParseException;
import java.util.Date;
import java.util.Enumeration;

import purejavacomm.CommPortIdentifier;
import purejavacomm.NoSuchPortException;
import purejavacomm.PortInUseException;
import purejavacomm.SerialPort;
import purejavacomm.UnsupportedCommOperationException;

import ro.ixsanix.ecr.EcrLogic;
import ro.ixsanix.ecr.EcrSerialNumberReadInterface;
import ro.ixsanix.ecr.datecs.nativeImpl.Bon;
import ro.ixsanix.ecr.datecs.nativeImpl.PersistentList;
import ro.ixsanix.ecr.datecs.nativeImpl.PortSettingsPureJava;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.prinezo.drivers.datecs.gen3.noarch.LogerInterface;
import ro.prinezo.drivers.datecs.gen3.noarch.ProtocolThread;
import ro.prinezo.drivers.datecs.gen3.noarch.QueBoonAbstract;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.response.dailyClosure.Raport;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.response.informationToHost.DiagnosticResponse;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.response.informationToHost.InfoCurentReceipt;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.response.informationToHost.LastDocumentPrinted;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.response.informationToHost.ReadingDateResponse;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.response.informationToHost.TaxRegistrationNumber;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.response.others.CloseNonFiscalReceiptResponse;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.response.others.DebetingCrediting;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.response.others.OpenNonFiscalReceiptResponse;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.response.reports.ItemReportResponse;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.response.reports.TaxRatesDruingPeriodResponse;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.response.sales.ClosingFiscalReceiptResponse;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.response.sales.OpeningFiscalReceiptResponse;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.response.sales.SubtotalResponse;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.response.sales.TotalResponse;

public class Dp25SerialImpl extends ProtocolThread {
	/**
	 * Stays null until restartSocket opens a port, and is reset to null at the start of each
	 * reopen.
	 */
	private SerialPort serialPort;

	protected String portName;

	protected static String driverName = "Dp25SerialImpl";

	protected PersistentList feedbackList;

	/**
	 * Default baud rate; it is kept unless the constructor receives a non-null speed.
	 */
	protected int speed = 38400;

	protected UserNotifiyInterface userNotifiyInterface;

	protected EcrSerialNumberReadInterface serialNumberInterface;

	public void setUserNotifiyInterface(UserNotifiyInterface userNotifiyInterface) {
		this.userNotifiyInterface = userNotifiyInterface;
	}

	/**
	 * Wraps the document number, as a string, in a Bon keyed by orderKey and stores it before
	 * notifying the UI. The notification passes -1 for the second and third arguments and 1 for
	 * the fifth. userNotifiyInterface must be non-null here, or the call throws.
	 */
	private void addFeedback(String orderKey, int nrBon, boolean lastBon) {
		System.out.println("primit " + nrBon + " for orderkey : " + orderKey);
		Bon bon = new Bon(orderKey, nrBon + "");
		feedbackList.addBon(bon);
		userNotifiyInterface.bonFinished(nrBon, -1, -1, orderKey, 1, lastBon);
	}

	/**
	 * start() is the last statement, so the thread runs before any subclass constructor body or
	 * subclass field initializer has executed.
	 */
	public Dp25SerialImpl(String portName, Integer speed, UserNotifiyInterface userNotifiyInterface1) {
		userNotifiyInterface = userNotifiyInterface1;
		this.portName = portName;
		if (speed != null) {
			this.speed = speed.intValue();

		}
		// The two distinct names keep the product queue and the feedback records in separate
		// persistent lists.
		bonsQueue = new QueBoonAbstract("_datecs_gen3_persistent_product_list");
		feedbackList = new PersistentList("_datecs_gen3_persistent_feedback_list");
		logerInterface = new LogerInterface() {

			@Override
			public void translateGetDateRaspuns(ReadingDateResponse dateResponse) {
				try {
					// Joins the date and the hour with a space before parsing with the inherited
					// ecrDateFormat. If parsing fails, only the stack trace is printed and the
					// EcrLogic date is left unchanged.
					Date d = ecrDateFormat.parse(dateResponse.getDate() + " " + dateResponse.getHour());
					EcrLogic.getInstance().setDate(d);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void addLog(String data) {
				Logger.logDebug(this, data);
			}

			@Override
			public String getInitialLogPath() {
				return null;
			}

			@Override
			public void addLogAndNotifyUser(String string) {
				Logger.logDebug(this, string);
				// Logs the text first, then hands it to the user interface.
				userNotifiyInterface.showTextToUserAndWait(string);
			}

			@Override
			public boolean addLogAndASKUser(String string) {
				Logger.logDebug(this, string);
				// The user's answer becomes the boolean result of the call.
				return userNotifiyInterface.askTextToUserAndWait(string);
			}

			// This and the other empty translate callbacks accept their response types and discard
			// them.
			@Override
			public void translateRaportRaspuns(Raport raport) {
			}

			@Override
			public void translateInfoCurentReceipt(InfoCurentReceipt infoCurentReceipt) {
			}

			@Override
			public void translateLastDocumentPrint(LastDocumentPrinted lastDocumentPrinted, String orderKey, boolean lastBon) {
				// Of all the translate callbacks, only this one stores data: the last document
				// number becomes the feedback for the order key.
				addFeedback(orderKey, lastDocumentPrinted.getLastDocNumber(), lastBon);
			}

			@Override
			public void translateTaxRegistrationNumber(TaxRegistrationNumber taxRegistrationNumber) {
			}

			@Override
			public void translateDiagnostic(DiagnosticResponse diagnosticResponse) {

			}

			@Override
			public void translateCloseNonFiscalReceipt(CloseNonFiscalReceiptResponse closeNonFiscalReceiptResponse) {

			}

			@Override
			public void translateDebitingCrediting(DebetingCrediting debetingCrediting) {

			}

			@Override
			public void translateOpenNonFiscalReceipt(OpenNonFiscalReceiptResponse openNonFiscalReceiptResponse) {

			}

			@Override
			public void translateItemReport(ItemReportResponse itemReportResponse) {

			}

			@Override
			public void translateTaxRateDruingPeriod(TaxRatesDruingPeriodResponse taxRatesDruingPeriodResponse) {

			}

			@Override
			public void translateClosingFiscalReceipt(ClosingFiscalReceiptResponse closingFiscalReceiptResponse) {

			}

			@Override
			public void translateOpeningFiscalReceipt(OpeningFiscalReceiptResponse openingFiscalReceiptResponse) {

			}

			@Override
			public void translateSubtotal(SubtotalResponse subtotalResponse) {

			}

			@Override
			public void translateTotal(TotalResponse totalResponse) {

			}

			@Override
			public void connected(boolean status) {
				final EcrLogic instance = EcrLogic.getInstance();
				// If no EcrLogic instance exists yet, the connection status is silently dropped.
				if(instance!=null){
					instance.ecrConnected(status);
				}
			}
		};
		start();
	}

	public void setSerialNumberInterface(EcrSerialNumberReadInterface serialNumberInterface) {
		this.serialNumberInterface = serialNumberInterface;
	}

	/**
	 * Returns true only when the port is open and both streams are set. Every failure path closes
	 * any opened port and returns false. An unknown port name additionally clears mustRun.
	 */
	@Override
	public boolean restartSocket() {
		try {
			if (serialPort != null) {
				serialPort.close();
				try {
					// Waits three seconds after closing the old port; an interrupt only cuts the
					// wait short.
					Thread.sleep(3000l);
				} catch (InterruptedException e) {
				}
			}

			int dataBits = 8;// [ 5;8 ]
			int stopBits = 1; // [ 1;2]
			int parity = 0;// [0;1;2;3;4]
			serialPort = null;

			boolean portFound = false;
			CommPortIdentifier portId = null;
			// Scans every known port and prints its details, stopping at the first whose name
			// matches case-insensitively. A match is either the configured name or that name with
			// "/dev/" removed, so "/dev/ttyUSB0" also matches a port listed as "ttyUSB0".
			Enumeration portList = CommPortIdentifier.getPortIdentifiers();
			while (portList.hasMoreElements()) {
				portId = (CommPortIdentifier) portList.nextElement();
				System.out.println("port : name " + portId.getName() + " owner " + portId.getCurrentOwner() + " portType " + portId.getPortType()
						+ " owned " + portId.isCurrentlyOwned());
				String shortPortName = portName.replace("/dev/", "");
				String curentElementPortName = portId.getName();
				if (curentElementPortName.equalsIgnoreCase(portName) || curentElementPortName.equalsIgnoreCase(shortPortName)) {
					Logger.logDebug(this, "Found port: " + portName);
					portFound = true;
					break;
				}
			}
			// If the scan finds no match, portId holds the last enumerated port (or null), so it
			// is replaced by a direct lookup. A lookup failure shows an error dialog and stops the
			// reconnect.
			if (!portFound) {
				try {
					portId = CommPortIdentifier.getPortIdentifier(portName);
				} catch (NoSuchPortException nspe) {
					Logger.logException(this, nspe);
					DialogUtils.errorDialog(GuiUtils.currentFrame, driverName + ": port incorect : \"" + portName + "\"." + " Corectati si reporniti !!",
							LangRoAll.nuPotContinua);
					mustRun = false;
					return false;
				}
			}
			// Only speed, data bits, stop bits and parity are read back from this object when the
			// port is configured.
			PortSettingsPureJava settings = new PortSettingsPureJava();
			settings.setName(portName);
			settings.setSpeed(speed);
			settings.setDataBits(dataBits);
			settings.setStopBits(stopBits);
			settings.setPariry(parity);
			// Claims the port under driverName and waits up to 2000 ms for it.
			serialPort = (SerialPort) portId.open(driverName, 2000);
			serialPort.setSerialPortParams(settings.getSpeed(), settings.getDataBits(), settings.getStopBits(), settings.getPariry());
			// The streams are taken only after the parameters are applied; if setting the
			// parameters throws, the old streams are left as they were.
			inputStream = serialPort.getInputStream();
			outputStream = serialPort.getOutputStream();
			return true;
		} catch (PortInUseException piue) {
			// A busy port is reported in a dialog rather than in the log.
			DialogUtils.errorDialog(GuiUtils.currentFrame, driverName + ": port ocupat : \"" + portName + "\" ." + "<br>" + " Verificati ce aplicatii folosesc portul, SAU incercati mai tarziu, SAU restart", LangRoAll.nuPotContinua);
			if (serialPort != null)
				serialPort.close();

		} catch (UnsupportedCommOperationException ucoe) {
			Logger.logException(this, ucoe);
			if (serialPort != null)
				serialPort.close();
		} catch (IOException ioe) {
			Logger.logException(this, ioe);
			if (serialPort != null)
				serialPort.close();
		}
		return false;
	}

	/**
	 * Produces "identifier|Z|receipt|explanation" from the stored Bon. For an identifier "A1" with
	 * no record, the result is "A1|NOT_FOUND".
	 */
	public String getFeedback(String identifier) {
		Bon b = feedbackList.getByIdentifier(identifier);
		if (b != null) {
			return identifier + "|" + b.getCasaZ() + "|" + b.getCasaBon() + "|" + b.getCasaExplain().toString();
		}
		return identifier + "|" + "NOT_FOUND";
	}

	public void clearFeedbackFile() {
		feedbackList.clear();
	}

	/**
	 * serialNumberInterface must have been set through setSerialNumberInterface first, or this
	 * call throws a NullPointerException.
	 */
	@Override
	public void licenceDriver(String serialCode) {
		serialNumberInterface.licenseBySerieFiscala(serialCode);
	}
}
