/*
 * Base for a device driver that queues receipts (bons) and prints them on a background thread.
 * start launches one thread that first finds the device through EcrPortManager and then hands over
 * to the subclass's startSelling. write and read go through the current port's Writer and Reader,
 * and when the port fails both call detect to search again, asking the user through EcrInterface
 * whether to retry. process parses receipt text, stores it in productsList and returns its
 * estimated total. stop clears the running flag and closes the port, which ends detection loops
 * and makes later start calls return at once.
 */
package ro.ixsanix.ecr.datecs.nativeImpl;

import java.util.LinkedList;
import java.util.Vector;

import ro.ixsanix.ecr.EcrFeedbackInterface;
import ro.ixsanix.ecr.EcrInterface;
import ro.ixsanix.ecr.EcrInterfaceImpl;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;

public abstract class EcrImpl extends LangRoAll implements Ecr {
	protected EcrInterface ecrInterface;
	protected EcrLicenseInstance licenseInstance;
	
	private EcrPortInstanse portInstance;
	private Writer writer;
	private Reader reader;
	protected EcrLogger logger;
	
	protected Wrapper wrapper;
	protected PersistentList productsList;
	protected PersistentList feedbackList;
	
	
	private boolean running = true;
	private boolean started = false;
	private Vector filters;
	protected int id = 0;
	
	protected Vector<EcrFeedbackInterface> feedbackListeners;
	protected boolean rts;
	protected PortSettingsPureJava.SerialLibrary type;

	public EcrImpl(Vector license,int id,Vector<EcrFeedbackInterface> feedbackListeners,boolean rts,PortSettingsPureJava.SerialLibrary type) {
		this.id = id;
		this.feedbackListeners = feedbackListeners;
		this.rts = rts;
		this.type = type;
		
		this.logger = new EcrLogger(id);
		this.wrapper = new Wrapper();
		this.ecrInterface = new EcrInterfaceImpl(id);
		this.productsList = new PersistentList(id);
		// The file name gets the id as a suffix, except id 0, which gets none; id 2 gives
		// _ecr_persistent_feedback_list_2.
		this.feedbackList = new PersistentList("_ecr_persistent_feedback_list_"+(id==0?"":id));
		this.licenseInstance = new EcrLicenseInstance(license);
	}
	
	public void addListener(EcrFeedbackInterface newListener) {
		this.feedbackListeners.add(newListener);
	}

	/**
	 * Every listener receives the bon's order id and identifier together with this device's id, so
	 * one listener can tell several devices apart.
	 */
	public void notifyListeners(MP55Impl.CASA_EXPLAIN_MESSAGES explain,Bon bon,int nrBon,int nrZ,boolean lastBon) {
		for(EcrFeedbackInterface listener : feedbackListeners) {
			int idOrder = bon.getIdOrder() ;
			listener.bonFinished(idOrder,nrBon,nrZ,id,explain,bon.getOrderIdentifier(),lastBon);
		}
	}
	
	public Vector<EcrFeedbackInterface> getListeners() {
		return feedbackListeners;
	}
	
	
	public void setErrorNotifications(boolean errorNotifications) {
		ecrInterface.setErrorNotifications(errorNotifications);
	}
	
	public final void start() {
		// The unlocked check is a quick exit, and the check is repeated under the lock so
		// concurrent callers start at most one thread. started is never reset, so any call after
		// the first does nothing, as does any call once stop has run.
		if (started || !running) {
			return;
		}
		synchronized (this) {
			if (started || !isRunning()) {
				return;
			}
			started = true;
			running = true;
			Thread t = new Thread() {
				public void run() {
					// detect(true) blocks until a device is found or the user chooses to ignore
					// it; startSelling runs only if the driver is still running afterwards.
					detect(true);
					if(isRunning()) {
						startSelling();
					}
				}
			};
			t.setName("Ecr Printing Thread");
			t.start();
		}
	}

	public final synchronized void stop() {
		Logger.logVerbose(this, ">>>>>>>>>>>>>> STOPING ECR <<<<<<<<<<<<");
		// Clearing running ends the detect loop, and because this method holds the same lock that
		// detect takes while probing, the port is never closed partway through
		// updateEcrPortInstance.
		running = false;
		if(portInstance != null) {
			portInstance.close();
		}
	}
	
	public final boolean isRunning() {
		return running;
	}
	
	public final void setEcrInterface(EcrInterface e) {
		if(e != null) {
			this.ecrInterface = e;
		}
	}

	protected abstract void startSelling();
	
	/*
	 * closes the current port and searches for the ecr until it is found
	 * or the user chooses to ignore it
	 */
	protected final boolean detect(boolean firstDetection) {
		// The old port is closed before the search so it is not left open while candidates are
		// probed.
		if(portInstance != null) {
			portInstance.close();
		}
		// On a re-detection the user is asked before searching: 0 from ecrRemoved means retry, and
		// any other value stops the driver and returns false.
		if (!firstDetection) {
			Logger.logInfo(this, "ECR INTERFACE: ecrRemoved()");
			int result = ecrInterface.ecrRemoved();
			if (result == 0) {
				Logger.logInfo(this, "ECR INTERFACE: user choose RETRY");
			} else {
				Logger.logInfo(this, "ECR INTERFACE: user choose IGNORE");
				stop();
				return false;
			}
		}
		while(isRunning()) {
			EcrPortInstanse ecr;
			synchronized (this) {
				// running is checked again under the lock because stop may have run while this
				// thread waited for it.
				if (!isRunning()) {
					return false;
				}
				ecr = EcrPortManager.detect(id,this.filters,rts,type);
				if (ecr != null) {
					updateEcrPortInstance(ecr);
					try {
						// A failing ecrConnected callback is only logged; the device still counts
						// as found.
						ecrInterface.ecrConnected();
					} catch (Exception e) {
						Logger.logException(this, e);
					}
					return true;
				}
			}
			/**
			 * if serial port is not a valid ecr port 
			 * this makes the reSearch of ecr not so CPU intensive
			 */
			Utils.sleep(500);
			if (!isRunning()) {
				return false;
			}
			// ecr is always null here, since a found device returned above. The first search asks
			// ecrNotPresent and later ones ask ecrRemoved; any nonzero answer stops the driver.
			if (ecr == null) {
				Logger.logInfo(this, "ECR INTERFACE: ecrRemoved()");
				int result;
				if (firstDetection) {
					result = ecrInterface.ecrNotPresent();
				} else {
					result = ecrInterface.ecrRemoved();
				}
				if (result != 0) {
					Logger.logInfo(this, "ECR INTERFACE: user choose IGNORE");
					stop();
					return false;
				}
				if (result == 0) {
					Logger.logInfo(this, "ECR INTERFACE: user choose RETRY");
				}
			}
		}
		return false;
	}
	
	private void updateEcrPortInstance(EcrPortInstanse ecr) {
		// The Writer and Reader are cached from the new port so write and read use it, and the
		// logger is handed on to both.
		portInstance = ecr;
		writer = portInstance.getWriter();
		reader = portInstance.getReader();
		portInstance.setLogger(logger);
	}
	
	public final double process(String s,int idOrder,String identifier) {
		logger.logDebugVerbose(this,"requesting sell:\n" + s);
		// Returns 0 and queues nothing when BonValidator rejects the text. Percent lines act on
		// the running total, so order matters: a product at 10 × 2 gives 20, a 10% ADAOS makes it
		// 22, and a 50% DISCOUNT then makes it 11. Lines Wrapper cannot parse are skipped.
		Vector<String> lines = Utils.getLines(s);
		if (BonValidator.correctBon(lines)) {
			LinkedList<Product> products = new LinkedList<Product>();
			double total = 0D;
			for (String line : lines) {
				Product item = Wrapper.getMessageFromString(line);
				if (item != null) {
					if(item.getItemType().equals(MessageTypes.PRODUCT)) {
						total +=  item.getItemPrice()*item.getItemQuantity();
						
					} else if(item.getItemType().equals(MessageTypes.ADAOS)) {
						total +=  (item.getPercent()/100.0)*total;
						
					} else if(item.getItemType().equals(MessageTypes.DISCOUNT)) {
						total -= (item.getPercent()/100.0)*total;
						
					} else if(item.getItemType().equals(MessageTypes.SERTAR)) {
						// SERTAR does not change the total
						
					}
					
					products.add(item);
				}
			}
			/**
			 * IMPORTANT : save the bons to printed list - then print it
			 */
			if (products.size() > 0) {
				// The bon keeps the raw text as its source and is queued in the persistent list
				// that getNoOfBonsToPrint counts.
				Bon bon = new Bon(products,idOrder,identifier);
				bon.setSource(s);
				productsList.addBon(bon);
			}
			return total;
		}
		return 0D;
	}
	
	public String getFeedback(String identifier)  {
		// The result is pipe-separated as identifier|Z number|bon number|explanation, or
		// identifier|NOT_FOUND when nothing is stored for that identifier.
		Bon b = feedbackList.getByIdentifier(identifier);
		if(b != null) {
			return identifier + "|" + b.getCasaZ() + "|" + b.getCasaBon() + "|" + b.getCasaExplain().toString(); 
		} else {
			return identifier + "|" + "NOT_FOUND"; 
		}
	}
	
	public void clearFeedbackFile() {
		feedbackList.clear();
	}
	
	public boolean isCheckingLicense() {
		return licenseInstance.isCheckingLicense();
	}
	
	/*
	 * this is used to write to port
	 */
	protected final void write(byte[] data) throws CasaClosedException {
		// On a failed write the device is searched for again; if it is found, the method returns
		// without writing the data again, and if not, CasaClosedException is thrown.
		if (!writer.writetoport(data)) {
			// ecr port is wrong, try to find it again
			boolean detected = detect(false);
			if(!detected) {
				throw new CasaClosedException();
			}
		}
	}

	/*
	 * this is used to read from port
	 */
	protected final ArrivedMessage read(int timeout) throws CasaClosedException {
		ArrivedMessage result = null;
		try {
			// Any read exception triggers re-detection; if the device is found again the method
			// returns null, so callers must handle a null message.
			result = reader.read(timeout);
		} catch(Exception e) {
			boolean detected = detect(false);
			if(! detected) {
				throw new CasaClosedException();
			}
		}
		return result;
	}

	protected final void clearReader() {
		// reader is null until the first successful detection, hence the guard.
		if(reader != null && reader.queueSize() > 0) {
			reader.clear();
		}
	}
	
	public int getNoOfBonsToPrint() {
		return productsList.size();
	}
	
	public void deleteByIdentifier(String identifier) {
		productsList.removeByIdentifier(identifier);
	}
	
	public void deleteNonPrintedBons(NonPrintedBonInterface inter) {
		productsList.deleteNonPrintedBons(inter);
	}
	
	public Vector getFilters() {
		return filters;
	}

	public void setFilters(Vector filters) {
		this.filters = filters;
	}
	
}
