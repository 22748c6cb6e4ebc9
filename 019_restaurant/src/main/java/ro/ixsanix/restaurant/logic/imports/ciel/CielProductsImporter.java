/*
 * Imports finished products from a pipe-separated file, one per line, into the first existing
 * section (creating "Sectie1" when there is none) with the unit "buc". For each line that has at
 * least 17 fields and a valid code, name, category and numeric sale price, it finds or creates the
 * category by name and adds the product with the next free product code; any other line is only
 * reported on the console.
 */
package ro.ixsanix.restaurant.logic.imports.ciel;

import java.awt.Color;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Vector;

import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.units.UnitsLogic;

public class CielProductsImporter
{
    private static CielProductsImporter instance;

    public static synchronized CielProductsImporter getInstance()
    {
        if ( instance == null )
        {
            instance = new CielProductsImporter();
        }
        return instance;
    }

    private CielProductsImporter()
    {
    }

    private int createSection( String name )
    {
        return NomeclaturaLogic.getInstance().addSectie( name, "", "" );
    }

    /**
     * Categories are looked up by name only, so an existing one is reused even if it belongs to
     * another section. A new one is white, gets the given type and is named after the section id;
     * for example, idSection 3 gives the name "3".
     */
    private int ensureCategory( String category, int idSection, int type )
    {
        Categorie c = NomeclaturaLogic.getInstance().getCategoryByName( category ); // category exists?
        if ( c != null )
            return c.getId();

        // the section id is used as the default name
        String name = idSection + "";

        int idCategory = NomeclaturaLogic.getInstance().newCategory( idSection, category, Color.WHITE.getRGB(), name, type, false, 0 );

        return idCategory;
    }

    /**
     * Each product takes the next code from NomeclaturaLogic; the file's own code is passed as the
     * print argument, so a line coded "P01" keeps "P01" there.
     */
    private int addProduct( int idCategory, String name, float price, String print, int idUnit )
    {
        int codProd = NomeclaturaLogic.getInstance().getNextProductCode();

        // adaug produsul
        int idProd = StockLogic.getInstance().addProdusFinit( name, idUnit, idCategory, codProd, print, 0f, 0f, price, false, null, true );

        return idProd;
    }

    public void importProducts( String file )
    {
        // adaug si produsele

        // am cel putin 17 coloane
        // copiez din ce ma intereseaza

        int idCategory = -1;

        Vector allSectii = NomeclaturaLogic.getInstance().getAllSectii();
        int idSectie;

        if ( allSectii.size() > 0 )
            idSectie = ( ( Sectie ) allSectii.get( 0 ) ).getId();
        else
            idSectie = createSection( "Sectie1" );

        // The unit is ensured once before any line is read, and its id is reused for every
        // product.
        String numeUnitate = "buc";

        if ( UnitsLogic.getInstance().getUnitByName( numeUnitate ) == null )
            UnitsLogic.getInstance().addUnit( numeUnitate );

        int idUnitate = UnitsLogic.getInstance().getUnitByName( numeUnitate ).getId();

        try
        {
            LineNumberReader in = new LineNumberReader( new FileReader( file ) );

            String line = in.readLine();

            while ( line != null )
            {
                Vector v = Utils.splitStringKeepStructure( line, '|', ' ' );
                // Columns used: 0 code, 1 name, 2 category, 16 sale price. Short lines print only
                // " DATE INCORECTE", without the field dump that lines of valid length print
                // first.
                if ( v.size() >= 17 )
                {
                    String cod = ( String ) v.get( 0 );
                    String denumire = ( String ) v.get( 1 );
                    String categorie = ( String ) v.get( 2 );

                    String pretVz = ( String ) v.get( 16 );
                    System.out.print( "cod : \"" + cod + "\" denumire : \"" + denumire + "\" categorie : \"" + categorie + "\" pretVz : \"" + pretVz + "\"" );
                    if ( !Validators.correctString( cod ) || !Validators.correctString( denumire ) || !Validators.correctString( categorie )
                            || !Validators.correctFloat( pretVz ) )
                    {
                        System.out.println( " DATE INCORECTE" );
                    }
                    else
                    {
                        // The category is resolved on every line; the same name maps back to the
                        // same id through the lookup.
                        idCategory = ensureCategory( categorie, idSectie, 1 );
                        addProduct( idCategory, denumire, Float.parseFloat( pretVz ), cod, idUnitate );
                        System.out.println( " IMPORTAT CORECT" );
                    }
                }
                else
                {
                    System.out.println( " DATE INCORECTE" );
                }
                line = in.readLine();
            }
        }
        catch ( IOException e )
        {
            Logger.logException( "CielProductsImporter", e );
        }
    }
}
