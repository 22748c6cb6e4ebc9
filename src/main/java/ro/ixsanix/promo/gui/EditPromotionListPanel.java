/*
 * Shows the owning EditPromotionPanel's promotion elements as a read-only five-column table and
 * deletes an element when its row is double-clicked. The table model reads rows straight from
 * promotionPanel.promoElements, so this panel and the editor share one Vector, and a deletion here
 * also removes the element from the editor's list. Section, category and product ids are turned
 * into names through the editor's nomenclatura.
 */
package ro.ixsanix.promo.gui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.promo.PromotionElement;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

final class EditPromotionListPanel extends AbstractListPanel
{

	/**
	 * Owning editor, which supplies the element list, the name lookups and elementsTablePanel to
	 * refresh after a deletion.
	 */
	final EditPromotionPanel promotionPanel;
	
	EditPromotionListPanel(EditPromotionPanel promotionPanel)
	{
		super();
		this.promotionPanel = promotionPanel;
	}
	
	public final AbstractTM buildTableModel()
	{
		tm = new AbstractTM(buildColumns(), buildTypes(), new TmInterface()
		{
			
			private EditPromotionListPanel listPanel = EditPromotionListPanel.this;
			
			public final void setValueAt(Object value, int row, int col, Vector data)
			{
						
			}
			// No cell is editable, which fits the empty setValueAt above.
			public final boolean isCellEditable(int row, int col)
			{
				return false;
			}
			
			public final Object getValueAt(int row, int col, Vector data)
			{
				// Each row is the PromotionElement at the same index in the shared vector; an id
				// of -1 is shown as "All", so a name lookup happens only for other ids.
				PromotionElement pe = (PromotionElement)data.elementAt(row);
				Object result = null; 
				switch (col)
				{
					case 0:
					{
						int cat = pe.getCategory();
						if ( cat != -1 )
						{
							Sectie s = listPanel.promotionPanel.nomenclatura.getSectieById(cat);
							result = s.getName();
						}
						else
						{
							result = "All";
						}
						break;
					}
					case 1:
					{
						int cat = pe.getSubcat();
						if ( cat != -1 )
						{
							Categorie c = listPanel.promotionPanel.nomenclatura.getCategoryById(cat);
							result = c.getName();
						}
						else
						{
							result = "All";
						}
						break;
					}
					case 2:
					{
						int cat = pe.getProduct();
						if ( cat != -1 )
						{
							result = listPanel.promotionPanel.nomenclatura.getProductNameById(cat);
						}
						else
						{
							result = "All";
						}
						break;
					}
					case 3:
					{
						result = Utils.getString2Decimals(pe.getValue());
						break;
					}
					
					case 4:
					{
						result = Utils.getString2Decimals(pe.getOrderMinimValue());
						break;
					}
					
				}
				return result;
			}
		
		});
		return tm;
	}
	
	public final JPanel getBottomPanel()
	{
		return null;
	}
	
	public final Vector buildData()
	{
		// Returns the editor's own vector rather than a new one, so rows always reflect the
		// editor's list.
		return promotionPanel.promoElements;
	}

	public final String[] buildColumns()
	{
		return new String[]
		{
			LangRoAll.sectie,
			LangRoAll.categorie,
			LangRoAll.produs,
			LangRoAll.valoare,
			"Valoare minima nota"
		};
	}
	
	public final Class[] buildTypes()
	{
		// Five String column types, one for each header in buildColumns.
		return Utils.getStringClass(5);
	}

	@Override
	public final void doStuff()
	{
		display();
		table.addMouseListener
		(
				new MouseListener()
				{
                    private EditPromotionListPanel listPanel=EditPromotionListPanel.this;
                    
                    public final void mouseExited(MouseEvent arg0)
					{
					}

					public final void mouseEntered(MouseEvent arg0)
					{
					}

					public final void mouseReleased(MouseEvent arg0)
					{
					}

					public final void mousePressed(MouseEvent arg0)
					{
					    // rowAtPoint returns -1 for a press outside any row, and that press is
					    // ignored; on the second press of a double click, after confirmation, the
					    // element at that row index is removed and the table is redrawn.
					    int row=listPanel.table.rowAtPoint(arg0.getPoint());
					    if (row!=-1) {
					    	if (arg0.getClickCount()==2)
					    	{
					    		if (DialogUtils.confirmDialog(listPanel.table,"Stergem acest target", LangRoAll.confirmare))
								{
					    			listPanel.promotionPanel.promoElements.removeElementAt(row);
					    			listPanel.promotionPanel.elementsTablePanel.refreshTable();
								}
					    	}
					    }
					}

					public final void mouseClicked(MouseEvent arg0)
					{
					}
				}
		);
	}

	
}
