package ro.ixsanix.restaurant.gui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;

/**
 * Modal dialog that splits the lines of an order in two: the lines left on the order (source) and
 * the lines moved to a new order (target). It is shown by the constructor; isConfirmed tells
 * whether the split was accepted.
 */
public class SplitOrderDialog extends JDialog {

	private DefaultListModel sourceModel = new DefaultListModel();
	private DefaultListModel targetModel = new DefaultListModel();
	private JList sourceList = new JList(sourceModel);
	private JList targetList = new JList(targetModel);
	private boolean confirmed = false;

	public SplitOrderDialog(String title, Vector rows) {
		super(GuiUtils.currentFrame, title, true);
		for (int i = 0; i < rows.size(); i++) {
			sourceModel.addElement(new Line((Sale) rows.elementAt(i)));
		}

		JPanel lists = new JPanel(new GridLayout(1, 3));
		JPanel left = new JPanel(new BorderLayout());
		left.add(new JLabel("Raman pe nota"), BorderLayout.NORTH);
		left.add(new JScrollPane(sourceList), BorderLayout.CENTER);
		JPanel right = new JPanel(new BorderLayout());
		right.add(new JLabel("Nota noua"), BorderLayout.NORTH);
		right.add(new JScrollPane(targetList), BorderLayout.CENTER);

		JPanel moveButtons = new JPanel(new GridLayout(2, 1));
		JButton toTarget = new JButton(">>");
		toTarget.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				move(sourceList, sourceModel, targetModel);
			}
		});
		JButton toSource = new JButton("<<");
		toSource.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				move(targetList, targetModel, sourceModel);
			}
		});
		moveButtons.add(toTarget);
		moveButtons.add(toSource);

		lists.add(left);
		lists.add(moveButtons);
		lists.add(right);

		JPanel okCancel = new JPanel();
		JButton ok = new JButton("OK");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				confirmed = true;
				dispose();
			}
		});
		JButton cancel = new JButton("Renunta");
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				confirmed = false;
				dispose();
			}
		});
		okCancel.add(ok);
		okCancel.add(cancel);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(lists, BorderLayout.CENTER);
		getContentPane().add(okCancel, BorderLayout.SOUTH);
		setSize(700, 450);
		setLocationRelativeTo(GuiUtils.currentFrame);
		setVisible(true);
	}

	private void move(JList from, DefaultListModel fromModel, DefaultListModel toModel) {
		Object[] selected = from.getSelectedValues();
		for (int i = 0; i < selected.length; i++) {
			fromModel.removeElement(selected[i]);
			toModel.addElement(selected[i]);
		}
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	/**
	 * The lines that stay on the current order.
	 */
	public Vector getSourceItems() {
		return getSales(sourceModel);
	}

	/**
	 * The lines moved to the new order.
	 */
	public Vector getTargetItems() {
		return getSales(targetModel);
	}

	private Vector getSales(DefaultListModel model) {
		Vector result = new Vector();
		for (int i = 0; i < model.size(); i++) {
			result.add(((Line) model.elementAt(i)).sale);
		}
		return result;
	}

	private static class Line {
		private final Sale sale;

		Line(Sale sale) {
			this.sale = sale;
		}

		public String toString() {
			return sale.getProductName() + " x " + Utils.getString3Decimals(sale.getCantitateMarcata());
		}
	}
}
