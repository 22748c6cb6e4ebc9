/*
 * Imports products from a user-chosen Excel file and writes them as XML to products.xml in the
 * current directory, replacing its products. After the user confirms and picks a file,
 * ExcelUtils.readExcel drives an anonymous ExcelImportInterface whose fields hold the current
 * line's cell values. lineStart resets them, valueRead fills them by column and may mark the line
 * invalid, and lineEnd turns a valid line into a ProductData added to a shared Vector. sheetEnd
 * serializes that Vector to the output file.
 */
package ro.ixsanix.ecr_online_native.newecr.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JComponent;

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

/**
 * Listener pentru butonul de import pentru produse
 * 
 */
final class ProductsImportListener implements ActionListener
{
    /**
     * Panelul parinte, pe care actionam
     */
    private JComponent parent;
    
    /**
     * Constructor
     * 
     * @param owner Obiectul care creeaza listener-ul
     * @param parent Componenta parinte
     */
    ProductsImportListener( Object owner, JComponent parent )
    {
        this.parent = parent;
    }

    /**
     * Actioneaza pe butonul de import pentru produse
     * 
     * @param action Actiunea intreprinsa
     */
    public final void actionPerformed( ActionEvent action )
    {
        // Built before the confirmation so the same path can be passed to the callback object and
        // shown in the final message.
        final String outputFilePath = FileUtils.getCurrentDir() + File.separator + "products.xml";

        // mai intai confirmam rescrierea fisierului de produse
        boolean confirm = DialogUtils.confirmDialog( GuiUtils.currentFrame, 
                                                     "Produsele vor fi inlocuite. Continuam",
                                                     "Confirmare" );
        // Declining returns before any file is chosen, so nothing is read or written.
        if ( !confirm ) {
            // parasim importul
            return;
        }

        String fname = FileDialog.getLoadDialogLocation( parent,
                                                         "Selectati fisierul de produse",
                                                         "xls" );
        // A null name skips reading, writing and the final message.
        if ( fname != null ) {

            // Shared with the callback object through its products field; it is never cleared, so
            // it keeps growing across sheets.
            final Vector importedProducts = new Vector();

            try {
                ExcelUtils.readExcel( new File( fname ), new ExcelImportInterface() {
                    private String name = "";
                    private String code = "";
                    private float price = 0;
                    private int tvaGroup = 0;
                    private int department = 0;
                    private int group = 0;
                    private boolean valid = false;
                    // Used only in the debug message for invalid lines and increased after every
                    // line, valid or not.
                    private int lineNumber = 2;
                    private Vector products = importedProducts;
                    private String outputPath = outputFilePath;

                    // True only for a number with no fractional part: "3" and "3.0" pass, while
                    // "1.5" fails because 1.5 differs from its int cast 1.
                    private boolean isWhole( String value )
                    {
                        return Validators.correctFloat( value )
                               && Float.parseFloat( value ) == (int)Float.parseFloat( value );
                    }

                    public final void sheetStart( String name )
                    {
                    }

                    // The row is ignored and so are columns above 5. A missing cell leaves the
                    // default set in lineStart, so a line with only a name and code is still
                    // valid, with price 0 and groups 0.
                    public final void valueRead( int row, int column, String value )
                    {
                        switch ( column ) {
                            case 0:
                                name = value;
                                break;
                            case 1:
                                code = value;
                                break;
                            case 2:
                                // The break inside the if leaves the switch, keeping the previous
                                // price.
                                if ( !Validators.correctFloat( value ) ) {
                                    valid = false;
                                    break;
                                }
                                price = Float.parseFloat( value );
                                break;
                            // The three integer columns share one rule, and any failure makes the
                            // whole line invalid, not just that field.
                            case 3:
                                // Must be a whole number; a value like "1.5" marks the line
                                // invalid.
                                if ( !isWhole( value ) ) {
                                    valid = false;
                                    break;
                                }
                                tvaGroup = (int)Float.parseFloat( value );
                                break;
                            case 4:
                                if ( !isWhole( value ) ) {
                                    valid = false;
                                    break;
                                }
                                department = (int)Float.parseFloat( value );
                                break;
                            case 5:
                                if ( !isWhole( value ) ) {
                                    valid = false;
                                    break;
                                }
                                group = (int)Float.parseFloat( value );
                                break;
                        }
                    }

                    // Each call writes every product gathered so far, including those from earlier
                    // sheets, so the output follows the last sheet end.
                    public final void sheetEnd( String name )
                    {
                        StringBuffer xml = new StringBuffer();
                        xml.append( "<products>\n" );
                        for ( int i = 0; i < products.size(); ++i ) {
                            ProductData productData = (ProductData)products.elementAt( i );

                            xml.append( "<product " );
                            // Only the text fields are escaped; the numeric attributes contain no
                            // XML special characters.
                            xml.append( "code=\"" + TextUtils.escapeForXML( productData.getProductCode() ) + "\" " );
                            xml.append( "name=\"" + TextUtils.escapeForXML( productData.getProductName() ) + "\" " );
                            // The price is written with two decimals whatever precision the cell
                            // had.
                            xml.append( "price=\"" + Utils.getString2Decimals( productData.getPret() ) + "\" " );
                            xml.append( "department=\"" + productData.getDepartement() + "\" " );
                            xml.append( "group=\"" + productData.getGroup() + "\" " );
                            xml.append( "tvagroup=\"" + productData.getTvaGroup() + "\" " );
                            xml.append( "/>\n" );
                        }
                        xml.append( "</products>\n" );

                        try {
                            FileUtils.writeTextToFile( outputPath, xml.toString() );
                        } catch ( IOException e ) {
                            // A write failure is only logged; the user is not told.
                            Logger.logException( this, e );
                        }
                    }

                    public final void lineStart()
                    {
                        name = "";
                        code = "";
                        price = 0;
                        tvaGroup = 0;
                        department = 0;
                        group = 0;
                        // A line starts valid, and a bad price or integer cell clears the flag
                        // until the next lineStart.
                        valid = true;
                    }

                    public final void lineEnd()
                    {
                        if ( !valid ) {
                            // An invalid line is logged and dropped, and the remaining lines are
                            // still imported.
                            Logger.logDebug( this, "Line: " + lineNumber + " eronata." );
                        } else {
                            ProductData productData = new ProductData();
                            productData.setProductCode( code );
                            productData.setName( name );
                            productData.setPriceAsFloat( price );
                            // Every imported product gets the fixed quantity 1000, since the sheet
                            // has no quantity column.
                            productData.setQuantityAsInt( 1000 );
                            productData.setDepartamentAsInt( department );
                            productData.setGroupAsInt( group );
                            productData.setTvaGroupAsInt( tvaGroup );

                            products.add( productData );
                        }

                        ++lineNumber;
                    }
                } );
            } catch ( IOException e ) {
                // A read failure is logged, and products already collected are not written unless
                // sheetEnd ran.
                Logger.logException( this, e );
            } catch ( BiffException e ) {
                Logger.logException( this, e );
            }

            // Shown whenever a file was chosen, including when reading or writing failed and was
            // only logged.
            DialogUtils.okDialog( parent,
                                  "Fisierul de produse a fost salvat la : " + outputFilePath,
                                  "Operatie efectuata" );
        }
    }
}
