package ro.ixsanix.gef;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.MouseEvent;

import org.tigris.gef.base.Mode;

import ro.ixsanix.gef.data.DataInterface;
import ro.ixsanix.gef.data.DataInterfaceSetter;
import ro.ixsanix.gef.utils.gui.DiagramRestaurantInputDialog;
import ro.ixsanix.utils.gui.Validators;

/**
 * Draws a new square table: the area dragged with the mouse (a click gives a default size), then
 * the name, seats, virtual flag and details are asked; the figure is added only if the DBbridge
 * accepts the new table. The editor goes back to selection afterwards.
 */
public class ModeCreateFigRectWithText extends Mode implements DataInterfaceSetter {
	protected static final int DEFAULT_SIZE = 60;
	protected DataInterface dataInterface;
	private int startX, startY;

	public void setDataInterface(DataInterface dataInterface) {
		this.dataInterface = dataInterface;
	}

	/** the figure for the dragged area */
	protected FigRestaurant createFig(int x, int y, int width, int height) {
		return new FigRectWithText(dataInterface, x, y, width, height);
	}

	/** the location type given to the DBbridge */
	protected int getTip() {
		return FigRestaurant.TIP_RESTAURANT;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		startX = e.getX();
		startY = e.getY();
		editor.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		int x = Math.min(startX, e.getX());
		int y = Math.min(startY, e.getY());
		int width = Math.abs(e.getX() - startX);
		int height = Math.abs(e.getY() - startY);
		if (width < 10 || height < 10) {
			width = DEFAULT_SIZE;
			height = DEFAULT_SIZE;
		}
		editor.setCursor(Cursor.getDefaultCursor());
		FigRestaurant fig = createFig(x, y, width, height);
		fig.setTip(getTip());
		DBbridge bridge = dataInterface == null ? null : dataInterface.getDiagramModifier();
		Frame frame = bridge == null ? null : bridge.getMainFrame();
		DiagramRestaurantInputDialog dialog = new DiagramRestaurantInputDialog(editor.getJComponent(), true, frame,
				"", "", fig.getNrLocs(), false, "");
		String nume = dialog.getInput();
		if (bridge != null && nume != null && Validators.correctInteger(dialog.getNrLocuri())) {
			int locuri = Integer.parseInt(dialog.getNrLocuri());
			if (bridge.add(nume, getTip(), locuri, dialog.isVirtuala(), dialog.getDetalii())) {
				fig.setNume(nume);
				fig.setNrLocuri(locuri);
				fig.setVirtuala(dialog.isVirtuala());
				fig.setFullDetails(dialog.getDetalii());
				editor.add(fig);
			}
		}
		editor.finishMode();
	}
}
