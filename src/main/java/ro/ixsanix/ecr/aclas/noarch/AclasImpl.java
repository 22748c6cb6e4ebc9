/*
 * Runs a background thread that drives a fiscal cash register over a TCP or serial link, chosen by
 * whether the port name starts with "tcp". run() loops while mustRun is set: it opens the link
 * through the subclass hooks, then tryToConnect probes the hardware up to three times and, once it
 * answers, sendBonIfAny prints queued receipts one at a time. Every request gets a packet number
 * from 1 to 99 and is stored in sentMessages, so getReponse can match the reply frame, delimited
 * by 0xC0 bytes, to its request and build the right response type. All requests share the inS/outS
 * streams and expectedPacketNo, so they go strictly one request, one reply, in order.
 */
package ro.ixsanix.ecr.aclas.noarch;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.ecr.aclas.noarch.messages.AClasMessageResponse;
import ro.ixsanix.ecr.aclas.noarch.messages.AclasMessage;
import ro.ixsanix.ecr.aclas.noarch.messages.AclasMessageAllVoid;
import ro.ixsanix.ecr.aclas.noarch.messages.AclasMessageCheckHardware;
import ro.ixsanix.ecr.aclas.noarch.messages.AclasMessageCheckSoftware;
import ro.ixsanix.ecr.aclas.noarch.messages.AclasMessageClerkLogin;
import ro.ixsanix.ecr.aclas.noarch.messages.AclasMessageOpenDrawer;
import ro.ixsanix.ecr.aclas.noarch.messages.AclasMessagePayment;
import ro.ixsanix.ecr.aclas.noarch.messages.AclasMessageResponseCheckHardware;
import ro.ixsanix.ecr.aclas.noarch.messages.AclasMessageResponseCheckSoftware;
import ro.ixsanix.ecr.aclas.noarch.messages.AclasMessageResponseTotalDue;
import ro.ixsanix.ecr.aclas.noarch.messages.AclasMessageTotalDue;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.TextUtils;
import ro.ixsanix.utils.Utils;

public abstract class AclasImpl extends Thread 
{
	protected InputStream inS;

	protected OutputStream outS;

	protected String portName;

	/**
	 * Last packet number handed out; getNextSeq cycles it through 1..99, so 0 is never sent.
	 */
	private int sequence = 0;
	/**
	 * Maps packet number to the request sent with it; getReponse looks up the reply's sequence
	 * here to choose the response class. It is cleared at the start of each receipt, and after the
	 * counter wraps a newer request replaces the older entry with the same number.
	 */
	private Hashtable <Integer, AclasMessage> sentMessages = new Hashtable<Integer,AclasMessage>(); 
	public static final String driverName = "aclas";
	/**
	 * Loop flag checked by run, tryToConnect and sendBonIfAny; setting it false ends them after
	 * their current step.
	 */
	protected  boolean mustRun = true;
	protected AclasPersistentList outQueue;
	private boolean connected;
	/**
	 * Packet number of the request just written; getReponse skips frames whose sequence byte
	 * differs from it.
	 */
	private int expectedPacketNo;
	
	/**
	 * getPersistentList is abstract and is called from this constructor, so the subclass override
	 * runs before the subclass's own field initializers.
	 */
	protected AclasImpl(String port) 
	{
		this.portName = port;
		this.outQueue = getPersistentList();
	}
	
	public boolean isConnected() 
	{
		return connected;
	}
	protected void setConnected( boolean connected )
	{
		this.connected = connected;
	}
	public void addBon(Bon b) 
	{
		outQueue.addBon(b);
	}
	
	/**
	 * Also clears connected, so sendBonIfAny's loop stops even while it is waiting for a receipt.
	 */
	public void setMustRun(boolean mustRun) 
	{
		this.mustRun = mustRun;
		connected = false;
	}
	
	/**
	 * Example: after 99 the next value is 1, so numbers run 1..99 and then repeat.
	 */
	private int getNextSeq() {
		sequence++;
		if (sequence > 99) 
		{
			sequence = 1;
		}
		return sequence;
	}
	protected abstract AclasPersistentList getPersistentList(); 
	
	protected abstract boolean connectSerial() throws IOException ;
	protected abstract boolean connectTCP() ;
	protected abstract void closeSerialPort();
	protected abstract void closeSocket();
	protected abstract void logException( Exception e );
	protected abstract void logError( AclasImpl src, Object x );
	protected abstract void errorDialog( String message, String title );
	protected abstract void ecrConnected( boolean connected );

	@Override
	public void run() 
	{
		// Without a port name the thread shows an error dialog and ends at once; nothing is
		// retried.
		if( AclasUtils.correctString( portName ) )
		{
			while( mustRun )
			{
				try 
				{
					try 
					{
						//sleep ca sa nu mai intre in loop imediat dupa closeSocket
						Thread.sleep(500);
					}
					catch (InterruptedException e) {}
								
					// Any name not starting with "tcp" is treated as a serial port. A failed
					// connect restarts the loop, still passing through finally, which closes both
					// links.
					if( portName.startsWith("tcp"))
					{
						if( !connectTCP())
						{
							continue;
						}
					}
					else
					{
						if( ! connectSerial())
						{
							continue;
						}
					}
						
					// Returns when connecting fails, mustRun drops, or sendBonIfAny returns after
					// a receipt or an error; the 4.5 s pause then spaces out reconnects.
					tryToConnect();
					try 
					{
						Thread.sleep(4500);
					}
					catch (InterruptedException e) {}
				} 
				catch (Exception e) 
				{
					// Exceptions and errors are only logged; the loop keeps running, and finally
					// closes the links before the next attempt.
					logException( e );
				}
				catch( Throwable x )
				{
					logError(this, x);
				}
				finally
				{
					closeSocket();					
					closeSerialPort();
				}
			}//end while
		}//end  if( AclasUtils.correctString( portName ) )
		else
		{
			errorDialog("aclas: port nedefinit. Corectati si reporniti !!"
					, "Nu pot continua!");
		}
	}

	/**
	 * Sends a hardware check up to three times; a missing or error reply counts as one failure and
	 * is followed by draining leftover input for up to 15 s. On success it reports the connection
	 * and goes on to print queued receipts; after three failures it shows an error dialog and
	 * returns to run, which reconnects. An IOException while draining leaves the method.
	 */
	private void tryToConnect() throws IOException {
		int maxRetriesForConnect = 3;
		connected = false;
		while( maxRetriesForConnect > 0 && ! connected && mustRun)
		{
			AclasMessageCheckHardware checkH = new AclasMessageCheckHardware();
			checkH.setPacketNo( getNextSeq() );
			sentMessages.put(checkH.getPacketNo(), checkH);
			AClasMessageResponse checkHResp = null;
			try
			{
				checkHResp = write( checkH, outS, inS );
			}
			catch( IOException e )
			{
				logException(e);
			}
			catch( ArrayIndexOutOfBoundsException e )
			{
				logException(e);				
			}
			if ( checkHResp == null || checkHResp.isError() )
			{
				ecrConnected(false);
				emptyInputBuffer( 15000 );
				maxRetriesForConnect--; 
			}  
			else
			{
				connected = true;
			}
		}
		
		if( connected )
		{
			ecrConnected(true);
			sendBonIfAny();
		}
		else
		{
			errorDialog("Casa de marcat nefunctionala!!", "1. Verificati hartia, 2. " +
			"restart program, 3. efectuati Z, 4. Contactati suportul tehnic!!!");
		}
	}

	/**
	 * Sends a clerk login request; true only for a non-error reply, false on timeout, IO failure
	 * or an error reply.
	 */
	private boolean tryLogin() {
		
		AclasMessage loginQuery = new AclasMessageClerkLogin();
		loginQuery.setPacketNo( getNextSeq() );
		sentMessages.put(loginQuery.getPacketNo(), loginQuery);
		AClasMessageResponse loginResp = null;
		try {
			loginResp = write( loginQuery, outS, inS );
		} 
		catch (IOException e) 
		{
			logException( e );
		}
		
		if( null != loginResp )
		{
			if( loginResp.isError() )
			{
				System.out.println("eroare la login !");				
				return false;	
			}
			else
			{
				return true;
			}
		}
		return false;
		
	}

	/**
	 * Sends an all-void request to cancel the open receipt; true only for a non-error reply, a
	 * result the callers here ignore.
	 */
	private boolean voidPrevious()
	{
		AclasMessage allVoid = new AclasMessageAllVoid();
		allVoid.setPacketNo( getNextSeq() );
		sentMessages.put(allVoid.getPacketNo(), allVoid);
		AClasMessageResponse allVoidResp = null;
		try
		{
			allVoidResp = write( allVoid, outS, inS );
		} 
		catch (IOException e) 
		{				
			logException( e );
		}

		if( null == allVoidResp || allVoidResp.isError() )
		{
			return false;
		}
		return true;
	}

	/**
	 * Returns the status reply, or null on timeout or IO failure; the cast holds because
	 * getReponse builds an AclasMessageResponseCheckSoftware for a check-software request.
	 */
	private AclasMessageResponseCheckSoftware checkSoftwareStatus()
	{
		AclasMessageCheckSoftware checkS  = new AclasMessageCheckSoftware();
		checkS.setPacketNo( getNextSeq() );
		sentMessages.put( checkS.getPacketNo(), checkS );
		AclasMessageResponseCheckSoftware  checkSResp = null;
		try {
			checkSResp = (AclasMessageResponseCheckSoftware) write( checkS, outS, inS );
		} catch (IOException e) {
			logException( e );
			e.printStackTrace();
		}
		
		return checkSResp;
	}
	
	private enum SendProductStatus
	{
		OK, TIMEOUT, ERROR  
	}
	//returns OK if sent successfully, TIMEOUT if there was no response, ERROR if the response is an error
	private SendProductStatus sendProduct( AclasMessage query )
	{
		AClasMessageResponse result = sendProductWithResponse(query);
		if( null == result )
		{
			return SendProductStatus.TIMEOUT;
		}
		if( result.isError() )
		{
			return SendProductStatus.ERROR;
		}
		return SendProductStatus.OK;
	}
	//returns the response, or null if there was none or the write failed
	private   AClasMessageResponse sendProductWithResponse(AclasMessage query) 
	{
		// Each send takes a fresh packet number and registers the request, so a message object
		// sent twice gets a new number each time.
		query.setPacketNo( getNextSeq() );
		sentMessages.put( query.getPacketNo(), query);
		AClasMessageResponse result = null; 
		try 
		{
			
			AClasMessageResponse resp = write( query, outS, inS );
			result = resp;
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			logException( e );
		}
		
		return result;
	}

	/**
	 * Loops while connected, taking the oldest queued receipt and printing it in a fixed order:
	 * status check (voiding a receipt left open), clerk login, each item, a total-due query with
	 * the payments and a balancing payment, then a second status check. A receipt leaves the queue
	 * when the second check shows it closed, or once its error count reaches three; otherwise the
	 * loop retries it right away. It returns early when the first status check or the login fails,
	 * leaving the receipt queued.
	 */
	private void sendBonIfAny() 
	{
		int maxErrorCountForProduct = 3;
		
		while( mustRun && connected )
		{
			
			if( outQueue.size() > 0 )
			{
				// Peeks at the oldest receipt; it is removed only at the end, so a failure
				// mid-print leaves it queued for another try.
				Bon bon = outQueue.get();
				// Starting each receipt with an empty map keeps requests from an earlier receipt
				// from matching new replies.
				sentMessages.clear();
				
				AclasMessageResponseCheckSoftware checkSoftware = checkSoftwareStatus();	
				if( checkSoftware == null  )
				{
					// bon-ul ramane in queue!
					// un bon incompatibil e preferabil sa ramana in coada, decat sa il arunci
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {}
					return;
				}
				else if( checkSoftware.isReceiptOpen())
				{
					//in al doilea rand anulez ce e ramas rau din bonul anterior
					voidPrevious();
					String x = "anulat bon nefinalizat INAINTE";
					System.out.println( x);
					Logger.logInfo(this, x);
				}
					
				boolean loginOK = tryLogin();
				if( ! loginOK )
				{
					//do not continue if not logged in 
					return;
				}
				boolean bonAnulat = false;
				Vector<AclasMessage> bas = bon.get();
				// Items go out in the order the receipt holds them; the first timeout or error
				// reply stops the loop, counts an error and marks the receipt for voiding.
				for( AclasMessage query: bas )
				{
					SendProductStatus status = sendProduct(query);
					if( status.equals( SendProductStatus.OK ) )
					{
						try 
						{
							Thread.sleep(100);
						} 
						catch (InterruptedException e) 
						{}
					}
					else
					{
						bon.increaseErrorCount();
						errorDialog("Produs Netiparit : '" + query.toString() + "' pe casa fiscala. " , "Atentie");
						errorDialog("INTREGUL BON fiscal a fost anulat !!" , "Atentie");
						bonAnulat = true;
						break;
					}
				}
				if( !bonAnulat )
				{
					System.out.println("VERIFICARE DUPA PRODUSE");
					
					// cerem totalul de plata de la casa fiscala, 
					//iar daca platile nu il acopera trimitem diferenta (force total)
					AclasMessageTotalDue totalDue = new AclasMessageTotalDue();
					AClasMessageResponse response = sendProductWithResponse( totalDue );
					// getReponse builds an AclasMessageResponseTotalDue for a total-due request,
					// so the cast holds whenever a reply arrives.
					AclasMessageResponseTotalDue responseTotalDue = (AclasMessageResponseTotalDue)response;
					if( null != responseTotalDue )
					{
						Double totalDePlata = responseTotalDue.getDeplata();
						if( totalDePlata == null )
						{
							Logger.logWarning(this, "TotaldePlata is NULL !!!");
						}
						else
						{
							Logger.logInfo(this, "total de plata " + totalDePlata);
							double totalPlatit = 0;
							
							Vector<AclasMessagePayment> payments = bon.getPayment();
							SendProductStatus status;
							// Each payment's amount is added whatever its send status, so a
							// rejected payment still counts toward totalPlatit.
							for( AclasMessagePayment payment: payments )
							{
								status = sendProduct( payment );
								totalPlatit += payment.getSuma();
								String message = "PAYMENT STATUS : " + status.toString();
								Logger.logDebug(this, message);
								System.out.println(message);
							}
							// force total
							double diff = totalDePlata - totalPlatit;
							if(Utils.isValueGreaterThanZero( diff ) )
							{
								Logger.logInfo(this, "FORCE TOTAL : " + diff);
								AclasMessagePayment payment = new AclasMessagePayment( bon.getCashDefault().getEcrMapping(), 
										diff);
								status = sendProduct( payment );
								String message = "FORCE TOTAL STATUS : " + status.toString();
								Logger.logDebug(this, message);
								System.out.println(message);
							}
						}
					}
					else
					{
						Logger.logWarning(this, "responseTotalDue is NULL !!!");
					}
				}

				System.out.println("VERIFICARE DUPA PAYMENTS");
				boolean removeFromQueue = false;// stergi din coada de bonuri
				
				checkSoftware = checkSoftwareStatus();	
				// A failed status check, a receipt still open or an aborted item list all void the
				// receipt and count an error, leaving it queued.
				if( checkSoftware == null || checkSoftware.isReceiptOpen() || bonAnulat)
				{
					//in al doilea rand anulez ce e ramas rau
					voidPrevious();
					String x = "Anulare bon nefinalizat DUPA";
					System.out.println( x);
					Logger.logError(this, x);
					// bonul fiscal nu s-a printat
					bon.increaseErrorCount();
				}
				else if( checkSoftware != null ) 
				{
					//bonul fiscal s-a printat
					int idBon = Integer.parseInt(checkSoftware.getNrBonFiscalCurent() );
					// idBon comes from parsing the register's current receipt number; a
					// non-integer value throws NumberFormatException, which leaves this method and
					// is caught in run.
					String x = "IDBON : " + idBon;
					System.out.println(x);
					Logger.logInfo(this, x);
					removeFromQueue = true;
					// The drawer is opened only after a printed receipt; its reply status is not
					// checked.
					AclasMessage openDrawer = new AclasMessageOpenDrawer();
					sendProduct( openDrawer );
				}
				
				// After maxErrorCountForProduct (three) failed attempts the receipt is dropped;
				// with fewer it stays and the while loop tries it again.
				if( removeFromQueue )
				{
					outQueue.remove(bon);
					return;
				}
				else if( bon.getErrorCount() >= maxErrorCountForProduct )
				{
					String x = "ERROR COUNT " + maxErrorCountForProduct + " reached. DO NOT RETRY BON !!";
					System.out.println( x );
					Logger.logError(this, x);
					outQueue.remove(bon);
					return;
				}
			}
			else
			{
				try 
				{
					// Polls the queue every 100 ms while it is empty.
					Thread.sleep( 100 );
				} 
				catch (InterruptedException e) 
				{}
			}
		}
	}
	
	/**
	 * Logs the request, records its packet number in expectedPacketNo, writes the bytes and waits
	 * up to 15 s for the reply; the outS and inS parameters shadow the fields of the same name.
	 */
	private AClasMessageResponse write(AclasMessage toWrite, OutputStream outS,
			InputStream inS) throws IOException {

		byte[] stream = toWrite.getBytes();
		System.out.println( Formatters.FULL_TIMESTAMP.format(new Date()) + 
				" Class: " + toWrite.getClass().getName() + " LogDetails : " + toWrite.getLogDetails() + "||" );

		System.out.println( Formatters.FULL_TIMESTAMP.format(new Date()) + 
				" HexString: " + TextUtils.getHexString(stream, true) + "||" );
		System.out.flush();

		expectedPacketNo = toWrite.getPacketNo();
		outS.write(stream);
		outS.flush();
		

		return getReponse(inS, 15000);
	}

	/**
	 * Discards pending input, one byte per 100 ms, until none is available or readTimeout ms pass;
	 * with 15000 ms that is at most about 150 bytes.
	 */
	private void emptyInputBuffer( long readTimeout ) throws IOException 
	{
		long start = System.currentTimeMillis();
		int toRead = inS.available();
		while( toRead > 0 && System.currentTimeMillis() < start + readTimeout)
		{
			try 
			{
				Thread.sleep(100);
			} 
			catch (InterruptedException e) {}
			
			inS.read();
			toRead = inS.available();
		}
	}
	
	/**
	 * Waits up to readTimeout ms for any input, skips bytes up to a 0xC0 start byte, then collects
	 * bytes through the next 0xC0 for up to ten times readTimeout (150 s for 15 s). Byte 1 of the
	 * frame is its sequence; a frame with another sequence is dropped and the method calls itself
	 * to read the next one, each time with a fresh timeout. The class of the matching request
	 * picks the response subclass.
	 */
	private AClasMessageResponse getReponse(InputStream inS, long readTimeout)
	throws IOException {

		long start = System.currentTimeMillis();

		int toRead = 0;
		while( toRead <= 0 && System.currentTimeMillis() < start + readTimeout)
		{
			try 
			{
				Thread.sleep(100);
			} catch (InterruptedException e) {}
			toRead = inS.available();
		}

		if (toRead <= 0) 
		{
			String th = "Read Timeout expired " + readTimeout + " millis ";
			System.out.println(th);
			logError(this, th );
			new Exception().printStackTrace();
			return null;
		}
		int i = 0;
		int ch = 1;
		
		// sarim peste octetii dinaintea inceputului de pachet (0xC0)
		while( ch != 0xC0 && toRead > 0 ){
			// If the available bytes run out before a 0xC0, no frame is collected, i stays 0, and
			// the empty buffer2 is rejected below.
			ch = inS.read();
			toRead = inS.available();
		}
		boolean packetfound = false;
		
		byte buffer[] = new byte[ 65535 ];
		
		if ( ch == 0xC0) 
		{
			buffer[i] = (byte)ch;
			ch = 0;
			long endOfPacketTimeout = 10 * readTimeout;
			
			start = System.currentTimeMillis();
			i++;
			while( System.currentTimeMillis() < start + endOfPacketTimeout)
			{
				toRead = inS.available();
				if( toRead > 0 )
				{
					ch = inS.read();
					buffer[i] = (byte)ch;
					i++;
					// The closing 0xC0 is stored too, so a complete frame starts and ends with
					// 0xC0.
					if( ch == 0xC0 )
					{
						packetfound = true;
						break;
					}
				}
				else
				{
					try 
					{
						Thread.sleep(100);
					} 
					catch (InterruptedException e) {}
				}
			}// end while
		}//if(ch==0xC0)
		
		// Without an end byte, the bytes read so far are still parsed; a frame shorter than two
		// bytes is rejected.
		byte[] buffer2 = new byte[ i ];
		
		System.arraycopy(buffer, 0, buffer2, 0, buffer2.length);

		System.out.println( Formatters.FULL_TIMESTAMP.format(new Date()) + " Read: "
			+ TextUtils.getHexString( buffer2, true ) + "||" );
		System.out.flush();
		if( buffer2.length < 2 )
		{
			logError(this, "Raspuns incomplet : " + buffer2.length + " octeti");
			return null;
		}
		// Byte 1 is read as a signed byte; sequence numbers 1..99 fit in it, so it compares
		// directly with expectedPacketNo.
		int responseSequence = buffer2[ 1 ];
		if( responseSequence != expectedPacketNo )
		{
			logError(this, "Secventa gresita : expected : " + expectedPacketNo
					+ " responseSequence : " + responseSequence );
			return getReponse( inS, readTimeout );
		}
		AclasMessage originalMessage = sentMessages.get( responseSequence );
		
		if(originalMessage == null)
		{
			logError(this, "Message not found for sequence : " + responseSequence);
			new Exception().printStackTrace();
			return null;
		}
		if( responseSequence == originalMessage.getPacketNo())
		{
			if (originalMessage != null) {
				if (originalMessage instanceof AclasMessageCheckHardware) {
					return new AclasMessageResponseCheckHardware(buffer2);
				}
				if (originalMessage instanceof AclasMessageCheckSoftware) {
					return new AclasMessageResponseCheckSoftware(buffer2);
				}
				if( originalMessage instanceof AclasMessageTotalDue )
				{
					return new AclasMessageResponseTotalDue( buffer2 );
				}
				// Any other request gets the generic response type.
				return new AClasMessageResponse(buffer2);
			} 
		}
		else
		{
			logError(this, "Secventa gresita : Original message seqence : " + originalMessage.getPacketNo() 
					+ " responseSequence : " + responseSequence );
		}
		return null;
	}

	/**
	 * Number of receipts still waiting in the persistent queue, including the one being printed.
	 */
	public final int getNoOfBonsToPrint() 
	{
		return outQueue.size();
	}
	
}
