/*
 * Connects the inherited Incotex send loop to a device and keeps reconnecting. run() checks the
 * configured name, then either finds a matching serial port, opens it at fixed line settings and
 * takes its streams, or, for a name starting with "tcp", connects a socket to the host and port
 * written in the name. The streams go into the inherited inS and outS, and startWork() then sends
 * queued bons on this same thread. When startWork() returns or a connection step throws, the
 * serial port is closed and the loop sleeps 5 seconds before reconnecting. An unknown serial port
 * or an empty name shows an error dialog and ends run() instead.
 */
package ro.ixsanix.ecr.incotex;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Enumeration;
import java.util.Vector;

import purejavacomm.CommPortIdentifier;
import purejavacomm.PortInUseException;
import purejavacomm.SerialPort;

import ro.ixsanix.ecr.datecs.nativeImpl.PortSettingsPureJava;
import ro.ixsanix.ecr.incotex.noarch.IncotexNoarchImpl;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;

/**
 * Incotex driver over a serial port or a tcp connection.
 */
public class IncotexImpl extends IncotexNoarchImpl {

    /**
     * Either a serial device name or a "tcp=host=port" string; run() chooses the branch by the
     * "tcp" prefix.
     */
    private String portName = null;

    /**
     * Constructor Metoda clasei
     */
    public IncotexImpl(String port) {
        super();
        this.portName = port;
    }

    /**
     * rulare.
     */
    @Override
    public void run() {
        // Fixed serial line settings (9600 baud, 8 data bits, 1 stop bit, parity 0); they pass
        // through PortSettingsPureJava to setSerialPortParams.
        int speed = 9600;
        int dataBits = 8;
        int stopBits = 1;
        int parity = 0;
        String driverName = "incotex";
        SerialPort serialPort = null;

        // dialog mesaj eroare la pornire daca portul nu este definit
        if (Validators.correctString(this.portName)) {
            // Each pass opens the link, blocks in startWork() until it returns or throws, closes
            // the serial port in finally and waits 5 s before trying again.
            while (true) {
                boolean portFound = false;
                CommPortIdentifier portId = null;
                String message = "initializing port: " + this.portName;
                try {
                    if (!this.portName.startsWith("tcp")) {
                        // cautam portul
                        Enumeration portList = CommPortIdentifier.getPortIdentifiers();
                        while (portList.hasMoreElements()) {
                            portId = (CommPortIdentifier) portList.nextElement();
                            // portul DEFINIT in configurare
                            String shortPortName = this.portName;
                            shortPortName = shortPortName.replace(
                                    "/dev/", "");
                            String curentElementPortName = portId.getName();
                            // Matching is case-insensitive on either the full configured name or
                            // the name without "/dev/", so "/dev/ttyS0" matches an identifier
                            // reported as "ttyS0".
                            if (curentElementPortName.equalsIgnoreCase(
                                    this.portName)
                                    || curentElementPortName.equalsIgnoreCase(
                                            shortPortName)) {
                                message = "Found port: " + this.portName;
                                portFound = true;
                                // portId keeps the matched identifier after the break, and that
                                // identifier is the one opened below.
                                break;
                            }
                        }

                        if (!portFound) {
                            message = "Port incorect: " + this.portName;
                            // portul introdus nu e in lista
                            DialogUtils.errorDialog(
                                    GuiUtils.currentFrame,
                                    driverName + ": port incorect : \""
                                    + this.portName + "\"."
                                    + " Corectati si reporniti !!",
                                    LangRoAll.nuPotContinua);
                            return;
                        }

                        // cream PortSettings
                        PortSettingsPureJava settings =
                                new PortSettingsPureJava();
                        settings.setName(this.portName);
                        settings.setSpeed(speed);
                        settings.setDataBits(dataBits);
                        settings.setStopBits(stopBits);
                        settings.setPariry(parity);

                        message = ">>>>> Opening port: " + this.portName
                                + "";

                        // open waits up to 2000 ms for the port under the owner name "incotex"; a
                        // port held elsewhere raises PortInUseException, which shows a dialog and
                        // is retried after the 5 s pause.
                        serialPort = (SerialPort) portId.open(
                                driverName, 2000);

                        // The streams land in the inherited inS and outS fields that startWork()
                        // and its read/write helpers use.
                        inS = serialPort.getInputStream();
                        outS = serialPort.getOutputStream();
                        serialPort.setSerialPortParams(settings.getSpeed(),
                                settings.getDataBits(), settings.getStopBits(),
                                settings.getPariry());
                        message = "Setari port serial DUPA setParams : baudRate="
                                + serialPort.getBaudRate() + " dataBits=" + serialPort.getDataBits()
                                + " stopBits=" + serialPort.getStopBits() + " parity="
                                + serialPort.getParity();
                    } else {
                        // tcp=127.0.0.1=19999
                        Vector<String> items = Utils.splitString(portName, '=');
                        // The value must split on '=' into at least three parts, with a non-empty
                        // host at index 1 and an integer port at index 2; otherwise the error is
                        // logged and Utils.systemExit() is called.
                        if (items.size() < 3 || !Validators.correctString(items.get(1)) || !Validators.correctInteger(items.get(2))) {
                            Logger.logError(this, "Configurare incorecta . Eroare fatala!!");
                            Utils.systemExit();
                        }
                        String ip = items.get(1);
                        int port = Integer.parseInt(items.get(2));
                        // connect is called without a timeout; a failure reaches the Exception
                        // handler, and the loop retries after 5 s.
                        Socket s = new Socket();
                        SocketAddress sa = new InetSocketAddress(ip, port);
                        s.connect(sa);
                        inS = s.getInputStream();
                        outS = s.getOutputStream();
                    }

                    // startWork() returns normally only once mustRun is false; an IOException from
                    // it ends this pass and leads to a reconnect.
                    startWork();

                    
                } catch (purejavacomm.PortInUseException e) {
                    DialogUtils.errorDialog(
                            GuiUtils.currentFrame,
                            driverName + ": port ocupat : \""
                            + this.portName
                            + "\"",
                            LangRoAll.
                            nuPotContinua);
                } catch (Exception e2) {
                    e2.printStackTrace();
                } catch (Throwable th) {
                } finally {
                    // Only the serial branch assigns serialPort, so a TCP configuration has
                    // nothing to close here.
                    if (serialPort != null) {
                        serialPort.close();
                    }
                    message = "Am inchis portul: " + this.portName;
                }

                // Sleep before new retry
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e3) {
                }
            }
        } else {
            DialogUtils.errorDialog(
                    GuiUtils.currentFrame,
                    driverName + ": port nedefinit. Corectati si reporniti !!",
                    LangRoAll.
                    nuPotContinua);

        }
    }

    /**
     * Drops every queued bon through outQueue.clear(), which also passes the emptied list to the
     * queue's save hook.
     */
    public void deleteNonPrintedBons(NonPrintedBonInterface inter) {
        outQueue.clear();
    }
}
