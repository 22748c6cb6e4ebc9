/*
 * Switches a set of user interface strings to English by overwriting static text fields reachable
 * through LangRoAll. Calling enghishLite replaces only the fields it names, and every other field
 * keeps whatever value it already held. Because the fields are static, the change applies to all
 * code that reads them afterwards. Running it again sets the same values, and a later assignment
 * to one of these fields from other code overrides it.
 */
package ro.ixsanix.utils.multilang;

import java.text.MessageFormat;

public class LangEn extends LangRoAll{
	/**
	 * Holds no state of its own and returns nothing; it acts only through the field assignments,
	 * so what other code reads depends on whether this has run yet.
	 */
	public static void enghishLite(){
		imprimante ="Printers";
		utilizatori ="Users";
		configurare ="Configurations";
		preturi ="Prices";
		categorii ="Categories";
		sectii ="Departments";
		modPreparare ="Preparing options";
		ordineServire ="Serving order";
		tipuriPlata ="Payment types";
		
		vechiulPret ="Old price";
		nouPret = "New price";
		modificaPret ="Change price";
		
		tiparesteEtichetele ="Print labels";
		// Ends with a colon and a space so that a saved location can be appended directly after
		// the text.
		eticheteleAuFostSalvateLa ="Labels were saved to: ";

		modPreparareCompletati ="Fill Preparing Option";
		modPreparareAdaugare ="Add Preparing Option";
		// departament and sectie, like several later pairs, get identical text but stay separate
		// fields, so one can be changed without touching the other.
		departament ="Department";
		comisionProcent ="Comission %";
		culoare ="Color";
		laKg = "in KG";
		sectie ="Department";
		mutaInSus ="Move up";
		mutaInJos ="Move down";
		alegetiCuloarea ="Choose color for this category";
		// The \n splits the confirmation into two lines, the warning first and the question
		// second.
		confirmareStergereCategorie ="This category and all enclosed products will be deleted.\nAre you sure";
		comisionulNuENumar ="Comission must be a number";
		adaugareSectie ="Add department";

		analitic ="Account";
		analiticTva ="VAT account";
		completatiNumeleSectiei ="Fill department name";
		completatiOrdineaDeServire ="Fill serving order";
		adaugareOrdineServire ="Add serving order";
		codCasaMarcat ="Cash register code";
		implicit ="Default";
		denumireTipPlata ="Payment type name";
		tipCont ="Account type";
		cereDetalii ="Ask details";
		cereParola ="Ask password";
		promotie ="Promotion";
		completatiDenumireaTipPlata ="Fill payment name";

		stergemTipulDePlata ="Delete payment type";
		// This value is an identifier-shaped string, not a sentence like its neighbours; keep it
		// unchanged unless every reader of the field is checked.
		tipPlataPromotionsChanged ="TipPlataPanel_promotionsChanged";
		
		cotaTva ="VAT value";
		stergemCotaTva ="Delete VAT value";
		// retete, reteta and adaugaReteta end with a space, unlike salveazaReteta; the space is
		// part of the value and shows up in any text built from it.
		retete ="Recipes ";
		reteta ="Recipe ";
		adaugaReteta ="Add Recipe ";
		salveazaReteta ="Save Recipe";
		adauga ="Add";
		nuPotContinua ="Cannot continue";
		tva ="VAT";
		categorie ="Category";
		denumire ="Name";
		print ="Print";

		salveaza ="Save";
		sterge ="Delete";
		actiuni ="Actions";
		modifica ="Modify";
		operatieExecutata ="Operation done";
		succes ="Succes";
		confirmare ="Confirmation";
		completatiCorectCampurile ="Fill in the fields";
		
		selecteazaToate ="Select all";
		selectiaSeVaPierder ="Current selection will be lost. Continue";
		stergeSelectia ="Erase selection";
		numarCopii ="Number of copies";
		eroare ="Error";
		operatieEsuata ="Operation failed";
		fisierulAFostSalvatLaLocatia ="File was saved at : ";
		produs ="Product";
		pret ="Price";
		cantitate ="Quantity";
		inapoi ="Back";
		codBare ="Barcode";
		codDejaFolosit ="Code already used";
		codIncorect ="Code incorrect";
		font ="Font";
		codIntern ="Internal code";
		buc ="Pcs";
		salvam ="Save";
		calculeaza ="Compute";

		adaosCoeficient ="Addition coeffient";
		adaosProcentual ="Addition procent";
		instructiuni ="Instructions";
		atribute ="Attributes";
		atribut ="Attribute";
		valoare ="Value";
		numeIngredient ="Ingredient name";
		produse ="Products";
		ingrediente ="Ingredients";
		operator ="Operator";
		total ="Total";
		uzIntern ="Internal use";
		transformaInMarfa ="Transform in finite product";
		exportXml ="Export xml";
		printMeniu ="Print menu";
		printRetete ="Print recipes";
		produseInExcel ="Export products to excel";
		printPLU ="Print PLU";		
		previewReteta ="Preview recipe";
		printReteta ="Print recipe";
		
		// The only MessageFormat here; its pattern has no placeholders, so formatting returns the
		// text unchanged, but a single quote or a brace added to it would be read as pattern
		// syntax.
		transformamInMarfa = new MessageFormat("Transform to finite product");
		
		stergeReteta ="Delete recipe";
		valoareIngrediente ="Ingredients value";
		existaUnProdusCuAcestNume ="There is already a product with this name";
		existaUnProdusCuAcestCodBare ="There is already a product with this bar code";
		stergemIngredient ="Delete ingredient";
		operatieNepermisa ="Operation denied";
		salvatiProdusulIntai ="Save product first";
		aceastaRetetaVaFiStersa ="Confirm deletion of this recipe";
		// The trailing \n puts whatever text is appended to this one on the following line.
		urmatoarelePromotiiFolosescAcestProdus ="Following promotions are using this product. Erase them first.\n";
		numeCasaMarcat ="Cash register name";
		numeSectie ="Department name";
		textLiber1 = "Free text 1";
		textLiber2 = "Free text 2";
		productie ="Production";		

		//PreviewRaport labels
		incasari ="Collected";
		// Spaces on both sides let it sit between two amounts without extra padding.
		dinCare = " of which ";
		valTotala ="Total Value";
		valUnitara ="Unit value";
		
		utilizator ="User";
		operatie ="Operation";
		data ="Date";
		tipOperatie ="Operation type";
		actiuniUtilizatori ="User log";
		start ="Start";
		stop ="Stop";
		suma ="Summ";
		stersDe ="Erased by";
		toti ="All";
		supervizor ="Supervizor";
		corectii ="Corrections";
		tura ="Shift";
		administrator ="Administrator";
		modPlata ="Payment type";
		inchisComanda ="Order closing";
		
		client ="Client";
		toate ="All";
		comanda ="Order";
		monetar ="Monetary";
		// One string carrying three labels separated by commas, with no spaces after them.
		operatorMasaTotal ="User,waiter,total";
		inchisNota ="Order closing";
		clientPJ ="Company";
		clientPF ="Person";
		tipNota ="Order tyoe";
		clienti ="Clients";
		protocol ="On the house";
		note ="Orders";
		discount ="Discount";
				
		//Stocks
		reproceseazaFisaStoc ="Reprocess stock sheet";
		reprocesamFisaStocPtNote ="Reprocess stock sheet for all displayed orders";
		putemDereglaFisaStoc ="This operation can alter the stock sheet. Are you sure";
		factura ="Invoice";
		generamFacturaAfisate ="Generate invoice upon displayed orders";
		nuAvetiAccesLaFacturare ="You dont't have acces to the invoice screen";
		filtratiDupaClient ="Choose a client";
		stergemNoteleSelectate ="Erase all the selected orders";
		tip ="Type";
		angajat ="Employee";
		adaugamFacturaCuDescarcare ="Add invoice with stock processing";
		faraDescarcare ="No stock processing";

		//TableCenter
		retiparesteNota ="Reprint order";
		trimiteLaFacturare ="Send to invoice";
		modificaCantitatea ="Modify quantity";
		stergeNota ="Erase order";
		exportFacturareCiel ="Export to Ciel invoice";
		// Ends with a space so the item being changed can follow directly.
		modificamCantitateaLa ="Modify quantity at ";
		cantitateaDeSters ="Amount to decrease";
		stergemNota ="Delete this order";
		tiparimNota ="Print order";
		tiparimBonFiscal ="Print fiscal receipt";
		
		alegetiFisierulDestinatie ="Choose destination file";
		grouping ="Group";
		unitati ="Units";
		vanzari ="Sales";
		trimiteLaAchizitie ="Send to aquisitions";
		nuAvetiAccesLaAchizitii ="No acces to aquisitions screen";
		exportInEcranAchizitii ="Exported to aquisitions screen";
		exportCSV ="Export CSV";
		eroareLaScriere ="Write error";
		finitReteta ="Finite / recipe";
	    grupare ="Group by";	

	    status = "Status";
	    locatie = "Location";
	     
	    valoareTotala = "Total value";
	    selectie = "Selection";
	    
	    parola = "Password";
	    renunta = "Cancel";
	    		
	    nuPutetiDeschideMese = "You cannot open tables";
	    peTotEcranul = "Full screen";
	    modFereastra = "Window mode";
	    nuAvetiAccesLaAceastaLocatie = "You don't have acces to this location";
	 	configuratiDescarcareStoculuiLocatieNoua = "Configure the storeroom for the new location";
	 	atentie = "ATTENTION";
	 	configuratiNotelePlataLocatieNoua = "Configure orders printing for the new location";
	 	locatii = "Locations";

	 	//Function
	 	neautentificat = "Logged out";
	 	plan = "Plan";
	 	logout = "Logout";
	 	retiparireNote = "Reprint orders";
	 	nuAvetiDreptTiparireRaport = "You don't have the right to print this report";
	 	utilizatorSauParolaIncorecta = "Wrong user or password";
	 	ajutor = "Help";
	 	seara = "Inchide tura (Z)";
	 	administrare = "Administration";
	 	
	 	achizitionatiModululDeGestiune = "Buy the stocks module";
	 	exit = "Exit";
	 	doritiSaInchidetiProgramul = "Close the program";
	 	legenda = "Legend";
	 		
	 	//Table center
	 	laPlata = "Payment due";
		clientiFideli = "Fidelity";
		login = "Login";
		functieNeimplementata = "Function not implemented";
		transfera = "Transfer";
		aici = "Here";
		platouStart = "Plateau start";
		platouGata = "Plateau end";
		precomanda = "Preorder";
		// Three labels in one string, separated by slashes.
		totalDispBlocat = "Total/Available/Blocked";
		detaliiProdus = "Product details";
		nuPutetiEfectuaReturDupaNota = "No take-back after printing order";
		retur = "Take back";
		soldPeMinus = "Negative balance. Make a deposit first";
		contInexistentPtClient = "Non existing account for this customer";

		alegetiUnClient = "Choose a customer";
	 	detalii = "Details";
	 	comandaGoala = "Empty order";
	 	comandaDejaDeschisaDeAlt = "Table already opened by another user.";
	 	iesitiPePlan = "Go to Plan ";
	 	masaDejaDeschisaDeTine = "You already opened an order at this table.";
	 	servire ="Dish";
	 	// marcaj takes the same text "Save" as salveaza and salvam, though each field is assigned
	 	// independently.
	 	marcaj ="Save";
	 	verifica ="Check";
	 	nota ="Receipt";	
	 	
	 	existaProdNemarcate ="There are non-saved products";
	 	verificareNota ="Check order";
	 	marcatiSauStergeti ="Save or delete non-saved products";
	 	// maxProducts1 and maxProducts2 are the two halves of one message with a number between
	 	// them; with 30 the joined text reads "For more than 30 products it is recommended to
	 	// split the order. Continue ".
	 	maxProducts1 ="For more than ";
	 	maxProducts2 =" products it is recommended to split the order. Continue ";
	 	tipurileDePlataNuAcopera ="Payment value less then order value";
	 	nuAtiAlesNrPers ="Choose the number of persons";
	 	tiparimNotaDuplicat="Reprint order";
	 	incasat="Cashed";
	 	atiConectatCasa="Cash register connected";
		
	 	optiuni = "Options";
	 	nuAtiCompletatDetalii = "Fill in order details";
	 	mese = "Tables";
	 	valoareIncorecta = "Incorrect value";
	 	completatiCodProdusTips="Fill-in tips product code";
	 	codProdusTipsIncorect="Tip product code incorrect. Tip product not found";

	 	meniu="Menu";
	 	incarcaCasa="Cash register deposit";
	 	// The label tells the user that a negative value records a withdrawal rather than a
	 	// deposit.
	 	valoareIncarcaCasa = "Value ( - for withdrawl )";
	 	totalCasaMarcat = "Cash register force total";
	 	recalculeazaNota = "Recompute prices";
	 	proforma = "Non-closing order";
	 	intermediara="Non-closing order";
	 	adaugamPersFizica = "Add customer";
	 	persFizicaJuridica = "Customer / company";
	 	premiiPosibile = "Available prices";
	 	fidelitate = "Fidelity";
	 	imparteNota = "Split order";
	 	numarPersoane = "Persons at table";
	 	incarca = "Deposit";
	 	bonFiscal = "Fiscal receipt";
	 	asociereCard = "Assign card";
	 	schimbaOspatar = "Change waiter";
	 	printCoduriCamere = "Print room codes";
	 	plataLaCazare = "Room payment";
	 	detaliiNota = "Order details";
	 	casaMarcatUnModPlata="Cash register supports only one payment type";
	 	tips="Tips";
	 	totalTips="Total tips";
	 		
	 	nuPutetiEfectuaTransferDupaNota= "Cannot make transfers after order printing";
	 	acceasiMasa = "Same table";
	 	masa = "Table";
	 	// alimentareCont repeats the text of incarca, and schimbamOspatarul repeats
	 	// schimbaOspatar; they remain distinct fields, so their texts can be changed separately.
	 	alimentareCont = "Deposit";
	 	schimbamOspatarul="Change waiter";
	 	transferamNotaLa="Transfer order to";
	 	platou="Plateau";
	 	// Last assignment of the method; nothing runs after it, so no field is reset or restored
	 	// once the English values are in place.
	 	reincarcaClienti="Reload clients";
	}
}
