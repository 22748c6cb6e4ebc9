/*
 * Shows every promotion from PromotionLogic in a read-only table of name, type, period and a
 * loyalty flag. The constructor registers a listener under number 8 and calls display(). doStuff
 * then adds double-click handling, which passes the clicked Promotion to the action set by the
 * owner. cleanup removes the listener registered in the constructor.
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

/**
 * List of promotions, refreshed whenever the promotion data changes.
 */
public class PromotionsPanel extends AbstractListPanel implements CleanupRequired
{
    private PromotionLogic promotionLogic = null;

    private EventListener listener;

    private AbstractTM tableModel;

    public PromotionsPanel()
    {
        promotionLogic = PromotionLogic.getInstance();

        listener = new EventListener ()
        {
            public final void dataChanged()
            {
                PromotionsPanel.this.refreshTable();
            }

            public final String getName()
            {
                return "PromotionsPanel";
            }
        };
        // The table is refreshed on each promotion data change until cleanup removes this
        // listener.
        promotionLogic.addListener(listener, 8);

        display();
    }

    public void cleanup()
    {
        promotionLogic.removeListener(listener);
    }

    public String[] buildColumns()
    {
        String[] columnNames = { LangRoAll.denumire, LangRoAll.tip, "Perioada", LangRoAll.fidelitate };
        return columnNames;
    }

    public Vector buildData()
    {
        return promotionLogic.getPromotions();
    }

    public Class[] buildTypes()
    {
        // The last column is Boolean, matching the Boolean.TRUE or Boolean.FALSE that getValueAt
        // returns for it. The other three columns are text.
        Class[] types = { String.class, String.class, String.class, Boolean.class };
        return types;
    }

    public JPanel getBottomPanel()
    {
        return null;
    }

    public AbstractTM buildTableModel()
    {
        tableModel = new AbstractTM(buildColumns(), buildTypes(),
                new TmInterface()
                {
                    public final boolean isCellEditable(int rowIndex, int columnIndex)
                    {
                        return false;
                    }

                    public final Object getValueAt(int rowIndex, int columnIndex, Vector data)
                    {
                        Promotion promotion = (Promotion)data.elementAt(rowIndex);
                        // A null element gives a null cell in every column.
                        if(promotion == null) return null;
                        switch (columnIndex)
                        {
                            case 0:
                                return promotion.getLabel();
                            case 1:
                                return promotion.getTypeName();
                            case 2:
                                PromotionPeriod pp = promotion.getPeriod();
                                // A period with start A, stop B and weekdays W reads as A - B (W).
                                return pp.getStartAsString() + " - " + pp.getStopAsString() + " (" + pp.getWeekDays() + ")";
                            case 3:
                                // The loyalty column is TRUE for promotions that are not public
                                // and FALSE for public ones.
                                return (promotion.isPublicPromotion() ? Boolean.FALSE : Boolean.TRUE);
                        }
                        return null;
                    }

                    public final void setValueAt(Object value, int rowIndex, int columnIndex, Vector data)
                    {
                    }
                });
        return tableModel;
    }

    /**
     * Uses the inherited table, tm and action fields, so it must run after construction and after
     * setAction, as PromotiiPanel arranges. Each call adds another mouse listener, so calling it
     * twice would fire the action twice per double-click.
     */
    public void doStuff()
    {
        // Pay attention to table mouse listener
        table.addMouseListener(new MouseAdapter()
        {
            public final void mousePressed(MouseEvent e)
            {
                final int row = table.rowAtPoint(e.getPoint());
                // rowAtPoint gives -1 for a press below the last row, and such a press is ignored.
                // The action fires only when the click count is exactly 2, on the row under the
                // pointer.
                if(row != -1)
                {
                    if((e.getClickCount() == 2))
                    {
                        Promotion selectedObject = (Promotion)tm.getObjectAt(row);
                        action.doubleClicked(selectedObject);
                    }
                }
            }
        });        
    }
}
