package ro.ixsanix.utils.gui.dialogs;

import java.awt.Component;
import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Dialoguri de alegere a unui fisier sau director. Extensiile se dau separate prin virgula
 * ("xls", "gif,jpg,png"); directorul ales ultima oara este propus data urmatoare.
 */
public class FileDialog {

	private static File lastDirectory;

	private FileDialog() {
	}

	private static String[] extensions(String ext) {
		Vector<String> v = new Vector<String>();
		if (ext != null) {
			StringTokenizer st = new StringTokenizer(ext, ",; ");
			while (st.hasMoreTokens()) {
				String e = st.nextToken().trim();
				if (e.startsWith(".")) {
					e = e.substring(1);
				}
				if (e.length() > 0) {
					v.add(e);
				}
			}
		}
		return v.toArray(new String[v.size()]);
	}

	private static JFileChooser chooser(String title, String ext) {
		JFileChooser chooser = lastDirectory != null ? new JFileChooser(lastDirectory) : new JFileChooser();
		chooser.setDialogTitle(title);
		String[] exts = extensions(ext);
		if (exts.length > 0) {
			chooser.setFileFilter(new FileNameExtensionFilter(ext, exts));
		}
		return chooser;
	}

	/**
	 * Calea fisierului ales pentru citire, sau null daca s-a renuntat.
	 */
	public static String getLoadDialogLocation(Component parent, String title, String ext) {
		JFileChooser chooser = chooser(title, ext);
		if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION || chooser.getSelectedFile() == null) {
			return null;
		}
		File f = chooser.getSelectedFile();
		lastDirectory = f.getParentFile();
		return f.getAbsolutePath();
	}

	/**
	 * Calea fisierului ales pentru scriere (cu extensia adaugata daca lipseste), sau null daca
	 * s-a renuntat.
	 */
	public static String getSaveDialogLocation(Component parent, String title, String ext) {
		JFileChooser chooser = chooser(title, ext);
		if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION || chooser.getSelectedFile() == null) {
			return null;
		}
		File f = chooser.getSelectedFile();
		lastDirectory = f.getParentFile();
		String path = f.getAbsolutePath();
		String[] exts = extensions(ext);
		if (exts.length > 0) {
			boolean hasExt = false;
			for (int i = 0; i < exts.length; i++) {
				if (path.toLowerCase().endsWith("." + exts[i].toLowerCase())) {
					hasExt = true;
				}
			}
			if (!hasExt) {
				path = path + "." + exts[0];
			}
		}
		return path;
	}

	/**
	 * Calea directorului ales, sau null daca s-a renuntat.
	 */
	public static String getLoadDialogFolder(Component parent, String title) {
		JFileChooser chooser = lastDirectory != null ? new JFileChooser(lastDirectory) : new JFileChooser();
		chooser.setDialogTitle(title);
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION || chooser.getSelectedFile() == null) {
			return null;
		}
		File f = chooser.getSelectedFile();
		lastDirectory = f;
		return f.getAbsolutePath();
	}
}
