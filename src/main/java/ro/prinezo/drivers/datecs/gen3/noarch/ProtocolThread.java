/*
 * Drives a fiscal cash register over a pair of byte streams from one background thread. run() is a
 * state machine: it connects through the subclass, drains stale bytes, checks the register with a
 * diagnostic query, then moves each Bon from bonsQueue into outQueue1 and sends its commands one
 * at a time, reading one framed reply per command. Replies that report no paper, a refused command
 * or an open receipt lead to user prompts and an unlock sequence of cancel, close and total
 * commands. Error-free replies are turned into typed objects and passed to logerInterface. Other
 * threads build Bons and add them to bonsQueue, while the loop thread owns currentBon, outQueue1
 * and the frame sequence.
 */
package ro.prinezo.drivers.datecs.gen3.noarch;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import ro.prinezo.drivers.datecs.gen3.noarch.commands.Command;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.Response;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.request.dailyClosure.RaportX;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.request.dailyClosure.RaportZ;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.request.informationToHost.DiagnosticInformation;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.request.informationToHost.ReadingDate;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.request.informationToHost.ReadingLastDocumentPrinted;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.request.others.CloseNonFiscalReceipt;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.request.others.InternalDebitingCrediting;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.request.others.OpenNonFiscalReceipt;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.request.others.PrintNonFiscalReceipt;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.request.others.SeparatorLine;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.request.sales.CancelReceipt;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.request.sales.ClosingFiscalReceipt;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.request.sales.DuplicateReceipt;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.request.sales.OpenFiscalReceipt;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.request.sales.Total;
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

/**
 * Thread used for all communications.
 * Manages reads and writes to/from ecr.
 * Also manages "printing" queue from disk.
 */
public abstract class ProtocolThread extends Thread {

	/**
	 * Limit on a Bon's error count, checked in isPermanentError and shown in the removal prompt;
	 * with 3, a Bon that has failed three times is offered to the user for removal.
	 */
	protected int PERMANENT_ERROR_RETRIES = 3;

	/**
	 * Pending commands of the Bon being printed, in send order. The head is sent next and is
	 * removed only after an error-free reply, so a NAK or a refused command leads to the same
	 * command being resent.
	 */
	private Vector<Command> outQueue1 = new Vector<Command>();

	/**
	 * Loop condition of run(); once cleared, the loop ends after the current state step returns.
	 */
	protected boolean mustRun = true;

	/**
	 * Called in the MUST_CONNECT state: true leads to MUST_CLEAN_PIPE, false notifies the user and
	 * tries to connect again.
	 */
	public abstract boolean restartSocket();

	/**
	 * Receives the last six characters of the fiscal module number from a diagnostic reply (case
	 * 15 in callHandlersForResponse).
	 */
	public abstract void licenceDriver(String serie);

	/**
	 * Only clears the flag. A wait or read that is already running is not interrupted, so the
	 * thread stops once its current step returns.
	 */
	public void stopRunning() {
		setConnected(false);
		mustRun = false;
	}

	protected InputStream inputStream;

	protected OutputStream outputStream;

	/**
	 * Store of Bons waiting to print: scheduleNextBon takes from it, removeBonFromQueue deletes
	 * from it, and addBon, printNonFiscal and printAuxiliaryBon add to it.
	 */
	protected QueBoonAbstract bonsQueue;

	protected LogerInterface logerInterface;

	/**
	 * Frame sequence: advanced before every write and compared in readResponse with the sequence
	 * the register echoes back.
	 */
	private int sequence = 0;

	/**
	 * Quiet period for cleanPipe: draining ends once no byte has arrived for this many
	 * milliseconds.
	 */
	private long cleanPipeMillis = 1000;

	/**
	 * Bon whose commands fill outQueue1, or null when none is in progress. It is passed to the
	 * handlers so a feedback reply can carry the Bon's key.
	 */
	private Bon currentBon;

	/**
	 * Each state in run() is handled by one step that returns the next state.
	 */
	private enum STATE {
		MUST_CHECK_ECR,
		MUST_CLEAN_PIPE,
		MUST_CONNECT,
		CONNECTION_LOST,
		WAITING_FOR_COMMANDS,
		SENDING,
		RECEIVED_SYN,
		RECEIVED_NO_PAPER_ERR,
		RECEIVED_FISCAL_RECEIPT_OPEN_ERR,
		RECEIVED_CMD_NOT_ALLOWED_ERR,
		MUST_UNLOCK_ECR
	};

	private STATE currentState = STATE.MUST_CONNECT;

	public static final SimpleDateFormat ecrDateFormat = new SimpleDateFormat("dd-MM-yy HH:mm:ss");

	/**
	 * Logs before notifying, so the log records the state in which the connection changed.
	 */
	private void setConnected(boolean newValue) {
		logWithState("SET CONNECTED TO : " + newValue);
		logerInterface.connected(newValue);
	}

	/**
	 * Sends DiagnosticInformation and classifies the reply. A timeout or an IOException gives
	 * CONNECTION_LOST, a null reply gives MUST_CLEAN_PIPE, and a NAK or a reply without flagged
	 * messages gives WAITING_FOR_COMMANDS. A reply without flagged messages is also built and
	 * dispatched, which for a diagnostic reply ends in licenceDriver.
	 */
	private STATE checkEcr() {
		// 1. get all informations
		Response response = null;
		try {
			writeCommand(new DiagnosticInformation(), getNextSequence());
			response = readResponse();
			if (response != null) {
				if (response.isTimeout()) {
					return STATE.CONNECTION_LOST;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return STATE.CONNECTION_LOST;
		}
		// readResponse returns null when a frame timed out partway or began with an unknown byte,
		// so the line is drained before the next try.
		if (response == null) {
			return STATE.MUST_CLEAN_PIPE;
		} else if (response.isNakResponse()) {
			logWithState("NACK !!");
		} else {
			if (response.isCorectResponse()) {
				boolean cmdNotAllowed = false;
				boolean noPaperNow = false;
				boolean fiscalReceiptOpen = false;
				Vector<String> allInfos = response.getInfos();
				if (allInfos.size() > 0) {
					for (String message : allInfos) {
						logWithState("INFO : " + message);
						// Register messages are matched by their whole text, ignoring case, so a
						// change in the message wording stops the flag from being set.
						fiscalReceiptOpen |= message.equalsIgnoreCase("(INFO) A fiscal receipt is open.");
					}
				}
				Vector<String> allWarnings = response.getWarnings();
				if (allWarnings.size() > 0) {
					for (String message : allWarnings) {
						logWithState("WARNING : " + message);
					}
				}
				Vector<String> allErrors = response.getErrors();
				if (allErrors.size() > 0) {
					for (String message : allErrors) {
						logWithState("ERROR/WARNING : " + message);
						if (message.equalsIgnoreCase("Command cannot be performed in current fiscal mode")) {
							cmdNotAllowed = true;
						} else if (message.equalsIgnoreCase("No paper.")) {
							noPaperNow = true;
						}
					}
				}
				// The order gives no paper priority. If both no paper and an open receipt are
				// reported, the result is RECEIVED_NO_PAPER_ERR, and the open receipt is found at
				// the next check after the paper is replaced.
				if (cmdNotAllowed || noPaperNow || fiscalReceiptOpen) {
					if (noPaperNow) {
						return STATE.RECEIVED_NO_PAPER_ERR;
					}
					if (fiscalReceiptOpen) {
						// An open receipt found during the check drops the current Bon's pending
						// commands and raises its error count. The Bon is not removed from
						// bonsQueue here.
						outQueue1.clear();
						if (currentBon != null) {
							currentBon.increaseErrCount();
						}
						currentBon = null;
						return STATE.MUST_UNLOCK_ECR;
					}
					if (cmdNotAllowed) {
						return STATE.RECEIVED_CMD_NOT_ALLOWED_ERR;
					}
				} else {
					logWithState("NO ERRORS :) ");
					// A null result from buildResponse means the reply has no typed payload, so
					// nothing is dispatched.
					Object object = Response.buildResponse(response.getData());
					if (object != null) {
						callHandlersForResponse(response, object, null);
					}
				}
			} else {
				logWithState("Unknown state : start clean");
				return STATE.MUST_CLEAN_PIPE;
			}
		}
		return STATE.WAITING_FOR_COMMANDS;
	}

	/**
	 * Builds open, one print command per line, a separator and close, and queues the Bon. Marking
	 * close as last lets sendCommandsFromQueue remove the Bon from bonsQueue once close succeeds.
	 * An empty list still prints open, separator and close.
	 */
	public void printNonFiscal(Vector<String> lines) {
		Bon bon = new Bon("Nefiscal " + new Date(), "Comanda");
		Command openNonFiscal = new OpenNonFiscalReceipt();
		bon.addCommand(openNonFiscal);
		for (String s : lines) {
			Command textPrint = new PrintNonFiscalReceipt(s);
			bon.addCommand(textPrint);
		}
		Command command = new SeparatorLine('1');
		bon.addCommand(command);
		Command closeNonFiscal = new CloseNonFiscalReceipt();
		closeNonFiscal.setLast(true);
		bon.addCommand(closeNonFiscal);
		bonsQueue.addBon(bon);
	}

	/**
	 * Sends only the head command on each call and returns SENDING, so run() calls again for the
	 * next command. The head stays in place on a NAK or an unrecognized reply and is resent.
	 */
	private STATE sendCommandsFromQueue() {
		if (outQueue1.size() > 0) {
			Command currentCommand = outQueue1.get(0);
			// Error count for each command: on the fourth failure of the head command, every
			// pending command is dropped.
			if (currentCommand.getErrCount() > 3) {
				outQueue1.clear();
				return STATE.WAITING_FOR_COMMANDS;
			}
			Response response = null;
			try {
				writeCommand(currentCommand, getNextSequence());
				response = readResponse();
				if (response != null) {
					if (response.isTimeout()) {
						return STATE.CONNECTION_LOST;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				return STATE.CONNECTION_LOST;
			}
			if (response == null) {
				return STATE.MUST_CLEAN_PIPE;
			} else if (response.isNakResponse()) {
				logWithState("NACK !!");
				// nothing to do - beacuse the command will be send again
				// recuresive
			} else if (response.isCorectResponse()) {
				boolean cmdNotAllowed = false;
				boolean receiptOpen = false;
				boolean noPaperNow = false;
				Vector<String> allInfos = response.getInfos();
				if (allInfos.size() > 0) {
					for (String message : allInfos) {
						logWithState("INFO : " + message);
						receiptOpen = message.equalsIgnoreCase("(INFO) A fiscal receipt is open.") || receiptOpen;
					}
				}
				Vector<String> allWarnings = response.getWarnings();
				if (allWarnings.size() > 0) {
					for (String message : allWarnings) {
						logWithState("WARNING : " + message);
					}
				}
				Vector<String> allErrors = response.getErrors();
				if (allErrors.size() > 0) {
					for (String message : allErrors) {
						logWithState("ERROR : " + message);
						if (message.equalsIgnoreCase("Command cannot be performed in current fiscal mode")) {
							cmdNotAllowed = true;
						} else if (message.equalsIgnoreCase("No paper.")) {
							noPaperNow = true;
						}
					}
					// No paper changes no counts. After the user confirms, the state goes to
					// MUST_CHECK_ECR, then WAITING_FOR_COMMANDS, then SENDING, because outQueue1
					// is not empty, and the same head command is resent.
					if (noPaperNow) {
						return STATE.RECEIVED_NO_PAPER_ERR;
					}
					// A refused command raises both counts. With PERMANENT_ERROR_RETRIES at 3, the
					// third refusal brings the Bon's count to 3, and the user is asked whether to
					// skip it. currentBon is set to null whatever the user answers.
					if (cmdNotAllowed) {
						if (receiptOpen) {
							logWithState("CMD NOT ALLOWED AND RECEIPT OPEN !!");
						}
						// go to call to unlock
						if (currentBon != null) {
							currentBon.increaseErrCount();
							currentCommand.increaseErrCount();
							if (isPermanentError(currentBon)) {
								removeBonFromQueue(currentBon, "Too many errors !");
								currentBon = null;
							}
						}
						return STATE.RECEIVED_CMD_NOT_ALLOWED_ERR;
					}
				} else {
					logWithState("NO ERRORS :) ");
					// notifyBon is saved before currentBon is cleared, so the handlers still get
					// the key of the Bon whose last command has just succeeded, such as the
					// ReadingLastDocumentPrinted in a Feedback Bon.
					outQueue1.remove(0);
					Bon notifyBon = currentBon;
					if (currentBon != null && currentCommand.isLast()) {
						removeBonFromQueue(currentBon, null);
						currentBon = null;
					}
					Object object = Response.buildResponse(response.getData());
					if (object != null) {
						callHandlersForResponse(response, object, notifyBon);
					} else {
						logWithState("ACK OR UNKNOWN RESPONSE ");
					}
				}
			} else {
				// The reply is neither a NAK nor a correct reply: the head command stays in place
				// and is sent again on the next call.
				logWithState("NOT A CORRECT RESPONSE ");
			}
			return STATE.SENDING;
		}
		return STATE.WAITING_FOR_COMMANDS;
	}

	/**
	 * Bonul a fost tiparit sau s-a depasit numarul de incercari, in oricare
	 * situatie se incearca stergerea lui din coada (si implicit din fisier).
	 */
	private boolean removeBonFromQueue(Bon currentBon, String errorReason) {
		// With a reason, the user chooses. "No" deletes the Bon from bonsQueue and returns true.
		// "Yes" resets the Bon's errors, writes the queue back to disk and returns false, so the
		// caller keeps the Bon. Without a reason the Bon is deleted and the method returns true.
		if (errorReason != null) {
			if (!logerInterface.addLogAndASKUser("BONUL ARE DEJA " + PERMANENT_ERROR_RETRIES
					+ " INCERCARI DE TIPARIRE . VREI SA MAI INCERC (daca apesi NU voi sari peste acest bon) ")) {
				logWithState("Bonul s-a sters din fisierul 'outQue'.  Reason : " + errorReason
						+ " . Bon follows " + currentBon + " \n");
				// Prints the current call path to the log so it shows which step dropped the Bon.
				new Exception().printStackTrace();
				bonsQueue.removeBon(currentBon);
				return true;
			} else {
				logerInterface.addLogAndNotifyUser("REMEDIAZA CAUZA SI APASA OK . DACA PROBLEMA PERSISTA SARI PESTE BON ");
				currentBon.clearErrors();
				bonsQueue.syncMemoryQueueToDisk();
				return false;
			}
		} else {
			logWithState("Bonul s-a sters din fisierul 'outQue'.  Reason : normal operation. Bon follows "
					+ currentBon + "\n");
			bonsQueue.removeBon(currentBon);
			return true;
		}
	}

	/**
	 * The state prefix shows in the log which step produced each line.
	 */
	private void logWithState(String message) {
		logerInterface.addLog(currentState + ": " + message);
	}

	/**
	 * Runs one state step per loop pass until mustRun is false; each step stores the state it
	 * returns.
	 */
	@Override
	public void run() {
		setName(getClass().getName());
		// Each start begins from MUST_CONNECT, whatever state was left before.
		currentState = STATE.MUST_CONNECT;
		boolean status;
		while (mustRun) {
			switch (currentState) {
			case WAITING_FOR_COMMANDS:
				currentState = scheduleNextBon();
				break;

			case MUST_CONNECT:
				status = restartSocket();
				setConnected(status);
				if (status) {
					// A new connection is drained and then checked before any command is sent.
					currentState = STATE.MUST_CLEAN_PIPE;
					logWithState("Connected !");
				} else {
					logerInterface.addLogAndNotifyUser("CONFIGURARE ERONATA PORT SAU PORT INDISPONIBIL ! Remediati si apasati OK !");
					currentState = STATE.MUST_CONNECT;
				}
				break;
			case RECEIVED_NO_PAPER_ERR:
				logerInterface.addLogAndNotifyUser("Lipsa hartie Casa marcat. Apasa OK dupa ce schimbi hartia !");
				// The register is checked again rather than resending at once; the head command
				// that got the error is still in outQueue1.
				currentState = STATE.MUST_CHECK_ECR;
				break;
			case CONNECTION_LOST:
				logWithState(" > CONNECTION LOST ");
				logerInterface.addLogAndNotifyUser("Casa de marcat NECONECTATA sau INCORECT CONFIGURATA ! Remediati si apasati OK !");
				currentState = STATE.MUST_CONNECT;
				break;
			case MUST_UNLOCK_ECR:
				currentState = unlockEcr();
				break;
			case MUST_CHECK_ECR:
				currentState = checkEcr();
				break;
			case RECEIVED_CMD_NOT_ALLOWED_ERR:
				logWithState("CMD NOT ALLOWED : MOD FISCAL INCORECT sau GENERAL ERROR !!");
				logerInterface.addLogAndNotifyUser("Comanda nepermisa - DEPASIRE 24h ( Z nescos ) sau MOD FISCAL INCORECT sau EROARE DE COMANDA !");
				// A refused command is always followed by the unlock sequence.
				currentState = STATE.MUST_UNLOCK_ECR;
				break;
			case RECEIVED_FISCAL_RECEIPT_OPEN_ERR:
				currentState = STATE.MUST_UNLOCK_ECR;
				break;
			case SENDING:
				currentState = sendCommandsFromQueue();
				break;
			case MUST_CLEAN_PIPE:
				currentState = cleanPipe();
				break;
			default:
				break;
			}
		}
		System.out.println("Stopping thread : " + getName());
	}

	/**
	 * Loads a new Bon only when outQueue1 is empty. A Bon is loaded if it is below the error
	 * limit, or if it is at the limit and the user chose to retry. For example, a count of 3 leads
	 * to the prompt; "yes" clears its errors, removeBonFromQueue returns false, and the Bon is
	 * loaded. When nothing is loaded, the method waits 100 ms and stays in WAITING_FOR_COMMANDS.
	 */
	private STATE scheduleNextBon() {
		if (outQueue1.size() <= 0) {
			// adaug alt bon daca este posibil .
			while (bonsQueue.getQueBoonSize() > 0) {
				Bon currentBon = (Bon) bonsQueue.getBon();
				if (currentBon != null) {
					if (!isPermanentError(currentBon)
							|| !removeBonFromQueue(currentBon, "BON IN COADA CU EROARE PERMANENTA !")) {
						outQueue1.addAll(currentBon.getBonVector());
						this.currentBon = currentBon;
						return STATE.SENDING;
					}
				}
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
			return STATE.WAITING_FOR_COMMANDS;
		}
		return STATE.SENDING;
	}

	/**
	 * With the limit at 3, a count of 2 gives false and a count of 3 gives true.
	 */
	private boolean isPermanentError(Bon currentBon) {
		return currentBon.getErrorCount() >= PERMANENT_ERROR_RETRIES;
	}

	/**
	 * Tries to clear an open receipt in rising steps: CancelReceipt, then ClosingFiscalReceipt,
	 * then a Total followed by another close. Each step checks the reply in the same way: a
	 * timeout gives CONNECTION_LOST, a null reply gives MUST_CLEAN_PIPE, and an accepted reply
	 * ends the sequence. If every step fails, the result is MUST_CHECK_ECR.
	 */
	public synchronized STATE unlockEcr() {
		logWithState("Incepem procedura de anulare");
		try {
			writeCommand(new CancelReceipt(), getNextSequence());
			Response response = readResponse();
			if (response != null) {
				if (response.isTimeout()) {
					return STATE.CONNECTION_LOST;
				}
			}
			if (response == null) {
				return STATE.MUST_CLEAN_PIPE;
			}
			boolean cancelReceiptOk = isUnlockCommandSuccessfull(response);
			if (cancelReceiptOk) {
				// After a successful cancel the pending commands are dropped, but currentBon keeps
				// its value until scheduleNextBon loads the next Bon.
				outQueue1.clear();
				return STATE.MUST_CHECK_ECR;
			}
			boolean closeOk;
			writeCommand(new ClosingFiscalReceipt(), getNextSequence());
			response = readResponse();
			if (response != null) {
				if (response.isTimeout()) {
					return STATE.CONNECTION_LOST;
				}
			}
			if (response == null) {
				return STATE.MUST_CLEAN_PIPE;
			}
			closeOk = isUnlockCommandSuccessfull(response);
			if (closeOk) {
				outQueue1.clear();
				currentBon = null;
				return STATE.MUST_CHECK_ECR;
			}
			// A Total with only the 'P' argument set and the other three null.
			Command totalCommand = new Total(null, null, 'P', null);
			writeCommand(totalCommand, getNextSequence());
			response = readResponse();
			if (response != null) {
				if (response.isTimeout()) {
					return STATE.CONNECTION_LOST;
				}
			}
			if (response == null) {
				return STATE.MUST_CLEAN_PIPE;
			}
			boolean totalSucceded = isUnlockCommandSuccessfull(response);
			if (totalSucceded) {
				writeCommand(new ClosingFiscalReceipt(), getNextSequence());
				response = readResponse();
				if (response != null) {
					if (response.isTimeout()) {
						return STATE.CONNECTION_LOST;
					}
				}
				if (response == null) {
					return STATE.MUST_CLEAN_PIPE;
				}
				closeOk = isUnlockCommandSuccessfull(response);
				// The close after the forced total counts as the Bon being printed: the Bon is
				// removed the normal way, and the handlers get the close reply with its key.
				if (closeOk) {
					Command currentCommand = null;
					if (outQueue1.size() > 0) {
						currentCommand = outQueue1.remove(0);
					}
					outQueue1.clear();
					Bon notifyBon = currentBon;
					if (currentBon != null) {
						removeBonFromQueue(currentBon, null);
						currentBon = null;
					}
					Object object = Response.buildResponse(response.getData());
					if (object != null) {
						callHandlersForResponse(response, object, notifyBon);
					} else {
						logWithState("ACK OR UNKNOWN RESPONSE ");
					}
					return STATE.MUST_CHECK_ECR;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return STATE.CONNECTION_LOST;
		}
		return STATE.MUST_CHECK_ECR;
	}

	/**
	 * Returns false only when the reply has the refused-command error together with the
	 * open-receipt info. Any other result counts as success, including "No paper." on its own.
	 */
	private boolean isUnlockCommandSuccessfull(Response response) {
		boolean cmdNotAllowed = false;
		boolean receiptOpen = false;
		Vector<String> allInfos = response.getInfos();
		if (allInfos.size() > 0) {
			for (String message : allInfos) {
				logWithState("INFO : " + message);
				receiptOpen = message.equalsIgnoreCase("(INFO) A fiscal receipt is open.") || receiptOpen;
			}
		}
		Vector<String> allWarnings = response.getWarnings();
		if (allWarnings.size() > 0) {
			for (String message : allWarnings) {
				logWithState("WARNING : " + message);
			}
		}
		Vector<String> allErrors = response.getErrors();
		if (allErrors.size() > 0) {
			for (String message : allErrors) {
				logWithState("ERROR : " + message);
				if (message.equalsIgnoreCase("Command cannot be performed in current fiscal mode")) {
					cmdNotAllowed = true;
				}
			}
			if (cmdNotAllowed && receiptOpen) {
				logWithState("CMD NOT ALLOWED AND RECEIPT OPEN !!");
				return false;
			}
		}
		return true;
	}

	/**
	 * gol pipe before first communication - catch all lastResponse bytes
	 * (lastResponse error?)
	 */
	private STATE cleanPipe() {
		// Reads and discards bytes until cleanPipeMillis pass with none arriving; each read
		// restarts the window. For example, bytes at 0 ms and 400 ms end the drain at about 1400
		// ms. Any exception leads to MUST_CONNECT.
		StringBuilder pipeCleanedLog = new StringBuilder();
		try {
			long lastRead = System.currentTimeMillis();
			while (lastRead + cleanPipeMillis > System.currentTimeMillis()) {
				int bytesReady = inputStream.available();
				if (bytesReady <= 0) {
					try {
						Thread.sleep(100);
						// Skips the read when nothing is waiting; an interrupted sleep is ignored.
						continue;
					} catch (InterruptedException e) {
						continue;
					}
				} else {
					lastRead = System.currentTimeMillis();
				}
				byte[] data = new byte[bytesReady];
				int actuallyRead = inputStream.read(data);
				for (int i = 0; i < actuallyRead; i++) {
					// A negative byte prints as eight hex characters here; the text is used only
					// for the log.
					pipeCleanedLog.append(Integer.toHexString(data[i])).append(" ");
				}
			}
			logWithState("PipeCleaned [" + pipeCleanedLog.toString() + " ]");
		} catch (Exception e) {
			logWithState(e.getMessage());
			e.printStackTrace();
			return STATE.MUST_CONNECT;
		}
		return STATE.MUST_CHECK_ECR;
	}

	/**
	 * Wraps from 127 to 1: 127 + 1 = 128, which is at least 0x80, so the sequence becomes 1.
	 */
	private synchronized int getNextSequence() {
		sequence++;
		if (sequence >= 0x80) {
			sequence = 1;
		}
		return sequence;
	}

	/**
	 * readResponse compares the echoed sequence with this value, which getNextSequence set just
	 * before the write.
	 */
	private synchronized int getCurrentSequence() {
		return sequence;
	}

	/**
	 * Logs a readable payload made by dropping the first 4 and the last 6 bytes of the frame, then
	 * the whole frame in hex. For example, a 30-byte frame logs its 20 bytes from index 4 to index
	 * 23.
	 */
	private void writeCommand(Command command, int sequence) throws IOException {
		byte[] bytes = command.getBytes(sequence);
		byte[] dataUtil = new byte[bytes.length - 10];
		System.arraycopy(bytes, 4, dataUtil, 0, dataUtil.length);
		StringBuilder stringBuilder = new StringBuilder();
		String dataStream = Utils.getStringFromAscii(dataUtil);
		stringBuilder.append("(send cmd) >> " + command.getClass().getSimpleName() + " " + "(parameters send) > "
				+ dataStream + " [");
		for (byte aByte : bytes) {
			stringBuilder.append(Integer.toHexString(aByte)).append(" ");
		}
		stringBuilder.append("]\n\n");
		logWithState(stringBuilder.toString());
		outputStream.write(bytes, 0, bytes.length);
		// Flushing sends the frame out before readResponse starts waiting for the reply.
		outputStream.flush();
	}

	/**
	 * Checks available() every 100 ms until at least howManyBytes are ready or the timeout passes,
	 * and returns the last count, which may be larger than requested. Callers treat a count below
	 * their need as a timeout; for example, if 6 bytes are needed and only 4 are ready after 10 s,
	 * the method returns 4. With a timeout of 0, the loop never runs and the method returns -1.
	 */
	private int waitUntilAllBytesAppearOrTimeout(InputStream inputStream, int howManyBytes, long timeoutInMillis)
			throws IOException {
		int bytesReady = -1;
		long lastRead = System.currentTimeMillis();
		while ((lastRead + timeoutInMillis) > System.currentTimeMillis()) {
			bytesReady = inputStream.available();
			if (bytesReady >= howManyBytes) {
				break;
			}

			else {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
			}
		}
		return bytesReady;
	}

	/**
	 * Reads one reply, waiting up to 10 s for each field. The first byte chooses the path: 1 is a
	 * framed reply, 0x15 is a NAK, 0x16 (SYN) makes the method wait for a new first byte, and any
	 * other value gives null. A timeout on the first byte returns a Response flagged as a timeout,
	 * which callers turn into CONNECTION_LOST; a timeout later in the frame returns null. A wrong
	 * sequence, separator, postamble or CRC is only logged, and the reply is still returned.
	 */
	private Response readResponse() throws IOException {
		Response response = null;
		boolean receivedSyn = false;
		do {
			StringBuilder stringBuilder = new StringBuilder();

			stringBuilder.append(" (response) << ");
			receivedSyn = false;
			// PREAMBLE 1
			int bytesExpected = 1;
			int bytesReady = waitUntilAllBytesAppearOrTimeout(inputStream, bytesExpected, 10000);
			if (bytesReady < bytesExpected) {
				logWithState("TIMEOUT FIRST BYTE : Expected to read " + bytesExpected + " but found " + bytesReady);
				response = new Response();
				response.setTimeout(true);
			} else {
				int b = inputStream.read();
				switch (b) {
				case 1:
					String str = Integer.toHexString(1);
					stringBuilder.append(str).append(" ");
					// LEN
					int length = inputStream.read();
					stringBuilder.append(Integer.toHexString(length)).append(" ");
					// ECR sequence
					int sequence = inputStream.read() - 0x20;
					stringBuilder.append(Integer.toHexString(sequence + 0x20)).append(" ");
					int expectedSequence = getCurrentSequence();
					if (sequence != expectedSequence) {
						String data = "OUT OF SEQUENCE !!! ( our sequence : " + expectedSequence + " ecr sequence : "
								+ sequence;
						logWithState(data);
						// TODO throw exception ?
						// TODO repeat getSequence if out of order !
					}

					// DATE cimp.bytes
					bytesExpected = length - 0x20 - 10;
					bytesReady = waitUntilAllBytesAppearOrTimeout(inputStream, bytesExpected, 10000);
					if (bytesReady < bytesExpected) {
						logWithState("TIMEOUT PACKAGE BYTES : Expected to read " + bytesExpected + " but found "
								+ bytesReady);
						response = new Response();
						response.setTimeout(true);
						response = null;
						break;
					}
					byte[] data = new byte[bytesExpected];
					inputStream.read(data);
					for (byte b1 : data) {
						stringBuilder.append(Integer.toHexString(b1)).append(" ");
					}
					// SEPARATOR
					bytesExpected = 1;
					bytesReady = waitUntilAllBytesAppearOrTimeout(inputStream, bytesExpected, 10000);
					if (bytesReady < bytesExpected) {
						logWithState("TIMEOUT SEPARATOR : Expected to read " + bytesExpected + " but found "
								+ bytesReady);
						response = new Response();
						response.setTimeout(true);
						response = null;
						break;
					}
					int separator = inputStream.read();
					if (separator != 4) {
						logWithState("SEPARATOR : Expected to read 4 but found " + separator);

					}
					stringBuilder.append(Integer.toHexString(separator)).append(" ");
					// STATUS BYTES
					bytesExpected = 6;
					bytesReady = waitUntilAllBytesAppearOrTimeout(inputStream, bytesExpected, 10000);
					if (bytesReady < bytesExpected) {
						logWithState("TIMEOUT STATUS BYTES : Expected to read " + bytesExpected + " but found "
								+ bytesReady);
						response = new Response();
						response.setTimeout(true);
						response = null;
						break;
					}
					byte[] status = new byte[bytesExpected];
					inputStream.read(status, 0, status.length);
					for (byte statu : status) {
						stringBuilder.append(Integer.toHexString(statu));

						// drop the sign-extended "ffffff" prefix of the hex byte
						stringBuilder.delete(stringBuilder.length() - 8, stringBuilder.length() - 2);
						stringBuilder.append(" ");
					}
					// POSTAMBLE
					bytesExpected = 1;
					bytesReady = waitUntilAllBytesAppearOrTimeout(inputStream, bytesExpected, 10000);
					if (bytesReady < bytesExpected) {
						logWithState("TIMEOUT POSTAMBLE : Expected to read " + bytesExpected + " but found " + bytesReady);
						response = new Response();
						response.setTimeout(true);
						response = null;
						break;
					}
					int postamble = inputStream.read();
					if (postamble != 5) {
						logWithState("POSTAMBLE : Expected to read 5 but found " + postamble);
					}
					stringBuilder.append(Integer.toHexString(postamble)).append(" ");
					// CRC
					bytesExpected = 4;
					bytesReady = waitUntilAllBytesAppearOrTimeout(inputStream, bytesExpected, 10000);
					if (bytesReady < bytesExpected) {
						logWithState("TIMEOUT CRC BYTES : Expected to read " + bytesExpected + " but found " + bytesReady);
						response = new Response();
						response.setTimeout(true);
						response = null;
						break;
					}
					byte[] crc = new byte[bytesExpected];
					inputStream.read(crc);
					for (byte b1 : crc) {
						stringBuilder.append(Integer.toHexString(b1)).append(" ");
					}
					// END OF TRANSMISSION
					bytesExpected = 1;
					bytesReady = waitUntilAllBytesAppearOrTimeout(inputStream, bytesExpected, 10000);
					if (bytesReady < bytesExpected) {
						logWithState("TIMEOUT END SEPARATOR : Expected to read " + bytesExpected + " but found "
								+ bytesReady);
						response = new Response();
						response.setTimeout(true);
						response = null;
						break;
					}
					int endSeparator = inputStream.read();
					stringBuilder.append(Integer.toHexString(endSeparator));
					// CRC CHECK
					response = new Response(data, status);

					byte[] newCrc = response.getCrc(sequence);
					boolean equal = Utils.verifyByteArray(newCrc, crc);
					if (!equal) {
						logWithState("WARNING : CRC ERROR");
					}
					// END CRC CHECK
					break;
				case 0x15:
					stringBuilder.append(" NAK ");
					// The ECR received wrong data and declines it
					response = new Response();
					response.setNakResponse(true);
					break;
				case 0x16:
					// SYN - treat
					receivedSyn = true;
					break;
				default:
					response = null;
					// TODO consecutive garbage reading
					break;
				}
			}
			stringBuilder.append("\n");
			// SYN passes are not logged; the loop starts again with a fresh 10 s wait for the
			// first byte.
			if (!receivedSyn) {
				logWithState(stringBuilder.toString());
			}
		} while (receivedSyn);
		return response;
	}

	/**
	 * Maps reply type codes 1 to 15 to a cast and the matching logerInterface method. Any other
	 * code is ignored. The object's class must match the code or the cast throws. currentBon may
	 * be null, as it is when called from checkEcr.
	 */
	private void callHandlersForResponse(Response response, Object object, Bon currentBon) {
		switch (response.getTipRaspuns()) {
		case 1:
			Raport raport = (Raport) object;
			logerInterface.translateRaportRaspuns(raport);
			break;
		case 2:
			InfoCurentReceipt infoCurentReceipt = (InfoCurentReceipt) object;
			logerInterface.translateInfoCurentReceipt(infoCurentReceipt);
			break;
		case 3:
			LastDocumentPrinted lastDocumentPrinted = (LastDocumentPrinted) object;
			String key = null;
			if (currentBon != null) {
				key = currentBon.getKey();
			}
			// lastBon is true when bonsQueue holds no more Bons at the time of dispatch.
			boolean lastBon = bonsQueue.getQueBoonSize() <= 0;
			logerInterface.translateLastDocumentPrint(lastDocumentPrinted, key, lastBon);
			break;
		case 4:
			TaxRegistrationNumber taxRegistrationNumber = (TaxRegistrationNumber) object;
			logerInterface.translateTaxRegistrationNumber(taxRegistrationNumber);
			break;
		case 5:
			CloseNonFiscalReceiptResponse closeNonFiscalReceiptResponse = (CloseNonFiscalReceiptResponse) object;
			logerInterface.translateCloseNonFiscalReceipt(closeNonFiscalReceiptResponse);
			break;
		case 6:
			DebetingCrediting debetingCrediting = (DebetingCrediting) object;
			logerInterface.translateDebitingCrediting(debetingCrediting);
			break;
		case 7:
			OpenNonFiscalReceiptResponse openNonFiscalReceiptResponse = (OpenNonFiscalReceiptResponse) object;
			logerInterface.translateOpenNonFiscalReceipt(openNonFiscalReceiptResponse);
			break;
		case 8:
			ItemReportResponse itemReportResponse = (ItemReportResponse) object;
			logerInterface.translateItemReport(itemReportResponse);
			break;
		case 9:
			TaxRatesDruingPeriodResponse taxRatesDruingPeriodResponse = (TaxRatesDruingPeriodResponse) object;
			logerInterface.translateTaxRateDruingPeriod(taxRatesDruingPeriodResponse);
			break;
		case 10:
			ClosingFiscalReceiptResponse closingFiscalReceiptResponse = (ClosingFiscalReceiptResponse) object;
			logerInterface.translateClosingFiscalReceipt(closingFiscalReceiptResponse);
			break;
		case 11:
			OpeningFiscalReceiptResponse openingFiscalReceiptResponse = (OpeningFiscalReceiptResponse) object;
			logerInterface.translateOpeningFiscalReceipt(openingFiscalReceiptResponse);
			break;
		case 12:
			SubtotalResponse subtotalResponse = (SubtotalResponse) object;
			logerInterface.translateSubtotal(subtotalResponse);
			break;
		case 13:
			TotalResponse total = (TotalResponse) object;
			logerInterface.translateTotal(total);
			break;
		case 14:
			ReadingDateResponse getDateResponse = (ReadingDateResponse) object;
			logerInterface.translateGetDateRaspuns(getDateResponse);
			break;
		case 15:
			DiagnosticResponse diagnosticResponse = (DiagnosticResponse) object;
			String registrationNumber = diagnosticResponse.getNumberFiscalModule();
			if (registrationNumber != null) {
				// The last six characters become the series, for example "ABCD123456" gives
				// "123456".
				String serie = registrationNumber.substring(registrationNumber.length() - 6);
				logerInterface.translateDiagnostic(diagnosticResponse);
				licenceDriver(serie);
			} else {
				logWithState("REGISTRATION NUMBER IS NULL !!");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Queues two Bons under the same key. The first ("Comanda") holds open, ReadingDate, the
	 * caller's commands and close, with close marked last. The second ("Feedback") holds only
	 * ReadingLastDocumentPrinted, whose reply goes to case 3 with this key. Synchronized, like
	 * printAuxiliaryBon, so those two methods never add their Bons at the same time.
	 */
	public synchronized void addBon(Vector<Command> content, String key) {
		Bon bon1 = new Bon(key, "Comanda");
		OpenFiscalReceipt command = new OpenFiscalReceipt(1, "1", 1, false);
		bon1.addCommand(command);
		Command getDate = new ReadingDate();
		bon1.addCommand(getDate);
		for (Command command1 : content) {
			bon1.addCommand(command1);
		}
		ClosingFiscalReceipt close = new ClosingFiscalReceipt();
		close.setLast(true);
		bon1.addCommand(close);
		bonsQueue.addBon(bon1);

		Bon bon2 = new Bon(key, "Feedback");
		ReadingLastDocumentPrinted getNrBon = new ReadingLastDocumentPrinted();
		getNrBon.setLast(true);
		bon2.addCommand(getNrBon);
		bonsQueue.addBon(bon2);
	}

	/**
	 * Builds a single-command Bon without queuing it; the caller passes it to printAuxiliaryBon.
	 */
	public Bon prepareRaportX() {
		Command raportX = new RaportX();
		Bon b = new Bon("X_" + new Date(), "Comanda");
		b.addCommand(raportX);
		raportX.setLast(true);
		return b;
	}

	public Bon prepareRaportZ() {
		Command raportZ = new RaportZ();

		Bon b = new Bon("Z_" + new Date(), "Comanda");
		b.addCommand(raportZ);
		raportZ.setLast(true);
		return b;
	}

	public Bon prepareDebitingCrediting(double amount) {
		Command command = new InternalDebitingCrediting(amount);

		// The key combines the amount with the creation time, so separate requests for the same
		// amount get different keys.
		Bon b = new Bon("Credit/Debit " + amount + " " + new Date(), "Comanda");
		b.addCommand(command);
		command.setLast(true);
		return b;
	}

	public Bon prepareDuplicat() {
		Bon b = new Bon("Duplicat_" + new Date(), "Comanda");
		Command command = new DuplicateReceipt((byte) '1');
		b.addCommand(command);
		command.setLast(true);
		return b;
	}

	public synchronized void printAuxiliaryBon(Bon b) {
		bonsQueue.addBon(b);
	}

	/**
	 * Counts Bons in bonsQueue; commands already moved into outQueue1 are not counted.
	 */
	public int getUnprintedBons() {
		return bonsQueue.getQueBoonSize();
	}
}
