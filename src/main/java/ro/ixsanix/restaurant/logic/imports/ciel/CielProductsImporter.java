/*
 * Loads catalogue data from pipe-separated text files into sections, categories and finished
 * products. Categories come from a file of "category|section" lines. Products come from an export
 * with at least 17 fields per line, and each product's category is created on first use.
 * Categories are matched by name, so a repeated name reuses the existing id, while importSectie
 * asks for a new section on every call. Each product gets the next product code, its export code
 * as its single barcode, and the unit "buc", which is created when absent.
 */
package ro.ixsanix.restaurant.logic.imports.ciel;

import java.awt.Color;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Unit;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.units.UnitsLogic;

public class CielProductsImporter {

    /**
     * VAT id given to every category created by importCategorii.
     */
    private final static int ID_TVA = 1;

    private static CielProductsImporter instance;

    public synchronized static CielProductsImporter getInstance(){
        if(instance == null)
            instance = new CielProductsImporter();
        return instance;
    }

    private CielProductsImporter(){}

    private int importSectie(String sectie){
        // No lookup by name is done here; the id comes straight from addSectie.
        return NomeclaturaLogic.getInstance().addSectie(sectie, "", "");
    }

    private int importCategorie(String categorie, int idSectie, int idTva){

        // Returns the existing category's id when the name is known, so duplicate names in the
        // input map to one category.
        Categorie cat = NomeclaturaLogic.getInstance().getCategoryByName(categorie);
        if(cat != null)
            return cat.getId();

        // A new category takes the section id as its department code, so section 3 gives "3", and
        // it is colored white.
        String codDepartament = idSectie+"";
        return NomeclaturaLogic.getInstance().newCategory(idSectie, categorie, Color.WHITE.getRGB(), codDepartament, idTva, false, 0);
    }

    public void importCategorii(String file, int idSectie, int idTva){

        try {
            LineNumberReader reader = new LineNumberReader(new FileReader(file));

            String line = reader.readLine();

            while (line != null) {

                // The tokenizer also returns the "|" delimiters as tokens, so the second token is
                // the delimiter and the section is the third.
                StringTokenizer token = new StringTokenizer(line, "|", true);
                // An empty line has no tokens and is skipped.
                if(!token.hasMoreTokens()){
                    line = reader.readLine();
                    continue;
                }
                String categorie = token.nextToken();
                String sectie = null;
                // A line with only a category, such as "Drinks", runs out of tokens here. The
                // exception is logged and sectie stays null.
                try{
                    token.nextToken();
                    sectie = token.nextToken();
                }catch(NoSuchElementException e){
                    Logger.logException(this, e);
                }
                // Without a section name, the category goes under the section passed in by the
                // caller.
                int idS = idSectie;
                if(Validators.correctString(sectie)){
                    idS = importSectie(sectie);
                }
                importCategorie(categorie, idS, ID_TVA);

                line = reader.readLine();
            }
        } catch (FileNotFoundException e) {
            Logger.logException(this, e);
        } catch (IOException e) {
            Logger.logException(this, e);
        }
        
    }

    private int importProdus(int idCategorie, String label, double pret, String codBare, int idUnitateMasura){
        // A fresh code is taken for each product, and the barcode list holds only the export code.
        int code = NomeclaturaLogic.getInstance().getNextProductCode();
        Vector<String> barcodes = new Vector<String>();
        barcodes.add(codBare);
        return StockLogic.getInstance().addProdusFinit(label, idUnitateMasura, idCategorie, code, 0, 0,
                pret, false, null, true, barcodes);
    }

    public void importProduse(String file){

        // Products go under the first existing section, or under a new "Sectie1" when there is
        // none.
        int idSectie = -1;
        Vector sectii = NomeclaturaLogic.getInstance().getAllSectii();
        if(sectii.size() > 0){
            Sectie s = (Sectie)sectii.get(0);
            idSectie = s.getId();
        }else
            idSectie = importSectie("Sectie1");

        String um = "buc";
        Unit u = UnitsLogic.getInstance().getUnitByName(um);
        if(u == null)
            UnitsLogic.getInstance().addUnit(um);
        // The unit is read again after addUnit, so idUm also covers a unit that was just created.
        u = UnitsLogic.getInstance().getUnitByName(um);
        int idUm = u.getId();
        
        try {
            LineNumberReader reader = new LineNumberReader(new FileReader(file));

            String line = reader.readLine();

            while (line != null) {
                Vector fields = Utils.splitStringKeepStructure(line, '|', ' ');

                // Fields 0, 1, 2 and 16 hold the code, name, category and sale price. Lines with
                // fewer than 17 fields or an invalid value are reported and skipped.
                if(fields.size() >= 17){
                    String cod = (String)fields.get(0);
                    String denumire = (String)fields.get(1);
                    String categorie = (String)fields.get(2);
                    String pretVz = (String)fields.get(16);
                    System.out.print("cod : \""+cod+"\" denumire : \""+denumire+"\" categorie : \""+categorie+"\" pretVz : \""+pretVz+"\"");
                    if(Validators.correctString(cod) && Validators.correctString(denumire) && Validators.correctString(categorie)  && Validators.correctDouble(pretVz)){

                        // The category is found or created under the chosen section, with VAT id
                        // 1, before the product is added.
                        int idCategorie = importCategorie(categorie, idSectie, 1);
                        double pret = Utils.parseDouble(pretVz);
                        importProdus(idCategorie, denumire, pret, cod, idUm);

                        System.out.println(" IMPORTAT CORECT");
                    }else{
                        System.out.println(" DATE INCORECTE");
                    }
                }else{
                    System.out.println(" DATE INCORECTE");
                }
                
                line = reader.readLine();
            }

        } catch (IOException e) {
            // A read error is logged and stops the loop.
            Logger.logException("CielProductsImporter", e);
        }
    }
}
