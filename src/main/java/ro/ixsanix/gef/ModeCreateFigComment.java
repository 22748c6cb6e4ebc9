package ro.ixsanix.gef;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.MouseEvent;

import org.tigris.gef.base.Mode;

import ro.ixsanix.gef.data.DataInterface;
import ro.ixsanix.gef.data.DataInterfaceSetter;
import ro.ixsanix.gef.utils.gui.TextChangerDialog;

/**
 * Writes a new text on the diagram: the area dragged with the mouse (a click gives a default size),
 * then the text is asked; an empty or cancelled text adds nothing.
 */
public class ModeCreateFigComment extends Mode implements DataInterfaceSetter {
	private DataInterface dataInterface;
	private int startX, startY;

	public void setDataInterface(DataInterface dataInterface) {
		this.dataInterface = dataInterface;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		startX = e.getX();
		startY = e.getY();
		editor.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		int x = Math.min(startX, e.getX());
		int y = Math.min(startY, e.getY());
		int width = Math.abs(e.getX() - startX);
		int height = Math.abs(e.getY() - startY);
		if (width < 10 || height < 10) {
			width = 100;
			height = 30;
		}
		editor.setCursor(Cursor.getDefaultCursor());
		Frame frame = null;
		if (dataInterface != null && dataInterface.getDiagramModifier() != null) {
			frame = dataInterface.getDiagramModifier().getMainFrame();
		}
		TextChangerDialog dialog = new TextChangerDialog(editor.getJComponent(), true, frame, "Text", "");
		String text = dialog.getInput();
		if (text != null && text.trim().length() > 0) {
			FigComment fig = new FigComment(dataInterface, x, y, width, height);
			fig.setText(text);
			editor.add(fig);
		}
		editor.finishMode();
	}
}
