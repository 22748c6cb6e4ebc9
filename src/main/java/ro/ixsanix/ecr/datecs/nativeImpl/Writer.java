/*
 * Writes framed messages to an OutputStream and logs each one in hex, through the EcrLogger when
 * one is set and through the static Logger otherwise. The public methods are synchronized on the
 * instance, so one thread's write and flush are not interleaved with another thread's calls. I/O
 * failures are logged and reported as a false return instead of being thrown.
 */
package ro.ixsanix.ecr.datecs.nativeImpl;

import java.io.IOException;
import java.io.OutputStream;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.TextUtils;

public class Writer {
    private OutputStream out;
    private EcrLogger ecrLogger;

    public Writer(OutputStream out, EcrLogger ecrLogger) {
        this.out = out;
        this.ecrLogger = ecrLogger;
    }

    public void setEcrLogger(EcrLogger ecrLogger) {
        this.ecrLogger = ecrLogger;
    }

    public Writer(OutputStream outPut) {
        this(outPut, null);
    }

    /**
     * A null array writes nothing but is still flushed and reported as success.
     */
    public synchronized boolean writetoport(byte[] array) {
        boolean flag = false;
        try {
            writetoport_NOFLUSH_Internal(array);
            flushInternal();
            flag = true;
        } catch (IOException ioe) {
            printError(ioe);
        }

        return flag;
    }


    public synchronized boolean flush() {
        boolean flag = false;

        try {
            flushInternal();
            flag = true;
        } catch (IOException ioe) {
            printError(ioe);
        }

        return flag;

    }

    private void writetoport_NOFLUSH_Internal(byte[] array) throws IOException {
        if (array == null)
            return;

        out.write(array);

        // The hex dump is logged only after out.write returns, so a write that throws is not
        // logged as written.
        String bytes = TextUtils.getHexString(array, true);

        printDebugVerbose("WRITING: [" + bytes + "]");

    }

    private void flushInternal() throws IOException {
        out.flush();
    }

    private void printDebugVerbose(String string) {
        if (ecrLogger == null)
            Logger.logDebugVerbose(this, string);
        else
            ecrLogger.logDebugVerbose(this, string);
    }

    /**
     * Logs through logWarning on the static Logger but through logVerbose when an EcrLogger is
     * set.
     */
    private void printError(Exception ex) {
        if (ecrLogger == null)
            Logger.logWarning(this,
                    ">>>>>>>>>>>>>>>>>>>>> I/O WRITE EXCEPTION <<<<<<<<<<<<<<<<<<<<");
        else
            ecrLogger.logVerbose(this,
                    ">>>>>>>>>>>>>>>>>>>>> I/O WRITE EXCEPTION <<<<<<<<<<<<<<<<<<<<");
    }

}
