/*
 * Builds a tabbed container of five clinic-editing panels (functions, doctors, doctor schedules,
 * doctor percentages, diagnostics) and lays it out to fill this panel. Nothing is built by the
 * constructor; doStuff must be called first, running init to create the tabs and then display to
 * add them.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.ReflectedJPanel;

public class ModificariClinicaPanel extends ReflectedJPanel implements CleanupRequired
{
	private JTabbedPane _tabbedPane = null;
	

	public ModificariClinicaPanel()
	{
		super();	
	}

	public void doStuff()
	{
		init();
		display();
	}

	public void cleanup()
	{
		
	}
	
	private void init()
	{
		_tabbedPane = new JTabbedPane();
		FunctiePanel fp = new FunctiePanel();
		fp.doStuff();
		_tabbedPane.add("Functii", fp);
		
		MedicPanel mp = new MedicPanel();
		mp.doStuff();
		_tabbedPane.add("Medici", mp);
		
		ProgramMediciPanel pmp = new ProgramMediciPanel();
		pmp.doStuff();
		_tabbedPane.add("Program medici", pmp);
		
		MediciProcentePanel mpp = new MediciProcentePanel();
		_tabbedPane.add("Procente medici", mpp);
		
		DiagnosticePanel dp = new DiagnosticePanel();
		dp.doStuff();
		_tabbedPane.add("Diagnostice", dp);

		
		// Every tab is cast to ReflectedJPanel, so adding a tab of another component type would
		// throw ClassCastException here; each tab receives the userLogInterface value present when
		// doStuff runs.
		int max = _tabbedPane.getTabCount();
		for(int i = 0; i < max; i++)
		{
			ReflectedJPanel panel = (ReflectedJPanel) _tabbedPane.getComponentAt(i);
			panel.setUserLogInterface(userLogInterface);
		}
	}
	
	
	private void display()
	{
		setLayout(new GridBagLayout());
		
		GridBagConstraints c = new GridBagConstraints();
						
		/*
		 * Constants:
		 */		
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.weighty = 1;
		c.gridheight = 1;
		c.gridwidth = 1;
		// With both weights at 1, BOTH fill makes the tabbed pane stretch over all available
		// space.
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;				
		c.insets = new Insets(0,0,0,0);
		
		/*
		 * Tabbed pane:
		 */
		add(_tabbedPane, c);
		
	}
}
