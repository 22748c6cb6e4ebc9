/*
 * Imports a sectie → categorie → produs nomenclature from XML through SAX callbacks, inserting or
 * updating each element matched by its numeric cod. startElement upserts the element and records
 * the id of the enclosing sectie or categorie, and endElement clears that id when the element
 * closes. Because of this shared state, a categorie is only processed inside an open sectie and a
 * produs only inside an open categorie. Sections and categories go through NomeclaturaLogic, while
 * product prices and recipe fields also go through RestLogic.
 */
package ro.ixsanix.restaurant.logic;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.utils.Logger;

public class NomenclatureXmlHandler extends DefaultHandler {

	/**
	 * Id of the sectie currently open in the document, or 0 between sections; categories are
	 * attached to it.
	 */
	private int sectieId;
	/**
	 * Id of the categorie currently open, or 0 outside one; products are attached to it.
	 */
	private int categorieId;
	private int sectieCod;
	private int categorieCod;
	
	private NomeclaturaLogic nomenclatura = NomeclaturaLogic.getInstance();
	private RestLogic restLogic = RestLogic.getInstance();
	
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		// The qualified name is compared case-insensitively, so "Sectie" and "SECTIE" are handled
		// alike.
		if(name.equalsIgnoreCase("sectie")) {
			String label = attributes.getValue("label");
			// A missing or non-numeric cod makes Integer.parseInt throw NumberFormatException,
			// which ends the parse.
			int cod = Integer.parseInt(attributes.getValue("cod"));
			Sectie s = nomenclatura.getSectieByCod(cod);
			// An existing sectie with the same cod is renamed rather than duplicated.
			if(s == null) {
				this.sectieId = nomenclatura.addSectie(label, cod, "", "");
				this.sectieCod = cod;				
			} else {
				this.sectieId = s.getId();
				this.sectieCod = s.getCod();
				s.setName(label);
				nomenclatura.updateSectie(s);
			}
		}
		if(name.equalsIgnoreCase("categorie")) {
			// Categories that appear outside a sectie are skipped.
			if(this.sectieId > 0) {
				String label = attributes.getValue("label");
				int cod = Integer.parseInt(attributes.getValue("cod"));
				int color = Integer.parseInt(attributes.getValue("color"));
				int nrOrdine = Integer.parseInt(attributes.getValue("ordine"));
				// Boolean.parseBoolean yields false for a missing attribute, so absent flags clear
				// the setting.
				boolean pretKg = Boolean.parseBoolean(attributes.getValue("pretKg"));
				String codDepartament = attributes.getValue("cod_departament");
				// With no cod_departament, the sectie id is used as text; for example, sectieId 3
				// gives "3".
				if(codDepartament == null) {
					codDepartament = sectieId + "";
				}
				int idTva = Integer.parseInt(attributes.getValue("idTva"));
				Categorie c = nomenclatura.getCategoryByCod(cod);
				if(c == null) {
					this.categorieId = nomenclatura.newCategory(sectieId, label, color, cod, nrOrdine, codDepartament, idTva, pretKg, 0);
					this.categorieCod = cod;				
				} else {
					this.categorieId = c.getId();
					this.categorieCod = c.getCod();
					c.setColor(color);
					c.setName(label);
					c.setNrOrdine(nrOrdine);
					// Moves an existing category under the enclosing sectie, even if it belonged
					// to another one before.
					c.setSectie(sectieId);
					c.setPretKg(pretKg);
					c.setCodDepartament(codDepartament);
					c.setIdTva(idTva);
					nomenclatura.updateCategory(c);
				}		
			}
		}	
		if(name.equalsIgnoreCase("produs")) {
			// Products that appear outside a categorie are skipped.
			if(this.categorieId > 0) {
				String label = attributes.getValue("label");
				int cod = Integer.parseInt(attributes.getValue("cod"));
				String codBare = attributes.getValue("codBare");
				// A missing pret makes Float.parseFloat throw a NullPointerException.
				float pret = Float.parseFloat(attributes.getValue("pret"));
				String shortLabel = attributes.getValue("short_label");				
				String sectie_label = attributes.getValue("sectie_label");
				String liber1 = attributes.getValue("liber1");
				String liber2 = attributes.getValue("liber2");
				String modPreparare = attributes.getValue("mod_preparare");
				boolean uzIntern = Boolean.parseBoolean(attributes.getValue("uz_intern"));
				boolean productie = Boolean.parseBoolean(attributes.getValue("productie")); 
				Product p = nomenclatura.getProductByCod(cod);
				if(p == null) {
					restLogic.newRetetaProduct(categorieId, label, pret, new Vector(), cod, codBare, shortLabel, sectie_label, liber1, liber2, modPreparare, uzIntern, productie, false, new Vector(), null);
				} else {
					p.setCodBare(codBare);
					p.setName(label);
					p.setIdCategorie(categorieId);
					p.setNumeCasa(shortLabel);
					p.setNumeSectie(sectie_label);
					p.setLiber1(liber1);
					p.setLiber2(liber2);
					// Preparation mode, production flag and price are stored on the product's
					// recipe, found by product id.
					int idReteta = restLogic.getIdReteta(p.getId());
					restLogic.setModPreparareForReteta(idReteta, modPreparare);
					p.setUzIntern(uzIntern);
					restLogic.setProductieForReteta(idReteta, productie);
					nomenclatura.updateProduct(p, pret, new Vector());
					restLogic.setPriceForRetetaProduct(idReteta, pret, false);
				}				
			}
		}
	}
	
	public void endElement(String uri, String localName, String name) throws SAXException {
		if(name.equalsIgnoreCase("sectie")) {
			// Clearing the id makes any following categorie outside a sectie be skipped.
			this.sectieId = 0;
		}
		if(name.equalsIgnoreCase("categorie")) {		
			this.categorieId = 0;
		}	
	}
	
	/**
	 * Warnings and recoverable errors are only logged, so parsing continues past them.
	 */
	public void warning(SAXParseException ex) throws SAXException {
		Logger.logException(this, ex);
	}
	
	public void error(SAXParseException ex) throws SAXException {		
		Logger.logException(this, ex);
	}
}
