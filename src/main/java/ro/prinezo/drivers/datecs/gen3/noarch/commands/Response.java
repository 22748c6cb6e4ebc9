/*
 * Holds one reply from the device: a payload and six status bytes, which the constructor decodes
 * at once into lists of error, warning and info messages. The static buildResponse separately
 * turns a reply payload into one of fifteen typed response objects, chosen by its first byte. It
 * also records a type code in a static field that every Response instance reads through
 * getTipRaspuns. As a Command subclass it can rebuild a frame from its data and status, and its
 * timeout, NAK and correctness flags are plain settable state for the caller.
 */
package ro.prinezo.drivers.datecs.gen3.noarch.commands;

import java.util.Vector;

import ro.prinezo.drivers.datecs.gen3.noarch.Utils;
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

public class Response extends Command {
    private byte[] data;
    private byte[] status;
    private boolean nakResponse = false;
    private boolean corectResponse = false;
    private boolean timeout = false;

    /**
     * This field is static, so it holds the code from the most recent buildResponse call by any
     * caller, not one code per object. The default branch leaves it unchanged.
     */
    private static int tipRaspuns;
    /**
     * These lists are filled only by readStatus in the two-argument constructor. The getters
     * return them as live objects, so changes a caller makes are seen here.
     */
    private Vector<String> errors = new Vector<>();
    private Vector<String> warnings = new Vector<>();
    private Vector<String> infos = new Vector<>();


    /**
     * Requires a status of at least six bytes, since readStatus reads indices 0 to 5.
     * corectResponse is set true before the status is decoded, and error bits found there do not
     * clear it.
     */
    public Response(byte[] data, byte[] status) {
        this.data = data;
        this.status = status;
        corectResponse = true;
        readStatus(status);
    }

    /**
     * Leaves data and status null and all flags false; calling getBytes on such an object throws
     * NullPointerException from buildData.
     */
    public Response() {

    }

    @Override
    protected byte[] buildData() {
        // The layout is payload, a 0x04 separator, then the status. With a six-byte status and 10
        // data bytes, b is 17 long, 0x04 sits at index 10 and the status fills 11 to 16.
        byte[] b = new byte[data.length + status.length + 1];
        System.arraycopy(data, 0, b, 0, data.length);
        b[data.length] = 0x04;
        System.arraycopy(status, 0, b, b.length - 6, status.length);
        return b;
    }

    public static Object buildResponse(byte[] data) {
        // The first byte picks the response type; an empty array throws
        // ArrayIndexOutOfBoundsException here.
        byte cmd = data[0];
        byte[] rasp = new byte[data.length - 1];
        System.arraycopy(data, 1, rasp, 0, rasp.length);
        String s = Utils.getStringFromAscii(rasp);
        // For a one-byte input the split is skipped and sAr stays a zero-length array. Otherwise
        // the ASCII text after the code is split on commas, and String.split drops trailing empty
        // fields, so "1,2,," gives two fields.
        String[] sAr = new String[data.length - 1];
        if (data.length > 1) sAr = s.split(",");
        switch (cmd) {
            case 'E':
                Raport raport = new Raport(sAr);
                tipRaspuns = 1;
                return raport;
            case 'g':
                InfoCurentReceipt icr = new InfoCurentReceipt(sAr);
                tipRaspuns = 2;
                return icr;
            case 'q':
                LastDocumentPrinted ldp = new LastDocumentPrinted(sAr);
                tipRaspuns = 3;
                return ldp;
            case 'c':
                TaxRegistrationNumber trn = new TaxRegistrationNumber(sAr);
                tipRaspuns = 4;
                return trn;
            case 'F':
                DebetingCrediting dc = new DebetingCrediting(sAr);
                tipRaspuns = 6;
                return dc;
            case '&':
                OpenNonFiscalReceiptResponse onfrr = new OpenNonFiscalReceiptResponse(sAr);
                tipRaspuns = 7;
                return onfrr;

            case '\'':
                CloseNonFiscalReceiptResponse cNFR = new CloseNonFiscalReceiptResponse(sAr);
                tipRaspuns = 5;
                return cNFR;
            case '2':
                TaxRatesDruingPeriodResponse trdpr = new TaxRatesDruingPeriodResponse(sAr);
                tipRaspuns = 9;
                return trdpr;
            case 'o':
                ItemReportResponse itemReportResponse = new ItemReportResponse(sAr);
                tipRaspuns = 8;
                return itemReportResponse;
            case '8':
                ClosingFiscalReceiptResponse cfr = new ClosingFiscalReceiptResponse(sAr);
                tipRaspuns = 10;
                return cfr;
            case '0':
                OpeningFiscalReceiptResponse ofr = new OpeningFiscalReceiptResponse(sAr);
                tipRaspuns = 11;
                return ofr;
            // Only this branch passes the raw bytes after the code rather than the comma-split
            // fields.
            case '5':
                TotalResponse tr = new TotalResponse(rasp);
                tipRaspuns = 13;
                return tr;
            case '3':
                SubtotalResponse sr = new SubtotalResponse(sAr);
                tipRaspuns = 12;
                return sr;

            case '>':
                ReadingDateResponse rdr = new ReadingDateResponse(sAr);
                tipRaspuns = 14;
                return rdr;
            case 'Z':
                DiagnosticResponse diagnosticResponse = new DiagnosticResponse(sAr);
                tipRaspuns = 15;
                return diagnosticResponse;
            // Unknown codes return null, so callers must check for null before casting the result.
            default:
                return null;
        }
    }


    /**
     * Each status byte is tested by bit index with Utils.isOn. Every set bit that has a message
     * adds that message to errors, warnings or infos, in the order the bytes are read.
     */
    private void readStatus(byte[] s) {
        //read byte 0
        int byte0 = s[0];
        boolean syntaxError = Utils.isOn(byte0, 0);
        boolean cmdCodeInvalid = Utils.isOn(byte0, 1);
        boolean notConnectedToCustomerDisplay = Utils.isOn(byte0, 3);
        boolean generalError = Utils.isOn(byte0, 5);

        if (syntaxError) errors.add("Incoming data has syntax error.");
        if (cmdCodeInvalid) errors.add("Code of incoming command is invalid.");
        if (notConnectedToCustomerDisplay) warnings.add("A customer display is not connected.");
        if (generalError) errors.add("General error -OR al errors marked whit \"#\".");
        // END READ byte 0 +++++++++++++++

        int byte1 = s[1];
        boolean internalTaxTerminalNotRespond = Utils.isOn(byte1, 6);
        boolean commandCantPerformedInCurrentFiscalMode = Utils.isOn(byte1, 1);
        boolean sumsOverflows = Utils.isOn(byte1, 0);

        if (internalTaxTerminalNotRespond) errors.add("Internal tax terminal does not respond.");
        if (commandCantPerformedInCurrentFiscalMode)
            errors.add("Command cannot be performed in current fiscal mode");
        if (sumsOverflows)
            errors.add("During command some of the fields for the sums overflow.");

        // END READ byte 1 +++++++++++++++

        int byte2 = s[2];
        boolean noPaper = Utils.isOn(byte2, 0);
        boolean endOfKLEN = Utils.isOn(byte2, 2);
        boolean fiscalReceiptOpened = Utils.isOn(byte2, 3);
        boolean commingEndOfKLEN = Utils.isOn(byte2, 4);
        boolean nonFiscalReceiptOpened = Utils.isOn(byte2, 5);

        if (nonFiscalReceiptOpened) infos.add("(INFO) A non-fiscal receipt is open.");
        if (commingEndOfKLEN) warnings.add("(INFO) Coming end of KLEN (10Mb free).");
        if (fiscalReceiptOpened) infos.add("(INFO) A fiscal receipt is open.");
        if (endOfKLEN) warnings.add("End of KLEN (les than 1Mb free).");
        if (noPaper) errors.add("No paper.");

        // END READ byte 2 +++++++++++++++

        int byte3 = s[3];
        boolean insertRibbon90_99 = Utils.isOn(byte3, 4);
        Utils.getBinary(byte3);
        //END READ byte 3 +++++++++++++++

        int byte4 = s[4];
        boolean mistakesMarked = Utils.isOn(byte4, 5);
        boolean fiscalMemoryFull = Utils.isOn(byte4, 4);
        boolean spaceNotMoreThan50 = Utils.isOn(byte4, 3);
        boolean serialNrFiscalNrAreSet = Utils.isOn(byte4, 2);
        boolean ENKSet = Utils.isOn(byte4, 1);


        if (mistakesMarked) warnings.add("OR of all mistakes marked by \"*\" from bytes 4 and 5.");
        if (fiscalMemoryFull) errors.add("Fiscal memory is full.");
        if (spaceNotMoreThan50)
            warnings.add("There is space for not more than 50 entries in fiscal memory.");
        if (serialNrFiscalNrAreSet) infos.add("The serial number on fiscal memory is set.");
        if (ENKSet) infos.add("(INFO) ENK (EIK - Unified Identification Code) is set.");

        //END READ byte 4 +++++++++++++++

        int byte5 = s[5];
        boolean taxRatesHasBeenEntered = Utils.isOn(byte5, 4);
        boolean fiscalRegisterIsInFiscalMode = Utils.isOn(byte5, 3);
        boolean fiscalMemoryIsFormated = Utils.isOn(byte5, 1);

        if (taxRatesHasBeenEntered) infos.add("Tax rates have been entered at least once.");
        if (fiscalRegisterIsInFiscalMode)
            infos.add("The cas register is in fiscal mode.");
        if (fiscalMemoryIsFormated) infos.add("(INFO) The fiscal memory is formatted.");
        //END READ byte 5 +++++++++++++++
    }


    /**
     * NAK and timeout stay false unless the caller sets them; nothing in this class sets them.
     */
    public boolean isNakResponse() {
        return nakResponse;
    }

    public boolean isCorectResponse() {
        return corectResponse;
    }

    public void setCorectResponse(boolean corectResponse) {
        this.corectResponse = corectResponse;
    }

    /**
     * Returns the shared static code, so even for a freshly built Response it reflects whatever
     * buildResponse last parsed, or 0 if buildResponse never ran.
     */
    public int getTipRaspuns() {
        return tipRaspuns;
    }

    public byte[] getData() {
        return data;
    }

    public void setNakResponse(boolean nakResponse) {
        this.nakResponse = nakResponse;
    }

    public Vector<String> getErrors() {
        return errors;
    }

    public Vector<String> getInfos() {
        return infos;
    }

    public Vector<String> getWarnings() {
        return warnings;
    }

    public boolean isTimeout() {
        return timeout;
    }

    public void setTimeout(boolean timeout) {
        this.timeout = timeout;
    }
}
