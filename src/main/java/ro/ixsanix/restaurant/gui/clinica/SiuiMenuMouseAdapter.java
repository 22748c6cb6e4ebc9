/*
 * Shows a one-item popup at the press point on any mouse button. Its "SIUI XML" item runs
 * ExportSiuiAction, which reads the report and component from this adapter's fields.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

class SiuiMenuMouseAdapter extends MouseAdapter
{
    final AnalizeReport report;
    final JComponent component;

    SiuiMenuMouseAdapter( AnalizeReport reportin, JComponent main )
    {
        report = reportin;
        component = main;
    }

    public void mousePressed( MouseEvent e )
    {
        // A new menu is built on every press.
        JPopupMenu menu = new JPopupMenu();
        JMenuItem demeritiXMLMenuItem = new JMenuItem( "SIUI XML" );

        demeritiXMLMenuItem.addActionListener( new ExportSiuiAction( this ) );
        menu.add( demeritiXMLMenuItem );
        menu.show( e.getComponent(), e.getX(), e.getY() );
    }
}
