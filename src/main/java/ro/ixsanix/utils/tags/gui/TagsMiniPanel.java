/*
 * Lets the user attach tags to one stock by picking from a combo box, and lists the chosen tags in
 * a one-column table that reads straight from the data vector. setStock loads the stock's tags
 * through refreshTable, or clears the list when given null. The add button appends the selected
 * tag, and a confirmed double-click removes a row. After each change the add button is enabled
 * only while the list holds fewer tags than the limit.
 */
package ro.ixsanix.utils.tags.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

import ro.ixsanix.stocks.Stock;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.tags.Tag;
import ro.ixsanix.utils.tags.TagsLogic;

public class TagsMiniPanel extends JPanel{

	private JButton adauga;
	private JTable table;
	private DefaultTableModel model;
	/**
	 * The table model reads this field on every query, so reassigning it in refreshTable takes
	 * effect once a change is fired.
	 */
	private Vector<Tag> data = new Vector<Tag>();
	/**
	 * -1 means no stock; refreshTable then keeps the current list instead of loading one.
	 */
	private Integer idStock = -1;
	private JComboBox<Tag> tagsCombo;

	public TagsMiniPanel(){
		display();
	}
	
	public void setStock(Stock stock){
		if(stock == null){
			idStock = -1;
			data.clear();
		}else{
			idStock = stock.getId();
		}
		refreshTable();
	}
	
	public void display(){
		setLayout(new MigLayout("insets 3","grow"));
		
		setBorder(new TitledBorder(LangRoAll.tags));
		
		adauga = new JButton("Adauga tag");
		tagsCombo = new JComboBox<Tag>(TagsLogic.getInstance().getAllTags());		
		
		add(tagsCombo, "growx");
		add(adauga, "growx, wrap");
		
		// The model answers row count and values from data rather than its own storage, so each
		// change to data needs fireTableDataChanged.
		model = new DefaultTableModel(){
			@Override
			public String getColumnName(int column) {
				return "Taguri";
			}
			@Override
			public int getColumnCount() {
				return 1;
			}
			@Override
			public int getRowCount() {
				return data.size();
			}
			@Override
			public Object getValueAt(int row, int col) {
				return data.get(row);
			}
			public boolean isCellEditable(int row, int column) { 
			        return false; 
			};			
		};
		table = new JTable(model);
		JScrollPane scrollPane = new JScrollPane(table);		
		
		add(scrollPane, "span 3, grow");
		
		doStuff();
	}
	
	private void doStuff() {
		adauga.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if(tagsCombo.getItemCount() > 0 && !hasMaximumNumberOfTags()){
					Tag tag = (Tag)tagsCombo.getSelectedItem();		
					// A tag that is already listed is not added again, though the button state is
					// still rechecked.
					if(!data.contains(tag)){
						data.add(tag);
						model.fireTableDataChanged();
					}
					adauga.setEnabled(!hasMaximumNumberOfTags());
				}
			}
			
		});
		table.addMouseListener(new MouseAdapter(){
			@Override
			public void mousePressed(MouseEvent e) {

				// This is -1 when the press lands below the last row, so clicks on empty table
				// space do nothing.
				int selRow = table.rowAtPoint(e.getPoint());		
				
				if (selRow != -1) {
					if (e.getClickCount() == 2) {
						if (DialogUtils.confirmDialog(GuiUtils.currentFrame, LangRoAll.tagStergem, LangRoAll.confirmare)) {
							data.remove(selRow);
							model.fireTableDataChanged();
							adauga.setEnabled(!hasMaximumNumberOfTags());
						}
					}
				}				
				
			}			
		});
	}
	
	private boolean hasMaximumNumberOfTags(){
		boolean result = false;
		// With a limit of 1, a single tag disables the add button, and removing that tag enables
		// it again.
		int MAXIMUM_NUMBER_OF_TAGS = 1;
		
		if(data.size() >= MAXIMUM_NUMBER_OF_TAGS){
			result = true;
		}
		return result;
	}
	
	private void refreshTable(){
		if(idStock != -1){
			data = TagsLogic.getInstance().getAllStocksTags(idStock);
		}
		adauga.setEnabled(!hasMaximumNumberOfTags());
		model.fireTableDataChanged();
	}
	
	public Vector<Tag> getTagsToSave(){
		return data;
	}
	
	public void updateTags(){
		// Only the combo's choices are replaced; tags already in data stay.
		ComboUtils.replaceItemsForCombo(tagsCombo, TagsLogic.getInstance().getAllTags(), false);
	}	
	
}
