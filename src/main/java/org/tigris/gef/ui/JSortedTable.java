package org.tigris.gef.ui;

import javax.swing.JTable;
import javax.swing.table.TableModel;

  /**
   * A JTable that automatically sorts it's contents based on
   * the columns double-clicked.
   * <p>When instantiating, the application must provide a TableModel
   * for the underlying data table.</p>
   *
   */
  public class JSortedTable extends JTable {

    /**
     * our internal sorted model.
     */
    TableSorter sorter = new TableSorter();

    /**
     * Constructor, setting a TableSorter as the TableModel.
     */
    public JSortedTable() {
      super();
      // super.setModel bypasses the override, so the sorter itself becomes the table's model.
      super.setModel(sorter);
      sorter.addMouseListenerToHeaderInTable(this);
    }

    /**
     * Constructor, setting the underlying data.
     */
    public JSortedTable(TableModel model) {
      super();
      super.setModel(sorter);
      sorter.setModel(model);
      sorter.addMouseListenerToHeaderInTable(this);
    }

    /**
     * Use the new model for the underlying data, not for our
     * internal TableModel. The internal TableModel is set in the
     * constructor.
     * @param model a TableModel containing the data to be sorted.
     */
    @Override
	public void setModel(TableModel model) {
      // JTable's constructor calls setModel before the sorter field initializer runs. sorter is
      // therefore null at that point, and the model is installed directly.
      if (sorter==null)
        super.setModel(model);
      else {
        super.setModel(sorter);
        sorter.setModel(model);
      }
    }

  }
