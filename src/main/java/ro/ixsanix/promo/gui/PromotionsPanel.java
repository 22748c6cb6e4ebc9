/*
 * Lists promotions in a read-only table whose rows are the Promotion objects returned by the
 * PromotionLogic singleton. The constructor registers a listener with that logic, so each data
 * change calls refreshTable, and cleanup unregisters it. The table model turns each row into a
 * label, a type name, period text and a flag taken from the public flag. doStuff adds the mouse
 * handling that passes a double-clicked Promotion to the action set by the owner.
 */
package ro.ixsanix.promo.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.promo.Promotion;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.promo.PromotionPeriod;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class PromotionsPanel extends AbstractListPanel implements CleanupRequired {

	private PromotionLogic promotionLogic = null;

	private EventListener promotionsListener;

	private AbstractTM model;

	public PromotionsPanel() {
		promotionLogic = PromotionLogic.getInstance();

		promotionsListener = new EventListener() {
			public void dataChanged() {
				refreshTable();
			}

			public String getName() {
				return "PromotionsPanel";
			}
		};
		// The listener stays registered until cleanup removes it, so owners must call cleanup when
		// they discard this panel.
		promotionLogic.addListener(promotionsListener, 8);

		init();
		display();
	}

	public void cleanup() {
		promotionLogic.removeListener(promotionsListener);
	}

	private void init() {

	}

	@Override
	public String[] buildColumns() {
		// The order of these columns must match buildTypes and the cases in getValueAt below.
		return new String[] { LangRoAll.denumire, LangRoAll.tip, "Perioada", LangRoAll.fidelitate };
	}

	public Vector buildData() {
		return promotionLogic.getPromotions();
	}

	@Override
	public Class[] buildTypes() {
		return new Class[] { String.class, String.class, String.class, Boolean.class };
	}

	@Override
	public JPanel getBottomPanel() {
		return null;
	}

	@Override
	public AbstractTM buildTableModel() {
		model = new AbstractTM(buildColumns(), buildTypes(), new TmInterface() {

			public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
			}

			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return false;
			}

			public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
				// A null element yields null for every cell of that row. Any element that is not a
				// Promotion fails this cast.
				Promotion p = (Promotion) data.elementAt(rowIndex);
				if (p == null) {
					return null;
				}

				switch (columnIndex) {
					case 0:
						return p.getLabel();
					case 1:
						return p.getTypeName();
					case 2:
						PromotionPeriod pp = p.getPeriod();
						// Builds text in the form start - stop (weekdays) from the period's own
						// string forms. The period must not be null.
						return pp.getStartAsString() + " - " + pp.getStopAsString() + " (" + pp.getWeekDays() + ")";
					case 3:
						// This column is true exactly when the promotion is not public.
						return new Boolean(!p.isPublicPromotion());
				}
				// Any column index above 3 gives an empty cell.
				return null;
			}
		});
		return model;
	}

	public void doStuff() {

		// Each call adds another listener, so calling doStuff twice would run the action twice per
		// double-click.
		table.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// rowAtPoint returns -1 when the press is below the last row. The check skips
				// those presses.
				int selRow = table.rowAtPoint(e.getPoint());
				if (selRow != -1) {
					if (e.getClickCount() == 2) {
						Promotion P = (Promotion) tm.getObjectAt(selRow);
						// action must already be set by the owner, or this call fails on the first
						// double-click.
						action.doubleClicked(P);
					}
				}
			}
		});
	}

}
