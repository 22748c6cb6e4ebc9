/*
 * Holds the printer driver's fixed values as public static fields and has no methods. They cover
 * framing and control bytes, command bytes, the chars read in printer replies, payment and tax
 * letters, status and error texts, log path pieces, user messages and ints naming reply kinds.
 * Every field except SERIAL_UUID is final. Several values repeat across groups, so a value
 * identifies a constant only within its own group.
 */
package ro.prinezo.drivers.datecs.gen3.noarch;

import java.util.UUID;

public class Constants {

    /**
     * Every byte constant in this class is written as a literal no higher than 0x7F, so each fits
     * a signed byte without a cast.
     */
    public static final byte PREAMBLE = 0x01;
    public static final byte POSTAMBLE = 0x05;
    public static final byte SEPARATOR = 0x04;
    public static final byte TERMINATOR = 0x03;

    public static final byte NAK = 0x15;
    public static final byte SYN = 0x16;
    /**
     * CRC_DEP holds the same value as CHAR_ZERO and CMD_OPEN_FISCAL_RECEIPT.
     */
    public static final byte CRC_DEP = 0x30;

    /**
     * The two offsets hold the same value.
     */
    public static final byte LENGTH_OFFSET = 0x20;
    public static final byte SEQUENCE_OFFSET = 0x20;


    public static final byte LENGTH_BYTES_STATUS = 0x06;
    public static final byte LENGTH_BYTES_CRC = 0x04;


    /**
     * This int and the long READ_TIMEOUT below hold the same number but differ in type.
     */
    public static final int WAIT_TIME_FOR_RESPONSE = 10000;


    /**
     * Declared as a byte, so it widens to int when compared with a String length.
     */
    public static final byte MAX_LENGTH_NON_FISCAL_TEXT = 42;

    /**
     * Each command byte is distinct, except that CMD_DEBETING_CREDETING and
     * CMD_INTERNAL_DEBITING_CREDITING share one value.
     */
    public static final byte CMD_RAPORT_X_Z = 0x45;
    public static final byte CMD_INFORMATION_CURRENT_RECEIPT = 0x67;
    public static final byte CMD_READING_NR_ON_LAST_PRINTED_DOC = 0x71;
    public static final byte CMD_READING_TAX_REG_NR = 0x63;
    public static final byte CMD_CLOSE_NON_FISCAL_RECEIPT = 0x27;
    public static final byte CMD_DEBETING_CREDETING = 0x46;
    public static final byte CMD_OPEN_NONFISAL_RECEIPT = 0x26;
    public static final byte CMD_ITEM_REPORT = 0x6F;
    public static final byte CMD_TAX_RATES_DRUING_PERIOD = 0x32;
    public static final byte CMD_CLOSING_FISCAL_RECEIPT = 0x38;
    public static final byte CMD_OPEN_FISCAL_RECEIPT = 0x30;
    public static final byte CMD_SUBTOTATAL = 0x33;
    public static final byte CMD_TOTAL = 0x35;
    public static final byte CMD_DRAWER_KICKOUT = 0x6A;
    /**
     * Because it equals CMD_DEBETING_CREDETING, a switch on command bytes can use only one of the
     * two as a case label.
     */
    public static final byte CMD_INTERNAL_DEBITING_CREDITING = 0x46;
    public static final byte CMD_PRINTING_DIAGNOSTIC_INFORMATON = 0x47;
    public static final byte CMD_PRINT_NONFISCAL_RECEIPT = 0x2A;
    public static final byte CMD_SEPARATOR_LINE = 0x5C;
    public static final byte CMD_SOUND_SIGNAL = 0x50;
    public static final byte CMD_DETAIL_FISCAL_MEMORY_BY_CLOSURE_DATE = 0x5E;
    public static final byte CMD_DETAIL_FISCAL_MEMORY_BY_CLOSURE_NUMBER = 0x49;
    public static final byte CMD_OPERATOR_REPORT = 0x69;
    public static final byte CMD_SHORT_FISCAL_MEMORY_BY_CLOSURE_DATE = 0x4F;
    public static final byte CMD_SHORT_FISCAL_MEMORY_BY_CLOSURE_NUMBER = 0x5F;
    public static final byte CMD_CANCEL_RECEIPT = 0x3C;
    public static final byte CMD_DUPLICATE_RECEIPT = 0x6D;
    public static final byte CMD_PRINT_FREE_FISCAL_TEXT = 0x36;
    /**
     * CMD_SALE equals CHAR_UNU and CMD_OPEN_FISCAL_RECEIPT equals CHAR_ZERO, so a raw byte alone
     * cannot tell a command code from those characters.
     */
    public static final byte CMD_SALE = 0x31;
    public static final byte CMD_SETTING_OPERATOR_NAME = 0x66;
    public static final byte CMD_SETTING_OPERATOR_PASSWORD = 0x65;
    public static final byte CMD_REGISTRATION_AND_DISPLAY = 0x34;
    public static final byte CMD_READING_STATUS = 0x4A;
    public static final byte CMD_CLEAR_DISPLAY = 0x21;
    public static final byte CMD_SHOW_TEXT_LOWER_LINE = 0x23;
    public static final byte CMD_SHOW_TEXT_UPPER_LINE = 0x2F;
    public static final byte CMD_SHOW_DATE_HOUR = 0x3F;
    public static final byte CMD_SHOW_TEXT_ON_DISPLAY = 0x64;
    public static final byte CMD_READ_DATE = 0x3E;
    public static final byte CMD_DIAGNOSTIC_INFORMATION = 0x5A;


    public static final byte LINE_SEPARATOR = 0x0A; //byte-ul pentru formare linie noua.Simbolul pentru inceput de rand nou
    public static final byte TAB = 0x09;
    public static final byte VIRGULA = 0x2C;
    public static final byte CHAR_UNU = 0x31;
    public static final byte CHAR_ZERO = 0x30;
    public static final byte PUNCT_VIRGULA = 0x3B;
    public static final byte STELUTA = 0x2A;

    /**
     * These three are bytes, while the reply codes that follow are chars.
     */
    public static final byte ERC_mustBePrintedFirst = 0x57;
    public static final byte statusReturnImmediately = 0x58;
    public static final byte returnLineForPrinting = 0x4C;


    //codurile de returnate ale capatului de linie de text !!!!!
    public static final char lineSeparatorType1 = '1';
    /**
     * These are the characters '1', '2' and '3', not the numbers, so lineSeparatorType1 equals 49
     * when compared as an int.
     */
    public static final char lineSeparatorType2 = '2';
    public static final char lineSeparatorType3 = '3';
    /**
     * 'P' is also the value of cash and orderCompletedDebiting, while 'O' appears nowhere else
     * among the char constants.
     */
    public static final char soldItemsPrinted = 'P';             //  item-ul a fost afisat si tiparit (sau inregistrrat fiscal)
    public static final char programedItemsPrinted = 'O';         //  item-ul a fost afisat si programmat (inca neimprimat)

    //taxele - sunt caractere
    public static final char TaxA = 'A';
    /**
     * TaxA through TaxH are consecutive letters, so (char) (TaxA + 2) is 'C', the value of TaxC.
     */
    public static final char TaxB = 'B';
    public static final char TaxC = 'C';
    public static final char TaxD = 'D';
    public static final char TaxE = 'E';
    public static final char TaxF = 'F';
    public static final char TaxG = 'G';
    public static final char TaxH = 'H';


    //*************MESAJE DE SISTEM

    public static final String msg00_SINTAX_ERROR = "Incoming data has syntax error.";
    public static final String msg01_INVALID_COMMAND_CODE = "Code of incoming command is invalid.";

    public static final String msg03_CUSTOMER_DISPLAY_ERROR = "A customer display is not connected.";

    public static final String msg05_GENERAL_ERROR = "General error -OR al errors marked whit \"#\".";

    public static final String msg10 = "During command some of the fields for the sums overflow.";
    public static final String msg11_COMMAND_NOT_ALLOWED_IN_CURRENT_FISCAL_MODE = "Command cannot be performed in current fiscal mode";

    public static final String msg16 = "Internal tax terminal does not respond.";

    public static final String msg20_NO_PAPER = "No paper.";
    public static final String msg22 = "End of KLEN (les than 1Mb free).";
    public static final String msg23_FISCAL_RECEIPT_OPEN = "(INFO) A fiscal receipt is open.";
    public static final String msg24 = "(INFO) Coming end of KLEN (10Mb free).";
    public static final String msg25 = "(INFO) A non-fiscal receipt is open.";

    public static final String msg41 = "(INFO) ENK (EIK - Unified Identification Code) is set.";
    public static final String msg42 = "The serial number on fiscal memory is set.";
    public static final String msg43 = "There is space for not more than 50 entries in fiscal memory.";
    public static final String msg44_FISCAL_MEMORY_FULL = "Fiscal memory is full.";
    public static final String msg45 = "OR of all mistakes marked by \"*\" from bytes 4 and 5.";
    public static final String msg51 = "(INFO) The fiscal memory is formatted.";

    public static final String msg53 = "The cas register is in fiscal mode.";
    public static final String msg54 = "Tax rates have been entered at least once.";

    public static final String DISABLE_TAX = "DT";
    public static final String LOG_FILE_PATH = "log.txt";
    /**
     * INITIAL_LOG_PATH begins and ends with a slash and the three subfolders end with one, so
     * INITIAL_LOG_PATH + ERROR_LOG_PATH forms a path ending in erori/ that LOG_FILE_PATH can
     * follow as the file name.
     */
    public static final String INITIAL_LOG_PATH = "/DeverEcrDriverDatecs/";
    public static final String FISCAL_LOG_PATH = "bonuri/";
    public static final String OTHER_LOG_PATH = "altele/";
    public static final String ERROR_LOG_PATH = "erori/";
    public static final int SOKET = 9977;
    public static final String casah = "00:02:5B:01:05:2E";
    public static UUID SERIAL_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    //Tipuri de plati
    public static final char cash = 'P';
    /**
     * Several payment letters recur with other meanings: 'D' in paidSumLess and TaxD, 'I' in
     * sumUnderTaxGroupNegative, 'C' in TaxC. The value alone does not show which constant it
     * stands for.
     */
    public static final char creditCard = 'N';
    public static final char debitCard = 'C';
    public static final char check = 'D';
    public static final char voucher = 'I';
    public static final char coupon = 'J';

    //err responses

    public static final char error = 'F';
    /**
     * Each reply char pairs by letter with the *_responseTotal text of the same letter; for
     * example, 'E' goes with E_responseTotal and error's 'F' with F_responseTotal.
     */
    public static final char calculatedSubtotalNegative = 'E';  //la subtotal suma rotunjita este negativa
    public static final char paidSumLess = 'D';   //la total sume platita mai mica
    public static final char paidSumGreater = 'R';  //la total sume platita mai mare
    public static final char sumUnderTaxGroupNegative = 'I'; //la total aaare o eroare care s-a petrecut pentru ca a aparut suma pe una din grupele fiscale

    public static final String F_responseTotal = "Error";
    public static final String E_responseTotal = "Calculated sub-total sum is negative.";
    public static final String D_responseTotal = "The paid sum is less than the sum of the receipt.";
    public static final String R_responseTotal = "The paid sum is greater than the sum of the receipt.";
    public static final String I_responseTotal = "An error has occurred because the sum under one of the tax groups is negative.";


    //definitii pentru tipul de raspuns care trebuie analizat
    public static final int raspunsRaport = 1;
    /**
     * Reply kinds are numbered 1 to 15 with no gaps or repeats, so each can serve as a distinct
     * switch case label.
     */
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

    /**
     * orderCanceledDebiting shares 'F' with error, and orderCompletedDebiting shares 'P' with
     * cash.
     */
    public static final char orderCanceledDebiting = 'F';
    public static final char orderCompletedDebiting = 'P';


    /**
     * Written in hex but typed int; the values are 2 and 1.
     */
    public static final int userCode = 0x02;
    public static final int cashRegisterNumber = 0x01;

    public static final String LOG_TAG = "TEST";

    public static final String webLicence = "http://www.filesplat.com/.owner/shared/YOUR_FILE_ID----conf.properties";
    public static final String regNumberUnfiscalisedCashRegister = "000000";
    public static final int numarAccessBonuri = 2;

    public static final int nrRetryConnect = 5;

    public static final long timeOutSlice = 50;

    public static final long READ_TIMEOUT = 10000;

    //INFORMATII PENTRU GENERAREA LICENTEI
    public static final String textLine1Licenta = "Trimite codul ";
    public static final String textLine2Licenta = "la adresa office@vendor.example";
    public static final String textLine3Licenta = "pentru a obtine licenta driverului.";


    public static final String clientBonPrimit = "<> Bon client primit !!!";

    public static final String unSaleAreValoareMaiMicaCaReducerea = "Un produs are valoarea mai mica ca reducerea. Bon refuzat!!!";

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

    /**
     * If these serve as the role of a driver Bon, the same key under each role gives two unequal
     * bons, since Bon.equals and hashCode include the role.
     */
    public static final String BON_ROLE_COMMANDS = "Comanda";

    public static final String BON_ROLE_FEEDBACK = "Feedback";


}
