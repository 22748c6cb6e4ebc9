/*
 * Runs as a background thread that takes EcrJob entries from a queue, one every 100 ms at most,
 * and hands each one to an external command through files. For each job it makes sure the working
 * directory exists and writes the job text to an items file, numbered when bonNumbering is set. It
 * then runs exec in that directory if one is set, waits 4 seconds, and reads the log and err files
 * left there. All of it is appended to bf.log, and an error dialog appears when okAnswer is set
 * but found in neither output. Other threads feed it through addToQueue; the thread must be
 * started for anything to happen.
 */
package ro.ixsanix.ecr;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;

public class EcrPrintingThread extends Thread {

    private String exec ;
    private String itemsFile ;
    private String log ;
    private String err ;
    private File dir ;
    /**
     * A Vector, so adds from producer threads and removals in run are each synchronized; the jobs
     * are handled first in, first out.
     */
    protected Vector queue = new Vector() ;
    /**
     * Opened once in append mode and kept open, so records from earlier runs are kept.
     */
    private FileWriter bonFiscalLog;
    private boolean bonNumbering;
    /**
     * Starts at 1 and grows after each job that reaches the logging step, even when its command
     * failed.
     */
    private int nrBon = 1 ;
    /**
     * When null, the answer check after each job is skipped.
     */
    private String okAnswer;
    private String fileNameTemplate ;
    
    
    /**
     *
     * @param directory - working dir
     */
    public EcrPrintingThread(String directory,String exec , String itemsFile, String onlineLogFile , String onlineErrFile, boolean bonNumbering, String okAnswer, String fileNameTemplate ){
        dir = new File(directory) ;

        this.exec = exec;
        this.itemsFile = itemsFile;
        this.log = onlineLogFile ;
        this.err = onlineErrFile ;
        this.bonNumbering = bonNumbering ;
        this.okAnswer = okAnswer ;
        this.fileNameTemplate = fileNameTemplate ;
        try{
            File dir = new File(directory) ;
            if (!dir.exists()){
                dir.mkdirs() ;
            }
            // The directory is created first because FileWriter cannot create missing parent
            // folders.
            bonFiscalLog = new FileWriter(directory + File.separator + "bf.log" , true) ;
        }catch(IOException e){
            Logger.logException(this, e);
        }
    }

    public void addToQueue(String cmdList){
        queue.add( new EcrJob(cmdList));
    }
    
    public void addToQueue(EcrJob ecrJob){
        queue.add(ecrJob) ;
    }
    
    public void run(){
        while(true){
            try{
                try {
                    sleep(100);
                } catch (InterruptedException in) {
                }
                EcrJob job = null ;
                // An empty queue just loops back to the 100 ms sleep.
                if (queue.size() ==0){
                    continue ;
                }else{
                    job = (EcrJob) queue.remove(0);
                }


                String result = "" ;
                File directory = new File(dir.getPath());
                if (directory.exists()){
                    // A plain file at the working path is replaced by a directory; if that fails a
                    // dialog is shown, but the job still goes on and the write below will then
                    // fail.
                    if (!directory.isDirectory()){
                        // file will be deleted
                        boolean ok = directory.delete() && directory.mkdirs() ;
                        if (!ok){
                            DialogUtils.errorDialog(GuiUtils.currentFrame, "Stergeti fisierul " + directory.getAbsolutePath() + " si apoi incercati din nou" , "Nu pot tipari bonul fiscal") ;
                        }
                    }
                }else{
                    boolean ok = directory.mkdirs() ;
                    if (!ok){
                        DialogUtils.errorDialog(GuiUtils.currentFrame, "Nu am reusit crearea directorului " + directory.getAbsolutePath() + ". Verificati permisiile si apoi incercati din nou" , "Nu pot tipari bonul fiscal")  ;
                    }
                }

                String outFile = itemsFile ;
                if (bonNumbering){
                    if (fileNameTemplate != null){
                        // With a template, "%%nrbon%%" is replaced by nrBon made 5 characters wide
                        // with '0' as fill; without one the number is prefixed, so items file
                        // bon.txt with nrBon 3 becomes 3bon.txt.
                        String fileSystemFriendly = Utils.getStringMaxSize(5, nrBon+"", '0', true) ;
                        outFile = fileNameTemplate.replaceAll("%%nrbon%%", fileSystemFriendly) ;
                    }else{
                        outFile = nrBon + itemsFile;
                    }
                }
                // Old log and err files are removed first so that output from an earlier job is
                // never read as this job's answer.
                new File(directory.getAbsolutePath() + File.separator + log).delete() ;
                new File(directory.getAbsolutePath() + File.separator + err).delete() ;
                File itemsFile = new File(directory.getAbsolutePath() + File.separator + outFile);
                FileWriter writer = new FileWriter(itemsFile);
                writer.write(job.getText());
                writer.close();

                if (Validators.correctString(exec)){
                    String debugLine = "Execut \"" + exec + "\" din directorul \"" + dir.getAbsolutePath() + "\"" ;
                    Logger.logDebugVerbose(this, debugLine);
                    try{
                       // A null environment makes the child inherit this process's environment;
                       // the working directory is the configured one.
                       Process onlineProcess = Runtime.getRuntime().exec(exec, null, dir);
                       int status = 0 ;
                       try{
                           status = onlineProcess.waitFor() ;
                       }catch(InterruptedException e){
                            Logger.logException(this, e);
                       }catch(Throwable th1){
                            Logger.logError(this, th1);
                       }
                       result = "Return status : " + status ;
                       if (status == 0){
                            result += " completed" ;
                       }else{
                            result += " Failed. See " + err + " for details.";
                       }
                    }catch(IOException e){
                        Logger.logException(this, e);
                    }
                }
                // The 4-second wait also applies when no command is set.
                Thread.sleep(4000) ;
                String logContent = "" ;
                try{
                    // A missing log or err file leaves its content empty rather than failing the
                    // job.
                    logContent = FileUtils.readFileToString(directory.getAbsolutePath() + File.separator + log) ;
                }catch(IOException e){
                    // it means no log file
                }
                String errContent = "" ;
                try{
                    errContent = FileUtils.readFileToString(directory.getAbsolutePath() + File.separator + err) ;
                }catch(IOException e){
                    // no err file 
                }
                // Each record has a timestamp line after "**", then the job text after "..", the
                // log after "--" and the err output after "==".
                bonFiscalLog.write("** " + Formatters.DATE_TIME_AND_SECONDS_FORMAT.format(new Date())  + "\n" );
                bonFiscalLog.write( ".." + "\n" + job.getText() +"\n" );
                bonFiscalLog.write("--" + "\n" +  logContent + "\n" );
                bonFiscalLog.write("==" + "\n" +  errContent + "\n" );
                bonFiscalLog.flush() ;
                Logger.logDebugVerbose(this, "Printed : " + job.getText() ) ;
                Logger.logDebugVerbose(this, "Answer : " +  logContent ) ;
                Logger.logDebugVerbose(this, "Err : " +  errContent ) ;
                nrBon ++ ;
                // The dialog appears only when neither output contains okAnswer, for example when
                // the command wrote nothing at all.
                if (okAnswer != null  && !logContent.contains(okAnswer)  && !errContent.contains(okAnswer)){
                    DialogUtils.errorDialog(GuiUtils.currentFrame, "Answer : " +  logContent + "\nErr: " + errContent , "Nu pot tipari bonul fiscal") ;
               }

            }catch(Throwable th){
                th.printStackTrace() ;
                Logger.logError(this, th);
            }
            
        }
    }
}
