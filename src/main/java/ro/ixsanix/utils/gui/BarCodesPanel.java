package ro.ixsanix.utils.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;

/**
 * Lista codurilor de bare ale unui produs, cu adaugare si stergere. Modificarile raman in panou
 * pana cand apelantul le salveaza (getModifiedBarcodes).
 */
public class BarCodesPanel extends JPanel {

	private final DefaultListModel<String> model = new DefaultListModel<String>();
	private final JList<String> list = new JList<String>(model);
	private final JTextField codField = new JTextField(15);
	private final JButton addButton = new JButton("Adauga");
	private final JButton removeButton = new JButton("Sterge");
	private BarCodesPanelInterface inter;

	public BarCodesPanel() {
		super(new BorderLayout());
		add(new JScrollPane(list), BorderLayout.CENTER);
		JPanel buttons = new JPanel();
		buttons.add(codField);
		buttons.add(addButton);
		buttons.add(removeButton);
		add(buttons, BorderLayout.SOUTH);

		ActionListener addAction = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String cod = codField.getText().trim();
				if (cod.length() == 0 && inter != null) {
					cod = inter.getDefaultCodBare();
				}
				if (Validators.correctString(cod) && !model.contains(cod)) {
					model.addElement(cod.trim());
				}
				codField.setText("");
			}
		};
		addButton.addActionListener(addAction);
		codField.addActionListener(addAction);
		removeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int[] selected = list.getSelectedIndices();
				for (int i = selected.length - 1; i >= 0; i--) {
					model.remove(selected[i]);
				}
			}
		});
	}

	public void setInter(BarCodesPanelInterface inter) {
		this.inter = inter;
	}

	/**
	 * Incarca codurile produsului; null goleste lista (produs nou).
	 */
	public void setProduct(Product product) {
		model.clear();
		codField.setText("");
		if (product == null) {
			return;
		}
		Vector<String> codes = NomeclaturaLogic.getInstance().getAllBarCodesByIdProd(product.getId());
		for (String code : codes) {
			if (code != null) {
				model.addElement(code);
			}
		}
	}

	/**
	 * Lista completa a codurilor, asa cum a ramas dupa editare.
	 */
	public Vector<String> getModifiedBarcodes() {
		Vector<String> result = new Vector<String>();
		for (int i = 0; i < model.size(); i++) {
			result.add(model.elementAt(i));
		}
		return result;
	}

	public void editable(boolean editable) {
		codField.setEditable(editable);
		addButton.setEnabled(editable);
		removeButton.setEnabled(editable);
	}
}
