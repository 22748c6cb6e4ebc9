/*
 * Polls a weighing scale over a serial or TCP link and forwards the weights it reads to registered
 * consumers. init starts a background thread that builds the port and starts a MessageReader on
 * its input. The thread then loops: send ENQ, wait for ACK or NACK, send a read request, then wait
 * for content. The reader thread hands replies back through reply1/lock1 for ACK and NACK and
 * through reply2/lock2 for content. Its eof callback clears connected, which makes the polling
 * thread close the port and reconnect after three seconds.
 */
package ro.ixsanix.restaurant.modules.scale;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.Utils;

public class Module implements ro.ixsanix.utils.Module
{

    private InputStream inS;
    private OutputStream outS;

    /**
     * Shared by the polling thread and the reader's eof callback. False makes the outer loop
     * rebuild the port on its next pass.
     */
    private boolean connected = false;

    /**
     * lock1 and reply1 carry ACK/NACK replies, and lock2 and reply2 carry content replies, each
     * from the reader thread to the polling thread.
     */
    private Object lock1 = new Object();
    private Object lock2 = new Object();
    private ScaleMessage reply1;
    private ScaleMessage reply2;

    private Vector consumers = new Vector();

    /**
     * Records whether the last weight forwarded was zero or below. It starts true so that an idle
     * scale reading 0.0 at startup is not reported.
     */
    private boolean isLastValueZero = true;

    public Module() {
    }

    public String getModuleName() {
        return "scale";
    }

    public Collection getViews() {
        return null;
    }

    public void init(String[] cmdArgs, Hashtable runtimeObjects) throws ModuleInstantiationException {

        // With the default, "/dev/ttyS0=9600=8=1=0" becomes "ttyS0=9600=8=1=0" once the prefix is
        // removed. A value starting with "tcp" selects the TCP port implementation instead of the
        // serial one.
        final String params1 = Utils.getCmdlineValue("-scaleparams", cmdArgs, "/dev/ttyS0=9600=8=1=0");
        final String params = params1.replace("/dev/", "");

        Logger.logDebug(this, "scaleparams : " + params);
        System.out.println("scaleparams : " + params);

        Thread th = new Thread() {
            public void run() {

                ScalePortInterface portInterface = null;
                if(params.startsWith("tcp")){
                    portInterface = new ScaleInterfaceTcpPortImpl();
                }else{
                    portInterface = new ScaleInterfaceSerialPortImpl();
                }

                MessageReader reader = null;

                ScaleMessageReadInternalInterface inter = new ScaleMessageReadInternalInterface() {
                    public void messageRead(ScaleMessage sm) {
                        if (sm instanceof ScaleAck || sm instanceof ScaleNack) {
                            synchronized (lock1) {
                                reply1 = sm;
                                lock1.notify();
                            }
                        }
                        if (sm instanceof ScaleContent) {
                            synchronized (lock2) {
                                reply2 = sm;
                                lock2.notify();
                            }
                        }
                    }

                    public void eof() {
                        connected = false;
                    }
                };
                // showErr is passed as true on the first failed build after start or after a
                // successful connection. It is passed as false on later retries until a build
                // succeeds.
                boolean showErr = true;
                //start de implementarea algoritmului de citit din el
                while (true) {

                    if (!connected) {
                        boolean buildOK = portInterface.buildPort(params, showErr);
                        if (!buildOK) {
                            showErr = false;
                        } else {
                            outS = portInterface.getOutS();
                            inS = portInterface.getInS();
                            connected = true;

                            //start the reader
                            reader = new MessageReader(inS, inter);
                            reader.setName("ScaleMessageReader");
                            reader.start();
                            showErr = true;
                        }

                    }

                    //if connected try to obtain some data
                    while (connected) {

                        try {
                            boolean correct = false;

                            //ENQ, cantarul raspunde cu ACK sau NACK
                            outS.write(0x05);
                            outS.flush();

                            // If the reply arrives before wait begins, the notify is missed, but
                            // reply1 is already set, so the reply is still seen after the
                            // five-second timeout. No reply within five seconds leaves reply1
                            // null, and the round does nothing.
                            synchronized (lock1) {
                                try {
                                    lock1.wait(5*1000);
                                } catch (InterruptedException e) {
                                }
                            }
                            if (reply1 != null) {
                                if (reply1 instanceof ScaleAck) {
                                    //faci read
                                    outS.write(0x11);
                                    outS.flush();
                                    synchronized (lock2) {
                                        try {
                                            lock2.wait(5 * 1000);
                                        } catch (InterruptedException e) {
                                        }
                                    }
                                    if (reply2 != null) {

                                        if (reply2 instanceof ScaleContent) {
                                            ScaleContent value = (ScaleContent) reply2;

                                            // A zero is forwarded only once after a non-zero
                                            // weight. For example, 1.25 is forwarded and clears
                                            // isLastValueZero, the following 0.0 is forwarded and
                                            // sets it, and further 0.0 readings are skipped.
                                            if (value.getValue() > 0.0 || !isLastValueZero) {
                                                Logger.logDebug(this, "<< Scale Content: " + value.getValue());

                                                correct = true;
                                                for (int i = 0; i < consumers.size(); i++) {
                                                    ScaleMessageConsumer scaleMessageConsumer = (ScaleMessageConsumer) consumers.elementAt(i);
                                                    scaleMessageConsumer.readQuantity(value.getValue());
                                                }

                                                isLastValueZero = (value.getValue() <= 0.0);
                                            }

                                        }
                                    }
                                    reply2 = null;
                                } else if (reply1 instanceof ScaleNack) {
                                    Logger.logDebugVerbose(this, "<< NACK");
                                }
                            }

                            // Clearing reply1 here and reply2 above keeps a late reply from being
                            // read as the answer to the next round's request.
                            reply1 = null;

                            if (correct) {
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                }
                            } else {
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                }
                            }

                        } catch (IOException e) {
                            Logger.logException(this, e);
                            // Ends the inner loop so the port is closed and rebuilt.
                            connected = false;
                        }
                    }
                    // Reached whenever connected is false, whether from a build failure, an I/O
                    // error or the reader's eof. The reader is stopped, and the thread waits three
                    // seconds before trying again.
                    portInterface.closePort();
                    if (reader != null) {
                        reader.setRunning(false);
                    }
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                    }

                }

            }
        };
        th.setName("ScaleThread");
        th.start();

        // Added after the thread starts. The Vector is read by index on the polling thread, so a
        // consumer added later is picked up on the next forwarded weight.
        consumers.add(RestLogic.getInstance());

    }

    /**
     * Formats the first size bytes as "[b] " groups, printed as signed values. For example, {1,
     * -2} gives "[1] [-2] ".
     */
    private String printByteArray(byte[] arr, int size) {
        String s = "";
        for (int i = 0; i < size; i++) {
            byte b = arr[i];
            s = s + "[" + b + "] ";
        }
        return s;
    }


}
