/*
 * Drives a fiscal cash register over a serial port. Receipts queued through the base class arrive
 * in newReceipt, which checks the license and picks a processReceipt overload by receipt type;
 * that overload sends the open, item, subtotal, payment and close requests in order. Each request
 * gets a new sequence number from seqManager and goes out through requestToResponseIncludeNak,
 * which resends until a packed reply arrives. requestToResponse adds status handling on top,
 * asking the operator through MercuryDriverInterface what to do on paper end or print errors, and
 * re-running detection when no usable reply comes. itemsPrinted is shared between processSales,
 * which resets it, and the per-item check in requestToResponse.
 */
package ro.ixsanix.ecr.mercury.nativeImpl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

import purejavacomm.SerialPort;

import ro.ixsanix.ecr.EcrClosedException;
import ro.ixsanix.ecr.EcrReceipt;
import ro.ixsanix.ecr.SerialEcr;
import ro.ixsanix.ecr.SerialReader;
import ro.ixsanix.ecr.SerialWriter;
import ro.ixsanix.ecr.mercury.nativeImpl.bons.MercuryFiscalReceiptImpl;
import ro.ixsanix.ecr.mercury.nativeImpl.bons.MercuryNonFiscalReceipt;
import ro.ixsanix.ecr.mercury.nativeImpl.bons.MercuryReport;
import ro.ixsanix.ecr.mercury.nativeImpl.requests.CloseFiscalReceipt;
import ro.ixsanix.ecr.mercury.nativeImpl.requests.CloseNonFiscalReceipt;
import ro.ixsanix.ecr.mercury.nativeImpl.requests.DailyReport;
import ro.ixsanix.ecr.mercury.nativeImpl.requests.FiscalSale;
import ro.ixsanix.ecr.mercury.nativeImpl.requests.NonFiscalText;
import ro.ixsanix.ecr.mercury.nativeImpl.requests.OpenFiscalReceipt;
import ro.ixsanix.ecr.mercury.nativeImpl.requests.OpenNonFiscalReceipt;
import ro.ixsanix.ecr.mercury.nativeImpl.requests.Payment;
import ro.ixsanix.ecr.mercury.nativeImpl.requests.ReceiptCancelation;
import ro.ixsanix.ecr.mercury.nativeImpl.requests.RequestFiscalReceiptStatus;
import ro.ixsanix.ecr.mercury.nativeImpl.responses.ResponseFiscalReceiptStatus;
import ro.ixsanix.ecr.mercury.nativeImpl.responses.ResponseOpenFiscalReceipt;
import ro.ixsanix.ecr.mercury.nativeImpl.responses.ResponseOpenNonFiscalReceipt;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.licensing.LicenseVerifier;
import ro.ixsanix.utils.multilang.LangRoAll;

public class Mercury130FImpl extends SerialEcr {	 
    /**
     * Baud rates handed to the base class through buildSpeeds, listed from highest to lowest.
     */
    private static final Integer[] speeds={38400,19200,9600,4800,2400,1200};
    /**
     * Supplies the number that updateSEQ stamps on each request; it is built on the same per-id
     * driver folder as the logger.
     */
    private MercurySeqManager seqManager;
	/**
	 * Operator number and password, sent with every OpenFiscalReceipt request.
	 */
	private int opNumber=1;
	private int password=0;
	
	/**
	 * When true, newReceipt prints nothing unless LicenseVerifier accepts the license string.
	 */
	private boolean licenseRequired=true;
	private String license;

	/**
	 * When true, every FiscalSale reply is followed by a status query that checks that the
	 * device's item count went up.
	 */
	private boolean verifyEachItem=true;
	/**
	 * Number of sales confirmed in the current fiscal receipt; processSales resets it and
	 * requestToResponse compares it with the count the device reports.
	 */
	private int itemsPrinted;
	
	/* Default Timeout for reading for 1 sec */
	private final int TIMEOUT = 1000;
	
	/**
	 * All paths come from "driver/mercury<id>/"; for example, id "0" gives driver/mercury0/ for
	 * the base class, the logger, seqManager and the logs folder that the archiver thread works
	 * on.
	 */
	public Mercury130FImpl(String id,Vector filters){
		super("driver"+File.separator+"mercury"+id+File.separator);
		super.setFilters(filters);
		
		// Replaces the inherited logger field after super, so the logger is set before seqManager
		// and the reader and writer built below receive it.
		this.logger=new MercuryLogger("driver"+File.separator+"mercury"+id+File.separator);
		this.seqManager=new MercurySeqManager("driver"+File.separator+"mercury"+id+File.separator);
		seqManager.setLogger(logger);
		
		this.setDriverInterface(new MercuryDriverInterface());

		// logs archivator
		Thread th=new Thread(new LogsArchivator("driver"+File.separator+"mercury"+id+File.separator+"logs"));
		th.setName("MercuryEcrLogsArchivator");
		th.start();
	}

	/**
	 * Uses id "0", so all files go under driver/mercury0/.
	 */
	public Mercury130FImpl(Vector filters){
		this("0",filters);
	}
	
	protected void updateSEQ(Request request) {
		request.setSeq(seqManager.nextSEQ());
	}
	
	@Override
	protected Integer[] buildSpeeds() {
		return speeds;
	}
	
	@Override
	public SerialReader buildReader(SerialPort serialPort,InputStream in) {
		MercuryReaderImpl reader = new MercuryReaderImpl(in,serialPort);
		reader.setLogger(logger);
		return reader;
	}

	@Override
	public SerialWriter buildWriter(SerialPort serialPort,OutputStream out) {
		MercuryWriterImpl writer = new MercuryWriterImpl(out);
		writer.setLogger(logger);
		return writer;
	}

	@Override
	public boolean detectDevice(SerialReader reader,SerialWriter writer) {
		boolean result=false;
		Logger.logVerbose(this,"\n\ndetectDevice");
		try{
			Request request=new RequestFiscalReceiptStatus();
			Response response=requestToResponseIncludeNak(request, reader, writer);
			if(response!=null){
				if(response.isPacked()){
					result=true;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		Logger.logVerbose(this,"detected = "+result);
		return result;
	}
	
	
	public int getOpNumber() {
		return opNumber;
	}
	public void setOpNumber(int opNumber) {
		this.opNumber = opNumber;
	}
	public int getPassword() {
		return password;
	}
	public void setPassword(int password) {
		this.password = password;
	}
	
	

	public void setVerifyEachItem(boolean verifyEachItem) {
		this.verifyEachItem = verifyEachItem;
	}

	/**
	 * The sequence number is set once, before the loop, so every resend carries the same number.
	 * There are up to 10 writes, each followed by a read of up to TIMEOUT ms, which is about ten
	 * seconds of waiting at most. The last reply is returned even if it isn't packed, and null is
	 * returned when nothing came.
	 */
	private Response requestToResponseIncludeNak(Request request)throws EcrClosedException{
		Response result=null;
		int numberOfRetryes=10;
		updateSEQ(request);
		for(int i=0;i<numberOfRetryes;i++){
			log("\nREQUEST: "+request);
			write(request.buildRawMessage());
			result=(Response) read(TIMEOUT);
			if(result!=null && result.isPacked()){
				break;
			}
		}
		return result;
	}
	/**
	 * Detection variant: it tries up to 4 times and stops on any non-null reply, packed or not,
	 * leaving the packed check to detectDevice.
	 */
	private Response requestToResponseIncludeNak(Request request,SerialReader reader,SerialWriter writer)throws EcrClosedException,IOException{
		Response result=null;
		updateSEQ(request);
		int numberOfRetryes=4;
		for(int i=0;i<numberOfRetryes;i++){
			writer.writetoport(request.buildRawMessage());
			result=(Response) reader.read(TIMEOUT);
			if(result!=null){
				break;
			}
		}
		return result;
	}
	
	
	/**
	 * Loops until a reply is accepted. On a missing or unpacked reply it calls detect() and throws
	 * EcrClosedException if that returns true; otherwise it resends. Operator choices from
	 * failedPrint mean 0 resend, 1 accept the reply and 2 cancel the receipt.
	 */
	protected Response requestToResponse(Request request) throws EcrClosedException{
		MercuryDriverInterface ecrInreface=(MercuryDriverInterface)getDriverInterface();
		boolean paperEnd=false;
		Response result=null;
		RequestRetry:
			while(true){
				result=requestToResponseIncludeNak(request);
				boolean detectNow=false;
				if(result!=null){
					if(result.isPacked()){
						EnumSet<Status> status=result.getStatus();
						// If the operator answers 0 here, the loop runs again and the same request
						// is resent. The break below is reached only once a reply no longer
						// reports paper end, and then the paperEnd check after the loop cancels
						// the receipt.
						if(status.contains(Status.PAPER_END)){
							paperEnd=true;
							int retry=ecrInreface.paperEnd();
							if(retry==1){
								throw new EcrClosedException();
							}
						}else{
							// Choice 2 cancels the receipt on the device and throws. Choice 0
							// resends. Choice 1 falls through to the break and keeps the error
							// reply.
							if(status.contains(Status.GENERAL_ERROR)){
								int retry=ecrInreface.failedPrint();
								if(retry==2){
									requestToResponse(new ReceiptCancelation());
									throw new CancelledReceiptException();
								}
								if(retry!=1){
									// resend the request
									continue RequestRetry;
								}
							}else{
								// The sale is confirmed when the device's item count exceeds
								// itemsPrinted. For example, itemsPrinted 2 and a reported count
								// of 3 raise it to 3. A null or mismatched status reply lets the
								// sale through unchecked.
								if(verifyEachItem && request instanceof FiscalSale){
									log("\n>>>>>>> VERIFYING each item");
									// check if printed with success
									RequestFiscalReceiptStatus req=new RequestFiscalReceiptStatus();
									Response resp=requestToResponseIncludeNak(req);
									if(resp!=null){
										if(resp.isResponseToRequest(req)){
											ResponseFiscalReceiptStatus rs=(ResponseFiscalReceiptStatus)resp;
											if(rs.getNumberOfItems()>itemsPrinted){
												// ok
												itemsPrinted++;
												log(">>>>>>> verification SUCSESSFULL");
											}else{
												log(">>>>>>> verification FAILED, asking user what to do");
												// failed print
												int retry=ecrInreface.failedPrint();
												// Choice 0 resends the sale and verifies it again.
												if(retry==2){
													requestToResponse(new ReceiptCancelation());
													throw new CancelledReceiptException();
												}
												if(retry==1){
													// Leaves the retry loop and accepts the sale without
													// raising itemsPrinted.
													break;
												}
												continue RequestRetry;
											}
										}
									}
								}
							}
							break;
						}
					}else{
						detectNow=true;
					}
				}else{
					detectNow=true;
				}
				if(detectNow){
					if(detect()){
						throw new EcrClosedException();
					}
				}
			}
		
		// Reached after a paper-end round ends in an accepted reply. The receipt is cancelled and
		// PaperEndException lets newReceipt print the whole receipt again.
		if(paperEnd){
			requestToResponse(new ReceiptCancelation());
			throw new PaperEndException();
		}
		return result;
	}
	
	/**
	 * Resends the open request for as long as the device answers NAK. If the device refuses
	 * because a fiscal or non-fiscal receipt is already open, it closes that receipt and calls
	 * itself again; if neither is reported open, it throws RuntimeException. On success the
	 * receipt id is stored in the logger, where it names the saved log.
	 */
	protected void openFiscalReceipt() throws EcrClosedException {
		Response response=null;
		Request request=null;
		while(true){
			clearReader();
			request=new OpenFiscalReceipt(getOpNumber(),getPassword());
			response=requestToResponseIncludeNak(request);
			if(response!=null && response.isNak()){
				continue;
			}
			break;
		}
		if(response!=null){
			if(response.isResponseToRequest(request)){
				EnumSet<Status> status=response.getStatus();
				if(status.contains(Status.GENERAL_ERROR)
						&&status.contains(Status.COMMAND_EXECUTION_IS_NOT_PERMITTED)
				){
					if(status.contains(Status.OPEN_FISCAL_RECEIPT)){
						closeFiscalReceipt();
						openFiscalReceipt();
						return;
					}else{
						if(status.contains(Status.OPEN_NON_FISCAL_RECEIPT)){
							closeNonFiscalReceipt();
							openFiscalReceipt();
							return;
						}else{
							throw new RuntimeException();
						}
					}
				}
				// The cast depends on isResponseToRequest having matched the open request.
				ResponseOpenFiscalReceipt rrr=(ResponseOpenFiscalReceipt)response;
				((MercuryLogger)logger).setIdReceipt(rrr.getId());
			}
		}
	}

	/**
	 * Queries the receipt status first. If a receipt is open and either nothing is recorded or the
	 * total exceeds what is paid (for example total 15.90, paid 10), it sends a default Payment
	 * before closing. If the close reply still reports an open receipt, or the status reply didn't
	 * match the query, it clears the reader and tries again recursively.
	 */
	protected void closeFiscalReceipt() throws EcrClosedException {
		clearReader();
		Request request=new RequestFiscalReceiptStatus();
		Response response=requestToResponse(request);
		if(response!=null){
			if(response.isResponseToRequest(request)){
				ResponseFiscalReceiptStatus receiptStatus=(ResponseFiscalReceiptStatus) response;
				if(receiptStatus.isReceiptOpened()){
					double total=receiptStatus.getTotal();
					double paid=receiptStatus.getPaid();
					if(total==0 || total>paid){
						Payment requestPaymentAll=new Payment();
						requestToResponse(requestPaymentAll);
					}
					Request requestCloseFiscalReceipt=new CloseFiscalReceipt();
					Response responseToClose=requestToResponse(requestCloseFiscalReceipt);
					if(responseToClose!=null){
						if(responseToClose.getStatus().contains(Status.OPEN_FISCAL_RECEIPT)){
							clearReader();
							closeFiscalReceipt();
						}
					}
				}
			}else{
				clearReader();
				closeFiscalReceipt();
			}
		}
	}

	/**
	 * Loops until the open request is accepted, each time closing whichever receipt the device
	 * reports open. A null or mismatched reply shows an error dialog and returns without setting
	 * the receipt id.
	 */
	protected void openNonFiscalReceipt() throws EcrClosedException {
		clearReader();
		Response response=null;
		while(true){
			Request request=new OpenNonFiscalReceipt();
			response=requestToResponseIncludeNak(request);
			if(response==null || !response.isResponseToRequest(request)){
				DialogUtils.errorDialog(GuiUtils.currentFrame, "Deschiderea bonului fiscal nu a reusit!",LangRoAll.eroare);
				return;
			}
			EnumSet<Status> status=response.getStatus();
			if(!(status.contains(Status.GENERAL_ERROR)
					&&status.contains(Status.COMMAND_EXECUTION_IS_NOT_PERMITTED))
			){
				break;
			}
			if(status.contains(Status.OPEN_FISCAL_RECEIPT)){
				closeFiscalReceipt();
			}else{
				if(status.contains(Status.OPEN_NON_FISCAL_RECEIPT)){
					closeNonFiscalReceipt();
				}else{
					throw new RuntimeException();
				}
			}
		}
		ResponseOpenNonFiscalReceipt rrr=(ResponseOpenNonFiscalReceipt)response;
		((MercuryLogger)logger).setIdReceipt(rrr.getId());
	}

	/**
	 * The reply is not checked; the close is sent once through the NAK-retry path only.
	 */
	protected void closeNonFiscalReceipt() throws EcrClosedException {
		clearReader();
		requestToResponseIncludeNak(new CloseNonFiscalReceipt());
	}
	

	/**
	 * Resets the device before a receipt is reprinted. If an open receipt already holds items, it
	 * is cancelled; if it is empty, it is closed with the close request that fits its type.
	 * Nothing is sent when no receipt is open.
	 */
	protected void cancelFiscalReceipt() throws EcrClosedException {
		Request request=new RequestFiscalReceiptStatus();
		Response response=requestToResponse(request);
		if(response!=null){
			if(response.isResponseToRequest(request)){
				ResponseFiscalReceiptStatus receiptStatus=(ResponseFiscalReceiptStatus) response;
				double total=receiptStatus.getTotal();
				double paid=receiptStatus.getPaid();
				if(receiptStatus.isReceiptOpened()){
					if(receiptStatus.getNumberOfItems()>0){
						requestToResponseIncludeNak(new ReceiptCancelation());
					}else{
						if(receiptStatus.getStatus().contains(Status.OPEN_FISCAL_RECEIPT)){
							requestToResponseIncludeNak(new CloseFiscalReceipt());
						}else{
							if (receiptStatus.getStatus().contains(Status.OPEN_NON_FISCAL_RECEIPT)){
								requestToResponseIncludeNak(new CloseNonFiscalReceipt());
							}
						}
					}
				}
			}
		}
	}
	
	public boolean isLicenseRequired() {
		return licenseRequired;
	}

	public void setLicenseRequired(boolean licenseRequired) {
		this.licenseRequired = licenseRequired;
	}
	
	
	public String getLicense() {
		return license;
	}

	public void setLicense(String license) {
		this.license = license;
	}

	@Override
	public String getDriverName() {
		return "Mercury Ecr Printing Thread";
	}
	@Override
	protected void newReceipt(EcrReceipt receipt) throws EcrClosedException {
		Date startDate=new Date();
		try{
			logger.clearLogs();
	
			log("\n\n>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
			log(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> NEW BON start <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<"+receipt);
			
			if(isLicenseRequired() && !LicenseVerifier.isLicensed(getLicense(), 88)){
				MercuryDriverInterface ecrInreface=(MercuryDriverInterface)getDriverInterface();
				ecrInreface.noLicense();
				return;
			}
			
			if(receipt==null){
				return;
			}
			if(receipt instanceof MercuryFiscalReceiptImpl){
				try{
					processReceipt((MercuryFiscalReceiptImpl) receipt);
				}catch(PaperEndException e){
					processReceipt((MercuryFiscalReceiptImpl) receipt);
				}
			}else{
				if(receipt instanceof MercuryNonFiscalReceipt){
					processReceipt((MercuryNonFiscalReceipt) receipt);
				}else{
					if(receipt instanceof MercuryReport){
						removeReceipt(receipt);
						requestToResponse(new DailyReport(((MercuryReport)receipt).getType()));
					}else{
						DialogUtils.errorDialog(GuiUtils.currentFrame, "Selling "+receipt.getClass()+" is not Implemented","Error");
					}
				}
			}
		}finally{
			((MercuryLogger)logger).saveLogs(startDate);
		}
		log(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> NEW BON stop <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
	}
	
	
	/**
	 * An empty receipt opens nothing. A line that gets no reply shows a dialog, but the remaining
	 * lines are still sent before the receipt is closed.
	 */
	private void processReceipt(MercuryNonFiscalReceipt receipt)throws EcrClosedException {
		Vector sales=receipt.getSales();
		if(sales.size()<=0){
			return ;
		}
		Response response;
		openNonFiscalReceipt();
		Iterator it=sales.iterator();
		while(it.hasNext()){
			NonFiscalText sale=(NonFiscalText)it.next();
			response=requestToResponse(sale);
			if(response == null){
				DialogUtils.errorDialog(GuiUtils.currentFrame, "Cant print text","Error");
			}
		}
		closeNonFiscalReceipt();
		
	}
	

	
	
	
	/**
	 * The first run marks the receipt as printing and persists the queue. A later run of the same
	 * receipt calls cancelFiscalReceipt instead, so partial output is cleared before the fixed
	 * order of open, sales, subtotals, payments and close.
	 */
	private void processReceipt(MercuryFiscalReceiptImpl receipt )throws EcrClosedException {
		Vector sales=receipt.getSalesAndComments();
		Vector<Payment> payments=receipt.getPayments();
		Vector subtotals=receipt.getSubtotals();
		if(sales.size()==0){
			return ;
		}
		
		if(receipt.isPrinting()){
			cancelFiscalReceipt();
		}else{
			receipt.setPrinting(true);
			updatePersistentList();
		}
		
		openFiscalReceipt();
		processSales(sales);
		processSubtotals(subtotals);
		processPayments(payments);
		
		closeFiscalReceipt();
		
	}
	
	
	/**
	 * Resets itemsPrinted, so that per-item verification counts from zero for this receipt. Every
	 * entry, sale or comment, goes through requestToResponse, and a null reply only shows a
	 * dialog.
	 */
	private void processSales(Vector sales)throws EcrClosedException{
		this.itemsPrinted=0;
		for(int i=0;i<sales.size();i++){
			Request request=(Request)sales.get(i);
			Response response;
			if(request instanceof FiscalSale){
				response=requestToResponse(request);
				if(response == null){
					DialogUtils.errorDialog(GuiUtils.currentFrame, "Cant print text","Error");
				}
			}else{
				response=requestToResponse(request);
				if(response == null){
					DialogUtils.errorDialog(GuiUtils.currentFrame, "Cant print text","Error");
				}
			}
		}
	}
	
	/**
	 * Sends each subtotal in list order; a null reply shows a dialog and the loop goes on.
	 */
	private void processSubtotals(Vector subtotals)throws EcrClosedException{
		for(int i=0;i<subtotals.size();i++){
			Request request=(Request)subtotals.get(i);
			Response response=requestToResponse(request);
			if(response == null){
				DialogUtils.errorDialog(GuiUtils.currentFrame, "Cant print text","Error");
			}
		}
	}
	
	/**
	 * Sends each payment in order; replies are ignored apart from the status handling in
	 * requestToResponse.
	 */
	private void processPayments(Vector<Payment> payments) throws EcrClosedException{
		// payments
		for(int i=0;i<payments.size();i++){
			Payment p=payments.get(i);
			requestToResponse(p);
		}	
	}

	/**
	 * Manual test harness. The port filters are "ttyS.,ttyUSB.,COM." once "/dev/" is removed, and
	 * license checks and item verification are off. The buttons queue a fiscal receipt of three
	 * items at 5.30 each with one default payment, or a non-fiscal receipt of five text lines.
	 */
	public static void main(String[] args){
		Logger.getInstance(6,"out.log");
		String prop;
		prop="/dev/ttyS.,/dev/ttyUSB.,COM.";
		prop=prop.replace("/dev/","");
		
		Vector filters=Utils.splitString(prop,',');
		final Mercury130FImpl ecr=new Mercury130FImpl(filters);
		ecr.setLicenseRequired(false);
		ecr.setVerifyEachItem(false);
		ecr.start();
		
		JFrame frame=new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		JButton fiscal=new JButton("fiscal bon");
		fiscal.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				MercuryFiscalReceiptImpl receipt=new MercuryFiscalReceiptImpl(-1);
				for(int i=0;i<3;i++){
					receipt.addSale(new FiscalSale(LangRoAll.produs+(i+1), 1, 5.30f));
				}
				receipt.addPayment(new Payment());
				ecr.addEcrReceipt(receipt);				
			}
			
		});

		JButton nonFiscal=new JButton("non fiscal");
		nonFiscal.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				MercuryNonFiscalReceipt receipt=new MercuryNonFiscalReceipt();
				receipt.addSale("test 1");
				receipt.addSale("test 2");
				receipt.addSale("test 3");
				receipt.addSale("test 4");
				receipt.addSale("test 5");
				ecr.addEcrReceipt(receipt);
			}
			
		});
		
		JButton stop=new JButton("stop");
		stop.addActionListener(new ActionListener(){
			
			@Override
			public void actionPerformed(ActionEvent e) {
				ecr.stop();
			}
			
		});
		
		JPanel panel=new JPanel();
		panel.add(fiscal);
		panel.add(nonFiscal);
		
		frame.add(panel);
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}


}
