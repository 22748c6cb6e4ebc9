/*
 * Connects the access-control logic to one or more external reader drivers through shared folders,
 * one folder tree per reader named on the command line. For each reader, init creates the folder
 * tree, an InReader and two endless threads. It also registers a listener whose sync callbacks
 * turn auth, user and timezone maps into command beans appended to that reader's queue. The main
 * thread archives RTLOG event files from results, forwarding access-mode 4 events to the InReader,
 * and sends queued commands one at a time by writing a file to to_process and waiting on the
 * reader's lock. The response thread finds the matching file in ok or err, records the outcome and
 * notifies that lock; otherwise the wait ends after TIMEOUT and the command file is moved to
 * timeout.
 */
package ro.ixsanix.restaurant.modules.accesfilereadermaster;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.mail.MessagingException;

import ro.ixsanix.acces.AccesRequestToReaderBean;
import ro.ixsanix.acces.AccessAlertInterface;
import ro.ixsanix.acces.CallBackInterface;
import ro.ixsanix.acces.ExternalDeviceListener;
import ro.ixsanix.acces.ExternalReaderBean;
import ro.ixsanix.acces.advancedcontrol.AdvancedControlUtils;
import ro.ixsanix.acces.contracte.ContracteLogic;
import ro.ixsanix.acces.contracte.TipContract;
import ro.ixsanix.acces.soyal.rules.InReader;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.MailUtils;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;

public class Module implements ro.ixsanix.utils.Module {

    /**
     * Per-reader InReader, keyed by the reader name from -params; processRTLOG looks the reader up
     * here to forward card events.
     */
    private Hashtable<String, InReader> readersHash = new Hashtable<String, InReader>();
    /**
     * Per-reader FIFO of commands: listener callbacks append to the end, and the reader's main
     * thread sends the head and removes it only after its outcome or timeout is handled, so at
     * most one command per reader is in flight.
     */
    private Hashtable<String, Vector<AccesRequestToReaderBean>> outQueue = new Hashtable<String, Vector<AccesRequestToReaderBean>>();
    /**
     * One monitor per reader; the main thread waits on it for an answer and the response thread
     * notifies it, and both hold it while setting or matching waitForAnswer for that reader.
     */
    private Hashtable<String, Object> locks = new Hashtable<String, Object>();

    /**
     * Longest wait for the driver's answer to one command, 20 000 ms; after it the command counts
     * as timed out.
     */
    private static final long TIMEOUT = 1000 * 20;

    /**
     * Name of the command file each reader is currently waiting on; the response thread only
     * accepts an ok or err file whose name matches it, ignoring case.
     */
    private Hashtable<String, String> waitForAnswer = new Hashtable<String, String>();
    /**
     * Outcome per reader for the current command: null while pending or after a timeout, true when
     * the file showed up in ok, false when it showed up in err.
     */
    private HashMap<String, Boolean> answers = new HashMap<String, Boolean>();
    /**
     * Text of the err file for the current command, passed to the bean's callback on failure; null
     * if the read failed or the command did not fail.
     */
    private HashMap<String, String> errorType = new HashMap<String, String>();

    public String getModuleName() {
        return "AccesFileReaderMaster";
    }

    public Collection getViews() {
        return null;
    }

    /**
     * Builds every reader listed in -params, splitting each entry on '=' into name, folder and a
     * boolean, so an entry with fewer than three parts throws an index exception out of init. The
     * mail settings are shared by all readers.
     */
    public void init(String[] cmdArgs)
            throws ModuleInstantiationException {

        String mailUser = Utils.getCmdlineValue("-mailUser", cmdArgs);
        String mailPassword = Utils.getCmdlineValue("-mailPass", cmdArgs);
        String mailFrom = Utils.getCmdlineValue("-mailFrom", cmdArgs);
        String mailSubjectTemplate = Utils.getCmdlineValue("-mailSubjectTemplate", cmdArgs);

        String params = Utils.getCmdlineValue("-params", cmdArgs); //name=folder=consumeSedinte, comma separated

        // Example: "front=door1=true,back=door2=false" yields two readers, front using folder
        // door1 with consumeSedinte true and back using door2 with false; Boolean.parseBoolean
        // turns anything other than a case-insensitive true into false.
        Vector<String> readers = Utils.splitString(params, ',');
        for (String reader : readers) {

            Vector<String> p = Utils.splitString(reader, '=');
            final String readerName = p.get(0);
            final String rootFolder = p.get(1);

            // Lock and queue are created before any thread or listener for this reader starts,
            // since both look them up by name without a null check.
            locks.put(readerName, new Object());
            outQueue.put(readerName, new Vector<AccesRequestToReaderBean>());

            Boolean consumeSedinte = Boolean.parseBoolean( p.get(2) );
            
            // All six folders live under currDir/rootFolder: to_process holds outgoing commands,
            // results incoming event files, ok and err the driver's answers, timeout unanswered
            // commands and archive consumed results. mkdirs runs only if a folder is missing, and
            // its result is not checked.
            String currDir = FileUtils.getCurrentDir();
            String toProcessPath = currDir + File.separator + rootFolder + File.separator + "to_process";
            final File toProcessFile = new File(toProcessPath);
            if (!toProcessFile.exists()) {
                toProcessFile.mkdirs();
            }

            String resultsPath = currDir + File.separator + rootFolder + File.separator + "results";
            final File resultsFile = new File(resultsPath);
            if (!resultsFile.exists()) {
                resultsFile.mkdirs();
            }

            String okPath = currDir + File.separator + rootFolder + File.separator + "ok";
            final File okFile = new File(okPath);
            if (!okFile.exists()) {
                okFile.mkdirs();
            }

            String errPath = currDir + File.separator + rootFolder + File.separator + "err";
            final File errFile = new File(errPath);
            if (!errFile.exists()) {
                errFile.mkdirs();
            }

            String timeoutPath = currDir + File.separator + rootFolder + File.separator + "timeout";
            final File timeoutFile = new File(timeoutPath);
            if (!timeoutFile.exists()) {
                timeoutFile.mkdirs();
            }

            String achivePath = currDir + File.separator + rootFolder + File.separator + "archive";
            final File archiveFile = new File(achivePath);
            if (!archiveFile.exists()) {
                archiveFile.mkdirs();
            }

            InReader readerInterface = new InReader(readerName, consumeSedinte);
            readersHash.put(readerName, readerInterface);

            // E-mail alerts are installed only when all four mail options pass
            // Validators.correctString; otherwise the InReader gets no alert interface from here.
            if (Validators.correctString(mailUser) && Validators.correctString(mailPassword) && Validators.correctString(mailFrom)
                    && Validators.correctString(mailSubjectTemplate)) {
                readerInterface.setAlertInterface(new AccessAlertInterface() {

                    public void logEntry(User user, String readerName, Date eventDate) {
                    }

                    public void logEntry(Client user, String readerName, Date eventDate) {
                        // The VpConfig flag is read at each event, not once at setup. The subject
                        // template gets {0} the client's text, {1} the reader name and {2} the
                        // formatted event time; the mail goes to the client's address with an
                        // empty body, and a MessagingException is only logged.
                        if (VpConfig.getInstance().accesSendEmailAtEvent) {
                            try {
                                String[] values = new String[]{
                                    user.toString(),
                                    readerName,
                                    Formatters.DATE_AND_TIME_FORMAT.format(eventDate)
                                };
                                String subject = MessageFormat.format(mailSubjectTemplate, values);
                                MailUtils.sendMailGoogleSMTP(mailUser, mailPassword, mailFrom, user.getEmail(), subject, "", null);
                            } catch (MessagingException e) {
                                Logger.logError(this, e);
                            }
                        }
                    }
                });
            }

            // The names of the contract types ContracteLogic returns at this point are handed to
            // the InReader once; this list is not refreshed later.
            Vector<TipContract> contracte = ContracteLogic.getInstance().getTipuriContract();
            Vector<String> tipAb = new Vector<String>();
            for (TipContract tipContract : contracte) {
                tipAb.add(tipContract.getNume());
            }
            readerInterface.setTipAbonamente(tipAb);

            // Main loop for this reader: it archives result files, then sends at most one queued
            // command per pass and blocks until its answer or timeout, sleeping 100 ms between
            // passes. Any Throwable is logged and the loop continues, so an exception only ends
            // the current pass.
            Thread thread = new Thread() {

                @Override
                public void run() {
                    while (true) {

                        try {

                            //check for RT_LOG files
                            File[] items = resultsFile.listFiles();

                            // Only files whose names start with RTLOG are parsed; any other plain
                            // file counts as nothing to process and is archived unread. Because
                            // processRTLOG always returns true, every plain file is moved to
                            // archive; if the rename fails the file is deleted so it is not parsed
                            // again, and if that also fails the application exits.
                            for (File item : items) {
                                if (item.isFile()) {

                                    boolean processedOK = false;
                                    boolean nothingToProcess = true;

                                    String shortName = item.getName();
                                    if (shortName.startsWith("RTLOG")) {
                                        nothingToProcess = false;
                                        processedOK = processRTLOG(item, readerName);
                                    }

                                    String moveToPath = archiveFile.getAbsolutePath() + File.separator + item.getName();
                                    if (processedOK || nothingToProcess) {
                                        boolean movedOk = item.renameTo(new File(moveToPath));
                                        if (!movedOk) {
                                            Logger.logError(this + " " + readerName, "Could not move " + item.getAbsolutePath() + " to " + moveToPath);

                                            boolean deleteOk = item.delete();
                                            if (!deleteOk) {
                                                Logger.logError(this + " " + readerName, "Could not delete " + item.getAbsolutePath() + " FIX THIS AND RESTART APP. NOW QUITING !!");
                                                Utils.systemExit();
                                            }
                                        }
                                    }
                                }
                            }

                            Vector<AccesRequestToReaderBean> outQueueCurrentReader = outQueue.get(readerName);

                            if (outQueueCurrentReader.size() > 0) {

                                // The head is read but not removed yet, so it stays queued while
                                // in flight and is removed only after the outcome is handled
                                // below.
                                final AccesRequestToReaderBean bean = outQueueCurrentReader.get(0);
                                // Replaces whatever callback the bean carried with one that only
                                // writes the outcome to the debug log, where null means success.
                                bean.setCallBackInterface(new CallBackInterface() {

                                    public void showErrorMessage(String errorMessage) {
                                        Logger.logDebug(this + " " + readerName, "ErrorMessage \"" + errorMessage + "\" for bean : \"COMMAND: " + bean.getCommand() + ",PAYLOAD: " + bean.getPayload() + "\"");
                                    }
                                });

                                Object lock = locks.get(readerName);

                                //create new payload
                                synchronized (lock) {
                                    // The file name, the pending state and the file write are all
                                    // set while holding the lock, so the response thread cannot
                                    // match and notify before wait starts; a notify sent earlier
                                    // would be lost and the command would time out. Resetting
                                    // answers and errorType to null keeps the previous command's
                                    // outcome from being read. Example name: SET_USERS, then the
                                    // formatted current time, then .txt.
                                    String filename = bean.getCommand() + Formatters.currentDateAndTimeForFileSystem.format(new Date()) + ".txt";
                                    String absolutePath = toProcessPath + File.separator + filename;
                                    waitForAnswer.put(readerName, filename);
                                    answers.put(readerName, null);
                                    errorType.put(readerName, null);

                                    FileUtils.writeTextToFile(absolutePath, bean.getPayload().toString(), "UTF-8");

                                    // wait releases the lock until the response thread notifies or
                                    // 20 s pass; it does not tell these apart, so the outcome is
                                    // judged from answers afterwards.
                                    lock.wait(TIMEOUT);
                                }

                                //timeout
                                if (answers.get(readerName) == null) {
                                    // Still null means no ok or err file matched within TIMEOUT.
                                    // The command file is moved from to_process into timeout, with
                                    // the same rename, delete, exit fallback as for archived
                                    // results.
                                    String filename = waitForAnswer.get(readerName);
                                    String errMess = "No response from driver (stopped?) , for file : " + filename + " !! Moving to timeout dir ";
                                    Logger.logError(this + " " + readerName, errMess);

                                    CallBackInterface callBackInterface = bean.getCallBackInterface();
                                    callBackInterface.showErrorMessage(errMess);

                                    //move file to timeout dir
                                    String moveToPath = timeoutFile.getAbsolutePath() + File.separator + filename;

                                    File initialFile = new File(toProcessPath + File.separator + filename);
                                    boolean movedOk = initialFile.renameTo(new File(moveToPath));
                                    if (!movedOk) {
                                        Logger.logError(this + " " + readerName, "Could not move " + initialFile.getAbsolutePath() + " to " + moveToPath);

                                        boolean deleteOk = initialFile.delete();
                                        if (!deleteOk) {
                                            Logger.logError(this + " " + readerName, "Could not delete " + initialFile.getAbsolutePath() + " FIX THIS AND RESTART APP. NOW QUITING !!");
                                            Utils.systemExit();
                                        }
                                    }

                                } else if (answers.get(readerName)) {
                                    // True: the driver's answer landed in ok, reported to the
                                    // callback as a null error message.
                                    CallBackInterface callBackInterface = bean.getCallBackInterface();
                                    callBackInterface.showErrorMessage(null);
                                } else {
                                    // False: the answer landed in err, and the err file's text,
                                    // possibly null, is passed as the error message.
                                    CallBackInterface callBackInterface = bean.getCallBackInterface();
                                    callBackInterface.showErrorMessage(errorType.get(readerName));
                                }

                                // Removed only now, after success, failure or timeout, so the next
                                // command is sent on the next pass.
                                outQueueCurrentReader.remove(0);
                            }
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                            }
                        } catch (Throwable th) {
                            Logger.logError(this, th);
                        }

                    }
                }
            };
            // Thread names include the module name, reader name and this instance's hash code, so
            // each reader's threads carry distinct names in logs.
            String mainThreadName = getModuleName() + "_" + readerName + "_" + hashCode();
            thread.setName(mainThreadName);
            thread.start();

            //acest thread verifica ok/err daca exista si notifica
            Thread waitForResponseThread = new Thread() {

                @Override
                public void run() {
                    // Polls ok, then err, every 200 ms. Only a file whose name equals the awaited
                    // name, ignoring case, is consumed: it sets the outcome, is deleted and wakes
                    // the main thread; any other file is left in place and seen again on later
                    // passes.
                    while (true) {
                        File[] items = okFile.listFiles();
                        for (File item : items) {
                            if (item.isFile()) {

                                Object lock = locks.get(readerName);
                                synchronized (lock) {
                                    String waitForAnswerFile = waitForAnswer.get(readerName);
                                    if (item.getName().equalsIgnoreCase(waitForAnswerFile)) {
                                        Logger.logDebug(this + " " + readerName, "Command file processed ok : " + waitForAnswer.get(readerName) + " !!");
                                        answers.put(readerName, true);
                                        item.delete();
                                        lock.notify();
                                    }
                                }
                            }
                        }

                        items = errFile.listFiles();
                        for (File item : items) {
                            if (item.isFile()) {

                                Object lock = locks.get(readerName);
                                synchronized (lock) {
                                    String waitForAnswerFile = waitForAnswer.get(readerName);
                                    if (item.getName().equalsIgnoreCase(waitForAnswerFile)) {
                                        Logger.logDebug(this + " " + readerName, "Command file FAILED : " + waitForAnswer.get(readerName) + " !!");
                                        String content = null;
                                        try {
                                            // The err file is read before it is deleted so its
                                            // text can be returned as the error; if reading fails
                                            // the error stays null, but the failure is still
                                            // reported.
                                            content = FileUtils.readFileToString(errPath + File.separator + waitForAnswerFile);
                                        } catch (IOException e) {

                                            Logger.logError(this + " " + readerName, e);
                                        }
                                        errorType.put(readerName, content);
                                        answers.put(readerName, false);
                                        item.delete();
                                        lock.notify();
                                    }
                                }
                            }
                        }

                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                        }
                    }

                }
            };

            waitForResponseThread.setName("Response : " + mainThreadName);
            waitForResponseThread.start();

            //acum ne abonam la update-uri
            ContracteLogic.getInstance().addExternalDeviceListener(new ExternalDeviceListener() {

                // Registered once per configured reader, so each sync is queued separately for
                // every reader. Each callback only builds and enqueues the command and returns
                // true at once, before the driver has answered.
                public boolean syncAuth(Map<String, String> values) {

                    AccesRequestToReaderBean usersSync = addAuthCommand(values);
                    outQueue.get(readerName).add(usersSync);

                    return true;
                }

                public boolean syncUsers(Map<String, ExternalReaderBean> users) {

                    AccesRequestToReaderBean usersSync = addSetUserAccessCommand(users);
                    outQueue.get(readerName).add(usersSync);

                    return true;
                }

                public boolean syncTimezones(Map<String, String> values) {

                    AccesRequestToReaderBean usersSync = addTimezoneCommand(values);
                    outQueue.get(readerName).add(usersSync);

                    return true;
                }
            });
        }//end for list names
    }

    /**
     * Builds a SET_USERS command with one tab-separated, CRLF-ended line per map entry, keyed by
     * pin; line order follows the map's iteration order. The card is passed through
     * Utils.stripLeadingChar with '0', the password field is always 1234, and start and stop use
     * ACCESS_CONTROL_LOGIC_FORMAT. An empty map gives an empty payload, which is still queued and
     * written as an empty file.
     */
    private AccesRequestToReaderBean addSetUserAccessCommand(Map<String, ExternalReaderBean> users) {

        String template = "Pin={0}\tCardNo={1}\tPassword={2}\tStartTime={3};\tEndTime={4};";

        AccesRequestToReaderBean toReaderBean = new AccesRequestToReaderBean();
        String payload = "";

        for (String pin : users.keySet()) {
            ExternalReaderBean bean = users.get(pin);

            Date start = bean.getStart();
            Date stop = bean.getStop();
            String card = bean.getCard();

            String cardShort = Utils.stripLeadingChar(card, '0');

            String[] values = new String[]{
                pin, cardShort, "1234", Formatters.ACCESS_CONTROL_LOGIC_FORMAT.format(start), Formatters.ACCESS_CONTROL_LOGIC_FORMAT.format(stop)
            };
            String line = MessageFormat.format(template, values);

            payload += line + "\r\n";
        }

        toReaderBean.setCommand("SET_USERS");
        toReaderBean.setPayload(payload);

        return toReaderBean;
    }

    /**
     * Builds a SET_AUTH command, one CRLF-ended line per pin with the door id fixed to 1. Example:
     * pin 15 mapped to timezone 3 gives Pin=15, AuthorizeTimezoneId=3 and AuthorizeDoorId=1,
     * separated by tabs. The values are Strings, so MessageFormat inserts them as they are, with
     * no number grouping.
     */
    private AccesRequestToReaderBean addAuthCommand(Map<String, String> values) {

        String template = "Pin={0}\tAuthorizeTimezoneId={1}\tAuthorizeDoorId={2}";
        String payload = "";

        for (String pin : values.keySet()) {
            String timezoneId = values.get(pin);

            String[] lineV = new String[]{
                pin, timezoneId, "1"
            };

            String line = MessageFormat.format(template, lineV);
            payload += line + "\r\n";
        }

        AccesRequestToReaderBean toReaderBean = new AccesRequestToReaderBean();
        toReaderBean.setCommand("SET_AUTH");
        toReaderBean.setPayload(payload);

        return toReaderBean;
    }

    /**
     * Builds a SET_TIMEZONE command; each map entry, external timezone id to schedule definition,
     * is expanded by AdvancedControlUtils.getFullOrarForCentrala and appended with CRLF.
     */
    private AccesRequestToReaderBean addTimezoneCommand(Map<String, String> values) {

        String payload = "";
        for (String idExternTimezone : values.keySet()) {
            String orarDef = values.get(idExternTimezone);
            String content = AdvancedControlUtils.getFullOrarForCentrala(idExternTimezone, orarDef);

            payload += content + "\r\n";
        }

        AccesRequestToReaderBean timezones = new AccesRequestToReaderBean();
        timezones.setCommand("SET_TIMEZONE");
        timezones.setPayload(payload);

        return timezones;
    }

    /**
     * Reads an RTLOG file line by line, with comma-separated fields: 0 event time, 1 user id, 2
     * card, 4 event code, 6 access mode. Returns true in every case, including an IOException, so
     * the caller always archives the file.
     */
    private boolean processRTLOG(File file, String readerName) {

        try {
            Logger.logDebug(this, "Processing RTLOG file : " + file.getAbsolutePath());

            LineNumberReader reader = new LineNumberReader(new FileReader(file));
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines that fail Validators.correctString after trimming are skipped.
                if (!Validators.correctString(line.trim())) {
                    continue;
                }

                Logger.logDebug(this, "Processing line : " + line);
                // Errors are caught per line: a line with fewer than seven fields or an unparsable
                // time is logged and skipped, and the rest of the file is still read.
                try {

                    Vector<String> items = Utils.splitString(line, ',');

                    String card = items.get(2);
                    String userId = items.get(1);
                    String data = items.get(0);
                    String eventCode = items.get(4);
                    String modAcces = items.get(6);

                    Date eventDate = Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.parse(data);

                    // Only access mode 4 is forwarded; lines with other modes are parsed and then
                    // dropped. The card is passed through Utils.getStringMaxSize with width 10 and
                    // '0' before it goes to InReader.getResponse with the event time.
                    if( modAcces.equalsIgnoreCase("4") ){
                        //adaugam in lista de logari
                        String cardFull = Utils.getStringMaxSize(10, card, '0', true);
                        InReader reader1 = readersHash.get(readerName);
                        reader1.getResponse(cardFull, eventDate);
                    }

                } catch (Exception e) {
                    Logger.logException(this, e);
                }

            }
            reader.close();

            Logger.logDebug(this, "Finished Processing RTLOG file : " + file.getAbsolutePath());

        } catch (IOException e) {
            Logger.logException(this, e);
        }

        return true;
    }
}
