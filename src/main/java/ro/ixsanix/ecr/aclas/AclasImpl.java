/*
 * Runs a background loop that connects to the register over a serial port or a TCP socket and
 * sends queued bons one at a time. Other threads queue bons through addBon. For the head bon, run
 * logs the clerk in, then sends each message through exchange with a rising packet number and
 * checks each reply. readResponse waits for the reply frame. A bon leaves the queue when it
 * succeeds or has failed too often, and any exception rebuilds the connection after a five-second
 * pause.
 */
package ro.ixsanix.ecr.aclas;

import gnu.io.CommPortIdentifier;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import ro.ixsanix.ecr.aclas.messages.AclasMessageAllVoid;
import ro.ixsanix.ecr.aclas.messages.AclasMessageClerkLogin;
import ro.ixsanix.ecr.datecs.nativeImpl.PortSettings;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.TextUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;

public class AclasImpl extends Thread {
	private String portName;
	/**
	 * The queue is shared with the threads calling addBon, getNoOfBonsToPrint and
	 * deleteNonPrintedBons, and Vector methods are synchronized. The bon being sent stays at index
	 * 0 until it is finished.
	 */
	private Vector bons = new Vector();
	protected OutputStream outS;
	protected InputStream inS;

	public AclasImpl(String portName) {
		this.portName = portName;
	}

	public void addBon(Bon bon) {
		bons.add(bon);
	}

	public void run() {
		String tag = "aclas";
		SerialPort port = null;
		if (Validators.correctString(portName)) {
			// Each pass opens a connection and serves the queue until an exception ends it. The
			// finally block then closes the serial port, and the next pass starts after five
			// seconds.
			while (true) {
				boolean found = false;
				CommPortIdentifier portId = null;

				try {
					// A name starting with tcp selects a socket. Any other name must match a
					// serial port identifier, compared without regard to case.
					if (!portName.startsWith("tcp")) {
						Enumeration portList;
						portList = CommPortIdentifier.getPortIdentifiers();

						// loop throuh port list to find real port

						while (portList.hasMoreElements()) {

							portId = (CommPortIdentifier) portList.nextElement();

							// check if port has a correct name
							if (portId.getName().equalsIgnoreCase(portName)) {
								found = true;
								break;
							}
						}

						// check if port was found
						if (!found) {
							DialogUtils.errorDialog(GuiUtils.currentFrame, tag + ": port incorect : " + "\""
									+ portName + "\"" + ". Corectati si reporniti !!", LangRoAll.nuPotContinua);
							// An unknown serial port name ends the thread with no retry. The
							// dialog asks for a correction and a restart.
							return; // eroare fatala
						}

						PortSettings portSettings = new PortSettings();
						portSettings.setName(portName);
						portSettings.setSpeed(9600);
						portSettings.setDataBits(8);
						portSettings.setStopBits(SerialPort.STOPBITS_1);
						portSettings.setPariry(0);

						// open selected port
						port = (SerialPort) portId.open(tag, 2000);
						inS = port.getInputStream();
						outS = port.getOutputStream();
						port.setSerialPortParams(portSettings.getSpeed(), portSettings.getDataBits(),
								portSettings.getStopBits(), portSettings.getPariry());
					} else {
						// The name is split on '=' and needs at least three parts, as in
						// tcp=host=4001: the second part is the host and the third must pass the
						// integer check. Otherwise Utils.systemExit is called.
						Vector cfg = Utils.splitString(portName, '=');
						if (cfg.size() < 3 || !Validators.correctString((String) cfg.get(1))
								|| !Validators.correctInteger((String) cfg.get(2))) {
							Logger.logError(this, "Configurare incorecta . Eroare fatala!!");
							Utils.systemExit();
						}
						String iPSTR = (String) cfg.get(1);
						int iPort = Integer.parseInt((String) cfg.get(2));
						
						Socket socket = new Socket();
						
						InetSocketAddress sockaddr = new InetSocketAddress(iPSTR,iPort);
						socket.connect(sockaddr);
						inS = socket.getInputStream();
						outS = socket.getOutputStream();
					}
					// trimite printeaza bonurile una cite unu
					int retry = 0;
					for (;;) {
						if (bons.size() > 0) {
							Bon bon = (Bon) bons.get(0);
							// Packet numbers restart for each attempt. With a first-try login, the
							// login is packet 1 and a three-message bon uses 2, 3 and 4.
							int index = 0;
							while (true) {
								// Every pass, including a repeated login after no answer, takes
								// the next packet number.
								index++;
								AclasMessageClerkLogin log = new AclasMessageClerkLogin();
								log.setPacketNo(index);
								AClasMessageResponse resp = exchange(log, outS, inS);

								if(resp == null){
									// no answer, try to log in again
									continue;
								}

								// A refused login is followed by an all-void command, and then the
								// login is tried again.
								if (resp.isError()) {
									System.out.println("eroare la login !");
									index++;
									AclasMessageAllVoid allVoid = new AclasMessageAllVoid();
									allVoid.setPacketNo(index);
									resp = exchange(allVoid, outS, inS);
									resp.isError();
									continue;
								}

								Vector mesgs = bon.get();
								int codDeEroare = 0;
								// Messages go out in bon order. The first missing reply, wrong
								// packet number or error reply stops the bon and marks it failed.
								for (int x = 0; x < mesgs.size(); x++) {
									AclasMessage message = (AclasMessage) mesgs.get(x);
									index++;
									message.setPacketNo(index);
									resp = exchange(message, outS, inS);

									if (resp != null) {
										int respSindex = resp.getPacketNo();
										// A reply with a different packet number is logged and
										// the bon counts as failed.
										if(respSindex != index) {
											System.out.println("Secventa gresita message=" + index + " resp=" + respSindex);
											codDeEroare = -1;
											break;
										}else{
											System.out.println("Secventa corecta message=" + index + " resp=" + respSindex);
											if (resp.isError()) {
												System.out.println("error code : " + resp.getErrorCodeDecimal());
												codDeEroare = -1;
												break;
											}
										}
									} else {
										System.out.println("nu am primit raspuns !! =" + index);
										codDeEroare = -1;
										break;
									}
									try {Thread.sleep(50);} catch (InterruptedException e) {}
								}
								if (codDeEroare == 0) {
									bons.remove(0);
									retry = 0;
								} else {
									// A failing bon is tried six times in all. Failures one to
									// five raise retry from 0 to 5, and the sixth finds retry at 5
									// and drops the bon.
									if(retry < 5 ) {
										// retry
										retry++;
									}else{
										//renuntare totala
										System.out.println("Eroare fatala - am renuntat" );
										bons.remove(0);
										retry = 0;
									}
								}
								// The inner loop repeats only for login. Once the messages are
								// sent it always exits, so the outer loop takes the next head bon
								// or retries this one.
								break;
							}
						} else {
							try {Thread.sleep(100);} catch (InterruptedException e) {}
						}
					}
				} catch (PortInUseException e) {
					DialogUtils.errorDialog(GuiUtils.currentFrame, tag + ": port ocupat : " + "\""
							+ portName + "\"", LangRoAll.nuPotContinua);
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Throwable t) {
				} finally {
					if (port != null) {
						port.close();
					}
				}
				try {Thread.sleep(5000);} catch (InterruptedException e) {}
			}
		} else {
			DialogUtils.errorDialog(GuiUtils.currentFrame, tag + ": port nedefinit. Corectati si reporniti !!",
					LangRoAll.nuPotContinua);
		}
	}

	/**
	 * Writes the message's whole frame, logs it as hex, and waits for one reply frame. A null
	 * result means nothing arrived within five seconds.
	 */
	private AClasMessageResponse exchange(AclasMessage mesg, OutputStream outS, InputStream inS) throws IOException {
		byte[] buffer = mesg.getBytes();
		System.out.println(Formatters.FULL_TIMESTAMP.format(new Date()) + " Write: " + TextUtils.getHexString(buffer, true)
				+ "||");
		System.out.flush();
		outS.write(buffer);
		outS.flush();
		long timeout = 5000; // 5 sec
		return readResponse(inS, timeout);
	}

	private static AClasMessageResponse readResponse(InputStream ins, long timeout) throws IOException {
		long start = System.currentTimeMillis();
		int available = 0;
		// Polls every 100 ms for up to 5000 ms until some input is available.
		while (available <= 0 && System.currentTimeMillis() < start + 5000) {
			try {Thread.sleep(100);} catch (InterruptedException e) {}
			available = ins.available();
		}
			
		if (available <= 0) {
			return null;
		}

		int r  = 0;
		// Discards bytes already buffered until the 0xC0 marker, stopping early if the buffered
		// input runs out.
		while(r != 0xC0 && available > 0){
			r = ins.read();
			available = ins.available();
		}
		
		byte[] tmpResp = new byte[65535];
		
		int index = 0; 
		// The kept frame runs from one 0xC0 marker to the next, so both markers reach
		// AClasMessageResponse. Reading gives up after 50 s without a closing marker.
		if (r == 0xC0) {
	        tmpResp[index] = (byte)r;
			start = System.currentTimeMillis();
			index++;
			while (System.currentTimeMillis() < start + 50000) {
				available = ins.available();
				if (available > 0) {
					r = ins.read();
					tmpResp[index] = (byte)r;
			        index++;
					if(r == 0xC0)// finish byte
						break;
				}
				else{
					try {Thread.sleep(100);} catch (InterruptedException e) {}
				}
			}
		}
		byte[] bAnsw = new byte[index];
		System.arraycopy(tmpResp, 0, bAnsw, 0, bAnsw.length);
		System.out.println(Formatters.FULL_TIMESTAMP.format(new Date()) + " Read: "
				   + TextUtils.getHexString(bAnsw, true) + "||");
		System.out.flush();
		return new AClasMessageResponse(bAnsw);
	}
	
 	/**
 	 * The count includes the bon being sent, since it stays queued until finished.
 	 */
 	public final int getNoOfBonsToPrint() {
		return bons.size();
	}

	public void deleteNonPrintedBons(NonPrintedBonInterface display) {
		bons.clear();

	}
}
