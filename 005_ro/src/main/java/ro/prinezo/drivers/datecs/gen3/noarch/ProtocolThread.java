/*
 * Drives a fiscal cash register over a byte stream as a state machine that runs on its own thread.
 * run() loops through the states: it opens the port, drains stale input, polls the register with
 * diagnostic requests until its serial is licensed, then takes one Bon at a time from bonsQueue
 * into outQueue. It sends the queued commands one per pass and reads each framed reply before
 * sending the next. Replies reporting no paper, a disallowed command or an open receipt send the
 * machine into user prompts or an unlock sequence. The public builders only enqueue Bons into
 * bonsQueue, which the thread consumes. outQueue, currentBon and the sequence counter are shared
 * between the steps and carry the progress of the Bon in flight.
 */
package ro.prinezo.drivers.datecs.gen3.noarch;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import ro.prinezo.drivers.datecs.gen3.noarch.Constants.ERROR_TYPE;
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
import ro.prinezo.drivers.datecs.gen3.noarch.commands.response.TipRaspuns;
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
 * Subclasses supply the transport: restartSocket() must (re)open the port and set inputStream and
 * outputStream before run() reads or writes them.
 */
public abstract class ProtocolThread extends Thread {
	/**
	 * Compared with >= against a Bon's error count, so with a value of 1 a single rejected command
	 * already makes the Bon a permanent error.
	 */
	protected int PERMANENT_ERROR_BON_RETRIES = 1;
	/**
	 * Checked against the head command's error count before each send; once reached, the whole
	 * outQueue is dropped instead of sending again.
	 */
	protected int PERMANENT_ERROR_COMMAND_RETRIES = 1;
	/**
	 * Commands of the Bon in flight; index 0 is the next to send and is removed only after a reply
	 * without blocking errors, so a NAK or rejected reply resends the same command.
	 */
	private Vector<Command> outQueue = new Vector<Command>();

	/**
	 * Read once per pass of run(); after it turns false the current state step still finishes
	 * before the loop exits.
	 */
	protected boolean mustRun = true;

	protected InputStream inputStream;
	protected OutputStream outputStream;

	protected QueBoonAbstract bonsQueue;
	protected LogerInterface logerInterface;

	private int sequence = 0;
	/**
	 * Length of the silence that ends cleanPipe(): each chunk that arrives restarts the window, so
	 * draining stops only after 1000 ms with no bytes.
	 */
	private long cleanPipeMillis = 1000;

	/**
	 * Bon whose commands are in outQueue, or null when none is loaded; cleared once its last
	 * command succeeds or when it is dropped for errors.
	 */
	private Bon currentBon;

	private enum STATE {

		MUST_CHECK_ECR, MUST_CLEAN_PIPE, MUST_CONNECT, CONNECTION_LOST, WAITING_FOR_COMMANDS, SENDING, RECEIVED_SYN, RECEIVED_NO_PAPER_ERR, RECEIVED_FISCAL_RECEIPT_OPEN_ERR, RECEIVED_CMD_NOT_ALLOWED_ERR, MUST_UNLOCK_ECR
	}

	private STATE currentState = STATE.MUST_CONNECT;
	public final static SimpleDateFormat ecrDateFormat = new SimpleDateFormat("dd-MM-yy HH:mm:ss");

	/**
	 * Set to true only by the diagnostic reply handler when licenceDriver accepts the serial;
	 * until then checkEcr() keeps polling once per second and no Bon is sent.
	 */
	private boolean ecrSerieDetected = false;

	/**
	 * Result decides the next state in run(): true moves on to pipe cleaning, false notifies the
	 * user and retries the connection.
	 */
	public abstract boolean restartSocket();

	/**
	 * Receives the last six characters of the fiscal module number; returning true is the only way
	 * the thread starts sending Bons.
	 */
	public abstract boolean licenceDriver(String serie);

	/**
	 * Notifies the logger of the disconnect first, then clears the flag so run() leaves its loop
	 * after the current step.
	 */
	public void stopRunning() {
		setConnected(false);
		mustRun = false;
	}

	private void setConnected(boolean b) {
		logWithState("SET CONNECTED TO : " + b);
		logerInterface.connected(b);
	}

	/**
	 * Sends a DiagnosticInformation request and maps the reply to the next state. A first-byte
	 * timeout or an IOException means CONNECTION_LOST, and a null reply (bad frame, unknown start
	 * byte or a timeout mid-frame) means MUST_CLEAN_PIPE. A NAK is only logged and falls through
	 * to the serial check. When several problems are flagged, no paper wins over an open receipt,
	 * which wins over a disallowed command. A clean reply is built and dispatched, and that
	 * dispatch is what sets ecrSerieDetected.
	 */
	private STATE checkEcr() {
		Response response = null;
		try {
			writeCommand(new DiagnosticInformation(), getNextSequence());
			response = readResponse();
			if (response != null && response.isTimeout()) {
				return STATE.CONNECTION_LOST;
			}

		} catch (IOException e) {
			e.printStackTrace();
			return STATE.CONNECTION_LOST;
		}
		if (response == null) {
			return STATE.MUST_CLEAN_PIPE;
		}

		if (response.isNakResponse()) {
			logWithState("NACK !!");
		} else {
			if (response.isCorectResponse()) {
				boolean cmdNotAllowed = false;
				boolean noPaperNow = false;
				boolean fiscalReceiptOpen = false;
				// GET ALL INFOS
				Vector<ERROR_TYPE> allInfos = response.getInfos();
				if (allInfos.size() > 0) {
					for (ERROR_TYPE message : allInfos) {
						logWithState("INFO : " + message);
						fiscalReceiptOpen = (message == ERROR_TYPE.msg23_FISCAL_RECEIPT_OPEN) || (fiscalReceiptOpen);
					}
				}
				// GET ALL WARNINGS
				Vector<ERROR_TYPE> allWarnings = response.getWarnings();
				if (allWarnings.size() > 0) {
					for (ERROR_TYPE message : allWarnings) {
						logWithState("WARNING : " + message);
					}
				}

				// GET ALL ERRORS
				Vector<ERROR_TYPE> allErrors = response.getErrors();
				if (allErrors.size() > 0) {
					for (ERROR_TYPE message : allErrors) {
						logWithState("ERROR/WARNING : " + message);
						cmdNotAllowed = (message == ERROR_TYPE.msg11_COMMAND_NOT_ALLOWED_IN_CURRENT_FISCAL_MODE) || cmdNotAllowed;
						noPaperNow = (message == ERROR_TYPE.msg20_NO_PAPER) || noPaperNow;
					}
				}

				// daca a ramas cu bon deschis sau nu mai are hartie sau comanda
				// nea permisa , curat coada si ies din verificare
				if (cmdNotAllowed || noPaperNow || fiscalReceiptOpen) {
					if (noPaperNow) {
						return STATE.RECEIVED_NO_PAPER_ERR;
					}
					else if (fiscalReceiptOpen) {
						outQueue.clear();
						if (currentBon != null) {
							currentBon.increaseErrCount();
						}
						currentBon = null;
						return STATE.MUST_UNLOCK_ECR;
					}
					else if (cmdNotAllowed) {
						return STATE.RECEIVED_CMD_NOT_ALLOWED_ERR;
					}
				}

				logWithState("NO ERRORS :) ");
				Object object = null;
				object = Response.buildResponse(response.getData());

				if (object != null) {
					callHandlersForResponse(response, object, null);
				}
			} else {
				logWithState("Unknown state : start clean");
				return STATE.MUST_CLEAN_PIPE;
			}
		}
		// Until a licensed serial is seen, sleeps one second and polls again, so MUST_CHECK_ECR
		// repeats indefinitely for an unlicensed register.
		if (ecrSerieDetected) {
			return STATE.WAITING_FOR_COMMANDS;
		} else {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return STATE.MUST_CHECK_ECR;
		}
	}

	/**
	 * Builds a non-fiscal Bon: open, one print command per line, a separator line, then a close
	 * marked last so its success removes the Bon. An empty vector still prints an empty receipt
	 * with the separator. The Bon is only enqueued; the protocol thread prints it later.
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
	 * Sends only the head command and returns SENDING while commands remain, so run() calls it
	 * once per command. A NAK, an unrecognised reply or an error other than no paper or a
	 * disallowed command leaves the head in place to be sent again. A clean reply removes it and,
	 * for a command marked last, removes the Bon from bonsQueue.
	 */
	private STATE sendCommandsFromQueue() {
		if (outQueue.size() > 0) {
			Command currentCommand = outQueue.get(0);
			// A head command that already failed once (with the limit at 1) is not retried: the
			// rest of the Bon is discarded and the machine goes back to waiting.
			if (currentCommand.getErrCount() >= PERMANENT_ERROR_COMMAND_RETRIES) {
				outQueue.clear();
				return STATE.WAITING_FOR_COMMANDS;
			}

			Response response = null;
			try {
				writeCommand(currentCommand, getNextSequence());
				response = readResponse();
				if (response != null && response.isTimeout()) {
					return STATE.CONNECTION_LOST;
				}
			} catch (IOException e) {
				e.printStackTrace();
				return STATE.CONNECTION_LOST;
			}
			if (response == null) {
				return STATE.MUST_CLEAN_PIPE;
			}

			if (response.isNakResponse()) {
				logWithState("NACK !!");
			} else if (response.isCorectResponse()) {
				boolean cmdNotAllowed = false;
				boolean receiptOpen = false;
				boolean noPaperNow = false;
				// a close command rejected while no receipt is open means the previous close already succeeded
				boolean closeFiscalOk = false;
				// GET ALL INFOS
				Vector<ERROR_TYPE> allInfos = response.getInfos();
				if (allInfos.size() > 0) {
					for (ERROR_TYPE message : allInfos) {
						logWithState("INFO : " + message);
						receiptOpen = (message == ERROR_TYPE.msg23_FISCAL_RECEIPT_OPEN) || receiptOpen;
					}

				}

				// GET ALL WARNINGS
				Vector<ERROR_TYPE> allWarnings = response.getWarnings();
				if (allWarnings.size() > 0) {
					for (ERROR_TYPE message : allWarnings) {
						logWithState("WARNING : " + message);
					}
				}

				// GET ALL ERRORS
				Vector<ERROR_TYPE> allErrors = response.getErrors();
				if (allErrors.size() > 0) {
					for (ERROR_TYPE message : allErrors) {
						logWithState("ERROR : " + message);
						cmdNotAllowed = (message == ERROR_TYPE.msg11_COMMAND_NOT_ALLOWED_IN_CURRENT_FISCAL_MODE) || cmdNotAllowed;
						noPaperNow = (message == ERROR_TYPE.msg20_NO_PAPER) || noPaperNow;
					}

					if (noPaperNow) {
						return STATE.RECEIVED_NO_PAPER_ERR;
					}
					// Example: a ClosingFiscalReceipt that gets msg11 with no msg23 info is
					// treated as success and removed; the same error with msg23 present counts
					// against the Bon and the command and leads to the unlock procedure.
					if (cmdNotAllowed) {
						if (currentCommand instanceof ClosingFiscalReceipt) {
							if (!receiptOpen) {
								closeFiscalOk = true;
							}
						}
						if (!closeFiscalOk) {
							if (receiptOpen) {
								logWithState("CMD NOT ALLOWED AND RECEIPT OPEN !!");
							}
							if (currentBon != null) {
								currentBon.increaseErrCount();
								currentCommand.increaseErrCount();
								if (isBonPermanentError(currentBon)) {
									// clear permanent err bons
									removeBonFromQueue(currentBon, "Too many errors !");
									currentBon = null;
								}
							}
							return STATE.RECEIVED_CMD_NOT_ALLOWED_ERR;
						}
					}
				}

				// Reached when there were no errors, or when a close was recognised as already
				// done; other errors fall through with the command still queued.
				if ((allErrors.size() == 0) || (closeFiscalOk)) {
					logWithState("NO ERRORS :) ");
					if (closeFiscalOk)
						logWithState("RECOVERY : previousCloseFiscalResponseAndExecutedCorrectly");
					outQueue.remove(0);
					// Keeps the Bon for the handlers, because the field is cleared below when this
					// was the last command but the last-document reply still needs the Bon's key.
					Bon notifyBon = currentBon;
					if (currentBon != null && currentCommand.isLast()) {
						removeBonFromQueue(currentBon, null);
						currentBon = null;
					}
					Object object = null;
					object = Response.buildResponse(response.getData());

					if (object != null) {
						callHandlersForResponse(response, object, notifyBon);
					} else {
						logWithState("ACK OR UNKNOWN RESPONSE ");
					}

				}
			}
			else {
				logWithState("NOT A CORRECT RESPONSE ");
			}
			return STATE.SENDING;
		}

		return STATE.WAITING_FOR_COMMANDS;
	}

	/**
	 * Returns true when the Bon was removed from bonsQueue. With a reason, the user is asked:
	 * answering no removes it and prints the call stack, any other answer clears the Bon's errors,
	 * writes the queue to disk and keeps it. With no reason, the Bon is removed as completed. In
	 * sendCommandsFromQueue the result is ignored and currentBon is cleared either way;
	 * scheduleNextBon uses it to decide whether to skip to the next Bon.
	 */
	private boolean removeBonFromQueue(Bon currentBon, String errorReason) {

		if (errorReason != null) {
			if (!logerInterface
					.addLogAndASKUser("BONUL ARE DEJA " + PERMANENT_ERROR_BON_RETRIES + " INCERCARI DE TIPARIRE . VREI SA MAI INCERC (daca apesi NU voi sari peste acest bon) ")) {
				logWithState("Bonul s-a sters din fisierul 'outQue'.  Reason : " + errorReason + " . Bon follows " + currentBon + " \n");
				new Exception().printStackTrace();
				bonsQueue.removeBon(currentBon);

				return true;
			} else {
				// mai incerca
				logerInterface.addLogAndNotifyUser("REMEDIAZA CAUZA SI APASA OK . DACA PROBLEMA PERSISTA SARI PESTE BON ");
				currentBon.clearErrors();
				bonsQueue.syncMemoryQueueToDisk();
				return false;
			}

		} else {
			logWithState("Bonul s-a sters din fisierul 'outQue'.  Reason : normal operation. Bon follows " + currentBon + "\n");
			bonsQueue.removeBon(currentBon);

		}
		return true;
	}

	/**
	 * Prefixes each log line with the state that was current when it was written, which ties every
	 * log entry to a step of run().
	 */
	private void logWithState(String msg) {
		logerInterface.addLog(currentState + ": " + msg);
	}

	public abstract String getThreadName();

	/**
	 * Each case performs one step and stores the next state. Failures loop back through
	 * MUST_CONNECT, MUST_CLEAN_PIPE and MUST_CHECK_ECR, so sending resumes only after the register
	 * has been checked again. A failed connection leaves the state at MUST_CONNECT, so it retries
	 * after each user notification.
	 */
	@Override
	public void run() {
		setName(getThreadName());
		currentState = STATE.MUST_CONNECT;
		while (mustRun) {
			switch (currentState) {
			case MUST_CONNECT:
				boolean status = restartSocket();
				setConnected(status);
				if (status) {
					currentState = STATE.MUST_CLEAN_PIPE;
					logWithState("Connected !");
				} else {
					logerInterface.addLogAndNotifyUser("CONFIGURARE ERONATA PORT SAU PORT INDISPONIBIL ! Remediati si apasati OK !");
					currentState = STATE.MUST_CONNECT;
				}
				break;
			case MUST_CLEAN_PIPE:
				currentState = cleanPipe();
				break;
			case MUST_CHECK_ECR:
				currentState = checkEcr();
				break;

			// After the user is told to replace the paper, the register is queried again instead
			// of resending, so a still-open receipt is detected and unlocked first.
			case RECEIVED_NO_PAPER_ERR:
				logerInterface.addLogAndNotifyUser("Lipsa hartie Casa marcat. Apasa OK dupa ce schimbi hartia !");
				currentState = STATE.MUST_CHECK_ECR;
				break;

			case RECEIVED_CMD_NOT_ALLOWED_ERR:
				logWithState("CMD NOT ALLOWED : MOD FISCAL INCORECT sau GENERAL ERROR !!");
				logerInterface.addLogAndNotifyUser("Comanda nepermisa - DEPASIRE 24h ( Z nescos ) sau MOD FISCAL INCORECT sau EROARE DE COMANDA !");
				currentState = STATE.MUST_UNLOCK_ECR;
				break;
			case RECEIVED_FISCAL_RECEIPT_OPEN_ERR:
				currentState = STATE.MUST_UNLOCK_ECR;
				break;
			case MUST_UNLOCK_ECR:
				currentState = unlockEcr();
				break;
			case CONNECTION_LOST:
				logWithState(" > CONNECTION LOST ");
				logerInterface.addLogAndNotifyUser("Casa de marcat NECONECTATA sau INCORECT CONFIGURATA ! Remediati si apasati OK !");
				currentState = STATE.MUST_CONNECT;
				break;
			case WAITING_FOR_COMMANDS:
				currentState = scheduleNextBon();
				break;
			case SENDING:
				currentState = sendCommandsFromQueue();
				break;
			default:
				break;
			}
		}
		System.out.println("Stopping thread : " + getName());
	}

	/**
	 * Loads a new Bon only when outQueue is empty; otherwise sending continues with the commands
	 * already queued. A Bon already at its error limit is offered to the user for removal: if
	 * removed, the next Bon is tried; if kept, its errors are cleared and its commands are loaded.
	 * With nothing to load, it sleeps 100 ms and stays in WAITING_FOR_COMMANDS, so the queue is
	 * polled ten times a second.
	 */
	private STATE scheduleNextBon() {

		// injectez bon in coada
		if (outQueue.size() <= 0) {

			// get next bon if exists
			while (bonsQueue.getQueBoonSize() > 0) {
				// This local variable shadows the field; only the this.currentBon assignment below
				// makes the Bon the one in flight.
				Bon currentBon = (Bon) bonsQueue.getBon();
				if (currentBon != null) {
					if (isBonPermanentError(currentBon)) {
						if (removeBonFromQueue(currentBon, "BON IN COADA CU EROARE PERMANENTA !")) {
							continue;
						}
					}
					outQueue.addAll(currentBon.getBonVector());
					this.currentBon = currentBon;
					return STATE.SENDING;
				}

			}

			// waiting
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
			return STATE.WAITING_FOR_COMMANDS;

		}
		return STATE.SENDING;
	}

	private boolean isBonPermanentError(Bon currentBon) {
		return currentBon.getErrorCount() >= PERMANENT_ERROR_BON_RETRIES;
	}

	/**
	 * Tries to clear an open or blocked receipt in escalating steps: cancel it, else close it,
	 * else send a Total and then close. Each step counts as failed only when the register answers
	 * msg11 together with msg23. A successful cancel drops outQueue but keeps currentBon. A
	 * successful close also clears currentBon. Total plus close removes the Bon from bonsQueue as
	 * printed and dispatches the close reply. If every step fails it still returns MUST_CHECK_ECR,
	 * which finds the receipt open again and comes back here.
	 */
	public synchronized STATE unlockEcr() {
		logWithState("Incepem procedura de anulare");
		try {
			writeCommand(new CancelReceipt(), getNextSequence());
			Response response = readResponse();
			if (response == null) {
				return STATE.MUST_CLEAN_PIPE;
			}
			if (response != null && response.isTimeout()) {
				return STATE.CONNECTION_LOST;
			}
			boolean cancelReceiptOk = isUnlockCommandSuccessfull(response);

			if (cancelReceiptOk) {
				outQueue.clear();
				return STATE.MUST_CHECK_ECR;
			}

			writeCommand(new ClosingFiscalReceipt(), getNextSequence());
			response = readResponse();
			if (response == null) {
				return STATE.MUST_CLEAN_PIPE;
			}
			if (response != null && response.isTimeout()) {
				return STATE.CONNECTION_LOST;
			}
			boolean closeOk = isUnlockCommandSuccessfull(response);
			if (closeOk) {
				outQueue.clear();
				currentBon = null;
				return STATE.MUST_CHECK_ECR;
			}

			// Only the 'P' argument is set; the three null arguments are passed to Total
			// unchanged.
			Command totalCommand = new Total(null, null, 'P', null);
			writeCommand(totalCommand, getNextSequence());
			response = readResponse();
			if (response == null) {
				return STATE.MUST_CLEAN_PIPE;
			}
			if (response != null && response.isTimeout()) {
				return STATE.CONNECTION_LOST;
			}
			boolean totalSucceded = isUnlockCommandSuccessfull(response);
			if (totalSucceded) {
				writeCommand(new ClosingFiscalReceipt(), getNextSequence());
				response = readResponse();
				if (response == null) {
					return STATE.MUST_CLEAN_PIPE;
				}
				if (response != null && response.isTimeout()) {
					return STATE.CONNECTION_LOST;
				}
				closeOk = isUnlockCommandSuccessfull(response);
				if (closeOk) {
					// The head command is taken off before the queue is cleared; its value is not
					// used afterwards.
					Command currentCommand = null;
					if (outQueue.size() > 0) {
						currentCommand = outQueue.remove(0);
					}
					outQueue.clear();
					Bon notifyBon = currentBon;
					if (currentBon != null) {
						removeBonFromQueue(currentBon, null);
						currentBon = null;
					}
					Object object = null;

					object = Response.buildResponse(response.getData());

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
	 * Returns false only when the errors contain msg11 and the infos contain msg23 at the same
	 * time. Any other reply counts as success, including one with different errors or msg11
	 * without an open receipt.
	 */
	private boolean isUnlockCommandSuccessfull(Response response) {
		boolean cmdNotAllowed = false;
		boolean receiptOpen = false;
		// GET ALL INFOS
		Vector<ERROR_TYPE> allInfos = response.getInfos();
		if (allInfos.size() > 0) {
			for (ERROR_TYPE message : allInfos) {
				logWithState("INFO : " + message);
				receiptOpen = (message == ERROR_TYPE.msg23_FISCAL_RECEIPT_OPEN) || receiptOpen;
			}

		}

		// GET ALL WARNINGS
		Vector<ERROR_TYPE> allWarnings = response.getWarnings();
		if (allWarnings.size() > 0) {
			for (ERROR_TYPE message : allWarnings) {
				logWithState("WARNING : " + message);
			}
		}

		// GET ALL ERRORS
		Vector<ERROR_TYPE> allErrors = response.getErrors();
		if (allErrors.size() > 0) {
			for (ERROR_TYPE message : allErrors) {
				logWithState("ERROR : " + message);
				cmdNotAllowed = (message == ERROR_TYPE.msg11_COMMAND_NOT_ALLOWED_IN_CURRENT_FISCAL_MODE) || cmdNotAllowed;
			}

			if (cmdNotAllowed && receiptOpen) {
				logWithState("CMD NOT ALLOWED AND RECEIPT OPEN !!");
				return false;
			}
		}
		return true;
	}

	/**
	 * Drains and hex-logs whatever the register still sends, so a late reply to an earlier command
	 * is not read as the answer to the next one. Any exception, such as a closed stream, leads to
	 * a reconnect instead of a register check.
	 */
	private STATE cleanPipe() {
		StringBuilder pipeCleanedLog = new StringBuilder();
		try {
			long lastRead = System.currentTimeMillis();
			while (lastRead + cleanPipeMillis > System.currentTimeMillis()) {
				int bytesReady = inputStream.available();
				if (bytesReady <= 0) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
					}
				} else {
					lastRead = System.currentTimeMillis();
					byte[] data = new byte[bytesReady];
					int actuallyRead = inputStream.read(data);
					for (int i = 0; i < actuallyRead; i++) {
						// Negative bytes print sign-extended, e.g. byte 0x90 is logged as
						// ffffff90.
						pipeCleanedLog.append(Integer.toHexString(data[i])).append(" ");
					}
				}
			}
			logWithState("PipeCleaned " + "[" + pipeCleanedLog.toString() + " ]");
		} catch (Exception e) {
			logWithState(e.getMessage());
			e.printStackTrace();
			return STATE.MUST_CONNECT;
		}
		return STATE.MUST_CHECK_ECR;
	}

	/**
	 * Yields 1..127 and skips 0: after 127 the increment gives 128, which wraps to 1. The register
	 * answers with the same number plus 32, which readResponse compares against.
	 */
	private synchronized int getNextSequence() {
		sequence++;
		if (sequence >= 0x80) {
			sequence = 0x01;
		}
		return sequence;

	}

	/**
	 * Returns the sequence of the last command sent, without advancing it, for matching the reply
	 * frame.
	 */
	private synchronized int getCurrentSequence() {
		return sequence;

	}

	/**
	 * Logs the command class, the payload as text and the whole frame in hex before writing, so a
	 * write that throws still leaves a trace. getBytes must return at least 10 bytes, or the
	 * payload array size becomes negative and allocation throws. The flush pushes the frame out at
	 * once, because readResponse starts waiting for the reply right after.
	 */
	private void writeCommand(Command command, int sequence) throws IOException {
		byte[] bytes = command.getBytes(sequence);

		// strip the 4 header bytes and the 6 trailer bytes to get the payload
		byte[] dataUtil = new byte[bytes.length - 10];
		System.arraycopy(bytes, 4, dataUtil, 0, dataUtil.length);

		StringBuilder stringBuilder = new StringBuilder();
		String dataStream = Utils.getStringFromAscii(dataUtil);

		// log
		stringBuilder.append("(send cmd) >> ").append(command.getClass().getSimpleName()).append(" ")		
				.append("(parameters send) > ").append(dataStream).append(" [");
		for (byte bt : bytes) {
			stringBuilder.append(Integer.toHexString(bt)).append(" ");
		}
		stringBuilder.append("]\n\n");
		logWithState(stringBuilder.toString());

		// send
		outputStream.write(bytes, 0, bytes.length);
		outputStream.flush();

	}

	/**
	 * Polls available() every 100 ms until at least howManyBytes are buffered or the timeout
	 * passes. lastRead is never updated, so the timeout is a total; 10000 ms allows about 100
	 * polls. Returns the last count seen, which callers compare with what they need. It returns -1
	 * if the timeout is zero or negative, because the loop never runs.
	 */
	private int waitUntilAllBytesAppearOrTimeout(InputStream inputStream, int howManyBytes, long timeoutInMillis) throws IOException {
		int bytesReady = -1;
		long lastRead = System.currentTimeMillis();
		while (lastRead + timeoutInMillis > System.currentTimeMillis()) {
			bytesReady = inputStream.available();

			if (bytesReady >= howManyBytes) {
				break;
			} else {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
			}
		}
		return bytesReady;
	}

	/**
	 * Reads one reply frame: SOH, length, sequence, data, separator 4, six status bytes, postamble
	 * 5, four CRC bytes and an end byte. A SYN (22) restarts the wait for a fresh 10 s without
	 * logging. A NAK (21) gives a NAK response, and a first-byte timeout gives a timeout response.
	 * An unknown first byte, a bad length or a timeout inside the frame gives null. A mismatched
	 * sequence, separator, postamble or CRC is only logged, and the parsed response is still
	 * returned.
	 */
	private Response readResponse() throws IOException {
		Response response = null;

		// Byte count the next wait needs; it starts at 1 for the leading byte and stays 1 across
		// SYN repeats, because the SYN case does not change it.
		int puteamCiti = 1;
		long timeout = 10000;
		boolean receivedSyn = false;
		do {
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append(" (response) << ");
			receivedSyn = false;
			int b = 0;
			int bytesReady = -1;
			bytesReady = waitUntilAllBytesAppearOrTimeout(inputStream, puteamCiti, timeout);
			if (bytesReady >= puteamCiti) {
				b = inputStream.read();
				switch (b) {
				case 1:
					// SOH
					String oneHex = Integer.toHexString(1);
					stringBuilder.append(oneHex).append(" ");

					// length
					int length = inputStream.read();
					stringBuilder.append(Integer.toHexString(length)).append(" ");

					// sequence
					int ecrSequence = inputStream.read() - 32;
					stringBuilder.append(Integer.toHexString(ecrSequence + 32)).append(" ");
					int currentSequence = getCurrentSequence();
					if (ecrSequence != currentSequence) {
						String msg = "OUT OF SEQUENCE !!!" + " ( our sequence : " + currentSequence + " ecr sequence : " + ecrSequence;
						logWithState(msg);
					}

					// date
					puteamCiti = length - 32 - 10;
					if (puteamCiti < 0) {
						logWithState("INVALID PACKAGE LENGTH : " + length);
						response = null;
						// This break leaves the switch, not the loop; receivedSyn is false here,
						// so the null result is returned.
						break;
					}
					bytesReady = waitUntilAllBytesAppearOrTimeout(inputStream, puteamCiti, timeout);
					if (bytesReady < puteamCiti) {
						logWithState("TIMEOUT PACKAGE BYTES : Expected to read " + puteamCiti + " but found " + bytesReady);
						response = new Response();
						response.setTimeout(true);
						// The timeout flag is overwritten, so a timeout inside a frame reaches
						// callers as null and leads to pipe cleaning rather than a reconnect.
						response = null;
						break;
					}
					byte[] data = new byte[puteamCiti];
					inputStream.read(data);

					for (byte byte1 : data) {
						stringBuilder.append(Integer.toHexString(byte1)).append(" ");
					}

					// SEPARATOR
					puteamCiti = 1;
					bytesReady = waitUntilAllBytesAppearOrTimeout(inputStream, puteamCiti, timeout);
					if (bytesReady < puteamCiti) {
						logWithState("TIMEOUT SEPARATOR : Expected to read " + puteamCiti + " but found " + bytesReady);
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

					// STATUS
					puteamCiti = 6;
					bytesReady = waitUntilAllBytesAppearOrTimeout(inputStream, puteamCiti, timeout);
					if (bytesReady < puteamCiti) {
						logWithState("TIMEOUT STATUS BYTES : Expected to read " + puteamCiti + " but found " + bytesReady);
						response = new Response();
						response.setTimeout(true);
						response = null;
						break;
					}
					byte[] status = new byte[puteamCiti];
					inputStream.read(status, 0, status.length);
					for (byte statu : status) {
						stringBuilder.append(Integer.toHexString(statu));
						// For a negative status byte, such as 0x80 logged as ffffff80, this
						// deletion removes the six sign-extension digits and keeps 80.
						stringBuilder.delete(stringBuilder.length() - 8, stringBuilder.length() - 2);
						stringBuilder.append(" ");
					}

					// POSTAMBLE
					puteamCiti = 1;
					bytesReady = waitUntilAllBytesAppearOrTimeout(inputStream, puteamCiti, timeout);
					if (bytesReady < puteamCiti) {
						logWithState("TIMEOUT POSTAMBLE : Expected to read " + puteamCiti + " but found " + bytesReady);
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
					puteamCiti = 4;
					bytesReady = waitUntilAllBytesAppearOrTimeout(inputStream, puteamCiti, timeout);
					if (bytesReady < puteamCiti) {
						logWithState("TIMEOUT CRC BYTES : Expected to read " + puteamCiti + " but found " + bytesReady);
						response = new Response();
						response.setTimeout(true);
						response = null;
						break;
					}
					byte[] crc = new byte[puteamCiti];
					inputStream.read(crc);
					for (byte c : crc) {
						stringBuilder.append(Integer.toHexString(c)).append(" ");
					}

					// END SEPARATOR
					puteamCiti = 1;
					bytesReady = waitUntilAllBytesAppearOrTimeout(inputStream, puteamCiti, timeout);
					if (bytesReady < puteamCiti) {
						logWithState("TIMEOUT END SEPARATOR : Expected to read " + puteamCiti + " but found " + bytesReady);
						response = new Response();
						response.setTimeout(true);
						response = null;
						break;
					}
					int endSeparator = inputStream.read();
					stringBuilder.append(Integer.toHexString(endSeparator));
					response = new Response(data, status);

					// The CRC is recomputed from the data and status using the sequence received
					// from the register, not the one sent.
					byte[] newCrc = response.getCrc(ecrSequence);
					boolean equal = Utils.verifyByteArray(newCrc, crc);
					if (!equal) {
						logWithState("WARNING : CRC ERROR");
					}

					break;
				case 21:
					// NAK
					stringBuilder.append(" NAK ");
					response = new Response();
					response.setNakResponse(true);
					break;
				case 22:
					// SYN
					receivedSyn = true;
					break;
				default:

					response = null;
					break;
				}
			} else {
				logWithState("TIMEOUT FIRST BYTE : Expected to read " + puteamCiti + " but found " + bytesReady);
				response = new Response();
				response.setTimeout(true);
			}
			stringBuilder.append("\n");

			if (!receivedSyn) {
				logWithState(stringBuilder.toString());
			}

		} while (receivedSyn);

		return response;

	}

	/**
	 * Dispatches the built reply to the logger by its TipRaspuns code; the object must implement
	 * TipRaspuns and match the class expected for that code, or the cast throws. Unknown codes are
	 * ignored. The Bon argument is used only for the last-document reply.
	 */
	private void callHandlersForResponse(Response response, Object object, Bon currentBon) {
		TipRaspuns objRaspuns = (TipRaspuns) object;
		switch (objRaspuns.getTipRaspuns()) {
		case 1:
			// delegare spre handler UI
			Raport raport = (Raport) object;
			logerInterface.translateRaportRaspuns(raport);

			break;

		case 2:
			// delegare spre handler UI
			InfoCurentReceipt infoCurentReceipt = (InfoCurentReceipt) object;
			logerInterface.translateInfoCurentReceipt(infoCurentReceipt);
			break;

		case 3:
			// delegare spre handler UI
			LastDocumentPrinted lastDocumentPrinted = (LastDocumentPrinted) object;
			String key = null;
			if (currentBon != null) {
				key = currentBon.getKey();
			}
			// The Bon has already been removed from bonsQueue before dispatch, so an empty queue
			// here means the feedback Bon just finished was the last one pending.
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
			final String registrationNumber = diagnosticResponse.getNumberFiscalModule();

			if (registrationNumber != null)
			{
				// Takes the last six characters of the module number as the serial; the handlers
				// run only when licenceDriver accepts it, and only then does checkEcr let sending
				// start.
				String serie = registrationNumber.substring(registrationNumber.length() - 6);
				logerInterface.translateDiagnostic(diagnosticResponse);
				if (licenceDriver(serie)) {
					ecrSerieDetected = true;
				}

			} else {
				logWithState("REGISTRATION NUMBER IS NULL !!");
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Enqueues two Bons under the same key. The first opens a fiscal receipt, reads the date,
	 * sends the given commands and closes with the close marked last. The second reads the last
	 * printed document, whose reply reaches the logger with that key. They are added in this
	 * order, so the number is read after the receipt finishes. An empty content vector still opens
	 * and closes a receipt.
	 */
	public synchronized void addBon(Vector<Command> content, String key) {

		Bon bon1 = new Bon(key, "Comanda");
		OpenFiscalReceipt command = new OpenFiscalReceipt(1, "1", 1, false);
		bon1.addCommand(command);
		Command getDate = new ReadingDate();
		bon1.addCommand(getDate);

		// content
		for (Command command2 : content) {
			bon1.addCommand(command2);
		}

		// close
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
	 * The prepare methods only build a one-command Bon; it is printed once the caller passes it to
	 * printAuxiliaryBon. The single command is marked last so its success removes the Bon from
	 * bonsQueue.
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

	/**
	 * Appends to the same queue as addBon; the Bon is printed after the Bons already waiting.
	 */
	public synchronized void printAuxiliaryBon(Bon b) {

		bonsQueue.addBon(b);

	}

	/**
	 * Reports the bonsQueue size; Bons are removed from it only after their last command succeeds
	 * or when dropped for errors.
	 */
	public int getUnprintedBons() {

		return bonsQueue.getQueBoonSize();

	}
}
