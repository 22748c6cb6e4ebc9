package ro.ixsanix.utils.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JDialog;

/**
 * JDialog cu parinte Frame sau Dialog; getDialog pune o componenta intr-un dialog centrat pe
 * parinte (afisarea ramane in grija apelantului).
 */
public class GenericDialog extends JDialog {

	public GenericDialog(boolean modal, Frame parent, String title) {
		super(parent, title, modal);
	}

	public GenericDialog(boolean modal, Dialog parent, String title) {
		super(parent, title, modal);
	}

	/**
	 * Dialogul cu content in mijloc, dimensionat dupa continut si centrat pe parent; nu este
	 * afisat.
	 */
	public static JDialog getDialog(boolean modal, Component content, Frame parent, String title) {
		GenericDialog dialog = new GenericDialog(modal, parent, title);
		dialog.getContentPane().setLayout(new BorderLayout());
		dialog.getContentPane().add(content, BorderLayout.CENTER);
		dialog.pack();
		center(dialog, parent);
		return dialog;
	}

	private static void center(JDialog dialog, Window parent) {
		int width = dialog.getWidth();
		int height = dialog.getHeight();
		int x = 0;
		int y = 0;
		if (parent != null) {
			x = parent.getX() + (parent.getWidth() - width) / 2;
			y = parent.getY() + (parent.getHeight() - height) / 2;
		}
		if (x < 0) {
			x = 0;
		}
		if (y < 0) {
			y = 0;
		}
		dialog.setBounds(x, y, width, height);
	}
}
