/*
 * Opens the serial port named on the command line and starts a background thread that polls it,
 * logging single control bytes, answering one of them with a fixed framed reply, and assembling
 * framed text messages to print with their two trailing characters. init parses the port settings,
 * looks the port up among the ports the serial library reports, opens it and stores its streams in
 * the two fields that the reader thread then uses. If the port is not found, an error dialog is
 * shown and nothing is started. main sets up logging and calls init directly.
 */
package ro.ixsanix.restaurant.modules.datecsfpemulator;

import gnu.io.CommPortIdentifier;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.ecr.datecs.nativeImpl.PortSettings;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

public class Module implements ro.ixsanix.utils.Module {
    /**
     * Returneaza numele modulului - cheia din configutarile modulelor
     */
    public String getModuleName() {
        return "serialbarcodereader";
    }

    /**
     * Nu are JFrame
     */
    public Collection getViews() {
        return null;
    }

    /**
     * Initializare referinte si membri acest modul.
     */
    public void init(String[] args, Hashtable viewsAndDescriptions) throws ModuleInstantiationException {
        String params = Utils.getCmdlineValue("-datecsfpemulatorparams", args, "/dev/ttyUSB0=9600=8=1=0");
        Logger.logDebug(this, "serialbarcodeparams : " + params);
        System.out.println("serialbarcodeparams : " + params);
        // The value must have five '='-separated parts in the order name, baud, data bits, stop
        // bits, parity; the default splits into "/dev/ttyUSB0", "9600", "8", "1", "0".
        Vector v = Utils.splitString(params, '=');
        String portName = (String) v.get(0);
        // These parses and the get calls above sit outside any try, so a non-numeric part or fewer
        // than five parts throws straight out of init.
        int baudRate = Integer.parseInt((String) v.get(1));
        int dataBits = Integer.parseInt((String) v.get(2));
        int stopBits = Integer.parseInt((String) v.get(3));
        int parity = Integer.parseInt((String) v.get(4));
        Object comm = null;
        if (Validators.correctString(portName)) {
            boolean gasit = false;
            CommPortIdentifier portId = null;
            Logger.logDebug(this, "initializing port: " + portName);
            Enumeration portList = CommPortIdentifier.getPortIdentifiers();
            while (portList.hasMoreElements()) {
                portId = (CommPortIdentifier) portList.nextElement();
                // Names are matched case-insensitively; the flag is needed because after a full
                // loop without a match portId still holds the last port listed.
                if (portId.getName().equalsIgnoreCase(portName)) {
                    Logger.logDebug(this, "Found port: " + portName);
                    gasit = true;
                    break;
                }
            }
            if (!gasit) {
                Logger.logDebug(this, "Port incorect: " + portName);
                DialogUtils.errorDialog(GuiUtils.currentFrame, "SerialBarCodeReader: port incorect : \"" + portName + "\"", LangRoAll.nuPotContinua);
                return;
            } else {
                try {
                    PortSettings ps = new PortSettings();
                    ps.setName(portName);
                    ps.setSpeed(baudRate);
                    ps.setDataBits(dataBits);
                    ps.setStopBits(stopBits);
                    ps.setPariry(parity);
                    Logger.logInfo(Utils.class.getName(), ">>>>> Opening port: " + portName + "");
                    // Waits up to 2000 ms for ownership; a port held elsewhere ends up in the
                    // PortInUseException handler with an error dialog.
                    SerialPort serialPort = (SerialPort) portId.open("SerialBarCodeReader", 2000);
                    // Both streams are stored in the fields before the reader thread starts, so
                    // the thread never sees them unset.
                    inputStream = serialPort.getInputStream();
                    outputStream = serialPort.getOutputStream();
                    serialPort.setSerialPortParams(ps.getSpeed(), ps.getDataBits(), ps.getStopBits(), ps.getPariry());
                    serialPort.setRTS(false);
                    Logger.logInfo(this, "Setari port serial DUPA setParams : baudRate=" + serialPort.getBaudRate() + " dataBits=" + serialPort.getDataBits() + " stopBits=" + serialPort.getStopBits() + " parity=" + serialPort.getParity());

                    // Polls the input one byte at a time; the state carried between bytes is msg
                    // for the text being built and nrCaractereToate, the count of trailing
                    // characters still expected.
                    Thread readerThread = new Thread() {
                        public void run() {
                            int nrCaractereToate = 0;
                            String msg = "";
                            String crc = "";
                            try {
                                while (true) {
                                    int caractereCitite = 0;
                                    // Checking available() first keeps read() from blocking; when
                                    // nothing is waiting caractereCitite stays 0 and the loop
                                    // sleeps 50 ms below.
                                    if (inputStream.available() > 0) {
                                        caractereCitite = 1;
                                        int currentChar = inputStream.read();
                                        // 0xFF bytes are dropped, and the continue also skips the
                                        // sleep, so polling resumes at once.
                                        if (currentChar == 0xFF) {
                                            continue;
                                        }
                                        if (currentChar == 0x06) {
                                            System.out.println("Received ACK : " + Formatters.FULL_TIMESTAMP.format(new Date()));
                                        } else if (currentChar == 0x13) {
                                            // The two bytes following this signal are read and
                                            // discarded; read(byte[]) may return fewer if they
                                            // have not all arrived.
                                            byte meh[] = new byte[2];
                                            inputStream.read(meh);
                                            System.out.println("Received Release : " + Formatters.FULL_TIMESTAMP.format(new Date()));
                                        } else if (currentChar == 0x11) {
                                            byte meh[] = new byte[3];
                                            inputStream.read(meh);
                                            System.out.println("Take : " + Formatters.FULL_TIMESTAMP.format(new Date()));
                                            // Frame layout: 0x0A at index 0, the 20 text
                                            // characters at 1..20, 0x0D at index 21 and two fixed
                                            // bytes at 22 and 23, giving 24 bytes in all.
                                            byte answer[] = "000000;6;A;;1;1;;;3;".getBytes();
                                            byte a[] = new byte[answer.length + 4];
                                            System.arraycopy(answer, 0, a, 1, answer.length);
                                            a[0] = 0x0A;
                                            a[a.length - 3] = 0x0D;
                                            a[a.length - 2] = -126;
                                            a[a.length - 1] = 105;
                                            outputStream.write(a);
                                            outputStream.flush();
                                            System.out.println("Sent take reply : " + Formatters.FULL_TIMESTAMP.format(new Date()));
                                        //Long answer
                                        } else if (currentChar == 0x0A) {
                                            // 0x0A opens a new message, so any partly built text
                                            // is discarded.
                                            msg = "";
                                        } else if (currentChar == 0x0D) {
                                            // 0x0D closes the text; the next two ordinary bytes
                                            // are collected as the trailing pair.
                                            nrCaractereToate = 2;
                                            crc = "";
                                        } else {
                                            // Control bytes are tested first, so a byte in the
                                            // trailing pair that equals one of them is handled as
                                            // a control byte. Example: 0x0A 'O' 'K' 0x0D 'x' 'y'
                                            // prints "Received : OK crc : xy" and clears msg.
                                            if (nrCaractereToate > 0) {
                                                crc += (char) currentChar;
                                                nrCaractereToate--;
                                                if (nrCaractereToate == 0) {
                                                    System.out.println("Received : " + msg + " crc : " + crc + " " + Formatters.FULL_TIMESTAMP.format(new Date()));
                                                    msg = "";
                                                }
                                            } else {
                                                msg += (char) currentChar;
                                            }
                                        }
                                    }

                                    if (caractereCitite == 0) {
                                        sleep(50);
                                    }
                                }
                            } catch (IOException e) {
                                // Either handler ends the thread after logging, because the loop
                                // has no other way out.
                                Logger.logException(this, e);
                            } catch (Throwable e) {
                                Logger.logError(this, e);
                            }
                        }
                    };
                    readerThread.setName("ReaderThread");
                    readerThread.start();

                    Thread writerThread = new Thread() {
                        public void run() {
                        }
                    };
                    writerThread.setName("WriterThread");
                    writerThread.start();
                } catch (PortInUseException pie) {
                    DialogUtils.errorDialog(GuiUtils.currentFrame, "SerialBarCodeReader: port ocupat : \"" + portName + "\"", LangRoAll.nuPotContinua);
                } catch (Exception ex) {
                    Logger.logException(this, ex);
                } catch (Throwable ex) {
                    Logger.logError(this, ex);
                }
            }
            // Reached after both a successful start and a failed open (the port-not-found case has
            // already returned), so init holds its caller for two seconds; an interrupt just cuts
            // the wait short.
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {

            }
        }
    }
    /**
     * Shared between init, which assigns them, and the reader thread, which reads from and writes
     * to them.
     */
    private InputStream inputStream;
    private OutputStream outputStream;

    /**
     * The reader thread is not a daemon, so the process keeps running after main returns.
     */
    public static final void main(String[] args) {
        try {
            Logger.getInstance(6, "datecsemulator.log");
            Module m = new Module();
            try {
                m.init(args, new Hashtable());
            } catch (ModuleInstantiationException e) {
                e.printStackTrace();
            }
        } catch(Throwable t) {
            throw t;
        }
    }
}
