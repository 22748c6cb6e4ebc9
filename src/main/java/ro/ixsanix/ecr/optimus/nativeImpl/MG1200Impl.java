/*
 * Drives the fiscal device over a serial port: detectDevice probes with ENQ, and newReceipt sends
 * a receipt as a series of frames built by MessageFactory. Each step writes a frame or a control
 * byte and then reads one reply with a 3-second timeout, and the private read and write helpers
 * log both directions. Frames go in sessions opened by ENQ and START. An ERROR reply leads to an
 * EOT, ACK, ACK, EOT exchange, after which the receipt is abandoned or restarted.
 */
package ro.ixsanix.ecr.optimus.nativeImpl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Vector;

import purejavacomm.SerialPort;

import ro.ixsanix.ecr.BinaryUtils;
import ro.ixsanix.ecr.EcrClosedException;
import ro.ixsanix.ecr.EcrReceipt;
import ro.ixsanix.ecr.SerialEcr;
import ro.ixsanix.ecr.SerialReader;
import ro.ixsanix.ecr.SerialUtils;
import ro.ixsanix.ecr.SerialWriter;
import ro.ixsanix.utils.FloatUtils;

public class MG1200Impl extends SerialEcr{

	private static final int TIMEOUT=3000;

	private MessageFactory factory=new MessageFactory();

	/**
	 * Configuration and logs live under driver/optimus<id>/, and creating the Logger already
	 * schedules its archive thread.
	 */
	public MG1200Impl(String id,Vector portFilters) {
		super("driver"+File.separator+"optimus"+id+File.separator);
		super.setFilters(portFilters);
		logger=new Logger("driver"+File.separator+"optimus"+id+File.separator+"logs");
		setDriverInterface(new DriverInterface());
	}

	
	@Override
	public SerialReader buildReader(SerialPort port,InputStream in) {
		port.setRTS(true);
		return new Reader(in,port);
	}
	
	@Override
	public SerialWriter buildWriter(SerialPort serialPort,OutputStream out)
	{
		serialPort.setRTS(true);
		// The writer's own logging is left empty because the write helpers below log every byte
		// sent.
		return new SerialWriter(out){
			public void log(String s)
			{
			}
		};
	}

	
	

	@Override
	protected Integer[] buildSpeeds()
	{
		return new Integer[]{9600,38400,19200,9600,4800,2400,1200};
	}
	
	
	
	private Message read() throws EcrClosedException
	{
		Message m=(Message) super.read(TIMEOUT);
		log("<< "+m);
		return m;		
	}
	
	
	private void write(byte b) throws EcrClosedException
	{
		super.write(new byte[]{b});

		// Control bytes are logged by name and any other byte in hex.
		switch (b) {
			case MessageFactory.EOT:{
				log(">> END");
				break;
			}
			case MessageFactory.ACK:{
				log(">> ACK");
				break;
			}
			case MessageFactory.ENQ:{
				log(">> ENQUIRE");
				break;
			}
			default:{
				log(">> "+BinaryUtils.toHexString(b));
				break;
			}
		}
		
	}
	
	@Override
	protected void write(byte[] b) throws EcrClosedException
	{
		super.write(b);
		log(">> "+new String(b)+" "+BinaryUtils.toHexString(b));
	}
	
	
	
	
	

	@Override
	public boolean detectDevice(SerialReader reader,SerialWriter writer) {

		Message m;
		// The probe writes straight to the port, so it is not logged. Only an ACK within 3 seconds
		// counts as a device; after that the reader and writer log to this driver's logger.
		try {
			byte[] b={MessageFactory.ENQ};
			ro.ixsanix.utils.Logger.logVerbose(this, "writing : "+BinaryUtils.toHexString(b));
			writer.writetoport(b);
			m=(Message) reader.read(3000);
			ro.ixsanix.utils.Logger.logVerbose(this, "reading : "+m);
			if (m.getType()!=Types.ACK){
				return false;
			}
			reader.setLogger(logger);
			writer.setLogger(logger);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	
	@Override
	protected void newReceipt(EcrReceipt receipt) throws EcrClosedException {
		// Setting the date here names the folder and file that flush writes in the finally block.
		try{
			((Logger) logger).setDate(new Date());
			logger.log(receipt.toString());
	
			Bon b=(Bon) receipt;
	
			Vector products=b.get();
	
			// Drops bytes left over from earlier traffic, so the first read gets the reply to this
			// ENQ.
			clearReader();
	
	
			write(MessageFactory.ENQ);
			read();
	
			write(MessageFactory.START);
	
			read();
	
	
			// Sent in its own session before any sale. ERROR gets the recovery exchange and ACK
			// just closes the session; any other reply moves on without closing it.
			write(factory.buildAnulare());
			
			Message m=read();
			
			if (m.getType()==Types.ERROR){
				write(MessageFactory.EOT);	
				read();
				
				write(MessageFactory.ACK);
				m=read();
				
				write(MessageFactory.ACK);
				read();
				write(MessageFactory.EOT);				
				
			}
			else if (m.getType()==Types.ACK){
				write(MessageFactory.EOT);
				read();
			}
	
	
	
			// A second session carries the sale lines.
			write(MessageFactory.ENQ);
			read();
	
			write(MessageFactory.START);
			read();
	
			// vindem produsele
			double total=0;
			for (int i=0;i<products.size();i++){
	
				Produs p=(Produs) products.get(i);
	
				double priceInitial=p.getPrice();
				// Price and quantity are sent rounded to 3 places and the line value to 2. Only
				// the rounded value is added to total, so the closing frame sums the same numbers
				// that were sent per line.
				double pretRounded=FloatUtils.roundDoubleUp(priceInitial,3);
				
				if (priceInitial!=pretRounded){
					log("!!ROUNDED PRICE : "+priceInitial+" to : "+pretRounded);
				}
				
				double qtyInitial=p.getQuantity();
				double qtyRounded=FloatUtils.roundDoubleUp(qtyInitial,3);
				
				if (qtyInitial!=qtyRounded){
					log("!!ROUNDED QTY : "+qtyInitial+" to : "+qtyRounded);
				}
				
				double valoareInitiala=pretRounded*qtyRounded;
				
				double valoareRounded=FloatUtils.roundDoubleUp(valoareInitiala,2);
				
				if (valoareInitiala!=valoareRounded){
					log("!!ROUNDED VALUE : "+valoareInitiala+" to : "+valoareRounded);
				}
				
				write(factory.buildSale(p.getName(), pretRounded, qtyRounded, p.getCodTva(), valoareRounded));
	
				m=read();
	
				Types type=m.getType();
				switch (type) {
					case ACK:{
	
						total+=valoareRounded;
	
						break;				
					}
					case ERROR:{
	
						// After a rejected line the session is closed, a new one is opened and
						// buildAnulare is sent. Unless that leads to a Z report prompt returning
						// 0, the method returns without sending the remaining lines, the comments
						// or the total.
						write(MessageFactory.EOT);
	
						m=read();
	
						write(MessageFactory.ACK);
						read();
	
						write(MessageFactory.ACK);
						read();
	
						write(MessageFactory.EOT);
	
						write(MessageFactory.ENQ);
						read();
	
						write(MessageFactory.START);
						read();
	
	
						write(factory.buildAnulare());
	
						m=read();
	
						if (m.getType()==Types.ERROR){
							write(MessageFactory.EOT);	
							
							m=read();
							
							if (m.getType()==Types.ENQUIRE){
								
								write(MessageFactory.ACK);
								read();
								
								write(MessageFactory.ACK);
								read();
								
								write(MessageFactory.EOT);				
								
								// A cancel that fails with ENQUIRE leads to the Z report prompt;
								// on 0 the session restarts and all products are resent from
								// the first one, with the total started again.
								int r=((DriverInterface) getDriverInterface()).raportZ(b);
								
								if (r==0) {
									
									clearReader();
									
									SerialUtils.sleep(1000);

									write(MessageFactory.EOT);
									read();									
									
									write(MessageFactory.ENQ);
									read();
							
									write(MessageFactory.START);
									read();
									
									total=0;
									i=-1;
									continue;
								}
								
								
							}
						}
						return;
	
					}
					case NOTHING:{
						
						// On no reply the removal is reported but the loop goes on: the adaos
						// frame and the later lines are still sent, and this line's value is not
						// counted.
						getDriverInterface().deviceRemoved(notifications);
						break;
					}
					default:
						break;
				}
	
				// Positive adaos uses buildAdaos and negative adaos uses buildDiscount with the
				// sign removed; the replies are read but not checked.
				if (p.getAdaos()!=0){
					if (p.getAdaos()>0){
						write(factory.buildAdaos(p.getAdaos()));
						read();
					}
					else if (p.getAdaos()<0){
						write(factory.buildDiscount(-p.getAdaos()));
						read();
					}
	
					// Adaos is a percent of the line value: 10 on 20.00 adds 2.00, and -5 on 20.00
					// subtracts 1.00.
					total+=valoareRounded*(p.getAdaos()/100);
				}
			}
	
			// adaos total
			if (b.getAdaosTotal()!=0){
	
				if (b.getAdaosTotal()>0){
					write(factory.buildAdaosTotal(b.getAdaosTotal()));
				}
				else{
					write(factory.buildDiscountTotal(-b.getAdaosTotal()));
				}
	
				m=read();
	
				// If the device then sends ENQUIRE, the recovery exchange and a closing
				// buildAnulare session follow; in either case the receipt ends here.
				if (m.getType()==Types.ERROR){
					write(MessageFactory.EOT);	
	
					m=read();
					
					if (m.getType()==Types.ENQUIRE){
						write(MessageFactory.ACK);
						
						m=read();
						
						write(MessageFactory.ACK);
						
						m=read();
						
						write(MessageFactory.EOT);				
	
	
						write(MessageFactory.ENQ);
						read();
	
						write(MessageFactory.START);
						read();
						
						write(factory.buildAnulare());
	
						read();
						write(MessageFactory.EOT);	
	
						read();
					}				
					return;
				}
	
				// Applied to the running total as a percent: a total of 50.00 with -10 gives
				// 45.00.
				total+=total*(b.getAdaosTotal()/100);
			}
	
	
			// linii de comentariu
			Vector comments=b.getComments();
	
			// Each comment line gets one frame and one reply, which is not checked.
			for (int i=0;i<comments.size();i++){
				String c=(String) comments.get(i);
				write(factory.buildComment(c));
	
				read();
			}
	
			// finalizam
			write(factory.buildTotal(total,b.getPayments()));
	
			m=read();
	
			// Payments may sum to less than total, and buildTotal then covers the gap with cash.
			// Rejection is handled as for the receipt-level adaos; on success EOT closes the
			// session.
			if (m.getType()==Types.ERROR){
				write(MessageFactory.EOT);
				
				m=read();
				
				if (m.getType()==Types.ENQUIRE){
					write(MessageFactory.ACK);
					
					m=read();
					
					write(MessageFactory.ACK);
					
					m=read();
					
					write(MessageFactory.EOT);				
	
	
					write(MessageFactory.ENQ);
					read();
	
					write(MessageFactory.START);
					read();
					
					write(factory.buildAnulare());
	
					read();
					write(MessageFactory.EOT);	
	
					read();
				}
				return;
			}
	
			write(MessageFactory.EOT);
	
			read();
			
		}
		finally{
			// Runs on every exit, including the early returns and exceptions: the log is flushed
			// and the caller waits 3 seconds.
			logger.log("\n\n");
			((Logger) logger).flush();
			SerialUtils.sleep(3000);
		}
	}
}
