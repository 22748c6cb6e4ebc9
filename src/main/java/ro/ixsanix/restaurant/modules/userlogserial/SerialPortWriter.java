/*
 * Runs forever on its own thread. It opens the owner's serial port and then drains
 * owner.pendingMessages to it one message at a time. After each write it waits delayMillis. On a
 * write IOException it marks the port closed, closes it and goes back to reopening, so log lines
 * queue up instead of being lost while the port is down.
 */
package ro.ixsanix.restaurant.modules.userlogserial;

import java.io.IOException;

import ro.ixsanix.utils.Logger;

class SerialPortWriter extends Thread {
    final String portName;
    final int baudRate;
    final int dataBits;
    final int stopBits;
    final int parity;
    final long delayMillis;
    final Module owner;

    SerialPortWriter(Module owner, String portName, int baudRate, int dataBits, int stopBits, int parity, long delayMillis) {
        this.owner = owner;
        this.portName = portName;
        this.baudRate = baudRate;
        this.dataBits = dataBits;
        this.stopBits = stopBits;
        this.parity = parity;
        this.delayMillis = delayMillis;
    }

    @Override
    public void run() {
        // Only the first failed open in a run of failures shows the error dialog. Later retries
        // log quietly until an open succeeds and resets the flag.
        boolean showError = true;
        for (;;) {
            try {
                if (!owner.portOpen) {
                    if (owner.openPort(portName, baudRate, dataBits, stopBits, parity, showError)) {
                        owner.portOpen = true;
                        showError = true;
                        Logger.logDebug(this, "initializat port: " + portName);
                    }
                    else {
                        // The open is retried every 3000 ms. An interrupt during this wait is
                        // ignored.
                        showError = false;
                        try { sleep(3000); } catch (InterruptedException e) {}
                        continue;
                    }
                }
                while (owner.portOpen) {
                    try {
                        // Only the oldest message is written per pass. The bytes use the platform
                        // default charset.
                        if (owner.pendingMessages.size() > 0) {
                            String msg = (String)owner.pendingMessages.remove(0);
                            owner.outputStream.write(msg.getBytes());
                            owner.outputStream.flush();

                            try {
                                sleep(delayMillis);
                            }
                            catch (InterruptedException e) {
                            }
                        }
                        else {
                            // When the queue is empty the thread polls every 100 ms. An interrupt
                            // here is not caught by the IOException handler and reaches the
                            // Throwable handler while portOpen stays true.
                            sleep(100);
                        }
                    }
                    catch (IOException e) {
                        // Clearing portOpen ends the inner loop, so the port is closed and the
                        // outer loop reopens it.
                        Logger.logException(this, e);
                        owner.portOpen = false;
                    }
                }
                // The port is closed after the write loop ends, and also when it ended without any
                // write.
                if (owner.serialPort != null) {
                    owner.serialPort.close();
                }
            }
            catch (Throwable t) {
                // Any other error is logged and the endless loop continues.
                Logger.logError(this, t);
            }
        }
    }
}
