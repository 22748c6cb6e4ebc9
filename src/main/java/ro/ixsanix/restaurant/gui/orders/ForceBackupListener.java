package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import ro.ixsanix.utils.Backup;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Runs a forced backup after confirmation and tells whether it worked.
 */
class ForceBackupListener implements ActionListener
{
	final KeysTouchMain main;
	final JComponent component;

	ForceBackupListener(KeysTouchMain main, JComponent component)
	{
		this.main = main;
		this.component = component;
	}

	public void actionPerformed(ActionEvent e)
	{
		if (DialogUtils.confirmDialog(component, "Aceasta operatie poate dura mult si trebuie executata cand procesorul este nefolosit, ( programul nu proceseaza stocurile ). Continuam", LangRoAll.confirmare))
		{
			boolean backedUp = Backup.backup(true, "fortat", false);
			if (backedUp)
				DialogUtils.okDialog(component, "FORCE BACKUP DONE", LangRoAll.succes);
			else
				DialogUtils.errorDialog(component, "FORCE BACKUP FAILED !! Incercati din nou cand sistemul este IDLE ( nefolosit ) si daca eroarea persista consultati suportul tehnic!", LangRoAll.operatieEsuata);
		}
	}
}
