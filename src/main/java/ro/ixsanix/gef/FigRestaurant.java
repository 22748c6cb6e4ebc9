package ro.ixsanix.gef;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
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
import org.tigris.gef.presentation.Fig;

import ro.ixsanix.gef.data.DataInterface;
import ro.ixsanix.gef.utils.gui.DiagramRestaurantInputDialog;
import ro.ixsanix.gef.utils.gui.FontChangerDialog;
import ro.ixsanix.utils.gui.Validators;

/**
 * A table (or a location, in the locations overview) on the diagram: its name, seats, virtual flag
 * and details, shown as the name with the details below it.<br>
 * Not editable: a click pushes the button with the figure's name to the DBbridge.<br>
 * Editable: a double click changes name/seats/virtual/details (if the DBbridge accepts them), the
 * right button offers modify, delete (if the DBbridge allows it) and the font size.
 */
public abstract class FigRestaurant extends Fig implements MouseListener {
	private static final long serialVersionUID = 1L;

	/** location type: 1 restaurant, 2 hotel */
	public static final int TIP_RESTAURANT = 1;
	public static final int TIP_HOTEL = 2;

	protected transient DataInterface dataInterface;
	private String nume = "";
	private int nrLocs = 1;
	private boolean virtuala;
	private String fullDetails = "";
	private String detalii = "";
	private int fontSize = 12;
	private int tip = TIP_RESTAURANT;

	public FigRestaurant(DataInterface dataInterface, int x, int y, int width, int height) {
		super(x, y, width, height);
		this.dataInterface = dataInterface;
	}

	public String getNume() {
		return nume;
	}

	public void setNume(String nume) {
		this.nume = nume == null ? "" : nume;
		damage();
	}

	public int getNrLocs() {
		return nrLocs;
	}

	public void setNrLocuri(int nrLocuri) {
		this.nrLocs = nrLocuri;
	}

	public boolean isVirtuala() {
		return virtuala;
	}

	public void setVirtuala(boolean virtuala) {
		this.virtuala = virtuala;
	}

	public String getFullDetails() {
		return fullDetails;
	}

	public void setFullDetails(String fullDetails) {
		this.fullDetails = fullDetails == null ? "" : fullDetails;
	}

	/** the details shown under the name (waiters, notes), not saved */
	public void setDetalii(String detalii) {
		this.detalii = detalii == null ? "" : detalii;
		damage();
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
		damage();
	}

	public int getFontSize() {
		return fontSize;
	}

	public int getTip() {
		return tip;
	}

	public void setTip(int tip) {
		this.tip = tip;
	}

	/** draws the outline and the filling of the table */
	protected abstract void paintShape(Graphics g);

	@Override
	public void paint(Graphics g) {
		paintShape(g);
		String text = nume;
		if (detalii.length() > 0) {
			text += "\n" + detalii;
		}
		g.setFont(new Font(Font.DIALOG, Font.BOLD, fontSize));
		g.setColor(Color.black);
		FontMetrics fm = g.getFontMetrics();
		String[] lines = text.split("\n", -1);
		int y = _y + (_h - lines.length * fm.getHeight()) / 2 + fm.getAscent();
		for (String line : lines) {
			g.drawString(line, _x + (_w - fm.stringWidth(line)) / 2, y);
			y += fm.getHeight();
		}
	}

	protected DBbridge getBridge() {
		return dataInterface == null ? null : dataInterface.getDiagramModifier();
	}

	protected Frame getFrame() {
		DBbridge bridge = getBridge();
		return bridge == null ? null : bridge.getMainFrame();
	}

	/**
	 * Asks the new values and applies them if the DBbridge accepts the change.
	 */
	public void modify(Component parent) {
		DiagramRestaurantInputDialog dialog = new DiagramRestaurantInputDialog(parent, true, getFrame(), nume, nume,
				nrLocs, virtuala, fullDetails);
		String newName = dialog.getInput();
		if (newName == null || !Validators.correctInteger(dialog.getNrLocuri())) {
			return;
		}
		int newLocuri = Integer.parseInt(dialog.getNrLocuri());
		DBbridge bridge = getBridge();
		if (bridge != null && bridge.canModify(nume, newName, newLocuri, dialog.isVirtuala(), dialog.getDetalii())) {
			setNume(newName);
			setNrLocuri(newLocuri);
			setVirtuala(dialog.isVirtuala());
			setFullDetails(dialog.getDetalii());
		}
	}

	/**
	 * Removes the figure from the editor if the DBbridge allows deleting it.
	 */
	public void delete() {
		DBbridge bridge = getBridge();
		Editor editor = getEditor();
		if (editor != null && bridge != null && bridge.canDelete(nume)) {
			editor.remove(this);
		}
	}

	public void changeFontSize(Component parent) {
		Frame frame = getFrame();
		FontChangerDialog dialog = new FontChangerDialog(parent, true, frame instanceof JFrame ? (JFrame) frame : null,
				nume, fontSize);
		if (dialog.getSelectedFontSize() > 0) {
			setFontSize(dialog.getSelectedFontSize());
		}
	}

	public void mouseClicked(MouseEvent e) {
		Editor editor = getEditor();
		if (editor == null) {
			return;
		}
		final Component parent = editor.getJComponent();
		if (!editor.isElementsSelectable()) {
			DBbridge bridge = getBridge();
			if (bridge != null && SwingUtilities.isLeftMouseButton(e)) {
				bridge.buttonPush(nume);
			}
		} else if (SwingUtilities.isRightMouseButton(e)) {
			JPopupMenu popup = new JPopupMenu();
			JMenuItem modifica = new JMenuItem("Modifica");
			modifica.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					modify(parent);
				}
			});
			JMenuItem sterge = new JMenuItem("Sterge");
			sterge.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					delete();
				}
			});
			JMenuItem font = new JMenuItem("Font");
			font.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					changeFontSize(parent);
				}
			});
			popup.add(modifica);
			popup.add(sterge);
			popup.add(font);
			popup.show(parent, e.getX(), e.getY());
		} else if (e.getClickCount() == 2) {
			modify(parent);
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
