package ro.prinezo.drivers.datecs.gen3.noarch;

import java.util.UUID;

public class Constants {

	public static final byte PREAMBLE = (byte) 0x01; // fixed it dep table
	public static final byte POSTAMBLE = (byte) 0x05;// fixed it dep 
	public static final byte SEPARATOR = (byte) 0x04; // fixed
	public static final byte TERMINATOR = (byte) 0x03;
	public static final byte NAK = (byte) 0x15; // fixed
	public static final byte SYN = (byte) 0x16; // fixed
	public static final byte CRC_DEP = (byte) 0x30;
	/**
	 * Length bytes are sent offset by 32, so a field of 0x25 (37) means a data length of 5.
	 */
	public static final byte LENGTH_OFFSET = (byte) 0x20;// 32 ###data length (length is (field length – 32) bytes, length remain offset)###
	/**
	 * Sequence numbers are offset the same way, e.g. sequence 1 is sent as 0x21.
	 */
	public static final byte SEQUENCE_OFFSET = (byte) 0x20;// 32 #Message Sequence Number OFFSET 
	public static final byte LENGTH_BYTES_STATUS = (byte) 0x06;// 6
	public static final byte LENGTH_BYTES_CRC = (byte)0x04;    //4
	/**
	 * Milliseconds to wait for a response message.
	 */
	public static final int WAIT_TIME_FOR_RESPONSE = 10000;  // observation time for response messsage from DUT
	public static final byte MAX_LENGTH_NON_FISCAL_TEXT = (byte) 0x2A; // fixed it dep 32 itagChCod 2

	// commands from the protocol
	// FISCAL COMMANDS
	public static final byte CMD_RAPORT_X_Z                                        = (byte)0x45;
	public static final byte CMD_INFORMATION_CURRENT_RECEIPT		            =  (byte)0x67;
	public static final byte CMD_READING_NR_ON_LAST_PRINTED_DOC		            =  (byte)0x71;
	public static final byte CMD_READING_TAX_REG_NR		                        =  (byte)0x63;
	public static final byte CMD_CLOSE_NON_FISCAL_RECEIPT		                =  (byte)0x27;
	/**
	 * Shares code 0x46 with CMD_INTERNAL_DEBITING_CREDITING, so a switch on command byte cannot
	 * tell them apart.
	 */
	public static final byte CMD_DEBETING_CREDETING		                        =  (byte)0x46;
	public static final byte CMD_OPEN_NONFISAL_RECEIPT		                    =  (byte)0x26;
	public static final byte CMD_ITEM_REPORT		                            =  (byte)0x6F;
	public static final byte CMD_TAX_RATES_DRUING_PERIOD		                =  (byte)0x32;
	public static final byte CMD_CLOSING_FISCAL_RECEIPT		                    =  (byte)0x38;
	public static final byte CMD_OPEN_FISCAL_RECEIPT		                    =  (byte)0x30;
	public static final byte CMD_SUBTOTATAL		                                =  (byte)0x33;
	public static final byte CMD_TOTAL                                          =  (byte)0x35;
	public static final byte CMD_DRAWER_KICKOUT                                 =  (byte)0x6A;
	public static final byte CMD_INTERNAL_DEBITING_CREDITING                    =  (byte)0x46;
	public static final byte CMD_PRINTING_DIAGNOSTIC_INFORMATON                 =  (byte)0x47;
	/**
	 * Same byte value as STELUTA ('*') and MAX_LENGTH_NON_FISCAL_TEXT.
	 */
	public static final byte CMD_PRINT_NONFISCAL_RECEIPT                        =  (byte)0x2A;
	public static final byte CMD_SEPARATOR_LINE                                 =  (byte)0x5C;
	public static final byte CMD_SOUND_SIGNAL                                   =  (byte)0x50;
	public static final byte CMD_DETAIL_FISCAL_MEMORY_BY_CLOSURE_DATE    	    =  (byte)0x5E;
	public static final byte CMD_DETAIL_FISCAL_MEMORY_BY_CLOSURE_NUMBER  	    =  (byte)0x49;
	public static final byte CMD_OPERATOR_REPORT 	                            =  (byte)0x69;
	public static final byte CMD_SHORT_FISCAL_MEMORY_BY_CLOSURE_DATE  	        =  (byte)0x4F;
	public static final byte CMD_SHORT_FISCAL_MEMORY_BY_CLOSURE_NUMBER  	    =  (byte)0x5F;
	public static final byte CMD_CANCEL_RECEIPT	                                =  (byte)0x3C;
	public static final byte CMD_DUPLICATE_RECEIPT 	                            =  (byte)0x6D;
	public static final byte CMD_PRINT_FREE_FISCAL_TEXT 	                    =  (byte)0x36;
	/**
	 * 0x31 equals CHAR_UNU ('1'); command codes and payload characters overlap in value.
	 */
	public static final byte CMD_SALE	                                        =  (byte)0x31;
	public static final byte CMD_SETTING_OPERATOR_NAME	                        =  (byte)0x66;
	public static final byte CMD_SETTING_OPERATOR_PASSWORD	        			=  (byte)0x65;
	public static final byte CMD_REGISTRATION_AND_DISPLAY	        			=  (byte)0x34;

	// FACTORY COMMANDS
	public static final byte CMD_READING_STATUS	        					    =  (byte)0x4A;

	// cood from the protocol
	public final static byte CMD_CLEAR_DISPLAY                                  = (byte) 0x21;
	public final static byte CMD_SHOW_TEXT_LOWER_LINE                           = (byte) 0x23;
	public final static byte CMD_SHOW_TEXT_UPPER_LINE                           = (byte) 0x2F;
	public final static byte CMD_SHOW_DATE_HOUR                                 = (byte) 0x3F;
	public final static byte CMD_SHOW_TEXT_ON_DISPLAY                           = (byte) 0x64;
	public final static byte CMD_READ_DATE                                      = (byte) 0x3E;// '>'
	public final static byte CMD_DIAGNOSTIC_INFORMATION                         = (byte) 0x5A;// 'Z'

	public static final byte LINE_SEPARATOR = (byte) 0x0A;
	public static final byte TAB =             (byte) 0x09;
	/**
	 * Comma used as the split character for response text.
	 */
	public static final byte VIRGULA =         (byte) 0x2C;// simbol pentru despartirea textului folosint instructia String.Split()
	public static final byte CHAR_UNU =        (byte) 0x31;//character '1'
	public static final byte CHAR_ZERO =       (byte) 0x30;//caracter '0' 
	public static final byte PUNCT_VIRGULA =   (byte) 0x3B;// ';'

	public static final byte STELUTA =         (byte) 0x2A;// '*'


	/**
	 * Single-character flags sent inside command payloads.
	 */
	public static final byte ERC_mustBePrintedFirst =                 'W';
	public static final byte statusReturnImmediately =                'X';  // returnsas soon as the receive robust message

	public static final byte returnLineForPrinting =                 'L';

	public static final char lineSeparatorType1 = '1';  
	public static final char lineSeparatorType2 = '2';
	public static final char lineSeparatorType3 = '3';

	public static final char soldItemsPrinted = 'P';
	public static final char programedItemsPrinted = 'O';

	public static final char TaxA = 'A';
	public static final char TaxB = 'B';
	public static final char TaxC = 'C';
	public static final char TaxD = 'D';
	public static final char TaxE = 'E';
	public static final char TaxF = 'F';
	public static final char TaxG = 'G';
	public static final char TaxH = 'H';
	
	public static final String DISABLE_TAX = "DT";
	
	public static final String LOG_FILE_PATH =  "log.txt";
	public static final String INITIAL_LOG_PATH =  "/DeverFiscalWire/";
	public static final String FISCAL_LOG_PATH =  "bonuri/";
	public static final String OTHER_LOG_PATH = "altele/";
	public static final String ERROR_LOG_PATH = "erori/";
	
	/**
	 * TCP port number used by the driver.
	 */
	public static final int SOKET = 9977;

	public static final String casah = "00:02:5B:01:05:2E";// bluetooth mac pentru casahi
	


	public static UUID SERIAL_UUID = null;
	static {SERIAL_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");}  // Serial Port

	
//	 tipu de mesaj dupa pozitea 32 (in msg de stare, pozitia 40)  in linia out
//	#ErrorResponse
//	#"F" - Error;    
//	#"E" - Calculated sub-total sum is negative  	
//	#"D" - The paid sum is less than the sum of the receipt;   	
//	#"R" - The paid sum is greater than the sum of the receipt;  	
//	#"I" - An error has occurred because the sum under one of the tax groups is negative.

	public static final char cash  = 'P';
	public static final char creditCard = 'N';
	public static final char debitCard  = 'C';
	public static final char check = 'D';
	public static final char voucher = 'I';
	public static final char coupon = 'J';
	public static final char error = 'F';
	public static final char calculatedSubtotalNegative = 'E';
	public static final char paidSumLess = 'D';
	public static final char paidSumGreater ='R';
	public static final char sumUnderTaxGroupNegative ='I';

	public static final String F_responseTotal= "Error";
	public static final String E_responseTotal= "Calculated sub-total sum is negative.";
	public static final String D_responseTotal= "The paid sum is less than the sum of the receipt.";
	public static final String R_responseTotal= "The paid sum is greater than the sum of the receipt.";
	public static final String I_responseTotal= "An error has occurred because the sum under one of the tax groups is negative.";

	

	// response message from the cash register begin at position of 32
	// in fact thay dont start at 32, they start at 30, because 30 is length consistently, and 31-32 is counter of message
	// !!!!
	// but i want to recognise the type of mesagge, and so i know how to parse and what data to interpred
	public static final int raspunsRaport = 1;
	public static final int raspunsInfocurentReceipt = 2;
	public static final int raspunsLastDocumentPrint = 3;
	public static final int raspunsTaxRegistrationNumber = 4;
	public static final int raspunsCloseNonFiscalReceipt = 5;
	public static final int raspunsDebetingCrediting = 6;
	public static final int raspunsOpenNonFiscalReceipt = 7;
	public static final int raspunsItemReport = 8;
	public static final int raspunsTaxDruingPeriod = 9;
	public static final int raspunsClosingFiscalReceipt = 10;
	public static final int raspunsOpeningFiscalReceipt = 11;
	public static final int raspunsSubtotal = 12;
	public static final int raspunsTotal = 13;
	public static final int raspunsGetData = 14;
	public static final int raspunsDiagnosticReport = 15;

	// status codes for a debiting order
	public static final char orderCanceledDebiting = 'F';
	public static final char orderCompletedDebiting = 'P';

	// pozita cheii de identificare a userului , an casei de marcat ...
	// astfel stiu ce user si ce casa de marcat e conectata
	public static final int userCode = 2;
	public static final int cashRegisterNumber = 1;
	
	
	/**
	 * Ordered from least to most intrusive notification.
	 */
	public enum NOTIFY_LEVEL {
		LOG_TO_FILE, // just log to file and if needed write to kb
		SHOW_TO_USER_DONT_RAISE_WINDOW, // show icon change or floaty text for a duration (no blocking)
		SHOW_TO_USER_AND_RAISE_WINDOW,
		SHOW_TO_USER_AND_POPUP,
		BLOCK_SALE // show user a modal popup (block sale process until user closes modal dialog)
	};

	/**
	 * Maps status conditions to a text and how loudly to report it; errText and level have no
	 * getters here, so they are only readable inside the enum.
	 */
	public enum ERROR_TYPE { 
		msg00_SYNTAX_ERROR ("Incoming data has syntax error.", NOTIFY_LEVEL.LOG_TO_FILE ), // this is a syntax error, may be an error in our code in bases on bad expectations for result of a command
		msg01_INVALID_COMMAND_CODE ("Code of incoming command is invalid.", NOTIFY_LEVEL.SHOW_TO_USER_AND_POPUP ),
		msg03_CUSTOMER_DISPLAY_ERROR ("A customer display is not connected.", NOTIFY_LEVEL.BLOCK_SALE ),
		msg05_GENERAL_ERROR ("General error -OR al errors marked whit \"#\".", NOTIFY_LEVEL.LOG_TO_FILE ),
		msg10 ("During command some of the fields for the sums overflow.", NOTIFY_LEVEL.SHOW_TO_USER_AND_POPUP ),
		msg11_COMMAND_NOT_ALLOWED_IN_CURRENT_FISCAL_MODE ("Command cannot be performed in current fiscal mode", NOTIFY_LEVEL.SHOW_TO_USER_AND_POPUP ),
		msg16 ("Internal tax terminal does not respond.", NOTIFY_LEVEL.BLOCK_SALE ), 
		msg20_NO_PAPER ("No paper.", NOTIFY_LEVEL.SHOW_TO_USER_AND_POPUP ),
		msg22 ("End of KLEN (les than 1Mb free).", NOTIFY_LEVEL.SHOW_TO_USER_AND_POPUP ),
		msg23_FISCAL_RECEIPT_OPEN ("(INFO) A fiscal receipt is open.", NOTIFY_LEVEL.LOG_TO_FILE ),
		msg24 ("(INFO) Coming end of KLEN (10Mb free).", NOTIFY_LEVEL.SHOW_TO_USER_AND_RAISE_WINDOW ),
		msg25 ("(INFO) A non-fiscal receipt is open.", NOTIFY_LEVEL.LOG_TO_FILE ),// verifica daca acceptam art lipsa daca sunt bonuri nefiscale open 
		msg41 ("(INFO) ENK (EIK - Unified Identification Code) is set.", NOTIFY_LEVEL.LOG_TO_FILE ),// verifica daca EIK este setat, necesar pt fiscalizare 
		msg42 ("The serial number on fiscal memory is set.", NOTIFY_LEVEL.LOG_TO_FILE ), // verificar daca numarul de serie al casei este setat
		msg43_FISCAL_MEMORY_NEAR_FULL ("There is space for not more than 50 entries in fiscal memory.", NOTIFY_LEVEL.SHOW_TO_USER_AND_POPUP ),// trebuie verificat low fiscal mem news 
		msg44_FISCAL_MEMORY_FULL ("Fiscal memory is full.", NOTIFY_LEVEL.BLOCK_SALE ), 
		msg45("OR of all mistakes marked by \"*\" from bytes 4 and 5.", NOTIFY_LEVEL.LOG_TO_FILE ),
		msg51 ("(INFO) The fiscal memory is formatted.", NOTIFY_LEVEL.LOG_TO_FILE ), //verifica daca fiscal formated 
		msg53 ("The cas register is in fiscal mode.", NOTIFY_LEVEL.LOG_TO_FILE ), // daca nu se face switch la casa in mod fiscal. 
		/**
		 * The semicolon ending the constant list sits on the next line, followed by the fields.
		 */
		msg54("Tax rates have been entered at least once.", NOTIFY_LEVEL.LOG_TO_FILE ) // este pentru a depista daca se vor introduce taxe pe bon sau se va introduce DT
				; // sa nu aiba taxe 
		 private String errText;
		 private NOTIFY_LEVEL level;
		 
		 ERROR_TYPE(String errText, NOTIFY_LEVEL level){
			 this.errText = errText;
			 this.level = level;
		 }
	}

	/**
	 * How many times the same receipt may be sent again; 0 means it is sent only once and never
	 * resent.
	 */
	public static final int numarAccessBonuri = 2;  // daca sa retrimita acelasi bon de 2 ori , dacava numai 0(trimite upa prima), atunci nu trimite :) , asa ma toca cu undesing pt a previne pierderile de bonuri

	public static final String LOG_TAG = "TEST";
	public static final String webLicence = "http://licence.example/shared/conf.properties";
    /**
     * Registration number a register reports before fiscalisation; compare against it to detect an
     * unfiscalised device.
     */
    public static final String regNumberUnfiscalisedCashRegister = "000000";
    /**
     * Number of connection attempts, with 50 ms poll slices and a 10000 ms read timeout below.
     */
    public static final int nrRetryConnect = 5;
    public static final long timeOutSlice = 50;
    public static final long READ_TIMEOUT = 10000;

    public static final String textLine1Licenta="Trimite codul ";
	public static final String textLine2Licenta="la adresa office@furnizor.example";
	public static final String textLine3Licenta="pentru a obtine licenta driverului.";
	public static final String clientBonPrimit = "<> Bon client primit !!!";
	public static final String unSaleAreValoareMaiMicaCaReducerea = "Un produs are valoarea mai mica ca reducerea. Bon refuzat!!!";
	/**
	 * This message text is tied to a 360-item limit per receipt; change both together.
	 */
	public static final String bonulAreMaiMultDe360DeProduse = "Bonul are mai mult de 360 de produse. Bon refuzat !!!";
	public static final String primitRaportXCommand = "<> Raport X";
	public static final String primitRaportZCommand = "<> Raport Z";
	public static final String primitDebiting = "<> Debiting ";
	public static final String primtiCrediting = "<> Crediting ";
	public static final String nuSaAlesTipDePlata = "Nu s-a ales tip de plata";
	public static final String saFacutTotalulPentruBonulDeschis = "S-a facut totalul pentru bonul deschis. ";
	public static final String saAnulatUtimulBonDeschis = "S-a anulat ultimul bon deschis. ";
	public static final String saInchisUltimulBonDeschis = "S-a inchis ultimul bon deschis. ";
	public static final String bonulSaStersDinFisierulOutQue = "Bonul s-a sters din fisierul 'outQue'. ";
	public static final String numeOperatorPrimit = "<> Nume operatori";



	public static final String BON_ROLE_COMMANDS = "Comanda";
	public static final String BON_ROLE_FEEDBACK = "Feedback";
}
