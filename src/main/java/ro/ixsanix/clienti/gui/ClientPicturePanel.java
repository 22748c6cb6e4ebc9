/*
 * Panel showing a client's picture, with buttons to preview or print a client card. The image
 * starts as the icon ClientLogic loads for id -1. reload(int) swaps in a stored client's icon and
 * path, while reload(String) copies a chosen file to the temp directory, shows it and marks it as
 * the pending picture. Both buttons ask the ClientNumeProvider for a name and pass it to
 * ClientLogic, with the pending file if one exists or else the stored path. An invalid name shows
 * an error dialog instead.
 */
package ro.ixsanix.clienti.gui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import ro.ixsanix.clienti.ClientIcon;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientNumeProvider;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

public class ClientPicturePanel extends JPanel
{
    private JLabel img1;
    /**
     * Original path of a picture chosen through reload(String); reload(int) resets it to null,
     * after which the buttons use actualPicture.
     */
    private String newPictureFile;
    private JButton printPreview;
    private JButton print;
    /**
     * Stored picture path from the last reload(int): never null after that call, but null before
     * any reload(int).
     */
    private String actualPicture;
    /**
     * May be null, in which case both button handlers return without doing anything.
     */
    private ClientNumeProvider parent = null;
    
    public ClientPicturePanel(ClientNumeProvider parent)
    {
        this.parent = parent;
        display();
    }
    
    private void setImg(ImageIcon icon)
    {
        img1.setIcon(icon);
    }
    
    private void display()
    {
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1;
        c.weighty = 1;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.insets = new Insets(2, 2, 2, 2);
        c.gridy = 0;
        c.gridx = 0;
        c.gridwidth = 2;
        // The icon for id -1 is the initial image shown before any client is loaded.
        ClientIcon clientIcon = ClientLogic.getInstance().loadIcon(-1);
        clientIcon.getIcon();
        img1 = new JLabel();
        add(img1, c);
        setImg(clientIcon.getIcon());
        // Captures the current frame at construction for the print confirmation, while the error
        // dialogs read GuiUtils.currentFrame at click time.
        final Component panel = GuiUtils.currentFrame;
        c.fill = GridBagConstraints.NONE;
        c.weighty = 0;
        c.gridwidth = 1;
        c.gridy++;
        c.gridx = 0;
        printPreview = new JButton("Preview card");
        printPreview.addActionListener(new ActionListener()
        {
            
            public void actionPerformed(ActionEvent ev)
            {
                if(parent == null) return;
                String nume = parent.getNumeClient();
                if (Validators.correctString(nume))
                {
                    // A pending picture from reload(String) takes precedence over the stored path.
                    if (newPictureFile == null)
                    {
                        ClientLogic.getInstance().previewCardClient(actualPicture, nume);
                    }
                    else
                    {
                        ClientLogic.getInstance().previewCardClient(newPictureFile, nume);
                    }                
                }
                else
                {
                    DialogUtils.errorDialog(GuiUtils.currentFrame, "Nume client incorect", LangRoAll.nuPotContinua);
                    return;
                }
            }
        });
        add(printPreview, c);
        printPreview.setFocusable(false);
        c.gridx++;
        print = new JButton("Print card");
        print.addActionListener(new ActionListener()
        {
            
            public void actionPerformed(ActionEvent ev)
            {
                if(parent == null) return;
                String nume = parent.getNumeClient();
                if (Validators.correctString(nume))
                {
                    // Printing, unlike preview, asks for confirmation first; declining does
                    // nothing.
                    if (DialogUtils.confirmDialog(panel, "Tiparim card", LangRoAll.confirmare))
                    {
                        if (newPictureFile == null)
                        {
                            ClientLogic.getInstance().printCardClient(actualPicture, nume);
                        }
                        else
                        {
                            ClientLogic.getInstance().printCardClient(newPictureFile, nume);
                        }                
                    }
                }
                else
                {
                    DialogUtils.errorDialog(GuiUtils.currentFrame, "Nume client incorect", LangRoAll.nuPotContinua);
                    return;
                }
            }
        });
        add(print, c);
        print.setFocusable(false);
        setBorder(new TitledBorder("Poza - click pentru a schimba"));
    }
    
    public void reload(int idPersFizica)
    {
        ClientIcon icon = ClientLogic.getInstance().loadIcon(idPersFizica);
        setImg(icon.getIcon());
        newPictureFile = null;
        actualPicture = icon.getFullPath();
        if (actualPicture == null) actualPicture = "";
    }
    
    public void reload(String absolutePath)
    {
        // Keeps the source extension when the last dot comes after the first character, otherwise
        // uses .jpg; for example, /tmp/a.png gives .png.
        String extensie = ".jpg"; 
        int extPoint =  absolutePath.lastIndexOf(".");
        if(extPoint > 0) extensie = absolutePath.substring(extPoint);
        String now = Formatters.DATE_TIME_AND_SECONDS_FORMAT.format(new Date());
        // The temp file name is the current time formatted with DATE_TIME_AND_SECONDS_FORMAT,
        // followed by the extension.
        String outputFile = FileUtils.getTempDir() + File.separator + now + extensie;
        try
        {
            //copy new file to scratchpad directory
            FileUtils.copyFiles(new FileInputStream(absolutePath), new FileOutputStream(outputFile));
        }
        catch (IOException e)
        {
            // A failed copy is only logged; the method still loads the icon from outputFile and
            // still sets newPictureFile.
            Logger.logException(this, e);
        }
        // The displayed image is read from the temp copy, while newPictureFile keeps the original
        // path that the buttons pass on.
        Icon image = Utils.getImageFromDiskAbsolutePath(outputFile, 320, 240);
        img1.setIcon(image);
        newPictureFile = absolutePath;
    }
    
    /**
     * Null when no picture was chosen or after reload(int).
     */
    public String getNewPictureFile()
    {
        return newPictureFile;
    }
    
}
