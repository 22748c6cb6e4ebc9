/*
 * Adds figures to a GEF editor one at a time, repainting and calling finishMode after each; null
 * editors, null lists and null figures are skipped without error.
 */
package ro.ixsanix.gef.utils;

import java.awt.Cursor;
import java.util.Iterator;
import java.util.Vector;

import org.tigris.gef.base.Editor;
import org.tigris.gef.base.Globals;
import org.tigris.gef.presentation.Fig;

public class FigAdder {

  /**
   * add a fig to the current drawing
   */
  public static void addFig(Editor editor, Fig fig) {
    if ((fig != null) && (editor != null)) {
      Globals.nextMode();
      editor.add(fig);
      editor.damageAll();
      editor.setCursor(Cursor.getDefaultCursor());
      editor.finishMode();
    }
  }

  /**
   * add figures to drawing
   */
  public static void addFigs(Editor editor, Vector figs) {
    if ((figs != null) && (editor != null)) {
      Iterator iterator = figs.iterator();
      while (iterator.hasNext()) {
        // Elements must be Fig instances, or the cast throws ClassCastException.
        Fig fig = (Fig) iterator.next();
        addFig(editor, fig);
      }
    }
  }
}
