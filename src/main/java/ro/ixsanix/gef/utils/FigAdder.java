/*
 * Static helpers that put figures into a GEF Editor or clear them out of it. addFigs passes each
 * element of a Vector to addFig, which adds one figure between a mode change and finishMode and
 * damages the whole editor.
 */
package ro.ixsanix.gef.utils;

import java.awt.Cursor;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import org.tigris.gef.base.Editor;
import org.tigris.gef.base.Globals;
import org.tigris.gef.presentation.Fig;

public class FigAdder {

    public static void addFig(final Editor editor, final Fig fig) {
        if (fig == null || editor == null) {
            return;
        }
        Globals.nextMode();
        editor.add(fig);
        editor.damageAll();
        editor.setCursor(Cursor.getDefaultCursor());
        editor.finishMode();
    }

    public static void removeAllFigs(Editor editor) {
        // Collect the figures first, so removing them doesn't change the collection being
        // enumerated.
        Enumeration e = editor.figs();
        Vector v = new Vector();
        while (e.hasMoreElements()) {
            Fig f = (Fig) e.nextElement();
            v.add(f);
        }
        for (Object elem : v) {
            editor.remove((Fig) elem);
        }
    }

    public static void addFigs(final Editor editor, Vector vector) {
        if (vector == null || editor == null) {
            return;
        }
        for (Iterator iterator = vector.iterator(); iterator.hasNext(); ) {
            // Each element must be a Fig or the cast throws; null elements are skipped by addFig's
            // check.
            Fig fig = (Fig) iterator.next();
            addFig(editor, fig);
        }
    }
}
