/*
 * Shows promotion management as three tabs: the promotion list, an editor for adding or changing a
 * promotion, and the client-promotion assignments. Nothing is built until doStuff runs. A
 * double-click in the list loads that promotion into the editor and switches to its tab, and the
 * editor's action switches back to the list. Every tab receives this panel's user log interface.
 */
package ro.ixsanix.promo.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.promo.Promotion;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.gui.table.SwitchToList;

public class EasySellPromotiiPanel extends ReflectedJPanel implements CleanupRequired
	{
		private JTabbedPane tabbedPane = null;
		private PromotionsPanel promotionsPanel = null;
		private EditPromotionPanel editPromotionPanel = null;
		private PromotiiClientiList promotiiClientiList;
		private NomeclaturaLogic nomenclaturaLogic;

		/**
		 * The logic instance is fetched first because the editor's constructor takes it, and the
		 * layout follows buildTabs because it adds the tabbed pane. The list panel's own doStuff
		 * runs last.
		 */
		public void doStuff()
		{
			this.nomenclaturaLogic = NomeclaturaLogic.getInstance();
			buildTabs();
			buildLayout();
			this.promotionsPanel.doStuff();
		}

		private void buildTabs()
		{
			this.tabbedPane = new JTabbedPane();

			this.promotionsPanel = new PromotionsPanel();
			this.tabbedPane.add("Promotii", this.promotionsPanel);

			this.editPromotionPanel = new EditPromotionPanel(null, this.nomenclaturaLogic);
			this.tabbedPane.add("Adauga Promotie", this.editPromotionPanel);

			this.promotionsPanel.setAction(new DoubleClicked()
			{
				public final void doubleClicked(Object object) 
				{
					// The clicked object is cast to Promotion, so the list must hand over
					// Promotion rows.
					EasySellPromotiiPanel.this.editPromotionPanel.setPromotionToEdit((Promotion)object);
					EasySellPromotiiPanel.this.tabbedPane.setSelectedComponent(EasySellPromotiiPanel.this.editPromotionPanel);
				}

				public final void doubleClicked(Object selectedOBject, Object selectedObject2, int column) 
				{
				}
			});
			this.editPromotionPanel.setAction(new SwitchToList()
			{
				public final void doAction() 
				{
					EasySellPromotiiPanel.this.tabbedPane.setSelectedComponent(EasySellPromotiiPanel.this.promotionsPanel);
				}
			});
			this.promotiiClientiList = new PromotiiClientiList();
			this.tabbedPane.add("Clienti-Promotii", this.promotiiClientiList);

			// Each tab is cast to ReflectedJPanel, so every tab added must be one, and
			// userLogInterface must be set before doStuff for the tabs to get a real value.
			int count = this.tabbedPane.getTabCount();
			for (int i = 0; i < count; i++) 
			{
				ReflectedJPanel comp = (ReflectedJPanel)this.tabbedPane.getComponentAt(i);
				comp.setUserLogInterface(this.userLogInterface);
			}
		}

		public void cleanup()
		{
			this.promotionsPanel.cleanup();
			this.editPromotionPanel.cleanup();
		}

		private void buildLayout()
		{
			setLayout(new GridBagLayout());

			GridBagConstraints constraints = new GridBagConstraints();

			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.weightx = 1.0D;
			constraints.weighty = 1.0D;
			constraints.gridheight = 1;
			constraints.gridwidth = 1;
			// fill 1 is GridBagConstraints.BOTH and anchor 10 is CENTER, so the tabbed pane takes
			// the whole panel and grows with it.
			constraints.fill = 1;
			constraints.anchor = 10;
			constraints.insets = new Insets(0, 0, 0, 0);
			add(this.tabbedPane, constraints);
		}
	}
