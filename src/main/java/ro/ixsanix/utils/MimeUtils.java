/*
 * Opens a file with a program chosen by its extension: mime.conf maps extensions to commands, and
 * a missing or empty mapping falls back to the desktop default handler. When that handler fails,
 * openWith asks the user for a command, stores it and calls open again.
 */
package ro.ixsanix.utils;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

public class MimeUtils {

	/**
	 * A configured program is launched as the program, a space, then the file's absolute path.
	 */
	public static void open(String fullpath){
		String extension = extractExtension(fullpath);
		if(extension.length() <= 0){
			return;
		}
		String prg = ConfigUtils.getKey(extension,"mime.conf");
		if(prg == null || prg.length() <= 0){
			try {
				Desktop d = Desktop.getDesktop();
				d.open(new File(fullpath));
				return;
			} catch (IOException e) {
				System.out.println("failed to auto open file: " + fullpath);
				openWith(fullpath);
			}
		}else{
			String command = prg + " " + new File(fullpath).getAbsolutePath();
			CmdUtils.executeDeamon(command);
		}
	}
	
	public static void openWith(String fullpath){
		String extension = extractExtension(fullpath);
		if(extension.length() <= 0){
			return;
		}
		String curentPrg = ConfigUtils.getKey(extension,"mime.conf");
	 	String usrPrg = JOptionPane.showInputDialog(null, "Open ." + extension + " files with", curentPrg);
		if(usrPrg != null){
			if(usrPrg.length() > 0){
				ConfigUtils.setKey(extension,usrPrg,"mime.conf");
			}else{
				clearAssociation(extension);
			}
			// After an empty answer clears the mapping, open tries the desktop again, so repeated
			// failures keep prompting until the user cancels.
			open(fullpath);
		}
	}

	public static void resetToAuto(String fullpath){
		String extension = extractExtension(fullpath);
		clearAssociation(extension);
	}
	
	private static void clearAssociation(String extension) {
		if(extension.length() > 0){
			ConfigUtils.setKey(extension,"","mime.conf");
		}
	}
	
	/**
	 * Takes the text after the last dot anywhere in the path, so report.tar.gz gives gz and a path
	 * without a dot gives an empty string, which callers treat as nothing to do.
	 */
	private static String extractExtension(String fullpath){
		String out = "";
		int index = fullpath.lastIndexOf(".");
		if(index != -1){
			out = fullpath.substring(index + 1,fullpath.length()); 
		}
		return out ;
	}

}
