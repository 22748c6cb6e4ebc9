/*
 * Adapts one option group, a Vector of MeniuriChooserBean, into a one-column AbstractListPanel
 * whose header is the group name and whose data is that same Vector. doStuff builds the table and
 * attaches RowClickListener, and selectBean marks the clicked bean.
 */
package ro.ixsanix.restaurant.gui.meniuri;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;

class OptionListPanel extends AbstractListPanel
  {
	final MeniuriChoosePanel panel;
	final Vector options;
  final String optionName;
  OptionListPanel(MeniuriChoosePanel panel, Vector options, String optionName)
    {
    super();
    this.panel = panel;
    this.options = options;
    this.optionName = optionName;
    }
  public AbstractTM buildTableModel()
    {
    return new AbstractTM(buildColumns(), buildTypes(),
      new OptionTableModelInterface(this));
    }
  public JPanel getBottomPanel()
    {
    return null;
    }
  public Vector buildData()
    {
    return options;
    }
  public String[] buildColumns()
    {
    return new String[]{optionName};
    }
  public Class[] buildTypes()
    {
    return new Class[]{String.class};
    }
  @Override
  public void doStuff()
    {
    display();
    table.addMouseListener(new RowClickListener(this));
    }
  /**
   * Every element equal to bean by equals is set selected and every other one is cleared, so a
   * click replaces the previous selection instead of adding to it.
   */
  final void selectBean(Vector v, MeniuriChooserBean bean)
    {
    for (Iterator it = v.iterator(); it.hasNext();)
      {
      MeniuriChooserBean tmp = (MeniuriChooserBean)it.next();
      if (tmp.equals(bean))
        {
        tmp.setSelected(true);
        }
      else
        {
        tmp.setSelected(false);
        }
      }
    }
  }
