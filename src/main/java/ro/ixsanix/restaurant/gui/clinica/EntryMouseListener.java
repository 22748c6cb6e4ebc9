/*
 * Handles mouse presses on the analysis table of an AnalizeReport. A left press on a row flips
 * that entry's selection and keeps the report's selectedItems vector and count label in step. Any
 * other button builds a popup whose status items depend on the entry's status and on the logged
 * user's group. Each popup item gets its own action object that holds this listener and the entry,
 * and those actions reach the report and component through this listener's fields. Presses outside
 * any row are ignored.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import ro.ixsanix.restaurant.clinicabase.AnalizeReportEntry;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

class EntryMouseListener implements MouseListener
{
    /**
     * The popup actions use this report's table model, selection vector and status-change method.
     */
    final AnalizeReport report;
    /**
     * The status actions pass this component to the report's schimbaStatus.
     */
    final Component component;

    EntryMouseListener( AnalizeReport reportin, Component main )
    {
        report = reportin;
        component = main;
    }

    public void mouseClicked( MouseEvent mouseEvent )
    {
    }

    public void mouseEntered( MouseEvent mouseEvent )
    {
    }

    public void mouseExited( MouseEvent mouseEvent )
    {
    }

    public void mousePressed( MouseEvent e )
    {
        JTable table = ( JTable )e.getSource();
        // rowAtPoint returns -1 below the last row or on an empty table, which is why there is an
        // early return.
        int row = table.rowAtPoint( e.getPoint() );

        if( row == -1 )
        {
            return;
        }

        AnalizeReportEntry currentEntry = ( AnalizeReportEntry )report.tm.getObjectAt( row );

        // left button toggles the row selection, any other button opens the status menu
        if( ( e.getModifiers() & InputEvent.BUTTON1_MASK ) > 0 )
        {
            // The add or remove is chosen from the state before the flip below, so the vector
            // gains the entry exactly when it becomes selected. Flipping first would reverse the
            // two.
            if( !currentEntry.isSelected() )
            {
                report.selectedItems.add( currentEntry );
                report.selectateLabel.setText( report.selectedItems.size() + "" );
            }
            else
            {
                report.selectedItems.remove( currentEntry );
                report.selectateLabel.setText( report.selectedItems.size() + "" );
            }

            currentEntry.setSelected( !currentEntry.isSelected() );
            // Only this row is repainted, so the new selection shows without reloading the whole
            // table.
            report.tm.fireTableRowsUpdated( row, row );
        }
        else
        {
            final JPopupMenu menu = new JPopupMenu();

        // All six items are built on every press, but only the ones added in the switch appear in
        // the menu.
        final JMenuItem inProgress = new JMenuItem( "In lucru" );

        inProgress.addActionListener( new InProgressAction( this, currentEntry ) );

        final JMenuItem missingSample = new JMenuItem( "Lipsa proba" );

        missingSample.addActionListener( new MissingSampleAction( this, currentEntry ) );

        final JMenuItem validData = new JMenuItem( "Validata" );

        validData.addActionListener( new ValidateEntryAction( this, currentEntry ) );

        final JMenuItem handedOver = new JMenuItem( "Tipareste buletin analiza" );

        handedOver.addActionListener( new HandedOverAction( this, currentEntry ) );

        final JMenuItem unfinished = new JMenuItem( "Nefinalizata" );

        unfinished.addActionListener( new UnfinishedAction( this, currentEntry ) );

        final JMenuItem history = new JMenuItem( "Istoric client" );

        history.addActionListener( new ClientHistoryAction( this, currentEntry ) );

        // the offered status changes depend on the current status of the analysis
        switch( currentEntry.getStatus() )
        {
            case 1:
                menu.add( inProgress );
                menu.add( missingSample );

                break;

            case 2:
                menu.add( unfinished );

                break;

            case 3:
                menu.add( inProgress );
                menu.add( unfinished );

                break;

            case 4:

                // Only members of group_sef_laborator see the validate item at status 4; other
                // users get just the history item.
                if( UsersLogic.getInstance().isUserInGroup( AdministrationPanel.loggedUser.getId(),
                                                            "group_sef_laborator" ) )
                {
                    menu.add( validData );
                }

                break;

            case 5:
                menu.add( handedOver );

                break;

            default:

                break;
        }

        // The history item is added for every status, including statuses the switch does not list.
        menu.add( history );
        menu.setInvoker( report.table );
        // The validate item is the only one that also hides the menu explicitly, through
        // HidePopupAction.
        validData.addActionListener( new HidePopupAction( this, menu ) );
        menu.show( e.getComponent(), e.getX(), e.getY() );
        }
    }

    public void mouseReleased( MouseEvent mouseEvent )
    {
    }
}
