/*
 * Callback contract for passing plain log text, messages meant for the user, yes-or-no questions
 * and connection changes to the host application. Its fifteen translate methods each take one of
 * the fifteen response types that Response.buildResponse can create from a device reply. An
 * implementation can therefore pair the object returned there with the matching method. Nothing
 * here fixes a call order, and each method is a separate notification.
 */
package ro.prinezo.drivers.datecs.gen3.noarch;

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

/**
 * This interface should be implemented by a class that correct implement
 * addLog and addLogAndNotifyUser Functions. In this way you receive all
 * internal logs
 */

public interface LogerInterface {
    void addLog(String warring);
    String getInitialLogPath();

    void addLogAndNotifyUser(String message);

    /**
     * Unlike the other log methods it returns a value, so a caller can branch on the boolean the
     * implementation gives back for the question.
     */
    boolean addLogAndASKUser(String message);

    void translateRaportRaspuns(Raport rr);

    void translateInfoCurentReceipt(InfoCurentReceipt icr);

    /**
     * This is the only translate method with extra arguments: a separate text for the log and a
     * flag, both passed through as the caller gives them.
     */
    void translateLastDocumentPrint(LastDocumentPrinted ldp, String forLog, boolean forcedUseOfContext);

    void translateTaxRegistrationNumber(TaxRegistrationNumber trn);

    void translateDiagnostic(DiagnosticResponse d);

    void translateCloseNonFiscalReceipt(CloseNonFiscalReceiptResponse cnfr);

    void translateGetDateRaspuns(ReadingDateResponse rdr);

    void translateDebitingCrediting(DebetingCrediting dc);

    void translateOpenNonFiscalReceipt(OpenNonFiscalReceiptResponse onfrr);

    void translateItemReport(ItemReportResponse irr);

    void translateTaxRateDruingPeriod(TaxRatesDruingPeriodResponse trdpr);

    void translateClosingFiscalReceipt(ClosingFiscalReceiptResponse cfr);

    void translateOpeningFiscalReceipt(OpeningFiscalReceiptResponse ofr);

    void translateSubtotal(SubtotalResponse sr);

    void translateTotal(TotalResponse tr);

    /**
     * Receives the connection state as a single flag rather than as separate connect and
     * disconnect calls.
     */
    void connected(boolean isConnected);
}
