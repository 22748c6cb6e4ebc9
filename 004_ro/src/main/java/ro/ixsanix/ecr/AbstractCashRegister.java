/*
 * Base cash-register logic: reads settings from a Properties object, runs a background printing
 * thread, and turns XML files into either extra commands (cash in or out, X or Z report) or one
 * fiscal receipt. buildConfiguration has to run before start, processXml, getGrupa and
 * getForcedEcrMapping, since they read the fields it fills, above all the payment table. That
 * table is keyed by upper-cased payment names, and both the XML handler lookup and
 * getForcedEcrMapping upper-case their input to match. Most device operations are empty here and
 * do real work only in subclasses that override them.
 */
package ro.ixsanix.ecr;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.mortbay.jetty.Server;
import org.xml.sax.SAXException;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;
import ro.ixsanix.utils.web.WebServerInterface;

public abstract class AbstractCashRegister implements CashRegisterInterface {
   protected Properties conf;
   protected EcrPrintingThread pt;

   public int onlineDecimalPlaces;
   /**
    * Static, so shared by every instance; the last buildConfiguration call sets them for all.
    * Until then they are 0.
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
   protected WebServerInterface webserver;
   protected NonPrintedBonInterface inter;
   protected boolean forceF = false;
   protected boolean multipleTipPlataSupported = true;
   /**
    * Keys are upper-cased payment names; values are the ECR codes read from paymentType_<name>
    * properties.
    */
   protected Hashtable<String, String> paymentTypes;
   protected boolean overridePaymentCodes;


   public boolean isPrevalidareBonuriEnabled(){
      // An unlicensed function turns prevalidation off whatever the GUI setting says.
      boolean prevalidareEnabled = EcrLicenseVerifier.getInstance().isFunctionLicensed(EcrLicenseVerifier.FUNCTION.prevalidareBonEnabled);
      if(!prevalidareEnabled){
         return false;
      }
      //verificam daca pe GUI e configurata sa nu faca prevalidare
      EcrPrevalidareType prevalidare_type = null;
      String prevalidareS = conf.getProperty(EcrLogic.ECR_GUI_CONFIGS.PREVALIDARE_TYPE.toString());
      // A missing setting leaves prevalidation on. A value that names no EcrPrevalidareType
      // constant makes valueOf throw IllegalArgumentException.
      if (Validators.correctString(prevalidareS)) {
         prevalidare_type = EcrPrevalidareType.valueOf(prevalidareS);
         if (prevalidare_type != null && prevalidare_type == EcrPrevalidareType.FARA_PREVALIDARE) {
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

   /**
    * Integer.parseInt throws NumberFormatException for any non-numeric numeric setting, so a bad
    * value stops configuration partway through.
    */
   public void buildConfiguration(Properties conf) throws RuntimeException {
      this.conf = conf;
      overridePaymentCodes = Boolean.parseBoolean(conf.getProperty("overridePaymentCodes", "false"));
      ecrExeFile = conf.getProperty("ecrExeFile");
      onlineItemsFile = conf.getProperty("ecrItemsFile");
      onlineErrFile = conf.getProperty("ecrErrFile");
      onlineLogFile = conf.getProperty("ecrLogFile");
      onlineDirectory = conf.getProperty("ecrDirectory");
      systemPrefix = conf.getProperty("ecrSystemPrefix");
      onlineDecimalPlaces = Integer.parseInt(conf.getProperty("ecrDecimalPlaces", "2"));
      ecrMinGrp = Integer.parseInt(conf.getProperty("ecrMinGrp", "1"));
      ecrMaxGrp = Integer.parseInt(conf.getProperty("ecrMaxGrp", "1"));
      bonNumbering = Boolean.parseBoolean(conf.getProperty("bonNumbering", "false"));
      expectedReply = conf.getProperty("expectedReply");
      webServerPort = Integer.parseInt(conf.getProperty("webServerPort", "8080"));
      fileNameTemplate = conf.getProperty("fileNameTemplate");
      nonfiscalReceiptLocation = conf.getProperty("nonfiscalReceiptLocation");
      paymentTypes = new Hashtable<>();
      // Example: paymentTypes=Cash,Card reads paymentType_Cash and paymentType_Card using the
      // original case, then stores them under CASH and CARD. A missing code is stored as "". Names
      // that differ only in case collapse into one key, and the later one wins.
      String paymentTypesString = conf.getProperty("paymentTypes", "Cash");
      Vector types = Utils.splitString(paymentTypesString, ',');
      for (int i = 0; i < types.size(); i++) {
         String type = (String) types.elementAt(i);
         String value = conf.getProperty("paymentType_" + type, "");
         type = type.toUpperCase();
         paymentTypes.put(type, value);
      }
      Logger.logInfo(this, "table = " + paymentTypes);
   }

   public boolean start() {
      String command = "";
      // With no executable configured, the printing thread gets an empty command.
      if (Validators.correctString(ecrExeFile)) command = systemPrefix + " " + ecrExeFile;
      pt = new EcrPrintingThread(onlineDirectory, command, onlineItemsFile, onlineLogFile, onlineErrFile, bonNumbering, expectedReply, fileNameTemplate);
      pt.setName("EcrPrintingThread");
      pt.start();
      if (nonfiscalReceiptLocation != null)
         new NonFiscalReceiptPrintingThread(nonfiscalReceiptLocation, this);
      return true;
   }

   public void printNonFiscalBon(String inputFile) {

   }

   public static String getDepartament(EcrSale newsaleentry) {
      return newsaleentry.getDepartament();
   }

   /**
    * Relies on the static bounds from buildConfiguration. Before that, max is 0 and the modulo in
    * getRightNumber throws ArithmeticException.
    */
   public static String getGrupa(EcrSale newsaleentry) {
      return "" + getRightNumber(newsaleentry.getGrupa(), AbstractCashRegister.ecrMinGrp, AbstractCashRegister.ecrMaxGrp);
   }

   /**
    * Wraps actualNumber into 1..max, then raises it to at least min. With min 1 and max 3: 5 gives
    * 5%3+1 = 3, and 3 gives 0+1 = 1. A negative input keeps its sign under %, so -4 gives -1+1 =
    * 0, which is then lifted to min.
    */
   public static int getRightNumber(int actualNumber, int min, int max) {

      //TODO fa macar teste pentru asta
      int result = actualNumber % max + 1;
      if (result < min) result = min;

      return result;
   }

   public void finishInitialize() {
   }

   public WebServerInterface getWebserver() {
      return webserver;
   }

   /**
    * Uses webServerPort, so buildConfiguration should come first. Any failure, including a server
    * that is not a Jetty Server, is logged rather than thrown.
    */
   public void setWebserver(WebServerInterface webserver) {
      this.webserver = webserver;
      try {
         System.out.println("starting Web server");
         if (webserver != null) {
            Server s = (Server) webserver.prepareWebServer(webServerPort);
            s.addWebApplication("/ecrPrint", "./webapps/ecrPrint/");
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
   /**
    * Only the items string is queued on the printing thread; the other arguments are ignored here.
    * Requires start() first, because pt is null until then.
    */
   public void processBonFiscal(String items, String idBon ,int idOrder, EcrType ecrType, String serieFiscala, BonValidatorResponseInterface responseInterface) {
      pt.addToQueue(items);
   }


   public void stopECR() {

   }

   public void startECR() {
   }

   public void processXml(String fileName) {


      try {
         GenericXmlHandler handler = new GenericXmlHandler(getXmlHandlerInterface());
         Utils.importXml(handler, fileName);
         Vector<ExtraCommandsBean> extraCommands = handler.getExtraCommands();
         // When the file carries any extra command, only those commands run, in file order, and
         // its sales are ignored.
         if (extraCommands != null && extraCommands.size() > 0) {
            for (ExtraCommandsBean extraCommand : extraCommands) {
               switch (extraCommand.getOperation()) {
                  case addCash:
                     introduNumerar(extraCommand.getValue());
                     break;
                  case removeCash:
                     // Cash removal reuses introduNumerar with a negated amount, so overrides have
                     // to treat negative sums as cash paid out.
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
         } else {
            Vector<EcrSale> sales = handler.getSales();
            Vector<EcrPlata> plati = handler.getPlati();
            Vector<String> comments = handler.getComments();
            double total = handler.getTotalSales();
            String idBon = handler.getIdBon();
            int idOrder = handler.getIdOrder();
             //sorteaza cash ca default
             Collections.sort(plati, new Comparator<EcrPlata>() {
                @Override
                public int compare(EcrPlata o1, EcrPlata o2) {

                   if(o1.isDefault()){
                      return 1;
                   }
                   return -1;
                }
             });
            // No cash-default payment type is passed on from this path.
            printBonFiscal(sales, total, plati, null, comments, idBon, idOrder);
         }
      } catch (IOException e) {
         Logger.logException(this, e);
      } catch (SAXException e) {
         Logger.logException(this, e);
      }


   }

   /**
    * Upper-cases the name to match the table keys, which are upper-case.
    */
   protected GenericXmlHandlerInterface getXmlHandlerInterface(){
      return new GenericXmlHandlerInterface() {
         // Payment names that are not in the table give null.
         public String getEcrPaymentCode(String paymentName){
            return paymentTypes.get(paymentName.toUpperCase());
         }
      };
   }

   public int getNoOfBonsToPrint() {
      return 0;
   }

   public void deleteNonPrintedBons(){

   }

   public void setMultipleTipPlataSupported(boolean multipleTipPlataSupported) {
      this.multipleTipPlataSupported = multipleTipPlataSupported;
   }

   @Override
   public boolean multiplePaymentTypesSupported() {
      return multipleTipPlataSupported;
   }

   @Override
   public void deleteBonByIdentifier(String identifier) {

   }

   public boolean ecrConnectedAtStartup(){
      return true;
   }

   @Override
   public String getForcedEcrMapping(String tipPlata) {
      // Without overridePaymentCodes, or for an unknown type, the answer is null.
      if(overridePaymentCodes){
         return paymentTypes.get(tipPlata.toUpperCase());
      }
      return null;
   }

   public void copieBon(){}

   public void clearFeedbackFile(){}

   public String getFeedbackByIdentifier(String identifier){
      return "";
   }

   public void addListener(EcrFeedbackInterface listener){}

   public void addLicenseCode(String licenseCode){}

   public void setEcrSerialNumberReadInterface(EcrSerialNumberReadInterface ecrSerialNumberReadInterface){}
}
