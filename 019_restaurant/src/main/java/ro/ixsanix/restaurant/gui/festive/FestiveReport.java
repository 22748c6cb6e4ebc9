/*
 * Shows the sales rows (receipts) for festive events in a date range, optionally limited to one
 * client, with three summed totals and print, PDF preview and Excel export. The panel must be
 * built first: buildCustomParamsPanel creates clientCombo, which buildCriteria reads. Then doStuff
 * fills the combo, registers the right-click row menu and creates reportModel, which printing
 * needs. refreshTotalPanel writes the sums into the labels, and reportModel.getTotal copies the
 * text from those labels. The row menu deletes an event, edits it through doubleClickListener, or
 * opens one of three detail tables for it.
 */
package ro.ixsanix.restaurant.gui.festive;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.logic.FestiveLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class FestiveReport extends AbstractReportPanel {

	/**
	 * Singleton obtained in the constructor; it supplies the report rows and the serving
	 * categories passed to FestiveTabel1.
	 */
	FestiveLogic eventLogic;
	private JComboBox clientCombo;
	/**
	 * These sums are reset and rebuilt by computeTotals on every refreshTotalPanel, so they always
	 * describe the current data vector.
	 */
	private float totalAmount;
	private float profitAmount;
	private float costAmount;
	private JLabel totalLabel;
	private JLabel profitLabel;
	private JLabel costLabel;
	/**
	 * Set through setDoubleClicked; the Edit menu item calls it directly, so a listener must be
	 * set before Edit is used or a NullPointerException follows.
	 */
	DoubleClicked doubleClickListener;
	/**
	 * Passed to the Excel writer and returned by reportModel.getCriteria; buildCriteria builds and
	 * returns a separate local table and never stores into this field.
	 */
	private Hashtable criteria = new Hashtable();
	/**
	 * Created in doStuff; printReport and printPreview dereference it, so doStuff must run before
	 * either.
	 */
	private ReportInterface reportModel;
	/**
	 * Column order shared by the table model, the Excel processor and reportModel; in each, index
	 * 2 is getTotalValue, 3 is getQuantity and 4 is getUnitPrice.
	 */
	public static final String[] columnNames = {
		LangRoAll.data,
		LangRoAll.client,
		LangRoAll.total,
		"Profit",
		"Cost"
	};
	
	public FestiveReport() {
		eventLogic = FestiveLogic.getInstance();
	}
	
	/**
	 * The client key holds the selected Client's id, or -1 when the selection is anything else.
	 * Example: a selected client with id 7 gives 7, while no selection (null) or a non-Client
	 * entry gives -1.
	 */
	public Hashtable buildCriteria(Date start, Date stop) {
		Hashtable criteria = new Hashtable();
		criteria.put(Constants.START_KEY, start);
		criteria.put(Constants.STOP_KEY, stop);
		Object o = clientCombo.getSelectedItem();
		// instanceof is false for null, so an empty combo also falls through to -1.
		if (o instanceof Client) {
			Client c = (Client) o;
			criteria.put(Constants.CLIENT_KEY, c.getId());
		} else {
			criteria.put(Constants.CLIENT_KEY, -1);
		}
		return criteria;
	}

	/**
	 * Creates clientCombo; buildCriteria and doStuff both assume this has run.
	 */
	public JPanel buildCustomParamsPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints cons = new GridBagConstraints();
		cons.insets = new Insets(2, 2, 2, 2);
		cons.gridheight = 1;
		cons.gridwidth = 1;
		cons.weightx = 1;
		cons.weighty = 1;
		cons.anchor = GridBagConstraints.WEST;
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.gridy = 0;
		cons.gridx = 0;
		panel.add(new JLabel(LangRoAll.client), cons);
		cons.gridx++;
		clientCombo = new JComboBox();
		panel.add(clientCombo, cons);
		return panel;
	}

	/**
	 * Read-only model whose rows are Receipt objects; setValueAt ignores input and no cell is
	 * editable.
	 */
	public AbstractTM buildTableModel() {
		return new AbstractTM(
			columnNames,
			Utils.getStringClass(columnNames.length),
			new TmInterface() {
				public void setValueAt(Object arg0, int arg1, int arg2, Vector arg3) {
				}
				public boolean isCellEditable(int arg0, int arg1) {
					return false;
				}

				public Object getValueAt(int arg0, int arg1, Vector arg2) {
					Receipt e = (Receipt) arg2.elementAt(arg0);
					switch (arg1) {
						case 0:
							return Formatters.DATE_FORMAT_RO.format(e.getDate());
						case 1:
							return e.getNote();
						case 2:
							return Utils.getString2Decimals(e.getTotalValue());
							case 3:
							return Utils.getString2Decimals(e.getQuantity());
							case 4:
								return Utils.getString2Decimals(e.getUnitPrice());
					}
					// Reached only for a column index outside 0–4.
					return null;
				}
			});
	}

	/**
	 * The value labels start empty and are filled by refreshTotalPanel; reportModel reads their
	 * text for the printed totals row.
	 */
	public JPanel buildTotalPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints cons = new GridBagConstraints();
		cons.insets = new Insets(2, 2, 2, 2);
		cons.gridheight = 1;
		cons.gridwidth = 1;
		cons.weightx = 1;
		cons.weighty = 1;
		cons.anchor = GridBagConstraints.CENTER;
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.gridy = 0;
		cons.gridx = 0;
		panel.add(new JLabel(LangRoAll.total), cons);
		cons.gridx++;
		totalLabel = new JLabel("");
		panel.add(totalLabel, cons);
		cons.gridx++;
		panel.add(new JLabel("Profit"), cons);
		cons.gridx++;
		profitLabel = new JLabel("");
		panel.add(profitLabel, cons);
		cons.gridx++;
		panel.add(new JLabel("Costuri"), cons);
		cons.gridx++;
		costLabel = new JLabel("");
		panel.add(costLabel, cons);
		return panel;
	}
	
	public void setDoubleClicked(DoubleClicked listener) {
		this.doubleClickListener = listener;
	}

	@Override
	public String getName() {
		return "Evenimente";
	}
	/**
	 * The criteria table from buildCriteria goes unchanged to getSalesByClient, which produces the
	 * rows.
	 */
	public Vector getResult(Hashtable crit) {
		return eventLogic.getSalesByClient(crit);
	}

	public void printReport() {
		PrintLogic.getInstance().printReport(this, reportModel, null, data);
	}

	public void printPreview() {
		String pdf = PrintLogic.getInstance().buildReportPdfText(data, reportModel);
		PrintLogic.getInstance().printPreview(pdf);
	}

	/**
	 * Totals are formatted to two decimals. Example: two rows with total values 10.5 and 4.25 give
	 * a total label of 14.75.
	 */
	public void refreshTotalPanel() {
		computeTotals(data);
		totalLabel.setText(Utils.getString2Decimals(totalAmount));
		profitLabel.setText(Utils.getString2Decimals(profitAmount));
		costLabel.setText(Utils.getString2Decimals(costAmount));
	}
	
	/**
	 * Each Receipt becomes one sheet row, with the date and note written as text and the other
	 * three values written as numeric cells. No extra header rows are written and no totals row is
	 * added. Write and I/O failures are logged rather than thrown.
	 */
	public void writeExcel(File arg0) {
		try {
			ExcelUtils.writeExcel(
				arg0,
				data,
				new ExcelProcessor() {
				public void processLine(Object arg0, WritableSheet arg1, int arg2) {
					Receipt e = (Receipt) arg0;
					try {
						int col = 0;
						arg1.addCell(new Label(col, arg2, Formatters.DATE_FORMAT_RO.format(e.getDate())));
						col++;
						arg1.addCell(new Label(col, arg2, e.getNote()));
						col++;
						arg1.addCell(new Number(col, arg2, e.getTotalValue()));
						col++;
						arg1.addCell(new Number(col, arg2, e.getQuantity()));
						col++;
						arg1.addCell(new Number(col, arg2, e.getUnitPrice()));
					} catch (RowsExceededException e1) {
						Logger.logException(this, e1);
					} catch (WriteException e1) {
						Logger.logException(this, e1);
					}
				}
				public String[] getColumns() {
					return columnNames;
				}
				public int buildHeader(WritableSheet arg0, int arg1) {
					return 0;
				}
				public void buildTotal(WritableSheet arg0, int arg1, int arg2, int arg3) {
				}
				public String getSheetName() {
					return getName();
				}
				}, criteria);
		} catch (WriteException e) {
			Logger.logException(this, e);
		} catch (IOException e) {
			Logger.logException(this, e);
		}
	}
	
	/**
	 * Fills the client combo from the sorted client list, adds the row popup, and builds
	 * reportModel.
	 */
	public void doStuff() {
		ComboUtils.replaceItemsForCombo(
			clientCombo,
			ClientLogic.getInstance().getAllClientsSorted(),
			true);
		table.addMouseListener(
			new MouseListener() {
				public void mouseClicked(MouseEvent arg0) {
				}
				public void mouseEntered(MouseEvent arg0) {
				}
				public void mouseExited(MouseEvent arg0) {
				}
				// A new popup is built on each qualifying press for the row under the pointer. A
				// press with modifier bit 16 set returns early.
				public void mousePressed(MouseEvent arg0) {
					if((arg0.getModifiers() & 16) > 0) {
						//nu-i dreapta
						return;
					}
					int row =((JTable) arg0.getSource()).rowAtPoint(arg0.getPoint());
					// rowAtPoint returns -1 below the last row, so nothing is shown there.
					if(row == -1){
						//e pe underneath la tabela
						return;
					}
					// Declared final so the menu listeners below can capture the clicked receipt.
					final Receipt receipt = (Receipt) data.elementAt(row);
					final JPopupMenu popup = new JPopupMenu();
					JMenuItem delete = new JMenuItem(LangRoAll.sterge);
					JMenuItem edit = new JMenuItem(LangRoAll.modifica);
					JMenuItem tabel1 = new JMenuItem("Tabel 1");
					JMenuItem tabel2 = new JMenuItem("Tabel 2");
					JMenuItem tabel3 = new JMenuItem("Tabel 3");
					popup.add(delete);
					popup.add(edit);
					popup.add(tabel1);
					popup.add(tabel2);
					popup.add(tabel3);
					delete.addActionListener(
						new ActionListener() {
							public void actionPerformed(ActionEvent arg0) {
								boolean ans = DialogUtils.confirmDialog(
									table,
									"Stergem acest eveniment",
									LangRoAll.confirmare);
								// The success dialog appears only when isEnabled returns true for
								// the receipt's line number. The popup closes and raport reruns
								// the report whether or not the user confirmed.
								if (ans) {
									if (FestiveLogic.getInstance().isEnabled(receipt.getLineNumber())) {
										DialogUtils.okDialog(
											table,
											"Operatie efectuata",
											LangRoAll.succes);
									}
								}
								popup.setVisible(false);
								raport();
							}
						});
					edit.addActionListener(
						new ActionListener() {
							public void actionPerformed(ActionEvent arg0) {
								popup.setVisible(false);
								doubleClickListener.doubleClicked(receipt);
							}
						});
					// The Tabel 1 to 3 items each build a panel for the receipt's line number.
					// doStuff loads its rows before the panel is wrapped in a dialog and shown.
					tabel1.addActionListener(
						new ActionListener() {
							public void actionPerformed(ActionEvent arg0) {
								popup.setVisible(false);
								FestiveTabel1 tab1 = new FestiveTabel1(
									eventLogic.getFestiveCategories(),
									receipt.getLineNumber());
								tab1.doStuff();
								DialogUtils.getJDialog(
									tab1,
									GuiUtils.currentFrame,
									"Tabel 1",
									1.1).setVisible(true);
							}
						});
					tabel2.addActionListener(
						new ActionListener() {
							public void actionPerformed(ActionEvent arg0) {
								popup.setVisible(false);
								FestiveTabel2 tab1 = new FestiveTabel2(receipt.getLineNumber());
								tab1.doStuff();
								DialogUtils.getJDialog(
									tab1,
									GuiUtils.currentFrame,
									"Tabel 2",
									1.1).setVisible(true);
							}
						});
					tabel3.addActionListener(
						new ActionListener() {
							public void actionPerformed(ActionEvent arg0) {
								popup.setVisible(false);
								FestiveTabel3 tab1 = new FestiveTabel3(receipt.getLineNumber());
								tab1.doStuff();
								DialogUtils.getJDialog(
									tab1,
									GuiUtils.currentFrame,
									"Tabel 3",
									1.1).setVisible(true);
							}
						});
					// Setting the invoker to the table and showing the popup at the press point
					// makes it appear where the user clicked.
					popup.setInvoker(table);
					popup.show(arg0.getComponent(), arg0.getX(), arg0.getY());
				}
				public void mouseReleased(MouseEvent arg0) {
				}
				});
			// Uses the same cell mapping as the table model. The totals row puts the total caption
			// in column 0, leaves column 1 blank, and copies the three label texts, so the
			// printout shows whatever refreshTotalPanel last wrote.
			reportModel = new ReportInterface() {
				public String getCellContent(Object arg0, int arg1) {
					Receipt e = (Receipt) arg0;
					switch (arg1) {
					case 0:
						return Formatters.DATE_FORMAT_RO.format(e.getDate());
					case 1:
						return e.getNote();
					case 2:
						return Utils.getString2Decimals(e.getTotalValue());
					case 3:
						return Utils.getString2Decimals(e.getQuantity());
					case 4:
						return Utils.getString2Decimals(e.getUnitPrice());
				}
				return null;
			}

			public int getColumnCount() {
				return columnNames.length;
			}

			// Every column gets equal relative width 1.
			public int getColumnSize(int arg0) {
				return 1;
			}

			public String getColumnName(int arg0) {
				return columnNames[arg0];
			}

			public String getTotal(int col) {
				switch (col) {
					case 0:
						return LangRoAll.total;
					case 1:
						return "";
					case 2:
						return totalLabel.getText();
					case 3:
						return profitLabel.getText();
					case 4:
						return costLabel.getText();
				}
				return null;
			}

			public String getReportTitle() {
				return getName();
			}

			public Hashtable getCriteria() {
				return criteria ;
			}

			public boolean isLandscape() {
				return false;
			}
		};
	}
	
	/**
	 * No column supplies a sort comparator.
	 */
	public Comparator getComparatorForColumn(int col) {
		return null;
	}

	/**
	 * Starts from zero, so an empty vector yields 0 for all three sums. Every element must be a
	 * Receipt or the cast throws.
	 */
	private void computeTotals(Vector filteredData) {
		totalAmount = 0;
		costAmount = 0;
		profitAmount = 0;
		for (Iterator iter = filteredData.iterator(); iter.hasNext();) {
			Receipt element = (Receipt) iter.next();
			totalAmount += element.getTotalValue();
			profitAmount += element.getQuantity();
			costAmount += element.getUnitPrice();
		}
	}
}
