/*
 * Base for cash register drivers. buildConfiguration reads a Properties object into fields and a
 * payment-name table. start launches an EcrPrintingThread built from those fields, and
 * processBonFiscal hands raw item text to that thread's queue. processXml parses an XML job and
 * either runs its extra commands (cash in or out, X and Z reports) or prints a fiscal receipt
 * through printBonFiscal, which subclasses supply along with forceTotal. Most device operations
 * here are empty defaults for subclasses to override, and buildConfiguration must run before
 * start, setWebserver, isPrevalidareBonuriEnabled or any payment lookup, since they read what it
 * stores.
 */
package ro.ixsanix.ecr;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.xml.sax.SAXException;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;
import ro.ixsanix.utils.web.WebServerInterface;

public abstract class AbstractCashRegister implements CashRegisterInterface{

	protected Properties conf;

	/**
	 * Created in start and fed by processBonFiscal, so it is null until start has run.
	 */
	protected EcrPrintingThread pt;

	public int onlineDecimalPlaces;

	/**
	 * Static, so every instance shares the group bounds last set by buildConfiguration; getGrupa
	 * reads them through getRightNumber.
	 */
	public static int ecrMinGrp;

	public static int ecrMaxGrp;

	public int webServerPort;

	public String ecrExeFile;

	public String onlineItemsFile;

	public String onlineErrFile;

	public String onlineLogFile;

	public String onlineDirectory;

	public String systemPrefix;

	public String expectedReply;

	public String fileNameTemplate;

	public String nonfiscalReceiptLocation;

	public boolean bonNumbering;
	
	protected boolean licenseRequired;

	protected  WebServerInterface webserver;

	protected NonPrintedBonInterface inter;

	protected boolean forceF=false;

	protected boolean multipleTipPlataSupported = true;

	/**
	 * Keys are upper-cased payment names, values the codes read from paymentType_ properties;
	 * rebuilt on each buildConfiguration call.
	 */
	protected Hashtable<String, String> paymentTypes;
	/**
	 * When true, getForcedEcrMapping answers from paymentTypes; otherwise it always returns null.
	 */
	protected boolean overridePaymentCodes;
	
	public boolean isPrevalidareBonuriEnabled(){
		// The license check comes first: without the prevalidation function licensed, the
		// configured type is never consulted.
		boolean prevalidareEnabled = EcrLicenseVerifier.getInstance().isFunctionLicensed(EcrLicenseVerifier.FUNCTION.prevalidareBonEnabled);
		if(!prevalidareEnabled){
			return false;
		}
		EcrPrevalidareType prevalidare_type = null;
        String prevalidareS = conf.getProperty(EcrLogic.ECR_GUI_CONFIGS.PREVALIDARE_TYPE.toString());
        if(Validators.correctString(prevalidareS)){
        	// Enum.valueOf throws IllegalArgumentException for a name that is not a constant; a
        	// missing or empty setting skips this block and leaves prevalidation on.
        	prevalidare_type = EcrPrevalidareType.valueOf(prevalidareS);
            if(prevalidare_type != null && 	prevalidare_type == EcrPrevalidareType.FARA_PREVALIDARE){
            	return false;
            }
        }
        return true;
	}
	public boolean isForceF() {
		return forceF;
	}

	public void setForceF(boolean forceF) {
		this.forceF = forceF;
	}

	public void setLicenseRequired(boolean licenseRequired) {
		this.licenseRequired = licenseRequired;
	}

	public void setInter(NonPrintedBonInterface inter) {
		this.inter = inter;
	}

	public void buildConfiguration(Properties conf)
	throws RuntimeException {
		this.conf=conf;
		overridePaymentCodes = Boolean.parseBoolean(conf.getProperty("overridePaymentCodes", "false"));
		ecrExeFile=conf.getProperty("ecrExeFile");
		onlineItemsFile=conf.getProperty("ecrItemsFile");
		onlineErrFile=conf.getProperty("ecrErrFile");
		onlineLogFile=conf.getProperty("ecrLogFile");
		onlineDirectory=conf.getProperty("ecrDirectory");
		systemPrefix=conf.getProperty("ecrSystemPrefix");
		// Integer.parseInt throws NumberFormatException on a malformed value, which aborts the
		// rest of the configuration.
		onlineDecimalPlaces=Integer.parseInt(conf.getProperty("ecrDecimalPlaces","2"));
		ecrMinGrp = Integer.parseInt(conf.getProperty("ecrMinGrp","1"));
		ecrMaxGrp = Integer.parseInt(conf.getProperty("ecrMaxGrp","1"));
		bonNumbering = Boolean.parseBoolean(conf.getProperty("bonNumbering","false"));
		expectedReply=conf.getProperty("expectedReply");
		webServerPort=Integer.parseInt(conf.getProperty("webServerPort","8080"));
		fileNameTemplate=conf.getProperty("fileNameTemplate");
		nonfiscalReceiptLocation=conf.getProperty("nonfiscalReceiptLocation");
		paymentTypes = new Hashtable<String, String>();
		String paymentTypesString = conf.getProperty("paymentTypes","Cash");
		Vector types = Utils.splitString(paymentTypesString,',');
		for(int i=0;i<types.size();i++){
			String type = (String)types.elementAt(i);
			// The property key keeps the name's case as listed, while the table key is
			// upper-cased: paymentTypes=Cash,Card reads paymentType_Cash and paymentType_Card into
			// keys CASH and CARD, with an empty code when a property is absent.
			String value = conf.getProperty("paymentType_"+type,"");
			type=type.toUpperCase();
			paymentTypes.put(type,value);
		}
		Logger.logInfo(this,"table = "+paymentTypes);
	}

	public boolean start() {
		String command="";
		if(Validators.correctString(ecrExeFile)){
			// With no exe file configured the command stays an empty string.
			command=systemPrefix+" "+ecrExeFile;
		}
		pt=new EcrPrintingThread(onlineDirectory,command,onlineItemsFile,onlineLogFile,onlineErrFile,bonNumbering,expectedReply,fileNameTemplate);
		pt.setName("EcrPrintingThread");
		pt.start();
		if(nonfiscalReceiptLocation!=null){
			new NonFiscalReceiptPrintingThread(nonfiscalReceiptLocation,this);
		}
		return true;
	}



	public void printNonFiscalBon(String inputFile) {

	}
	public static String getDepartament(EcrSale newsaleentry){
		return newsaleentry.getDepartament();
	}

	public static String getGrupa(EcrSale newsaleentry){
		return ""+getRightNumber(newsaleentry.getGrupa(),ecrMinGrp,ecrMaxGrp);
	}

	/**
	 * Maps a group number into 1..max by modulo and shift, then raises it to min: with min 1 and
	 * max 3, 5 gives 5%3+1 = 3 and 3 gives 1; a negative input such as -4 gives 0 and is raised to
	 * min. A max of 0 throws ArithmeticException.
	 */
	public static int getRightNumber(int actualNumber,int min,int max){
		int result=actualNumber%max+1;
		if(result<min){
			result=min;
		}
		return result;
	}

	public void finishInitialize(){

	}

	public WebServerInterface getWebserver() {
		return webserver;
	}

	public void setWebserver(WebServerInterface webserver) {
		this.webserver = webserver;
		// Failures while preparing the server are logged and not rethrown, so the field stays set
		// even if the server did not start.
		try {
			System.out.println("starting Web server");
			if(webserver!=null){
				webserver.prepareWebServer(webServerPort);
				Utils.addWebApplication("/ecrPrint", "./webapps/ecrPrint/");
			}
		} catch (Exception e) {
			Logger.logException(this, e);
		}
	}

	public void printX() {

	}

	public void printZ() {

	}

	public void introduNumerar(double suma) {
	}

	public boolean numerarInputReady() {
		return false;
	}

	public void processBonFiscal(String items, String idBon, int idOrder, EcrType ecrType, String serieFiscala, BonValidatorResponseInterface responseInterface) {
		// Only the raw item text is queued; the other arguments are ignored here.
		pt.addToQueue(items);
	}

	public void stopECR() {

	}

	public void startECR() {

	}

	/**
	 * Payment type needs to be mapped
	 */
	public void processXml(String fileName){
		try {
			GenericXmlHandler handler;
			try {
				handler = new GenericXmlHandler(getXmlHandlerInterface());
				Utils.importXml(handler, fileName);
				Vector<ExtraCommandsBean> extraCommands = handler.getExtraCommands();
				// Extra commands take priority: a file holding any of them prints no receipt, even
				// if it also contains sales.
				if(extraCommands != null && extraCommands.size() > 0){
					for(ExtraCommandsBean extraCommand : extraCommands){
						switch (extraCommand.getOperation()) {
						case addCash:
							introduNumerar(extraCommand.getValue());
							break;
						case removeCash:
							// Cash removal reuses introduNumerar with the amount negated.
							introduNumerar(-extraCommand.getValue());
							break;
						case xReport:
							printX();
							break;
						case zReport:
							printZ();
							break;
						}
					}
				}
				else{
				Vector<EcrSale> sales=handler.getSales();
				Vector<EcrPlata> plati=handler.getPlati();
				Vector<String> comments=handler.getComments();
				double total=handler.getTotalSales();
				String idBon = handler.getIdBon();
				int idOrder = handler.getIdOrder();
				// Payments flagged as default are moved toward the end of the list before
				// printing.
				Collections.sort(plati, new Comparator<EcrPlata>(){
					public int compare(EcrPlata o1, EcrPlata o2) {
						if(o1.isDefault()){
							return 1;
						}
						return -1;
					}
				});
				printBonFiscal(sales, total, plati,null,comments,idBon, idOrder);
				}
			} catch (IOException e) {
				Logger.logException(this, e);
			} catch (SAXException e) {
				Logger.logException(this, e);
			}
		} catch (Throwable e) {
			throw e;
		}
	}

	/**
	 * Payment names are upper-cased to match the table keys; names not in the table give null.
	 */
	protected GenericXmlHandlerInterface getXmlHandlerInterface() {
		return new GenericXmlHandlerInterface() {
			public String getEcrPaymentCode(String paymentName) {
				return paymentTypes.get(paymentName.toUpperCase());
			}
		};
	}

	public int getNoOfBonsToPrint() {
		return 0;
	}

	public void deleteNonPrintedBons() {

	}

	public void setMultipleTipPlataSupported(boolean multipleTipPlataSupported) {
		this.multipleTipPlataSupported = multipleTipPlataSupported;

	}

	public boolean multiplePaymentTypesSupported() {
		return multipleTipPlataSupported;
	}

	public void deleteBonByIdentifier(String identifier) {
	}

	public boolean ecrConnectedAtStartup() {
		return true;
	}

	public String getForcedEcrMapping(String tipPlata) {
		if(overridePaymentCodes){
			// Same upper-casing as the XML handler, so lookups ignore case.
			return paymentTypes.get(tipPlata.toUpperCase());
		}
		return null;
	}
	public void clearFeedbackFile(){
		
	}
	public String getFeedbackByIdentifier(String identifier){
		return "";
	}

	public void addListener(EcrFeedbackInterface listener) {
		// do nothing for now
	}

	public void addLicenseCode(String licenseCode) {
		// do nothing by default
	}
	public void setEcrSerialNumberReadInterface(EcrSerialNumberReadInterface ecrSerialNumberReadInterface){
		//do nothing by default
	}
	public void copieBon() {
		//do nothing by default
	}
	public void useEcrSerialNumberOldSchool() {
		//do nothing by default
	}

}
