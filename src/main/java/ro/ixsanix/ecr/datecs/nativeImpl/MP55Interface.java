package ro.ixsanix.ecr.datecs.nativeImpl;

import java.util.Vector;

import ro.ixsanix.ecr.EcrFeedbackInterface;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;

public interface MP55Interface
{

    void stop();

    Vector<EcrFeedbackInterface> getListeners();

    /**
     * @param forceTotal whether the total is forced after selling
     */
    void setForceTotal(boolean forceTotal);

    /**
     * @param filters set filters
     */
    void setFilters(Vector<String> filters);

    /**
     * @param setErrorNotifications deactivate error notifications
     */
    void setErrorNotifications(boolean setErrorNotifications);

    /**
     * Launch EcrDriver instance in a separate Thread of execution.
     */
    void start();

    /**
     * Adds a bon for processing.
     */
    double process(String bon, int id, String printerLine);

    int getNoOfBonsToPrint();

    void deleteNonPrintedBons(NonPrintedBonInterface deleteInterface);

    /**
     * @param anulareBon true - the current bon is dropped at the next total check
     */
    void setAnulareBon(boolean anulareBon);

    /**
     * Deletes feedback by identifier.
     * @param identifier
     */
    void deleteByIdentifier(String identifier);

    void clearFeedbackFile();

    String getFeedback(String filePath);

    void addListener(EcrFeedbackInterface feedbackListener);
}
