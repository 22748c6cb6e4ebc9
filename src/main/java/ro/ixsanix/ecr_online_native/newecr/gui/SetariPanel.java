/*
 * Settings panel with three stacked sections: the sales directory, log mailing, and a license
 * table whose bottom bar also imports products from Excel. Choosing a directory writes it to
 * Config, refreshes the read-only path field and reloads Products. Adding a license validates it
 * with License, stores it in Config, refreshes the table and reloads License. The Excel import
 * turns valid rows into ProductData and writes products.xml in the current directory, using the
 * attribute layout that ProductsXmlHandler reads.
 */
package ro.ixsanix.ecr_online_native.newecr.gui;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import jxl.read.biff.BiffException;

import ro.ixsanix.ecr_online_native.database.ProductData;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.TextUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelImportInterface;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;

public class SetariPanel extends JPanel {

    /**
     * This field only shows the sales directory; it is not editable and is rewritten by
     * refreshRoot whenever the directory changes.
     */
    private JTextField fieldRoot;

    public SetariPanel() {
        // init must run first because buildRootPanel, reached from display, adds fieldRoot to the
        // layout.
        init();
        display();
    }

    private void init() {
        fieldRoot = new JTextField();
        fieldRoot.setEditable(false);
        fieldRoot.setBackground(Color.WHITE);
        refreshRoot();
    }

    private void display() {
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        // All three sections stretch horizontally. Only the license section gets weighty 1, so
        // extra vertical space goes to the table and the top two rows keep their preferred height.
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.weightx = 1.0f;
        c.weighty = 0.0f;
        c.insets = new Insets(3, 3, 3, 3);

        c.gridx = 0;
        c.gridy = 0;
        c.weighty = 0.0f;
        add(buildRootPanel(),c);

        c.gridy++;
        add(buildLogsPanel(),c);

        c.gridy++;
        c.weighty = 1.0f;
        add(buildLicentePanel(), c);
    }

    private JPanel buildRootPanel() {
        JPanel result = new JPanel(new GridBagLayout());
        result.setBorder(new TitledBorder("Files"));
        JButton schimbaRoot = new JButton("Change");
        schimbaRoot.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The chooser only allows picking one directory. It opens at the current sales
                // directory, which mkdirs creates first so the chooser has an existing starting
                // point.
                JFileChooser fileChooser = new JFileChooser();
                fileChooser.setMultiSelectionEnabled(false);
                fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                File vanzari = new File(Config.getVanzariDir());
                vanzari.mkdirs();
                fileChooser.setCurrentDirectory(vanzari);
                int retValue = fileChooser.showOpenDialog(SetariPanel.this);
                // Cancel or close leaves the configuration untouched. On approval the new
                // directory is saved before refreshRoot and reload, so both of them see the
                // updated Config value.
                if (retValue == JFileChooser.APPROVE_OPTION) {
                    File f = fileChooser.getSelectedFile();
                    Config.setVanzariDir(f);
                    refreshRoot();
                    Products.getInstance().reload();
                }
            }
        });


        GridBagConstraints c = new GridBagConstraints();

        // Row layout for the directory section: the label is anchored east, the path field takes
        // all extra width (weightx 1), and the button keeps its own size.
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.CENTER;
        c.weightx = 0.0f;
        c.weighty = 1.0f;
        c.insets = new Insets(2, 2, 2, 2);
        c.gridx = 0;

        c.gridy = 0;
        c.weightx = 0.0f;
        c.anchor = GridBagConstraints.EAST;
        result.add(new JLabel("Sells"), c);

        c.gridx++;
        c.weightx = 1.0f;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.CENTER;
        result.add(fieldRoot, c);

        c.gridx++;
        c.weightx = 0.0f;
        c.fill = GridBagConstraints.HORIZONTAL;
        result.add(schimbaRoot, c);

        return result;
    }

    private void refreshRoot() {
        fieldRoot.setText(new File(Config.getVanzariDir()).getAbsolutePath());
        fieldRoot.setToolTipText(fieldRoot.getText());
    }

    public JPanel buildLogsPanel() {
        JPanel result = new JPanel(new GridBagLayout());
        result.setBorder(new TitledBorder("Logs"));
        JButton send = new JButton("Send Logs");
        send.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Any Throwable from sendLogs is caught here, so a mail failure never escapes the
                // Swing event handler; it is logged and reported in a dialog.
                try {

                    Backup.sendLogs();
                } catch (Throwable t) {
                    Logger.logError(SetariPanel.this,t);
                    DialogUtils.okDialog(getFrame(),"Error sending mail!","");
                }
            }
        });

        // The server and address fields are filled from Config once, when the panel is built, and
        // are read-only.
        JTextField server = new JTextField(5);
        server.setEditable(false);
        server.setText(Config.getMailServer());

        JTextField email = new JTextField(5);
        email.setEditable(false);
        email.setText(Config.getMailTo());

        GridBagConstraints c = new GridBagConstraints();

        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.CENTER;
        c.weightx = 0.0f;
        c.weighty = 1.0f;
        c.insets = new Insets(2, 2, 2, 2);
        c.gridx = 0;

        c.gridy = 0;
        result.add(new JLabel("server:"), c);

        c.gridx++;
        c.weightx = 1.0f;
        result.add(server, c);

        c.gridx++;
        c.weightx = 0.0f;
        result.add(new JLabel("email:"), c);

        c.gridx++;
        c.weightx = 1.0f;
        result.add(email, c);

        c.gridx++;
        c.weightx = 0.0f;
        result.add(send, c);

        return result;
    }

    private JPanel buildLicentePanel() {
        JPanel panel = new SimpleListPanel() {
            // Each row object is a LicenseView: column 0 shows the serial and column 1 the
            // license, and any other column is blank.
            public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
                LicenseView view = (LicenseView)data.get(rowIndex);
                switch (columnIndex) {
                case 0:
                    return view.getSeria();
                case 1:
                    return view.getLicense();
                default:
                    return "";
                }
            }

            // Cells are never editable, so there are no edits to store.
            public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {}

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }

            public String[] buildColumns() {
                return new String[] {"Serial", "License"};
            }

            public Class[] buildTypes() {
                return new Class[] {String.class, String.class};
            }

            // The rows come straight from Config.getLicenses. getValueAt and doubleClick cast the
            // elements to LicenseView.
            public Vector buildData() {
                return Config.getLicenses();
            }

            public JPanel buildBottomPanel() {
                // Captured because inside the anonymous listeners "this" refers to the listener,
                // while the file dialog and success dialog need the list panel.
                final JComponent parent = this;
                JButton incarcaProduse = new JButton("Load products");
                incarcaProduse.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ev) {
                        // The output path is always products.xml in the current working directory,
                        // whatever file is chosen.
                        final String xml = FileUtils.getCurrentDir() + File.separator + "products.xml";
                        // Declining the confirmation or cancelling the file dialog (null path)
                        // returns without reading or writing anything.
                        if (DialogUtils.confirmDialog(GuiUtils.currentFrame, "Produsele vor fi inlocuite. Continuam", "Confirmare")) {
                            String inputFile = FileDialog.getLoadDialogLocation(parent, "Selectati fisierul de produse", "xls");
                            if (inputFile != null) {
                                // Accepted rows accumulate here. It is final so the anonymous
                                // importer can add to it and sheetEnd can serialize it.
                                final Vector products = new Vector();
                                try {
                                    ExcelUtils.readExcel(new File(inputFile), new ExcelImportInterface() {
                                        // Per-row state. lineStart resets it; completed starts
                                        // true for each row and any failed numeric check clears
                                        // it.
                                        String productName = "";
                                        String codBare = "";
                                        double pret = 0.0d;
                                        int cotaTva = 0;
                                        int departament = 0;
                                        int grupa = 0;
                                        boolean completed = false;
                                        // Starts at 2 and increases on every lineEnd. It is used
                                        // only to number rejected rows in the debug log.
                                        int currentLine = 2;

                                        // Rows whose numeric checks failed are only logged and
                                        // skipped. Complete rows become ProductData with quantity
                                        // 1000, like products loaded from XML.
                                        public void lineEnd() {
                                            if (!completed) {
                                                Logger.logDebug(this, "Line: "+currentLine+" eronata.");
                                            } else {
                                                ProductData produs = new ProductData();
                                                produs.setProductCode(codBare);
                                                produs.setName(productName);
                                                produs.setPriceAsFloat(pret);
                                                produs.setQuantityAsInt(1000);
                                                produs.setDepartamentAsInt(departament);
                                                produs.setGroupAsInt(grupa);
                                                produs.setTvaGroupAsInt(cotaTva);
                                                products.add(produs);
                                            }
                                            currentLine++;
                                        }

                                        // Column mapping: 0 name, 1 barcode, 2 price, 3 VAT group,
                                        // 4 department, 5 group; any other column is ignored. A
                                        // column that never reports a value keeps its reset
                                        // default and does not make the row incomplete. For
                                        // example, a row with only a name and code is kept with
                                        // price 0.
                                        public void valueRead(int row, int column, String value) {
                                            switch (column) {
                                            case 0:
                                                productName = value;
                                                break;
                                            case 1:
                                                codBare = value;
                                                break;
                                            case 2:
                                                // The price may have decimals. A value failing
                                                // correctDouble clears completed and leaves pret at
                                                // its reset 0.0.
                                                if (!Validators.correctDouble(value)) {
                                                    completed = false;
                                                    break;
                                                }
                                                pret = Utils.parseDouble(value);
                                                break;
                                            case 3:
                                                if (!Validators.correctDouble(value) || Utils.parseDouble(value) != (int) Utils.parseDouble(value)) {
                                                    completed = false;
                                                    break;
                                                }
                                                // Validators.correctDouble accepts decimals, so a
                                                // whole value like "9.0" is parsed as a double
                                                // and taken as 9; "1.5" marks the row incomplete.
                                                cotaTva = (int) Utils.parseDouble(value);
                                                break;
                                            case 4:
                                                // Same whole-number rule as the VAT column: "3" or
                                                // "3.0" gives department 3.
                                                if (!Validators.correctDouble(value) || Utils.parseDouble(value) != (int) Utils.parseDouble(value)) {
                                                    completed = false;
                                                    break;
                                                }
                                                departament = (int) Utils.parseDouble(value);
                                                break;
                                            case 5:
                                                // Same whole-number rule for the group column.
                                                if (!Validators.correctDouble(value) || Utils.parseDouble(value) != (int) Utils.parseDouble(value)) {
                                                    completed = false;
                                                    break;
                                                }
                                                grupa = (int) Utils.parseDouble(value);
                                                break;
                                            default:
                                                break;
                                            }
                                        }

                                        // This must run before each row's values arrive. The reset
                                        // stops a value from the previous row leaking into a row
                                        // that lacks that column.
                                        public void lineStart() {
                                            productName = "";
                                            codBare = "";
                                            pret = 0.0d;
                                            cotaTva = 0;
                                            departament = 0;
                                            grupa = 0;
                                            completed = true;
                                        }

                                        // The file is rebuilt from the whole accumulated list at
                                        // the end of every sheet. The list is never cleared, so
                                        // with several sheets the last write contains the rows of
                                        // all of them. Code and name are XML-escaped, the price is
                                        // written with two decimals, and the integers are written
                                        // as they are.
                                        public void sheetEnd(String sheetName) {
                                            StringBuffer buf = new StringBuffer();
                                            buf.append("<products>\n");
                                            for (int i = 0; i < products.size(); i++) {
                                                ProductData productData = (ProductData)products.elementAt(i);
                                                buf.append("<product ");
                                                buf.append("code=\"" + TextUtils.escapeForXML(productData.getProductCode()) + "\" ");
                                                buf.append("name=\"" + TextUtils.escapeForXML(productData.getProductName()) + "\" ");
                                                buf.append("price=\"" + Utils.getString2Decimals(productData.getPret()) + "\" ");
                                                buf.append("department=\"" + productData.getDepartement() + "\" ");
                                                buf.append("group=\"" + productData.getGroup() + "\" ");
                                                buf.append("tvagroup=\"" + productData.getTvaGroup() + "\" ");
                                                buf.append("/>\n");
                                            }
                                            buf.append("</products>\n");
                                            try {
                                                // A write failure is only logged; the caller still
                                                // shows the success dialog afterwards.
                                                FileUtils.writeTextToFile(xml, buf.toString());
                                            } catch (IOException e) {
                                                Logger.logException(this, e);
                                            }
                                        }

                                        // No per-sheet setup is needed because the row state is
                                        // reset in lineStart.
                                        public void sheetStart(String sheetName) {
                                        }
                                    });
                                } catch (IOException e) {
                                    // Read errors are logged and reported, and the method returns
                                    // before the success dialog.
                                    Logger.logException(this, e);
                                    DialogUtils.errorDialog(SetariPanel.this.getFrame(), "Error reading the products file!", "");
                                    return;
                                } catch (BiffException e) {
                                    Logger.logException(this,e);
                                    DialogUtils.errorDialog(SetariPanel.this.getFrame(), "Error reading the products file!", "");
                                    return;
                                }
                                // The success message is shown even when writing failed,
                                // because write exceptions are only logged.
                                DialogUtils.okDialog(parent, "Fisierul de produse a fost salvat la : "+xml, "Operatie efectuata");
                            }
                        }
                    }
                });
                // Adds or replaces the license for one register serial after validating both
                // inputs.
                JButton add = new JButton("Add license");
                add.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        String serial = DialogUtils.inputDialog(SetariPanel.this.getFrame(), "", "Enter ECR Serial number:");
                        // A null means the dialog was cancelled, so nothing changes.
                        if (serial == null) {
                            return;
                        }
                        // The serial must pass correctInteger and be exactly six characters:
                        // "012345" passes, while "12345" fails on length.
                        if (Validators.correctInteger(serial) && serial.length() == 6) {
                            String license = DialogUtils.inputDialog(SetariPanel.this.getFrame(), Config.getLicenseFor(serial), "Enter License:");
                            // License.isLicensed must accept the license for this serial before
                            // anything is stored.
                            if (!License.isLicensed(license, serial)) {
                                DialogUtils.errorDialog(SetariPanel.this.getFrame(), "License incorrect!", "");
                                return;
                            }
                            // The order is store, redraw the table, then reload License, so the
                            // reload sees the new Config entry.
                            Config.setLicenseFor(serial, license);
                            refreshTable();
                            License.getInstance().reload();
                        } else {
                            DialogUtils.errorDialog(SetariPanel.this.getFrame(), "Serial number is incorrect!", "");
                        }
                    }
                });
                JPanel panel = new JPanel();
                panel.add(incarcaProduse);
                panel.add(add);
                return panel;
            }

            // Rows have no context menu.
            public JPopupMenu getPopup(Object o) {
                return null;
            }

            // Double-clicking clears the license by storing an empty string, but only after
            // PasswordManager grants permission.
            public void doubleClick(Object o) {
                LicenseView view = (LicenseView)o;
                if (PasswordManager.getInstance().hasPermission(SetariPanel.this.getFrame())) {
                    Config.setLicenseFor(view.getSeria(), "");
                    refreshTable();
                }
            }
        };
        panel.setBorder(new TitledBorder("Licenses"));
        return panel;
    }

    /**
     * The cast requires the panel to sit inside a JFrame; another root type would throw
     * ClassCastException.
     */
    private JFrame getFrame() {
        return (JFrame)SwingUtilities.getRoot(this);
    }

}
