/*
 * Starts the ECR application: it sets up logging from the command line, backs up the logs, then
 * builds the main window on the Swing event thread.
 */
package ro.ixsanix.ecr_online_native.newecr.gui;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;

/**
 * Clasa pornire a aplicatiei ECR.
 */
public class Main {
    
	public static void displayGUI() {
        JFrame frame = new JFrame();
        
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        frame.add(MainPanel.getInstance());
        frame.setSize(600, 400);
        frame.setLocationRelativeTo(null);

        frame.setVisible(true);
    }

    public static void main(String[] args) {
    	//initializeaza logger-ul
    	Logger.getInstance(6, Config.LOG_PROTOCOL__FILENAME);

        // The logger is created first at level 6 so it exists before the arguments are read; a
        // missing or non-numeric -logLevel leaves the level at 6, e.g. "-logLevel abc" keeps 6.
        String logLevelS = Utils.getCmdlineValue("-logLevel", args, "6");
        int logLevel = 6;
        try {
        	logLevel = Integer.parseInt(logLevelS);
        } catch (NumberFormatException e) {}
        //debug level
        Logger.getInstance(logLevel, Config.LOG_PROTOCOL__FILENAME);
    	
    	//creeaza backup pentru logs
    	Backup.backupLogs();
    	
    	SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                displayGUI();
            }
        });
    }
    
}
