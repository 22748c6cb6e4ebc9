package ro.ixsanix.gef;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.tigris.gef.base.Editor;
import org.tigris.gef.presentation.FigText;

import ro.ixsanix.gef.data.DataInterface;
import ro.ixsanix.gef.utils.gui.FontChangerDialog;
import ro.ixsanix.gef.utils.gui.TextChangerDialog;

/**
 * A text written on the diagram, with its font size and colours. Editable: a double click changes
 * the text, the right button offers the text, the font size and delete.
 */
public class FigComment extends FigText implements MouseListener {
	private static final long serialVersionUID = 1L;

	protected transient DataInterface dataInterface;

	public FigComment(DataInterface dataInterface, int x, int y, int width, int height) {
		super(x, y, width, height);
		this.dataInterface = dataInterface;
		_filled = false;
		_lineWidth = 0;
	}

	public int getFontSize() {
		return _font.getSize();
	}

	public void setTextFontSize(int fontSize) {
		setFont(_font.deriveFont((float) fontSize));
	}

	public Color getForegroundColor() {
		return getTextColor();
	}

	public void setForeground(Color color) {
		setTextColor(color);
	}

	public Color getBackgroundColor() {
		return _fillColor == null ? Color.white : _fillColor;
	}

	public void setBackground(Color color) {
		setFillColor(color);
	}

	private Frame getFrame() {
		if (dataInterface == null || dataInterface.getDiagramModifier() == null) {
			return null;
		}
		return dataInterface.getDiagramModifier().getMainFrame();
	}

	public void changeText(Component parent) {
		TextChangerDialog dialog = new TextChangerDialog(parent, true, getFrame(), "Text", getText());
		if (dialog.getInput() != null) {
			setText(dialog.getInput());
		}
	}

	public void changeFontSize(Component parent) {
		Frame frame = getFrame();
		FontChangerDialog dialog = new FontChangerDialog(parent, true, frame instanceof JFrame ? (JFrame) frame : null,
				"Text", getFontSize());
		if (dialog.getSelectedFontSize() > 0) {
			setTextFontSize(dialog.getSelectedFontSize());
		}
	}

	public void mouseClicked(MouseEvent e) {
		final Editor editor = getEditor();
		if (editor == null || !editor.isElementsSelectable()) {
			return;
		}
		final Component parent = editor.getJComponent();
		if (SwingUtilities.isRightMouseButton(e)) {
			JPopupMenu popup = new JPopupMenu();
			JMenuItem text = new JMenuItem("Modifica");
			text.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					changeText(parent);
				}
			});
			JMenuItem font = new JMenuItem("Font");
			font.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					changeFontSize(parent);
				}
			});
			JMenuItem sterge = new JMenuItem("Sterge");
			sterge.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					editor.remove(FigComment.this);
				}
			});
			popup.add(text);
			popup.add(font);
			popup.add(sterge);
			popup.show(parent, e.getX(), e.getY());
		} else if (e.getClickCount() == 2) {
			changeText(parent);
		}
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}
}
