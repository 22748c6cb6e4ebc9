package ro.ixsanix.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Manages a PID file so a second launch can detect, and optionally kill, an earlier running
 * instance. Process checks and kills run OS commands and cover only Unix and Windows.
 */
public class PidFileUtil {

    /**
     * Tries to retrieve the process' pid (via different methods)
     * 
     * @return The PID from the current JVM, or -1 if it cannot be determined
     */
    public static int getProcessPid() {

        // If the name-parsing method throws (no "@" or a non-numeric prefix), the reflective
        // method is tried. -1 means both failed.
        try {
            return getPidImplementation1();
        }
        catch (Exception e) {
            Logger.logWarning(PidFileUtil.class, "Retrieving Java Process PID failed with first method, trying second ...");
            try {
                return getPidImplementation2();
            }
            catch (Exception e1) {
                return -1;
            }
        }
    }

    /**
     * Creates a PID file containing the current process ID. Also sets the PID file to be deleted
     * on exit. If the file already exists, deletes it (so as to have an updated PID).
     * 
     * @param pidFile The location of the PID file.
     */
    public static void createNewPidFile(File pidFile) throws IOException {

        // Deleting first makes the writer start from an empty file. A missing file is fine because
        // delete just returns false.
        pidFile.delete(); // create a new one, the old one may no longer be valid

        try (FileWriter pidFileWriter = new FileWriter(pidFile)) {

            // Written as bare decimal text with no newline, e.g. "7456", which getPidFromFile
            // reads back with Integer.parseInt. A failed lookup writes "-1", which readers treat
            // the same as no PID.
            String pidStr = "" + getProcessPid();
            System.out.println("This process's id: " + pidStr);

            Logger.logInfo(PidFileUtil.class, "Writing PID file (for PID " + pidStr + ") to " + pidFile + " ...");

            pidFileWriter.write(pidStr);

        }
        catch (IOException e) {
            e.printStackTrace();
        }

        // deleteOnExit also removes the pid file when the program ends.
        pidFile.deleteOnExit();

    }

    /**
     * Tries to read a PID file containing a process ID.
     * 
     * @param pidFile The PID file as a "File" instance.
     * 
     * @return The process ID from the file, or -1 if the file does not exist or cannot be read.
     */
    public static int getPidFromFile (File pidFile) {

        // An empty file or non-numeric text yields -1, the same as a missing file, so callers
        // cannot tell these cases apart.
        if (pidFile.exists()) {
            try (BufferedReader pidFileReader = new BufferedReader(new FileReader(pidFile))) { 
                return Integer.parseInt(pidFileReader.readLine());
            } catch (Exception e) {
                Logger.logWarning(PidFileUtil.class, "Cannot read pidfile from " + pidFile + ". Assuming that the process " +
                        "not running.");
                return -1;
            }
        }
        else {
            return -1;
        }
    }

    /**
     * Kills a process with the given process ID.
     * 
     * @param pid The PID of the process to kill.
     * 
     * @return true if the kill command could be started and false otherwise
     */
    public static boolean killProcess(int pid) {
    	
    	// Only Unix and Windows are handled. Elsewhere nothing is run and false is returned.
    	if (EnvironmentUtil.isUnixOperatingSystem()) {
    	    return killUnixProcess(pid);
    	}
    	else if (EnvironmentUtil.isWindows()) {
    	    return killWindowsProcess(pid);
    	}
    	
    	return false;
    }
    
    private static boolean killUnixProcess(int pid) {

        Process exec = null;
        try {
            // -9 sends SIGKILL, so the target runs no shutdown hooks and its deleteOnExit PID file
            // stays behind. true only means the command was launched; kill's exit code is not
            // awaited.
            exec = Runtime.getRuntime().exec("kill -9 " + pid);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        if (exec == null) {
            Logger.logWarning(PidFileUtil.class, "Could not kill the process with the id=" + pid);
            System.err.println("Could not kill the process with the id=" + pid);
            return false;
        }
            
        return true;
    }
    
    private static boolean killWindowsProcess(int pid) {
    	
    	Process exec = null;
        try {
            // /F forces termination. As on Unix, true only means taskkill was launched.
            exec = Runtime.getRuntime().exec("taskkill /F /PID " + pid);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        if (exec == null) {
            Logger.logWarning(PidFileUtil.class, "Could not kill the process with the id=" + pid);
            System.err.println("Could not kill the process with the id=" + pid);
            return false;
        }
            
        return true;    
    }

    /**
     * Runs tasklist.exe from %windir%\system32 and copies its standard output, then its standard
     * error, to System.out.
     */
    static void showTaskList() throws IOException {
        Runtime rt = Runtime.getRuntime();
        Process proc = rt.exec (System.getenv("windir") + "\\system32\\" + "tasklist.exe");

        BufferedReader stdInput = new BufferedReader (new InputStreamReader (proc.getInputStream()));

        BufferedReader stdError = new BufferedReader(new InputStreamReader(proc.getErrorStream()));

        // Read the output from the command
        System.out.println ("Here is the standard output of the command:\n");
        String s = null;

        while ((s = stdInput.readLine ()) != null) {
            System.out.println (s);
        }

        // Read any errors from the attempted command
        System.out.println ("Here is the standard error of the command (if any):\n");
        while ((s = stdError.readLine ()) != null) {
            System.out.println (s);
        }

    }

    /**
     * Tries to determine if a process with the given PID exists.
     * 
     * @param pid The PID to search for.
     * 
     * @return True if the process is running and false otherwise. False is also returned in cases where an
     * exception or error happens.
     */
    public static boolean isProcessRunning(int pid) {

    	if (EnvironmentUtil.isUnixOperatingSystem()) {
            return isProcessRunningOnUnix(pid);
    	}
    	else if (EnvironmentUtil.isWindows()) {
            return isProcessRunningOnWindows(pid);
    	}

    	// for all other OS's, always return false
    	return false;
    }

    /**
     * Tries to read the PID of the current process via
     * ManagementFactory.getRuntimeMXBean().getName();
     * 
     * @return The process' PID.
     */
    private static int getPidImplementation1() throws Exception {
        // The runtime name commonly has the form "pid@host", e.g. "7456@myhost" gives 7456. The
        // API does not fix this format, hence the reflective fallback.
        String pidStr = ManagementFactory.getRuntimeMXBean().getName();
        if (pidStr.contains("@")) {
            int processPid = Integer.parseInt(pidStr.split("@")[0]);
            Logger.logInfo(PidFileUtil.class, "Java Process PID is " + processPid);
            return processPid;
        }
        else {
            throw new Exception("Cannot find pid from string: " + pidStr);
        }
    }

    /**
     * Tries to read the PID of the current process via the following mechanism: <br/>
     * RuntimeMXBean runtimeMXBean = ManagementFactory.getRuntimeMXBean(); Field jvmField =
     * runtimeMXBean.getClass().getDeclaredField("jvm"); jvmField.setAccessible(true); Object
     * vmManagement = jvmField.get(runtimeMXBean); Method getProcessIdMethod =
     * vmManagement.getClass().getDeclaredMethod("getProcessId");
     * getProcessIdMethod.setAccessible(true); Integer invoke = (Integer)
     * getProcessIdMethod.invoke(vmManagement);
     * 
     * @return The process' PID.
     */
    private static int getPidImplementation2() throws Exception {
        RuntimeMXBean runtimeMXBean = ManagementFactory.getRuntimeMXBean();

        // Reads the private "jvm" field and its getProcessId method by reflection. A missing
        // member or refused access throws, which getProcessPid turns into -1.
        Field jvmField = runtimeMXBean.getClass().getDeclaredField("jvm");
        jvmField.setAccessible(true);
        Object vmManagement = jvmField.get(runtimeMXBean);

        Method getProcessIdMethod = vmManagement.getClass().getDeclaredMethod("getProcessId");
        getProcessIdMethod.setAccessible(true);
        int pid = (Integer) getProcessIdMethod.invoke(vmManagement);
        Logger.logInfo(PidFileUtil.class, "Java Process iD is " + pid);
        return pid;
    }

    /**
     * Checks if a process with the given PID exists on a system running Unix.
     * 
     * @param pid The PID to check for.
     * 
     * @return True if the process with the given PID exists, and false otherwise.
     */

    private static boolean isProcessRunningOnUnix(int pid) {

        /*
         * Checks the return code when running 'kill -0 PID'. When a process is running, the return
         * code is 0. When it isn't, the return code is non-zero.
         */
        try {
            Runtime runtime = Runtime.getRuntime();
            // The array form avoids shell parsing. Signal 0 delivers nothing; exit code 0 means
            // the PID exists and can be signalled. As on Windows, only a java process with that PID
            // counts, and one owned by another user makes kill fail, so it reads as not running.
            Process killProcess = runtime.exec(new String[] { "kill", "-0", "" + pid });

            int killProcessExitCode = killProcess.waitFor();

            boolean isRunning = killProcessExitCode == 0;
            if (isRunning) {
                Process psProcess = runtime.exec(new String[] { "ps", "-p", "" + pid, "-o", "comm=" });
                try (BufferedReader psOutputReader = new BufferedReader(new InputStreamReader(psProcess.getInputStream()))) {
                    String comm = psOutputReader.readLine();
                    psProcess.waitFor();
                    isRunning = comm != null && comm.contains("java");
                }
            }

            Logger.logInfo(PidFileUtil.class, "isProcessRunningOnUnix(" + pid + ") returned " + killProcessExitCode + ", " +
                    "process running = " + isRunning);

            return isRunning;

        }
        catch (Exception e) {
            Logger.logParanoia(PidFileUtil.class, "Cannot retrieve status of PID " + pid + ". Assuming that the process " +
                    "not running.");
            return false;
        }

    }

    /**
     * Checks if a process with the given PID exists on a system running Windows.
     * 
     * @param pid The PID to check for.
     * 
     * @return True if the process with the given PID exists, and false otherwise.
     */
    private static boolean isProcessRunningOnWindows(int pid) {

        /*
         * Checks the output of tasklist. It can have two possible outputs:
         * 
         * - 'No tasks are running which match the specified criteria.', which means that the
         * process is not running.
         * 
         * - The output looks similar to the following text:
         * 
         * Image Name PID Session Name Session# Mem Usage ========================
         * ============================================================ java.exe 7456 Console 6
         * 91,680 K
         */

        try {

            // The filters limit the listing to java* images with that PID, so a reused PID held by
            // another program is not reported. cmd /c passes the quoted filter strings through
            // intact.
            Process tasklistProcess = Runtime.getRuntime().exec(new String[] { "cmd", "/c", "tasklist /FI \"PID eq " + pid + "\" " + "/FI \"imagename eq java*\"" });

            BufferedReader tasklistOutputReader = new BufferedReader(new InputStreamReader(tasklistProcess.getInputStream()));

            String line = null;
            boolean processRunning = false;
            while ((line = tasklistOutputReader.readLine()) != null) {
                // The spaces on both sides keep e.g. PID 74 from matching inside 7456.
                if (line.contains(" " + pid + " ")) {
                    processRunning = true;
                    break;
                }
            }

            // line is the matching row, or null when no row matched.
            Logger.logInfo(PidFileUtil.class, "isProcessRunningOnWindows(" + pid + ") returned " + line + ", " + "process running = " + processRunning);

            return processRunning;

        }
        catch (Exception ex) {
            Logger.logParanoia(PidFileUtil.class, "Cannot retrieve status of PID " + pid + "; assuming process" + " not running.");
            return false;
        }
    }

    /**
     * Checks for a PID file and, if found, checks whether the process is running. If it is running,
     * further steps are taken based on user-set options.
     * 
     * @param name The process name for which to search. Will be used to decide the pidfile's filename.
     * @param pidCheckDisabled If this is set, the function will return immediately.
     * @param closeOldInstance If an instance is found running, the old instance is killed off and the new
     * instance is launched; otherwise the new instance exits.
     */
    public static void checkForRunningInstances(String name, boolean pidCheckDisabled, boolean closeOldInstance) {

        if (pidCheckDisabled) {
            return;
        }

        // The PID file is <temp dir>/<name>_info, e.g. name "app" gives "app_info".
        String tempDir = FileUtils.getTempDir();
        String filename = name + "_info";

        File appFile = new File(tempDir, filename);
        appFile.setReadable(true);

        int pidFromFile = PidFileUtil.getPidFromFile(appFile);
        // -1 covers a missing or unreadable file, treated as no earlier instance.
        if (pidFromFile != -1) {

            boolean isProcessRunning = PidFileUtil.isProcessRunning(pidFromFile);

            if (isProcessRunning) {
                // If the kill cannot be launched, the user is told and systemExit is called.
                // Otherwise startup continues at once, without waiting for the old process to end,
                // and the PID file is rewritten below.
                if (closeOldInstance) {
                    boolean killed = PidFileUtil.killProcess(pidFromFile);
                    if (!killed){
                        DialogUtils.errorDialog(null, "Masina mai ruleaza o instanta a aplicatiei!", LangRoAll.nuPotContinua);
                        Utils.systemExit();
                    }
                }
                else {
                    Utils.systemExit();
                }
            }

        }

        // Either a pidfile doesn't exist (the program is run for the first time) or the pid
        // doesn't have the process running at it.
        try {
            // createNewPidFile catches its own write errors, so exit code 1 here comes only from
            // createNewFile failing.
            appFile.createNewFile();
            PidFileUtil.createNewPidFile(appFile);
        }
        catch (IOException e) {
            e.printStackTrace();
            System.exit(1);
        }

    }

}
