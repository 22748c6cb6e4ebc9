/*
 * Editable combo box that filters its FilterableComboBoxModel as the user types, through a
 * StartsWithFilter it installs on the model. On each key release, text that reaches a minimum
 * length becomes the filter string. The model is then refiltered unless waitForEnter holds that
 * back until Enter, and the popup is reopened on the matches. Enter with exactly one match selects
 * it. While filtering runs, configureEditor is skipped so the model's change events do not
 * overwrite the typed text.
 */
package ro.ixsanix.utils.gui.xcombo;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Timer;

import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.event.ListDataEvent;

public class XComboBox extends JComboBox implements KeyListener {

	private JTextField editorComp;

	private boolean processing = false;

	private StartsWithFilter filter;
	private boolean selectingItem = false;

	/**
	 * Minimum text length for filtering, shared by every instance; a local value of 0 or more
	 * overrides it.
	 */
	public static int xcomboSearchMinCharsGlobal=0;

	/**
	 * When true, refiltering and the popup wait for Enter, though the filter string still updates
	 * on each key.
	 */
	public static boolean waitForEnter = false;

	public int xcomboSearchMinCharsLocal=-1;

	private long lastActionTime = Long.MAX_VALUE;

	private long typeMaxDelay=1000;

	private Timer timer = new Timer();



	public XComboBox(FilterableComboBoxModel model, boolean searchInProduct ) {
		super(model);

		editorComp = (JTextField) getEditor().getEditorComponent();
		editorComp.addKeyListener(this);
		filter = new StartsWithFilter(searchInProduct);
		((FilterableComboBoxModel) getModel()).setFilter(filter);

	}

	public XComboBox(FilterableComboBoxModel model) {
		super(model);

		editorComp = (JTextField) getEditor().getEditorComponent();
		editorComp.addKeyListener(this);
		filter = new StartsWithFilter(true);
		((FilterableComboBoxModel) getModel()).setFilter(filter);

	}

	public void setComboName(String name) {
		editorComp.setName(name);
	}

	public void setXcomboSearchMinCharsLocal(int xcomboSearchMinCharsLocal) {
		this.xcomboSearchMinCharsLocal = xcomboSearchMinCharsLocal;

	}

	public void keyPressed(KeyEvent e) {
	}

	private synchronized void setProcessing(boolean processing) {
		this.processing = processing;
	}
	private synchronized boolean isProcessing() {
		return processing;
	}

	public void keyReleased(KeyEvent e) {
		String text = editorComp.getText();

		// Action keys, Escape, Backspace and Delete neither refilter nor touch the popup.
		if (e.isActionKey() || (e.getKeyChar()==KeyEvent.VK_ESCAPE) || (e.getKeyChar()==KeyEvent.VK_BACK_SPACE) || (e.getKeyChar()==KeyEvent.VK_DELETE)) {
			return;
		}

		setPopupVisible(false);

		boolean somethingTyped = text.length()>0;

		int minSearch = xcomboSearchMinCharsGlobal;

		if (xcomboSearchMinCharsLocal>=0) {
			minSearch = xcomboSearchMinCharsLocal;
		}

		boolean isEnter = (e.getKeyCode()==KeyEvent.VK_ENTER);

		// Example: with minimum 2, typing a changes nothing, while ab sets the filter and, unless
		// waiting for Enter, refilters.
		if (text.length()>=minSearch) {
			filter.setFilterString(text);
			if (isEnter || !waitForEnter) {
				setProcessing(true);
				((FilterableComboBoxModel) getModel()).applyFilters(text);
				setProcessing(false);
			}
		}

		lastActionTime = System.currentTimeMillis();

		FilterableComboBoxModel model = (FilterableComboBoxModel)getModel();
		boolean hasElements = model.getSize()>0;

		boolean singleResult = model.getSize()==1;

		// The popup shows only if not waiting for Enter (or Enter was pressed), text is present
		// and the model still has items.
		boolean visible = (isEnter || !waitForEnter) && somethingTyped && hasElements;

		// daca e enter si exista un singur rezultat il selectam automat
		if (isEnter && somethingTyped && singleResult) {
			Object selected = model.getElementAt(0);
			setSelectedItem(selected);
			visible = false;
		}

		setPopupVisible(visible);

	}

	public void keyTyped(KeyEvent e) {
	}


	public void configureEditor(ComboBoxEditor anEditor,
			Object anItem) {

		if (!isProcessing()) {
			super.configureEditor(anEditor, anItem);
		}


	}

	/**
	 * Reports editable whatever setEditable was given.
	 */
	public boolean isEditable() {
		return true;
	}

	/**
	 * Reacts only when the model's selection differs from the remembered one, or none was
	 * remembered, then fires an action event while selectingItem is false.
	 */
	public void contentsChanged(ListDataEvent e) {

		Object oldSelection = selectedItemReminder;
		Object newSelection = dataModel.getSelectedItem();
		if (oldSelection == null || !oldSelection.equals(newSelection)) {
			selectedItemChanged();
			if (!selectingItem) {
				fireActionEvent();
			}
		}
	}

	/**
	 * Also writes the item's toString into the editor, or empty text for null, so the field shows
	 * the selection even while configureEditor is being skipped.
	 */
	public void setSelectedItem(Object anObject) {
		super.setSelectedItem(anObject);
		if (anObject != null) {
			editorComp.setText(anObject.toString());
		} else {
			editorComp.setText("");
		}
	}

	public void clearAllText(){
		editorComp.setText(""); 
	}
	
	public void selectAllText() {
		editorComp.setSelectionStart(0);
		int stop = editorComp.getText().length();
		editorComp.setSelectionEnd(stop);
	}
	
	public void  setText(String text) {
		editorComp.setText(text);
	}
	public String  getText() {
		return editorComp.getText();
	}

}
