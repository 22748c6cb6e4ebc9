/*
 * Drives a cash register protocol thread over a serial port and routes the device's replies back
 * into the application. The constructor names a persistent command queue and a feedback list after
 * the ecrId, installs a callback object that stores read dates, records printed receipt numbers
 * and reports connection status, and only then starts the thread. restartSocket (re)opens the port
 * and puts its input and output streams into the inherited stream fields. Receipt numbers recorded
 * through addFeedback can later be read back as text by getFeedback.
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
import ro.prinezo.utils.noarch.Logger;

public class Dp25SerialImpl extends ProtocolThread {

	private SerialPort serialPort;

	protected String portName;

	protected static String driverName = "Dp25SerialImpl";

	/**
	 * Maps an order key to the receipt number the device reported for it; kept on disk under a
	 * name that includes the ecrId.
	 */
	protected PersistentList feedbackList;

	protected int speed = 38400;

	/**
	 * Must be set before the first receipt is reported, since addFeedback and the notify/ask
	 * callbacks call it without a null check.
	 */
	protected UserNotifiyInterface userNotifiyInterface;

	protected EcrSerialNumberReadInterface serialNumberInterface;

	/**
	 * Used in file names, log lines and the thread name so that several devices can run side by
	 * side.
	 */
	protected int ecrId1 = 0;

	public void setUserNotifiyInterface(UserNotifiyInterface userNotifiyInterface) {
		this.userNotifiyInterface = userNotifiyInterface;
	}

	/**
	 * Records the receipt number as text under the order key, then tells the user side; nrZ and
	 * idOrder are passed as -1 and idCasa as 1 because this path does not know them.
	 */
	private void addFeedback(String orderKey, int nrBon, boolean lastBon) {
		System.out.println("primit " + nrBon + " for orderkey : " + orderKey);
		Bon bon = new Bon(orderKey, nrBon + "");
		feedbackList.addBon(bon);
		userNotifiyInterface.bonFinished(nrBon, -1, -1, orderKey, 1, lastBon);
	}

	/**
	 * A null speed keeps the default 38400. Negative or zero ecrId gives no suffix: ecrId 0 uses
	 * "_datecs_gen3_persistent_product_list", ecrId 2 uses
	 * "_datecs_gen3_persistent_product_list_2".
	 */
	public Dp25SerialImpl(String portName, Integer speed, UserNotifiyInterface ui, int ecrId) {
		super();
		this.ecrId1 = ecrId;
		this.userNotifiyInterface = ui;
		this.portName = portName;
		if (speed != null) {
			this.speed = speed;
		}
		// bonsQueue and logerInterface are fields of the ProtocolThread base and must be assigned
		// before start() below.
		bonsQueue = new QueBoonAbstract("_datecs_gen3_persistent_product_list" + (ecrId > 0 ? ("_" + ecrId) : ""));
		feedbackList = new PersistentList("_datecs_gen3_persistent_feedback_list" + (ecrId > 0 ? ("_" + ecrId) : ""));
		logerInterface = new LogerInterface() {
			@Override
			public void translateRaportRaspuns(Raport raport) {
			}

			@Override
			public void translateGetDateRaspuns(ReadingDateResponse readingDateResponse) {
				try {
					// Date and hour are joined with one space so that ecrDateFormat can parse them
					// as a single value; if parsing fails, the stack trace is printed and the
					// shared date is left as it was.
					Date d = ecrDateFormat.parse(readingDateResponse.getDate() + " " + readingDateResponse.getHour());
					EcrLogic.getInstance().setDate(d);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void addLog(String data) {
				Logger.logDebug(this, "ECRID " + ecrId1 + " " + data);
			}

			@Override
			public String getInitialLogPath() {
				return null;
			}

			@Override
			public void addLogAndNotifyUser(String string) {
				Logger.logDebug(this, string);
				userNotifiyInterface.showTextToUserAndWait(string);
			}

			@Override
			public boolean addLogAndASKUser(String string) {
				// The user's yes/no answer is returned unchanged to the protocol code that asked.
				Logger.logDebug(this, string);
				return userNotifiyInterface.askTextToUserAndWait(string);
			}

			public void translateInfoCurentReceipt(InfoCurentReceipt currentReceicpt) {
			};

			// The only response hook with an effect besides date and connection: it turns the
			// device's last document number into a feedback entry for the order.
			public void translateLastDocumentPrint(LastDocumentPrinted lastDocumentPrinted, String orderKey, boolean lastBon) {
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
			};

			public void translateTotal(TotalResponse totalResponse){};

			@Override
			public void connected(boolean status) {
				// getInstance may return null, so connection changes are dropped when that
				// happens.
				EcrLogic instance = EcrLogic.getInstance();
				if (instance != null) {
					instance.ecrConnected(status);
				}
			};
		};
		// Started last so the thread sees every field assigned above.
		this.start();
	}

	public void setSerialNumberInterface(EcrSerialNumberReadInterface serialNumberInterface) {
		this.serialNumberInterface = serialNumberInterface;
	}

	/**
	 * Returns true only when a port is open, configured and its streams are published. An earlier
	 * port is closed and the method waits 3 s before reopening. On any failure the new port is
	 * closed and false is returned.
	 */
	public boolean restartSocket() {
		try {
			if (serialPort != null) {
				serialPort.close();
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e1) {
				}
			}
			int dataBits = 8;
			int stopBits = 1;
			int parity = 0;
			// Cleared so that the catch blocks close only a port opened during this call.
			serialPort = null;
			CommPortIdentifier portId = null;
			Enumeration en = CommPortIdentifier.getPortIdentifiers();
			boolean portFound = false;
			// Look for the configured port among the available ones, with or without the /dev/ prefix.
			while (en.hasMoreElements()) {
				portId = (CommPortIdentifier) en.nextElement();
				System.out.println("ECRID : " + ecrId1 + " port : name " + portId.getName() + " owner " + portId.getCurrentOwner() + " portType " + portId.getPortType() + " owned " + portId.isCurrentlyOwned());
				// A configured "/dev/ttyUSB0" matches an enumerated "ttyUSB0" or "/dev/ttyUSB0",
				// ignoring case.
				String shortPortName = portName.replace("/dev/", "");
				String curentElementPortName = portId.getName();
				if (curentElementPortName.equalsIgnoreCase(portName) || curentElementPortName.equalsIgnoreCase(shortPortName)) {
					Logger.logDebug(this, "Found port: " + portName);
					portFound = true;
					break;
				}
			}
			if (!portFound) {
				try {
					// Fallback for a name the enumeration did not list; if the lookup fails,
					// mustRun is cleared so the thread will not keep retrying an unknown port.
					portId = CommPortIdentifier.getPortIdentifier(portName);
				} catch (NoSuchPortException e1) {
					Logger.logException(this, e1);
					DialogUtils.errorDialog(GuiUtils.currentFrame, driverName + ": port incorect : " + "\"" + portName + "\"." + " Corectati si reporniti !!", LangRoAll.nuPotContinua);
					mustRun = false;
					return false;
				}
			}
			PortSettingsPureJava settings = new PortSettingsPureJava();
			settings.setName(portName);
			settings.setSpeed(speed);
			settings.setDataBits(dataBits);
			settings.setStopBits(stopBits);
			settings.setPariry(parity);
			// Waits up to 10000 ms for the port to become free before throwing PortInUseException.
			serialPort = (SerialPort) portId.open(driverName, 10000);
			// Frames are 8 data bits, 1 stop bit and parity code 0, at the configured speed.
			serialPort.setSerialPortParams(settings.getSpeed(), settings.getDataBits(), settings.getStopBits(), settings.getPariry());
			inputStream = serialPort.getInputStream();
			outputStream = serialPort.getOutputStream();
			return true;
		} catch (PortInUseException e) {
			DialogUtils.errorDialog(GuiUtils.currentFrame, driverName + " " + "ECRID : " + ecrId1 + " : port ocupat : " + "\"" + portName + "\" ." + "<br>" + " Verificati ce aplicatii folosesc portul, SAU incercati mai tarziu, SAU restart", LangRoAll.nuPotContinua);
			if (serialPort != null) {
				serialPort.close();
			}
		} catch (UnsupportedCommOperationException e) {
			Logger.logException(this, e);
			if (serialPort != null) {
				serialPort.close();
			}
		} catch (IOException e) {
			Logger.logException(this, e);
			if (serialPort != null) {
				serialPort.close();
			}
		}
		// socket restart failed
		return false;
	}

	/**
	 * Output is "key|Z|receipt|explanation" when the key was recorded, for example "A12|NOT_FOUND"
	 * when key A12 was not.
	 */
	public String getFeedback(String initialOrderString) {
		Bon b = feedbackList.getByIdentifier(initialOrderString);
		if (b != null) {
			return initialOrderString + "|" + b.getCasaZ() + "|" + b.getCasaBon() + "|" + b.getCasaExplain().toString();
		} else {
			return initialOrderString + "|" + "NOT_FOUND";
		}
	}

	public void clearFeedbackFile() {
		feedbackList.clear();
	}

	/**
	 * The result only says whether a serial-number handler was set, not whether licensing
	 * succeeded.
	 */
	public boolean licenceDriver(String serialCode) {
		if (serialNumberInterface != null) {
			serialNumberInterface.licenseBySerieFiscala(serialCode);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public String getThreadName() {
		// Adds the ecrId so that threads for different devices can be told apart.
		return getClass().getName() + " ECRID : " + ecrId1;
	}
}
