/*
 * Drives a fiscal cash register over a pair of byte streams from a single thread. run() is a state
 * machine: it connects through the subclass's restartSocket(), drains stale input, then takes
 * receipts from bonsQueue and copies their items into outQueue11, which it sends one item at a
 * time. Around each item it sends a release/take sequence (tryLock) and parses the register's
 * reply to read the serial number, receipt and Z numbers and the running total; an item counts as
 * printed when that total changes. process() is the producer side: it turns text lines into
 * Product items and adds a Bon to bonsQueue. logerInterface, bonsQueue, feedbackList and
 * userNotifiyInterface are used without null checks, and the subclass must supply the streams, so
 * all of them must be set before start().
 */
package ro.ixsanix.ecr.datecs.nativeImpl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import ro.ixsanix.ecr.EcrLicenseVerifier;
import ro.ixsanix.ecr.EcrLogic;
import ro.ixsanix.ecr.datecs.NewResponse;
import ro.ixsanix.ecr.datecsgen3.UserNotifiyInterface;
import ro.ixsanix.utils.TextUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.prinezo.drivers.datecs.gen3.noarch.QueBoonAbstract;

public abstract class NewMP55Abstract extends Thread {

    protected InputStream inputStream;
    protected OutputStream outputStream;
    /**
     * Cleared by stopRunning(); run() checks it only between states, so the current state always
     * finishes first.
     */
    protected boolean mustRun = true;
    LogerInterface logerInterface;
    protected QueBoonAbstract bonsQueue;
    /**
     * Caps the total time readResponse spends assembling one framed reply, counted from its 0x0A
     * start byte.
     */
    private final static int FULL_MESSAGE_READ_TIMEOUT = 1000;
    private final static int TRY_LOCK_TIMEOUT = 10000;
    /**
     * Quiet period: cleanPipe returns only after this many milliseconds pass with no incoming
     * byte.
     */
    private long cleanPipeMillis = 500;
    /**
     * Starts at MUST_CONNECT and is changed only through newState.
     */
    private STATE currentState = STATE.MUST_CONNECT;

    private final static String errMessage = "Lipsa hartie sau Z nescos sau casa de marcat deconectata sau neconfigurata. Corectati si apoi apasati OK";
    private final static String bonulSaStersDinFisierulOutQue = "Bonul s-a sters din fisierul 'outQue'. ";
    /**
     * Items of the receipt being printed; index 0 is always the item sent next, and it is removed
     * only once confirmed or skipped by the user.
     */
    private Vector<Product> outQueue11 = new Vector<Product>();
    /**
     * Receipt whose items were loaded into outQueue11; it stays set until removeBonFromQueue
     * reports it finished.
     */
    private Bon currentBonGlobal;
    protected String serie;
    /**
     * Latest take reply. After a successful post-ACK check it is reused for the next item; it is
     * set to null after NACK or timeout rounds, so control is taken again.
     */
    private NewResponse lastLock = null;
    /**
     * First type A take reply seen since the last receipt finished; it supplies the receipt and Z
     * numbers reported when the receipt ends.
     */
    private ArrivedMessage bonInfosAtBonStart = null;
    /**
     * Latest type A take reply; its total is the baseline before each item is sent.
     */
    private ArrivedMessage currentBonInfos = null;
    /**
     * Copy of currentBonInfos taken just before the post-ACK check, so recovery after a lost link
     * compares against the total from before that item.
     */
    private ArrivedMessage previousBonInfos = null;
    protected int ecrId;
    protected PersistentList feedbackList;
    // userNotifiyInterface pentru notificarea UI
    protected UserNotifiyInterface userNotifiyInterface;
    // comanda curenta trimisa la casa, pastrata pana la confirmare
    private Product currentCommand;
    /**
     * An item is retried until its error count exceeds this value, so the user is asked on the
     * fourth failure.
     */
    private int maxErrCount = 3;
    /**
     * Set when the connection is lost; it makes the next send round verify an item that was sent
     * but not confirmed. It is cleared before each new send.
     */
    private boolean commErrOccured = false;
    private int bonCountForToday = 0;
    /**
     * Selects the take/release variant padded with 0xFF bytes instead of the plain messages.
     */
    private boolean shortTake;

    protected NewMP55Abstract(boolean shortTake) {
        this.shortTake = shortTake;
    }

    /**
     * Each value is handled by one case of the switch in run().
     */
    private enum STATE {MUST_CLEAN_PIPE, MUST_CONNECT, CONNECTION_LOST, WAITING_FOR_COMMANDS, BON_FINISHED, SENDING}

    ;

    /**
     * Frame parser steps: the first byte after 0x0A, then data up to 0x0D, then two CRC bytes.
     */
    private enum MESSAGE_READ_STATE {START, SEARCHING_FOR_END, SEARCHING_FOR_FIRST_CRC_BYTE, SEARCHING_FOR_SECOND_CRC_BYTE}

    ;

    /**
     * Reads and discards input until cleanPipeMillis pass with no byte arriving; each read
     * restarts the window, so a steady stream keeps it looping. The discarded bytes are logged in
     * hex. Any exception leads back to MUST_CONNECT, otherwise to WAITING_FOR_COMMANDS.
     */
    private STATE cleanPipe() {
        StringBuilder pipeCleanedLog = new StringBuilder();
        try {
            long lastRead = System.currentTimeMillis();
            while (lastRead + cleanPipeMillis > System.currentTimeMillis()) {
                int bytesReady = inputStream.available();
                if (bytesReady <= 0) {
                    try {
                        sleep(100);
                    } catch (InterruptedException e) {
                        // nu rezolvi n-ai ce
                    }
                    continue;
                }
                lastRead = System.currentTimeMillis();

                byte[] data = new byte[bytesReady];
                int actuallyRead = inputStream.read(data);
                for (int i = 0; i < actuallyRead; i++) {
                    // toHexString sign-extends negative bytes, so (byte) 0xFF is logged as
                    // ffffffff.
                    pipeCleanedLog.append(Integer.toHexString(data[i])).append(" ");
                }

            }
            logWithState("PipeCleaned [" + pipeCleanedLog.toString() + " ]");
        } catch (Exception e) {
            logWithState("Exception at cleanPipe : " + e.getMessage());
            e.printStackTrace();
            return STATE.MUST_CONNECT;
        }
        return STATE.WAITING_FOR_COMMANDS;
    }

    public abstract boolean restartSocket();

    /**
     * Ends the thread after its current state.
     */
    public void stopRunning() {
        mustRun = false;
    }

    public abstract void forceSignalDTR();


    /**
     * Reports the link status to the logger only; it does not change currentState.
     */
    private void setConnected(boolean newValue) {
        logWithState("SET CONNECTED TO : " + newValue);
        logerInterface.connected(newValue);
    }

    /**
     * Elibereaza si cere controlul casei de marcat, repetand cererea pana la 10 secunde.
     */
    private NewResponse tryLock(String tryLockInfos) throws IOException {

        NewResponse lockResponse = null;

        logWithState("TryLock : " + tryLockInfos);
        // Padding byte written 10 times before and 5 times after each framed message in the
        // shortTake variant.
        byte[] bytes = {(byte) 0xFF};

        if (shortTake) {
            for (int i = 0; i < 10; i++)
                write(bytes);
            write(Constants.RELEASE_MESSAGE_NOU);
            for (int i = 0; i < 5; i++)
                write(bytes);
        } else
            write(Constants.RELEASE_MESSAGE); // trimite mesaj de release

        long start = System.currentTimeMillis();
        while (start + (10000) > System.currentTimeMillis()) {
            if (shortTake) {
                for (int i = 0; i < 10; i++)
                    write(bytes);
                write(Constants.TAKE_MESSAGE_NOU_NOU);
                for (int i = 0; i < 5; i++)
                    write(bytes);
            } else
                write(Constants.TAKE_MESSAGE_NOU); // cere control de la ecr


            forceSignalDTR();


            lockResponse = readResponse(100);
            if (lockResponse != null) {
                if (!lockResponse.isTimeout())
                    break;
            }

        }
        // Guarantees a non-null result even if the loop body never ran.
        if (lockResponse == null) {
            lockResponse = new NewResponse();
            lockResponse.setTimeout(true);
        }

        if (lockResponse.isNack()) {
            logWithState("NACK AT TRY LOCK");
        } else if (lockResponse.isTimeout()) {
            logWithState("TIMEOUT AT TRY LOCK");
        } else if (lockResponse.isGarbage()) {
            logWithState("GARBAGE AT TRY LOCK");
        } else {
            // Only an ACK or a data frame reaches here, and the register is answered with ACK (6).
            writeByte((byte) 6); // trimite ACK
        }

        return lockResponse;

    }


    /**
     * Waits up to byteReceiveTimeout for one byte: 6 means ACK, 21 means NACK, and 0x0A starts a
     * frame. Any other first byte is consumed and reported as a timeout. A frame is read byte by
     * byte; after 0x0D come two CRC bytes. For example, for 0A x y 0D c1 c2 the stored data is x y
     * 0D c1 c2, the CRC is computed over the first 3 bytes and compared with c1<<8|c2. A mismatch
     * is only logged, and the data is still returned.
     */
    protected NewResponse readResponse(int byteReceiveTimeout) throws IOException {
        NewResponse response = null;

        int bytesReady = waitUntilAllBytesAppearOrTimeout(inputStream, 1, byteReceiveTimeout);
        if (bytesReady >= 1) {
            byte b = (byte) inputStream.read();

            if (b == 6) {
                response = new NewResponse();
                response.setAck(true);
            } else if (b == 21) {
                response = new NewResponse();
                response.setNack(true);
            } else if (b == 0xA) {

                // s-ar putea sa fie mesaj corect, dar se afla intr-o stare de garbage in care a fost scuipat mesajul in ecr
                // sau sa primesti garbage de la strees
                MESSAGE_READ_STATE state = MESSAGE_READ_STATE.START;
                byte[] currentMessage = new byte[8192];
                int currentPosition = 0;


                long startReadingMessage = System.currentTimeMillis();
                do {

                    bytesReady = waitUntilAllBytesAppearOrTimeout(inputStream, 1, byteReceiveTimeout);
                    // Stops consuming bytes as soon as a frame is complete, so bytes after the CRC
                    // stay in the stream for the next read.
                    while (bytesReady >= 1 && response == null) {

                        b = (byte) inputStream.read();
                        bytesReady--;
                        currentMessage[currentPosition] = b;
                        currentPosition++;
                        switch (state) {
                            case START:
                                state = MESSAGE_READ_STATE.SEARCHING_FOR_END;
                                break;
                            case SEARCHING_FOR_END:
                                if (b == 0xD)
                                    state = MESSAGE_READ_STATE.SEARCHING_FOR_FIRST_CRC_BYTE;
                                break;
                            case SEARCHING_FOR_FIRST_CRC_BYTE:
                                state = MESSAGE_READ_STATE.SEARCHING_FOR_SECOND_CRC_BYTE;
                                break;
                            case SEARCHING_FOR_SECOND_CRC_BYTE:
                                short crc = Crc.crcFast(currentMessage, currentPosition - 2);

                                short crcInMessage = (short) ((currentMessage[currentPosition - 2] << 8 & 0xff00) | (currentMessage[currentPosition - 1] & 0xff));

                                if (crc != crcInMessage) {
                                    logWithState(EventType.MESSAGE_ERROR.toString() + " COMPUTED : " + crc +
                                            " in message " + crcInMessage);
                                }
                                response = new NewResponse();
                                byte[] correctData = new byte[currentPosition];
                                System.arraycopy(currentMessage, 0, correctData, 0, currentPosition);
                                response.setData(correctData);
                                break;
                        }

                    }
                } while (response == null && startReadingMessage + FULL_MESSAGE_READ_TIMEOUT > System.currentTimeMillis());
                if (response == null) {
                    response = new NewResponse();
                    response.setGarbage(true);
                }
            }
        }

        // Reached when no byte arrived, or when the first byte was none of 6, 21 or 0x0A.
        if (response == null) {
            // inseamna ca n-o primit niciun byte
            response = new NewResponse();
            response.setTimeout(true);
        }
        return response;

    }

    /**
     * Logs only real transitions, but always stores the value.
     */
    private void newState(STATE newState) {
        if (newState != currentState) {
            logWithState("NEW STATE -> " + newState);
        }
        currentState = newState;

    }

    /**
     * One state is handled per loop pass; each handler returns or sets the next state until
     * mustRun is cleared.
     */
    public void run() {

        setName(this.getClass().getName());

        newState(STATE.MUST_CONNECT);


        while (mustRun) {
            switch (currentState) {
                case MUST_CONNECT:
                    // On failure it stays in MUST_CONNECT, so the next pass retries after the user
                    // is notified.
                    boolean status = restartSocket();
                    setConnected(status);
                    if (status) {
                        newState(STATE.MUST_CLEAN_PIPE);
                        logWithState("Connected !");
                    } else {
                        logerInterface.addLogAndNotifyUser("CONFIGURARE ERONATA PORT SAU PORT INDISPONIBIL ! Remediati si apasati OK !");
                        newState(STATE.MUST_CONNECT);
                    }
                    break;
                case MUST_CLEAN_PIPE:
                    newState(cleanPipe());
                    break;
                case WAITING_FOR_COMMANDS:
                    // While the serial number is unknown, a lock is taken to read it;
                    // interpretLockResponse stores it and licenses the driver once.
                    if (serie == null) {
                        try {
                            lastLock = tryLock("TRY LOCK TO GET SERIAL NUMBER");
                        } catch (IOException e) {
                            newState(STATE.CONNECTION_LOST);
                            break;
                        }
                        interpretLockResponse(lastLock);
                    }

                    STATE needStateAfterSchedule = scheduleNextBon();
                    newState(needStateAfterSchedule);
                    break;
                case SENDING:
                    newState(sendCommandsFromQueue());
                    break;
                case CONNECTION_LOST:
                    logWithState(" > CONNECTION LOST . ");
                    // Marking the error makes the next SENDING round verify an item that was sent
                    // but not yet confirmed.
                    setCommErrOccured(true);
                    logerInterface.addLogAndNotifyUser(errMessage);
                    newState(STATE.MUST_CONNECT);
                    break;
                case BON_FINISHED:
                    // Removes the finished receipt from the queue and reports its register
                    // numbers.
                    if (currentBonGlobal != null)
                        removeBonFromQueue(currentBonGlobal, null);
                    newState(STATE.WAITING_FOR_COMMANDS);
                    break;
            }
        }

        System.out.println("Stopping thread : " + getName());
    }

    /**
     * Each query is logged, so frequent calls add log lines.
     */
    public boolean isCommErrOccured() {
        logWithState("COMM ERROR : " + commErrOccured);

        return commErrOccured;
    }

    public void setCommErrOccured(boolean commErrOccured) {
        logWithState("SET COMM ERROR : " + commErrOccured);
        this.commErrOccured = commErrOccured;
    }

    public abstract void licenceDriver(String serialNumber);

    /**
     * Parses a take reply with Wrapper.parse. The first non-empty serial fills serie and licenses
     * the driver. A type A reply becomes currentBonInfos, and if it is the first one since the
     * last receipt ended it also becomes bonInfosAtBonStart and starts a new receipt in the log.
     * Returns null only when the reply carries no data.
     */
    private ArrivedMessage interpretLockResponse(NewResponse lockResponse) {
        byte[] data = lockResponse.getData();

        if (data != null) {

            String bytes = TextUtils.getHexString(data, true);
            logWithState("TAKE RESPONSE : \"" + new String(data) + "\" bytes : [" + bytes + "]");
            ArrivedMessage responseMessage = Wrapper.parse(data, data.length);
            // updatam seria
            if (serie == null) {
                String serieNoua = responseMessage.getSeria();
                if (serieNoua != null && serieNoua.length() > 0) {
                    serie = serieNoua;
                    licenceDriver(serieNoua);
                }
            }
            if (responseMessage.isType_A()) {
                logWithState("TAKE RESPONSE = OK");
                currentBonInfos = responseMessage;
                if (bonInfosAtBonStart == null) {
                    logWithState("SET BON INFOS : [" + responseMessage + "]");
                    bonInfosAtBonStart = responseMessage;
                    logerInterface.newBonStarted(bonInfosAtBonStart.getNrZ(), bonInfosAtBonStart.getNrBon());
                }
            } else {
                logWithState("TAKE RESPONSE NOT \"A\" : " + lockResponse);
            }
            return responseMessage;
        } else {
            logWithState("RECEIVED LOCK WITH NULL data[] . This shouldn't happen");
            new Exception().printStackTrace();
            return null;
        }
    }

    /**
     * Runs one send round and returns the next state. It first resolves an item left over from an
     * earlier round, then sends the head of outQueue11 up to 8 times, confirming it by the change
     * in the register total.
     */
    private STATE sendCommandsFromQueue() {


        // 1. verificam comanda anterioara.

        // 2. verifica conditiile de iesire / curate
        if (currentCommand != null) {
            logWithState("CURRENT COMMAND NOT NULL . INITIATING CHECK PROCEDURE");
            if (currentCommand.isSentToEcr()) {
                if (!currentCommand.isConfirmedByEcr()) {
                    if (isCommErrOccured()) {
                        boolean printedOK = false;
                        switch (currentCommand.getItemType()) {
                            // These item types do not change the register total, so they are
                            // counted as printed without checking.
                            case COMMENTS:
                            case SERTAR:
                            case COPIE:
                                printedOK = true;
                                break;
                            default:
                                try {
                                    lastLock = tryLock("TRY LOCK TO CHECK IF LAST COMMAND WAS ACTUALLY EXECUTED");
                                } catch (IOException e) {
                                    return STATE.CONNECTION_LOST;
                                }
                                ArrivedMessage recoveryInfos = interpretLockResponse(lastLock);
                                if (recoveryInfos == null || !recoveryInfos.isType_A())
                                    return STATE.CONNECTION_LOST;
                                // Compares the total from before the send with the total now. A
                                // change means the register ran the item before the link dropped,
                                // so it is removed instead of resent; for example 10.00 then 15.50
                                // counts as printed, while 10.00 then 10.00 is resent.
                                double oldTotal = 0;
                                if (previousBonInfos != null)
                                    oldTotal = previousBonInfos.getTotal();
                                // The total is taken only from a type A take response received
                                // by this recovery lock.
                                double newTotal = recoveryInfos.getTotal();

                                logWithState("RECOVERY CHECK : CHECKING TOTALS : OLD TOTAL : " + oldTotal + " NEW TOTAL : " + newTotal);
                                if (oldTotal == newTotal) {
                                    logWithState("RECOVERY CHECK : TOTAL IS NOT MODIFIED !! WILL RETRY PRODUCT !!");
                                    printedOK = false;
                                } else {
                                    printedOK = true;
                                    logWithState("RECOVERY CHECK : COMMAND WAS ACTUALLY EXECUTED BEFORE COMM LOST . GOOD. JUST REMOVING FROM QUEUE !!");
                                }
                                break;
                        }

                        if (printedOK) {
                            currentCommand.setConfirmedByEcr(true);
                            // il scoatem din coada
                            outQueue11.remove(0);
                            currentCommand = null;
                        }
                    } else {
                        // Without a comm error, an item past maxErrCount asks the user: No removes
                        // it from the queue, Yes resets its count so it is retried.
                        if (currentCommand.getErrCount() > maxErrCount) {
                            if (!logerInterface.addLogAndASKUser("PRODUSUL " + currentCommand + " ARE DEJA " + maxErrCount + " INCERCARI DE TIPARIRE . VREI SA MAI INCERC (daca apesi NU voi sari peste acest produs) ")) {
                                outQueue11.remove(0);
                            } else {
                                currentCommand.setErrCount(0);
                                logerInterface.addLogAndNotifyUser("REMEDIAZA CAUZA SI APASA OK . DACA PROBLEMA PERSISTA SARI PESTE PRODUS ");
                            }
                            currentCommand = null;
                            return STATE.SENDING;
                        }
                    }
                } else {
                    // Only logged; the round then continues and resends the head of the queue.
                    logWithState("un produs sent si confirmed nu are ce cauta in coada. " + currentCommand);
                }
            } else if (currentCommand.getErrCount() > maxErrCount) {
                if (!logerInterface.addLogAndASKUser("PRODUSUL " + currentCommand.getSource() + " NU ESTE ACCEPTAT DE CASA DE MARCAT ! VREI SA MAI INCERC (daca apesi NU voi sari peste acest produs) ")) {
                    outQueue11.remove(0);
                } else {
                    currentCommand.setErrCount(0);
                    logerInterface.addLogAndNotifyUser("REMEDIAZA CAUZA SI APASA OK . DACA PROBLEMA PERSISTA SARI PESTE PRODUS ");
                }
                currentCommand = null;
                return STATE.SENDING;
            }
        }


        // 3. pornim inapoi
        setCommErrOccured(false);
        if (outQueue11.size() > 0) {
            // sending
            logWithState("SENDING FROM QUEUE");

            // Control is taken again only when there is no correct lock.
            if (lastLock == null || (lastLock != null && !lastLock.isCorectResponse())) {
                try {
                    lastLock = tryLock("TRY LOCK BECAUSE LAST LOCK IS NULL OR INCORRECT");
                } catch (IOException e) {
                    return STATE.CONNECTION_LOST;
                }
                interpretLockResponse(lastLock);
            }

            // If even a fresh take fails, the link is treated as lost.
            if (lastLock.isCorectResponse()) {
                currentCommand = outQueue11.get(0);

                boolean timeout = false;
                boolean printedOK = false;

                try {
                    // Up to 8 attempts: a NACK resends at once, while an ACK, a timeout or garbage
                    // ends the round.
                    for (int i = 0; i < 8; i++) {
                        logWithState("COMMAND TO ECR : " + currentCommand.getSource());
                        write(currentCommand.getRawMessage());

                        NewResponse commandResponse = readResponse(150);
                        if (commandResponse.isAck()) {
                            logWithState("RECEIVED ACK");
                            currentCommand.setSentToEcr(true);
                            // Relies on currentBonInfos having been set by an earlier type A take
                            // reply.
                            double oldTotal = currentBonInfos.getTotal();
                            previousBonInfos = currentBonInfos;
                            // An IOException here is caught below and leads to CONNECTION_LOST,
                            // where previousBonInfos drives the recovery check.
                            lastLock = tryLock("TRY LOCK TO CHECK PRODUCT PRINTED OK !!");
                            if (lastLock.isCorectResponse()) {
                                ArrivedMessage interpreted = interpretLockResponse(lastLock);
                                if (interpreted != null) {
                                    double newTotal = interpreted.getTotal();
                                    switch (currentCommand.getItemType()) {
                                        case COMMENTS:
                                        case SERTAR:
                                        case COPIE:
                                            printedOK = true;
                                            break;
                                        default:
                                            logWithState("CHECKING TOTALS : OLD TOTAL : " + oldTotal + " NEW TOTAL : " + newTotal);
                                            // Equal totals mean the ACKed item did not print; it
                                            // stays current with a higher error count and is
                                            // resent in the next round.
                                            if (oldTotal == newTotal) {
                                                logWithState("TOTAL IS NOT MODIFIED !! WILL RETRY PRODUCT AND INCREASE ERR COUNT !!");
                                                currentCommand.increaseErrCount();
                                                printedOK = false;
                                            } else
                                                printedOK = true;
                                            break;
                                    }
                                    if (printedOK) {
                                        currentCommand.setConfirmedByEcr(true);
                                        // il scoatem din coada
                                        outQueue11.remove(0);
                                        currentCommand = null;
                                    }
                                    // Either the next item is sent or, with currentCommand still
                                    // set, the same head is checked and retried.
                                    return STATE.SENDING;
                                } else {
                                    // se reia de la un lock nou
                                    return STATE.SENDING;
                                }
                            } else {
                                return STATE.CONNECTION_LOST;
                            }

                        } else if (commandResponse.isNack()) {
                            logWithState("RECEIVED NACK. RETRY WITH CURRENT LOCK! RETRY INDEX : " + i);
                        } else if (commandResponse.isTimeout()) {
                            // A timeout ends the round without raising the error count; the lock
                            // is dropped below.
                            logWithState("TIMEOUT. INVALIDATING LOCK, start over !");
                            timeout = true;
                            break;

                        } else if (commandResponse.isGarbage()) {
                            logWithState("RECEIVED GARBAGE.");
                            // Unexpected bytes are drained before the next attempt.
                            return STATE.MUST_CLEAN_PIPE;
                        }
                    }

                    // Reached only after 8 NACKs, because an ACK or garbage returns and a timeout
                    // sets the flag.
                    if (!printedOK && !timeout) {
                        logWithState("received NACK 8 times in a row for command " + currentCommand + " !! WILL TRY AGAIN WITH NEW LOCK AND INCREASE ERR COUNT !!");
                        currentCommand.increaseErrCount();
                        // nu dam reset la comanda aici; scoatem lock-ul si reincercam de la capat
                    }
                    // Forces a new take at the start of the next round.
                    lastLock = null;
                    return STATE.SENDING;

                } catch (IOException e) {
                    e.printStackTrace();
                    return STATE.CONNECTION_LOST;
                }
            } else {

                return STATE.CONNECTION_LOST;
            }
        } else {
            // current bon is finished
            return STATE.BON_FINISHED;
        }
    }


    /**
     * Prefixes each log line with the current state.
     */
    private void logWithState(String message) {
        logerInterface.addLog(currentState + ": " + message);
    }

    /**
     * With outQueue11 empty and a receipt waiting, it takes a lock and loads the receipt's items.
     * If the register reports an open receipt with an unpaid rest and no receipt of ours is
     * pending, it sends a total command instead and returns without loading, so the next pass
     * checks again with a new lock. With nothing waiting it sleeps 100 ms.
     */
    private STATE scheduleNextBon() {
        if (outQueue11.size() <= 0) {
            if (bonsQueue.getQueBoonSize() > 0) {
                Bon currentBon = (Bon) bonsQueue.getBon();
                if (currentBon != null) {
                    // fac un nou lock aici
                    try {
                        lastLock = tryLock("TRY LOCK - START PRINTING NEW RECEIPT");
                    } catch (IOException e) {
                        return STATE.CONNECTION_LOST;
                    }
                    interpretLockResponse(lastLock);
                    // Only logged; the new receipt replaces it as currentBonGlobal.
                    if (currentBonGlobal != null) {
                        logWithState("AM BON ANTERIOR NEFINALIZAT . AS PUTEA SA-L ANULEZ PRODUS CU PRODUS !");
                    } else {
                        if (currentBonInfos != null) {
                            // here, check if it's the case to close bon
                            if (currentBonInfos.hasTotalRest()) {
                                logWithState("WARNING : PREVIOUS BON IS NOT CLOSED. FORCE CLOSE WITH TOTAL");
                                try {
                                    // The total command is written without reading the register's
                                    // reply.
                                    write(Wrapper.buildTotal().getRawMessage());
                                    logerInterface.addLogAndNotifyUser("AM INCHIS FORTAT BONUL ANTERIOR ( FACETI PROCES VERBAL !! )");
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    return STATE.CONNECTION_LOST;
                                }

                                return STATE.WAITING_FOR_COMMANDS;
                            }
                        }
                    }
                    // Items are appended in receipt order, so the first line is sent first.
                    outQueue11.addAll(currentBon.getProducts());
                    currentBonGlobal = currentBon;
                    return STATE.SENDING;
                }
            }
            try {
                sleep(100);
            } catch (InterruptedException e) {
            }
            return STATE.WAITING_FOR_COMMANDS;
        } else {
            return STATE.SENDING;
        }

    }


    private void writeByte(byte toWrite) throws IOException {
        byte[] array = new byte[1];
        array[0] = toWrite;
        write(array);
    }

    /**
     * Every write is logged in hex and flushed at once, so each command leaves before any reply is
     * awaited.
     */
    private void write(byte[] array) throws IOException {


        String bytes = TextUtils.getHexString(array, true);
        logWithState("WRITING: [" + bytes + "]");
        outputStream.write(array);
        outputStream.flush();
    }

    /**
     * Polls available() every 10 ms until at least howManyBytes are ready or the timeout passes.
     * It returns the last count, which may be lower, or -1 if the loop never ran; with a 100 ms
     * timeout and no data it ends after about ten polls and returns 0.
     */
    private int waitUntilAllBytesAppearOrTimeout(InputStream inputStream, int howManyBytes, long timeoutInMillis) throws IOException {

        int bytesReady = -1;
        long lastRead = System.currentTimeMillis();
        while (lastRead + timeoutInMillis > System.currentTimeMillis()) {
            bytesReady = inputStream.available();
            if (bytesReady >= howManyBytes)
                break;
            try {
                sleep(10);
            } catch (InterruptedException e) {
            }
        }
        return bytesReady;
    }

    /**
     * Removes the receipt from bonsQueue, records the register outcome on it and notifies the UI.
     * With an errorReason it is marked BON_FAILED with numbers -1; without one, the numbers come
     * from bonInfosAtBonStart and the receipt is added to feedbackList. The call in run() passes
     * null.
     */
    private void removeBonFromQueue(Bon currentBon, String errorReason) {
        // la sfarsit scoatem bonul curent din fisierul de bonuri
        bonsQueue.removeBon(currentBon);
        if (errorReason != null) {

            logWithState(bonulSaStersDinFisierulOutQue + " Reason : " + errorReason + " . Bon follows " + currentBon + " \n");
            new Exception().printStackTrace();
            MP55Impl.CASA_EXPLAIN_MESSAGES explain = MP55Impl.CASA_EXPLAIN_MESSAGES.BON_FAILED;
            int nrBon = -1;
            int nrZ = -1;

            currentBon.setCasaExplain(explain);
            currentBon.setCasaBon(nrBon + "");
            currentBon.setCasaZ(nrZ + "");
            userNotifiyInterface.bonFinished(nrBon, nrZ, currentBon.getIdOrder(), currentBon.getOrderIdentifier(), ecrId, true);
            logerInterface.addLogAndNotifyUser(errorReason);

        } else {
            MP55Impl.CASA_EXPLAIN_MESSAGES explain = MP55Impl.CASA_EXPLAIN_MESSAGES.BON_SELLED_NORMALLY;
            int nrBon = -1;
            int nrZ = -1;
            if (bonInfosAtBonStart != null) {
                nrBon = bonInfosAtBonStart.getNrBon();
                nrZ = bonInfosAtBonStart.getNrZ();
            } else {
                logWithState("BON INFOS IS NULL : THIS SHOULDN'T HAPPEN !!!");
            }
            currentBon.setCasaExplain(explain);
            currentBon.setCasaBon(nrBon + "");
            currentBon.setCasaZ(nrZ + "");
            feedbackList.addBon(currentBon);

            userNotifiyInterface.bonFinished(nrBon, nrZ, currentBon.getIdOrder(), currentBon.getOrderIdentifier(), ecrId, true);
            logWithState(bonulSaStersDinFisierulOutQue + " Reason : normal operation. Bon follows " + currentBon + "\n");
        }

        // clear out queue
        outQueue11.clear();

        // clear bon global
        currentBonGlobal = null;

        bonInfosAtBonStart = null;
    }

    /**
     * Queues a receipt built from text lines only if BonValidator accepts all the lines. It
     * returns an expected total: products add price times quantity, and ADAOS/DISCOUNT add or
     * subtract a percent of the running total. For example 2 × 5.00 = 10.00, then a 10 discount
     * gives 9.00. It returns 0 for a rejected receipt.
     */
    public double process(String s, int idOrder, String identifier) {

        logWithState("Requesting sell:\n" + s);
        boolean lastCommandIsSale = false;
        boolean totalStarted = false;

        String thisBon = s;
        boolean acceptCommand = true;
        double total = 0;
        Vector<String> lines = Utils.getLines(thisBon);
        // If validation fails, nothing is queued and the loop is skipped.
        if (BonValidator.correctBon(lines)) {
            LinkedList<Product> linkedList = new LinkedList<Product>();
            for (Iterator iterator = lines.iterator(); iterator.hasNext(); ) {
                String line = (String) iterator.next();

                // Both flags are reset for every line, so each line is judged on its own.
                acceptCommand = true;
                lastCommandIsSale = false;

                Product item = null;
                item = Wrapper.getMessageFromString(line);

                if (item != null) {
                    if (item.getItemType().equals(MessageTypes.PRODUCT)) {
                        total += item.getItemPrice() * item.getItemQuantity();
                        lastCommandIsSale = true;
                    } else if (item.getItemType().equals(MessageTypes.TOTAL)) {
                        // Before the first TOTAL line, a pending CUI from EcrLogic is inserted as
                        // an extra item and then cleared, so it is used for one receipt only.
                        if (!totalStarted) {
                            // este primul total
                            // ****** Antet Bon facut aici
                            String nextBonCUI = EcrLogic.getInstance().getNextBonCUI();
                            if (Validators.correctString(nextBonCUI)) {
                                // Built in the same fixed format parsed by
                                // Wrapper.getMessageFromString; it is added before the TOTAL item
                                // itself, which is added below.
                                String cuiLine = "P,1," + "______" + "," + "_" + "," + "__" + ";" + nextBonCUI + ";;;;;";
                                Product item2 = null;
                                item2 = Wrapper.getMessageFromString(cuiLine);
                                linkedList.add(item2);
                                EcrLogic.getInstance().setNextBonCUI(null);
                            }
                        }
                        totalStarted = true;
                    } else if (item.getItemType().equals(MessageTypes.ADAOS)) {
                        // The percent applies to the total so far, not to the whole receipt.
                        total += (item.getPercent() / 100.0) * total;
                    } else if (item.getItemType().equals(MessageTypes.DISCOUNT)) {
                        total -= (item.getPercent() / 100.0) * total;

                    } else if (item.getItemType().equals(MessageTypes.SERTAR)) {
                    } else if (item.getItemType().equals(MessageTypes.COMMENTS)) {
                        // comentariile se tiparesc doar daca functia e licentiata


                        if (EcrLicenseVerifier.getInstance().isFunctionLicensed(EcrLicenseVerifier.FUNCTION.printCodFiscalEnabled)) {
                            acceptCommand = true;
                        } else {

                            acceptCommand = false;

                            if (lastCommandIsSale) {
                                // search for numbers
                                String payload = line.substring("P,1,______,_,__;".length());
                                Vector<String> textTokens = ro.ixsanix.utils.Utils.splitString(payload, ' ');
                                for (String textToken : textTokens) {
                                    String numeric = textToken.replaceAll("[^\\d.]", "");
                                    if (numeric.length() > 5) {
                                        acceptCommand = false;
                                        break;
                                    }
                                }
                            } else {
                                acceptCommand = false;
                            }
                        }
                    }

                    // Lines that Wrapper cannot parse give null and are skipped.
                    if (acceptCommand)
                        linkedList.add(item);
                }
            }
            // A receipt with no accepted items is not queued and is not counted.
            if (linkedList.size() > 0) {
                Bon bon = new Bon(linkedList, idOrder, identifier);

                bon.setSource(s);
                bonsQueue.addBon(bon);
                bonCountForToday++;
            }
        }
        return total;
    }


}
