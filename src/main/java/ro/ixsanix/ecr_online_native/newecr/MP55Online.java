/*
 * Connects to one ECR over a serial port and polls it on a background thread, handing each reply
 * to a listener. startThread wires a Writer and a ReaderImpl to the port streams, and the listener
 * passes reported serial numbers to updateSerial, which subclasses may override. The running flag,
 * cleared by closeAll, ends the polling loop.
 */
package ro.ixsanix.ecr_online_native.newecr;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import purejavacomm.SerialPort;

import ro.ixsanix.ecr_online_native.database.TransfersInterface;
import ro.ixsanix.ecr_online_native.newecr.online.Constants;
import ro.ixsanix.ecr_online_native.newecr.online_event.ListenerImpl;
import ro.ixsanix.ecr_online_native.newecr.online_event.Reader;
import ro.ixsanix.ecr_online_native.newecr.online_event.ReaderImpl;
import ro.ixsanix.ecr_online_native.newecr.online_event.Writer;
import ro.ixsanix.utils.Logger;

public class MP55Online extends ECR {
    private String serial;

    private boolean running = true;

    private TransfersInterface transfers;

    public MP55Online(String portName, int speed, TransfersInterface transfers) throws Exception {
        super(portName, speed);
        // transfers is assigned before super.start() so it is already in place when start runs.
        this.transfers = transfers;

        super.start();
    }

    @Override
    public void closeAll() {
        running = false;
        super.closeAll();
    }

    protected void startThread(final InputStream in, final OutputStream out, SerialPort serialport) {
        final Writer writer = new Writer(out);

        final Reader reader = new ReaderImpl(in, serialport);

        ListenerImpl listener = new ListenerImpl(writer) {
            public TransfersInterface transfers() {
                return MP55Online.this.transfers;

            }

            @Override
            public void arrivedSerial(String seria) {
                // Goes through the overridable updateSerial, so a subclass sees every serial the
                // ECR reports.
                MP55Online.this.updateSerial(seria);

            }
        };

        reader.setListener(listener);

        // polls the ECR until the connection is closed
        new Thread() {
            public void run() {
                yield();

                // Each pass sends TAKE_MESSAGE and then calls read with 50; an IOException is
                // logged and the loop goes on, so only closeAll clearing running stops it.
                while (running) {
                    writer.writetoport(Constants.TAKE_MESSAGE);
                    try {
                        reader.read(50);
                    } catch (IOException ioe) {
                        Logger.logException(this, ioe);
                    }

                }
            }
        }.start();
    }

    public void updateSerial(String serial) {
        this.serial = serial;
    }

    public boolean isRunning() {
        return running;
    }

    public String getSerial() {
        return serial;
    }
}
