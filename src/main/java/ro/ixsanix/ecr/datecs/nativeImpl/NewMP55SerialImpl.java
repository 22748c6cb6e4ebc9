/*
 * Drives a fiscal printer over a serial port, building on NewMP55Abstract for the protocol work
 * and supplying only the port handling and callbacks. The constructor loads two file-backed lists,
 * one of queued bons and one of feedback, and installs a callback object that forwards log,
 * user-prompt and connection events to Logger, the user notify interface and EcrLogic.
 * restartSocket opens the configured port through either RXTX or PureJavaComm and hands its
 * streams to the inherited inputStream and outputStream. stopRunning and forceSignalDTR act on
 * whichever port object is set. getFeedback reads results back from the feedback list by order
 * identifier.
 */
package ro.ixsanix.ecr.datecs.nativeImpl;

import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.UnsupportedCommOperationException;

import java.io.IOException;
import java.util.Enumeration;

import ro.ixsanix.ecr.EcrLogic;
import ro.ixsanix.ecr.EcrSerialNumberReadInterface;
import ro.ixsanix.ecr.datecsgen3.UserNotifiyInterface;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.prinezo.drivers.datecs.gen3.noarch.QueBoonAbstract;

public class NewMP55SerialImpl extends NewMP55Abstract {

    /**
     * Passed as the owner name when a port is opened, and used as the prefix of every error dialog
     * this class shows.
     */
    protected static String driverName = "NewMP55SerialImpl";
    /**
     * Stays null until setSerialNumberInterface is called, so that call must come before
     * licenceDriver.
     */
    protected EcrSerialNumberReadInterface serialNumberInterface;
    protected EcrPortParams portParams;

    /**
     * Only the field matching portParams.getLibrary() is opened by restartSocket; the other keeps
     * whatever value it already had.
     */
    private SerialPort rxtxSerialPort = null;
    private purejavacomm.SerialPort pureJavaSerialPort = null;

    /**
     * Both lists load their contents from fixed file names in the current directory, so queued
     * bons and feedback left over from an earlier run are picked up here.
     */
    public NewMP55SerialImpl(UserNotifiyInterface userNotifiyInterface, EcrPortParams portParams) {
        super(portParams.isShortTake());
        this.portParams = portParams;
        this.userNotifiyInterface = userNotifiyInterface;
        bonsQueue = new QueBoonAbstract("_datecs_gen1_persistent_product_list");
        feedbackList = new PersistentList("_datecs_gen1_persistent_feedback_list");

        // Callbacks used by the base class to report progress; each one logs through Logger before
        // forwarding the event.
        logerInterface = new LogerInterface() {
            @Override
            public void addLog(String data) {
                Logger.logDebug(this, data);
            }

            @Override
            public void addLogAndNotifyUser(String string) {
                Logger.logDebug(this, string);
                // Unlike addLog, this also passes the same text to the user notify interface.
                NewMP55SerialImpl.this.userNotifiyInterface.showTextToUserAndWait(string);
            }

            @Override
            public void connected(boolean status) {
                // The driver starts while EcrLogic is still being built, so there may be no instance yet.
                if (EcrLogic.getInstance() != null) {
                    EcrLogic.getInstance().ecrConnected(status);
                }
            }

            @Override
            public void newBonStarted(int nrZ, int nrBon) {
                Logger.logDebug(this, "NEW BON STARTED : " + nrZ + "_" + nrBon);
                // Records the Z report number and the bon number as the current bon in EcrLogic.
                EcrLogic.getInstance().setCurrentBonNumber(nrZ,nrBon);
            }

            @Override
            public boolean addLogAndASKUser(String string) {
                Logger.logDebug(this, string);
                // The user's answer is returned as is, so the base class can branch on it.
                return NewMP55SerialImpl.this.userNotifiyInterface.askTextToUserAndWait(string);
            }
        };
    }

    @Override
    public boolean restartSocket() {
        // Picks the backend from the port parameters. For example, RXTX goes to initPortRxtx, and
        // any library value without a case returns false without touching a port.
        switch (portParams.getLibrary()) {
            case PURE_JAVA:
                return initPortPureJava(portParams);
            case RXTX:
                return initPortRxtx(portParams);
            default:
                return false;
        }
    }

    /**
     * Also closes the port, so that a driver started after this one can open it.
     */
    @Override
    public void stopRunning() {
        // The base class is stopped first, then any open port is closed. The fields are not reset
        // to null, so the next restartSocket closes the same port again before it reopens it.
        super.stopRunning();
        if (rxtxSerialPort != null) {
            rxtxSerialPort.close();
        }
        if (pureJavaSerialPort != null) {
            pureJavaSerialPort.close();
        }
    }

    @Override
    public void forceSignalDTR() {
        // DTR is raised only when the parameters ask for it, on each port object that is set.
        if(portParams.isForceDtr()) {
            if(pureJavaSerialPort != null) {
                pureJavaSerialPort.setDTR(true);
            }
            if(rxtxSerialPort != null) {
                rxtxSerialPort.setDTR(true);
            }
        }
    }

    /**
     * Closes any earlier RXTX port, finds the configured port, opens it, applies flow control, 8N1
     * framing at the configured speed and RTS, then publishes its streams. It returns true only
     * when every step succeeds; each caught failure closes the port and returns false.
     */
    private boolean initPortRxtx(EcrPortParams portParams) {
        String portName = portParams.getName();
        try {
            // A port from an earlier call is closed, and close errors are ignored so that
            // reopening still goes ahead. The 3-second pause always separates that close from the
            // open below.
            if (rxtxSerialPort != null) {
                try {
                    rxtxSerialPort.close();
                } catch (Exception e) {
                }
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                }
            }

            // Cleared before the lookup so that the catch blocks do not close the old, already
            // closed port if opening the new one fails.
            rxtxSerialPort = null;

            boolean portFound = false;
            CommPortIdentifier portId = null;

            // Every port found is printed. The loop stops at the first name that matches the
            // configured one, ignoring case, so a configured "com3" matches "COM3".
            Enumeration portList = CommPortIdentifier.getPortIdentifiers();
            while (portList.hasMoreElements()) {
                portId = (CommPortIdentifier) portList.nextElement();
                System.out.println("port : name " + portId.getName() + " owner " + portId.getCurrentOwner() + " portType " + portId.getPortType() + " owned " + portId.isCurrentlyOwned());
                String currentPort = portId.getName();
                if (currentPort.equalsIgnoreCase(portName)) {
                    Logger.logDebug(this, "Found port: " + portName);
                    portFound = true;
                    break;
                }
            }

            // When the scan finds no match, a direct lookup by name is tried. If that fails too,
            // an error dialog is shown and mustRun is cleared, so the driver does not try again.
            if (!portFound) {
                try {
                    portId = CommPortIdentifier.getPortIdentifier(portName);
                } catch (NoSuchPortException e) {
                    Logger.logException(this, e);
                    DialogUtils.errorDialog(GuiUtils.currentFrame, driverName + ": port incorect : \"" + portName + "\"." + " Corectati si reporniti !!", LangRoAll.nuPotContinua);
                    mustRun = false;
                    return false;
                }
            }

            // Opening waits up to 2000 ms and throws PortInUseException if another owner holds the
            // port.
            rxtxSerialPort = (SerialPort) portId.open(driverName, 2000);

            // The flow control mode is changed only when one is configured; the mode that ends up
            // in effect is logged either way.
            Integer flowControl = portParams.getFlowControl();
            if (flowControl != null) {
                rxtxSerialPort.setFlowControlMode(flowControl);
            }
            int flow = rxtxSerialPort.getFlowControlMode();
            logerInterface.addLog("FLOW CONTROL TYPE : " + flow);

            rxtxSerialPort.setSerialPortParams(portParams.getSpeed(), SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
            rxtxSerialPort.setRTS(portParams.isRts());
            // Shrinks the driver input buffer to 10; the pure Java path leaves its own buffer size
            // as it is.
            rxtxSerialPort.setInputBufferSize(10);

            // These inherited streams are what the base class reads from and writes to, so they
            // must be set before it talks to the device.
            inputStream = rxtxSerialPort.getInputStream();
            outputStream = rxtxSerialPort.getOutputStream();

            // Builds a one-line snapshot of the port settings and modem lines, and prints and logs
            // it for diagnosis.
            String x = "RXTX forceDTR : " + portParams.isForceDtr() + " : RecvTimeout " + rxtxSerialPort.getReceiveTimeout() + " FLOW " +
                    rxtxSerialPort.getFlowControlMode() + " baudrate " + rxtxSerialPort.getBaudRate() + " databits " + rxtxSerialPort.getDataBits() +
                    " parity " + rxtxSerialPort.getParity() + " RTS " + rxtxSerialPort.isRTS() + " CTS " + rxtxSerialPort.isCTS() +
                    " CD " + rxtxSerialPort.isCD() + " DSR " + rxtxSerialPort.isDSR() + " DTR " + rxtxSerialPort.isDTR() + " RI " + rxtxSerialPort.isRI() +
                    " QueueInSize : " + rxtxSerialPort.getInputBufferSize() + " QueueOutSize : " + rxtxSerialPort.getOutputBufferSize();

            System.out.println(x);
            Logger.logInfo(this, x);
            return true;
        } catch (PortInUseException e) {
            // A busy port gets a dialog, but mustRun is not cleared here, unlike when the port is
            // not found.
            DialogUtils.errorDialog(GuiUtils.currentFrame,
                    driverName + ": port ocupat : \"" +
                            portName + "\" ." +
                            "<br> Verificati ce aplicatii folosesc portul, SAU incercati mai tarziu, SAU restart",
                    LangRoAll.nuPotContinua);

            if (rxtxSerialPort != null) {
                rxtxSerialPort.close();
            }
        } catch (UnsupportedCommOperationException e) {
            Logger.logException(this, e);
            if (rxtxSerialPort != null) {
                rxtxSerialPort.close();
            }
        } catch (IOException e) {
            Logger.logException(this, e);
            if (rxtxSerialPort != null) {
                rxtxSerialPort.close();
            }
        }
        // Reached only through one of the catch blocks.
        return false;
    }

    /**
     * Works like initPortRxtx, except that names are also compared with "/dev/" removed. For
     * example, "/dev/ttyUSB0" matches a port listed as "ttyUSB0", and the fallback lookup uses the
     * short name.
     */
    private boolean initPortPureJava(EcrPortParams portParams) {
        String portName = portParams.getName();
        String shortPortName = portName.replace("/dev/", "");

        try {
            if (pureJavaSerialPort != null) {
                try {
                    pureJavaSerialPort.close();
                } catch (Exception e) {
                }
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                }
            }

            // Cleared for the same reason as in the RXTX path: a failed open must not close the
            // old port a second time.
            pureJavaSerialPort = null;

            boolean portFound = false;
            purejavacomm.CommPortIdentifier portId = null;

            Enumeration portList = purejavacomm.CommPortIdentifier.getPortIdentifiers();
            while (portList.hasMoreElements()) {
                portId = (purejavacomm.CommPortIdentifier) portList.nextElement();
                System.out.println("port : name " + portId.getName() + " owner " + portId.getCurrentOwner() + " portType " + portId.getPortType() + " owned " + portId.isCurrentlyOwned());
                String currentPort = portId.getName();
                // Either form of the name is accepted because the name the library reports may or
                // may not carry the "/dev/" prefix.
                if (currentPort.equalsIgnoreCase(portName) || currentPort.equalsIgnoreCase(shortPortName)) {
                    Logger.logDebug(this, "Found port: " + portName);
                    portFound = true;
                    break;
                }
            }

            if (!portFound) {
                try {
                    portId = purejavacomm.CommPortIdentifier.getPortIdentifier(shortPortName);
                } catch (purejavacomm.NoSuchPortException e) {
                    Logger.logException(this, e);
                    DialogUtils.errorDialog(GuiUtils.currentFrame, driverName + ": port incorect : \"" + portName + "\"." + " Corectati si reporniti !!", LangRoAll.nuPotContinua);
                    mustRun = false;
                    // Same handling as the RXTX path: no retry, and mustRun is cleared.
                    return false;
                }
            }

            pureJavaSerialPort = (purejavacomm.SerialPort) portId.open(driverName, 2000);

            Integer flowControl = portParams.getFlowControl();
            if (flowControl != null) {
                pureJavaSerialPort.setFlowControlMode(flowControl);
            }
            int flow = pureJavaSerialPort.getFlowControlMode();
            logerInterface.addLog("FLOW CONTROL TYPE : " + flow);

            pureJavaSerialPort.setSerialPortParams(portParams.getSpeed(), purejavacomm.SerialPort.DATABITS_8, purejavacomm.SerialPort.STOPBITS_1, purejavacomm.SerialPort.PARITY_NONE);
            pureJavaSerialPort.setRTS(portParams.isRts());

            inputStream = pureJavaSerialPort.getInputStream();
            outputStream = pureJavaSerialPort.getOutputStream();

            String x = "PUREJAVA : forceDTR : " + portParams.isForceDtr() + " RecvTimeout " + pureJavaSerialPort.getReceiveTimeout() + " FLOW " +
                    pureJavaSerialPort.getFlowControlMode() + " baudrate " + pureJavaSerialPort.getBaudRate() + " databits " + pureJavaSerialPort.getDataBits() +
                    " parity " + pureJavaSerialPort.getParity() + " RTS " + pureJavaSerialPort.isRTS() + " CTS " + pureJavaSerialPort.isCTS() +
                    " CD " + pureJavaSerialPort.isCD() + " DSR " + pureJavaSerialPort.isDSR() + " DTR " + pureJavaSerialPort.isDTR() + " RI " + pureJavaSerialPort.isRI() +
                    " QueueInSize : " + pureJavaSerialPort.getInputBufferSize() + " QueueOutSize : " + pureJavaSerialPort.getOutputBufferSize();

            System.out.println(x);
            Logger.logInfo(this, x);
            return true;
        } catch (purejavacomm.PortInUseException e) {
            DialogUtils.errorDialog(GuiUtils.currentFrame,
                    driverName + ": port ocupat : \"" +
                            portName + "\" ." +
                            "<br> Verificati ce aplicatii folosesc portul, SAU incercati mai tarziu, SAU restart",
                    LangRoAll.nuPotContinua);

            if (pureJavaSerialPort != null) {
                pureJavaSerialPort.close();
            }
        } catch (purejavacomm.UnsupportedCommOperationException e) {
            Logger.logException(this, e);
            if (pureJavaSerialPort != null) {
                pureJavaSerialPort.close();
            }
        } catch (IOException e) {
            Logger.logException(this, e);
            if (pureJavaSerialPort != null) {
                pureJavaSerialPort.close();
            }
        }
        return false;
    }

    /**
     * Returns "identifier|Z|bon|explanation" for a stored result. For example, an unknown "A1"
     * gives "A1|NOT_FOUND".
     */
    public String getFeedback(String identifier) {
        Bon b = feedbackList.getByIdentifier(identifier);
        if (b != null)
            return (identifier + "|" + b.getCasaZ() + "|" + b.getCasaBon() + "|" + b.getCasaExplain().toString());
        else
            return (identifier + "|" + "NOT_FOUND");
    }

    /**
     * Empties the feedback list and rewrites its file, so the cleared state also holds after a
     * restart.
     */
    public void clearFeedbackFile() {
        feedbackList.clear();
    }

    @Override
    public void licenceDriver(String serialCode) {
        // Licensing is passed on as is to the serial number interface.
        serialNumberInterface.licenseBySerieFiscala(serialCode);
    }

    public void setSerialNumberInterface(EcrSerialNumberReadInterface serialNumberInterface) {
        this.serialNumberInterface = serialNumberInterface;
    }
}
