/*
 * Defines the Romanian text for screens, dialogs, table headers and messages as public static
 * fields. The values are set when the class is first initialised, and code reads them by field
 * name. There are no methods, so no call order is needed, and a reassignment replaces the value
 * for every later reader in the same class loader. Most fields are display labels, a few hold
 * fixed identifiers or rule keys whose spelling must match stored data, and three strings carry a
 * {0} placeholder in MessageFormat syntax. All text is plain ASCII without Romanian diacritics, so
 * the values read the same under any source encoding.
 */
package ro.ixsanix.utils.multilang;

import java.text.MessageFormat;

/**
 * Romanian UI strings held as public static fields. They are not final, so any code can reassign
 * them at run time. Each field name follows the text loosely.
 */
public class LangRoAll {
    /**
     * Starts a run of plural titles (printers, users, configuration, prices, categories,
     * sections). Each value starts with a capital letter and has no trailing punctuation, so it
     * can stand alone as a caption.
     */
    public static String	imprimante
            = "Imprimante";
    public static String	utilizatori
            = "Utilizatori";
    public static String	configurare
            = "Configurare";
    public static String	preturi
            = "Preturi";
    public static String	categorii
            = "Categorii";
    public static String	sectii
            = "Sectii";
    /**
     * modPreparareCompletati and modPreparareAdaugare below are the prompt and the dialog title
     * that go with this label, so renaming the concept means editing all three values.
     */
    public static String	modPreparare
            = "Mod preparare";
    public static String	ordineServire
            = "Ordine servire";
    public static String	tipuriPlata
            = "Tipuri de plata";
    /**
     * vechiulPret and nouPret form an old/new price pair ("Vechiul pret", "Noul pret"), and a
     * change to one wording usually needs the matching change to the other.
     */
    public static String	vechiulPret
            = "Vechiul pret";
    public static String	nouPret
            = "Noul pret";
    public static String	modificaPret
            = "Modifica pret";
    public static String	tiparesteEtichetele
            = "Tiparire etichete";
    /**
     * Ends with " : " so that text appended directly stays separated. For example, adding "X"
     * gives "Etichetele au fost salvate la : X".
     */
    public static String	eticheteleAuFostSalvateLa
            = "Etichetele au fost salvate la : ";
    public static String	modPreparareCompletati
            = "Completati modul de preparare";
    public static String	modPreparareAdaugare
            = "Adaugare mod preparare";
    public static String	departament
            = "Departament";
    /**
     * Ends with "%" because the column header carries the unit.
     */
    public static String	comisionProcent
            = "Comision %";
    /**
     * Plain label without a unit. comisionProcent above is the same word plus " %", so use that
     * one where the value is a percentage.
     */
    public static String	comision
            = "Comision";
    public static String	culoare
            = "Culoare";
    public static String	laKg
            = "La KG";
    public static String	sectie
            = "Sectie";
    /**
     * mutaInSus and mutaInJos are the move-up and move-down pair, and their wordings mirror each
     * other.
     */
    public static String	mutaInSus
            = "Muta in sus";
    public static String	mutaInJos
            = "Muta in jos";
    public static String	alegetiCuloarea
            = "Alegeti culoarea pentru categorie";
    /**
     * Has no trailing question mark; the dialog that shows it presents it as a question. The "\n"
     * splits the warning and the prompt onto two lines.
     */
    public static String	confirmareStergereCategorie
            = "Aceasta categorie si toate produsele asociate ei vor fi sterse.\nContinuati";
    /**
     * Validation message with no final full stop. A few later messages, such as
     * comandaDejaDeschisaDeAlt, do end with one.
     */
    public static String	comisionulNuENumar
            = "Comisionul trebuie sa fie un numar";
    public static String	adaugareSectie
            = "Adaugare sectie";
    /**
     * analiticTva is this text plus " TVA". They are separate values, so reassigning analitic does
     * not change analiticTva.
     */
    public static String	analitic
            = "Analitic";
    public static String	analiticTva
            = "Analitic TVA";
    public static String	completatiNumeleSectiei
            = "Completati numele sectiei";
    public static String	completatiOrdineaDeServire
            = "Completati ordinea de servire";
    public static String	adaugareOrdineServire
            = "Adaugare ordine servire";
    public static String	codCasaMarcat
            = "Cod casa marcat";
    public static String	implicit
            = "Implicit";
    public static String	denumireTipPlata
            = "Denumire tip plata";
    public static String	tipCont
            = "Tip cont";
    public static String	cereDetalii
            = "Cere detalii";
    public static String	cereParola
            = "Cere parola";
    public static String	promotie
            = "Promotie";
    /**
     * Holds only "Completati denumirea" and does not mention payment types. The field name, not
     * the text, ties it to that form.
     */
    public static String	completatiDenumireaTipPlata
            = "Completati denumirea";
    /**
     * A confirmation question with no "?", in the same style as confirmareStergereCategorie.
     */
    public static String	stergemTipulDePlata
            = "Stergem acest tip de plata";
    /**
     * This is an identifier, not display text; changing it breaks whatever matches on this exact
     * string.
     */
    public static String	tipPlataPromotionsChanged
            = "TipPlataPanel_promotionsChanged";
    public static String	unitateMasura
            = "Unitate masura";
    public static String	unitateMasuraCompletati
            = "Completati unitatea de masura";
    public static String	unitateMasuraStergem
            = "Stergem unitatea de masura";
    public static String	cotaTva
            = "Cota tva";
    public static String	stergemCotaTva
            = "Stergem aceasa cota TVA";
    /**
     * The trailing space in this and the next two labels is part of the value; code that joins or
     * compares them sees it.
     */
    public static String	retete
            = "Produse ";
    public static String	reteta
            = "Produs ";
    public static String	adaugaReteta
            = "Adauga Produs ";
    /**
     * Unlike retete, reteta and adaugaReteta just above, this value has no trailing space.
     */
    public static String	salveazaReteta
            = "Salveaza Produs";
    /**
     * adaugaReteta above is this word plus " Produs ", so the two differ both in wording and in
     * the trailing space.
     */
    public static String	adauga
            = "Adauga";
    public static String	nuPotContinua
            = "Nu pot continua";
    public static String	tva
            = "TVA";
    public static String	categorie
            = "Categorie";
    public static String	denumire
            = "Denumire";
    public static String	print
            = "Print";
    public static String	salveaza
            = "Salveaza";
    public static String	sterge
            = "Sterge";
    public static String	actiuni
            = "Actiuni";
    public static String	modifica
            = "Modifica";
    public static String	operatieExecutata
            = "Operatie executata";
    public static String	succes
            = "Succes";
    public static String	confirmare
            = "Confirmare";
    public static String	completatiCorectCampurile
            = "Completati corect campurile";
    public static String	selecteazaToate
            = "Selecteaza toate";
    /**
     * Holds two sentences in one value. The warning ends with a full stop, and the prompt
     * "Continuam" ends bare, like the other questions in this file.
     */
    public static String	selectiaSeVaPierder
            = "Selectia curenta se va pierde. Continuam";
    public static String	stergeSelectia
            = "Sterge selectia";
    public static String	numarCopii
            = "Numar copii";
    public static String	eroare
            = "Eroare";
    public static String	operatieEsuata
            = "Operatie esuata";
    /**
     * Has the same " : " ending as eticheteleAuFostSalvateLa, so a location appended after it
     * stays separated.
     */
    public static String	fisierulAFostSalvatLaLocatia
            = "Fisierul a fost salvat la locatia : ";
    public static String	produs
            = "Produs";
    public static String	pret
            = "Pret";
    public static String	cantitate
            = "Cantitate";
    public static String	inapoi
            = "Inapoi";
    /**
     * codBare is the barcode label, and codDejaFolosit and codIncorect just below are the two
     * validation messages for that field.
     */
    public static String	codBare
            = "Cod bare";
    public static String	codDejaFolosit
            = "Cod deja folosit";
    public static String	codIncorect
            = "Cod incorect";
    public static String	font
            = "Font";
    public static String	codIntern
            = "Cod intern";
    /**
     * Short unit label for pieces, written with a capital letter, unlike the fully capitalised
     * "KG" in laKg.
     */
    public static String	buc
            = "Buc";
    public static String	salvam
            = "Salvam";
    public static String	calculeaza
            = "Calculeaza";
    /**
     * Markup can be expressed as a coefficient here or as a percentage in adaosProcentual. The
     * labels say nothing about how either value is computed.
     */
    public static String	adaosCoeficient
            = "Adaos coeficient";
    public static String	adaosProcentual
            = "Adaos procentual";
    public static String	instructiuni
            = "Instructiuni";
    public static String	atribute
            = "Atribute";
    public static String	atribut
            = "Atribut";
    public static String	valoare
            = "Valoare";
    /**
     * The field name says ingredient, but the text uses "mat. prima", as do ingrediente and
     * valoareIngrediente. Users see the text, so the abbreviation is what appears on screen.
     */
    public static String	numeIngredient
            = "Nume mat. prima";
    /**
     * Has the same letters as retete but without its trailing space, so produse.equals(retete) is
     * false.
     */
    public static String	produse
            = "Produse";
    public static String	ingrediente
            = "Materii prime";
    public static String	operator
            = "Operator";
    public static String	total
            = "Total";
    public static String	uzIntern
            = "Uz intern";
    public static String	transformaInProdusFinit
            = "Transforma in produs finit";
    public static String	exportXml
            = "Export xml";
    public static String	printMeniu
            = "Print meniu";
    /**
     * The text still says "retete", while printReteta, previewReteta and stergeReteta below say
     * "produs". Both wordings are in use side by side.
     */
    public static String	printRetete
            = "Print retete";
    public static String	produseInExcel
            = "Produse in excel";
    public static String	printPLU
            = "Print PLU";
    public static String	previewReteta
            = "Preview produs";
    public static String	printReteta
            = "Print produs";
    /**
     * transformaInProdusFinit uses the imperative "Transforma", while this one uses the
     * first-person plural "Transformam". The same pairing repeats further down for marfa, materie
     * prima, reteta and ingredient.
     */
    public static String	transformamInProdusFinit
            = "Transformam in produs finit";
    public static String	stergeReteta
            = "Sterge produs";
    public static String	valoareIngrediente
            = "Valoare mat. prima";
    public static String	existaUnProdusCuAcestNume
            = "Exista deja un produs cu acest nume";
    public static String	existaUnProdusCuAcestCodBare
            = "Exista deja un produs cu acest cod de bare";
    public static String	stergemIngredient
            = "Stergem mat. prima";
    public static String	operatieNepermisa
            = "Operatie nepermisa";
    public static String	salvatiProdusulIntai
            = "Salvati produsul intai";
    /**
     * Says "reteta", while the delete action stergeReteta says "produs". The "\n" puts
     * "Continuati" on its own line, as in confirmareStergereCategorie.
     */
    public static String	aceastaRetetaVaFiStersa
            = "Aceasta reteta va fi stearsa.\nContinuati";
    /**
     * The trailing "\n" makes any text appended after it, such as promotion names, start on a new
     * line.
     */
    public static String	urmatoarelePromotiiFolosescAcestProdus
            = "Urmatoarele promotii folosesc acest produs. Va rugam stergeti-le.\n";
    /**
     * The text is the short "Nume casa", while codCasaMarcat keeps the full "Cod casa marcat".
     */
    public static String	numeCasaMarcat
            = "Nume casa";
    public static String	numeSectie
            = "Nume sectie";
    /**
     * textLiber1 and textLiber2 differ only in their final digit, so a third free-text label would
     * follow the same pattern.
     */
    public static String	textLiber1
            = "Text liber 1";
    public static String	textLiber2
            = "Text liber 2";
    public static String	productie
            = "Productie";
    public static String	productieCuTransfer
            = "Productie cu transfer";
    /**
     * This and the next fields are keys and values for preparation rules, not display text. Their
     * spelling must match data already stored.
     */
    public static String	modPreparareKey
            = "ModPreparare";
    public static String	regulaPreparareKey
            = "RegulaPreparare";
    public static String	regulaPreparareValueAdd
            = "adaugare";
    /**
     * Paired with the "adaugare" rule value above; used as a word before an added ingredient name.
     */
    public static String	regulaPreparareValueAddPrefix
            = "Cu";
    /**
     * Lower case like "adaugare", matching stored rule values. The display prefixes "Cu" and
     * "Fara" are capitalised instead, so do not swap a key with its prefix.
     */
    public static String	regulaPreparareValueExclude
            = "excludere";
    /**
     * Paired with the "excludere" rule value above; used as a word before an excluded ingredient
     * name.
     */
    public static String	regulaPreparareValueExcludePrefix
            = "Fara";
    public static String	incasari
            = "Incasari";
    /**
     * The spaces on both sides let it sit between two values without extra padding. For example,
     * "10 din care 3".
     */
    public static String	dinCare
            = " din care ";
    /**
     * Uses the abbreviated "Val." form. valoareTotala further down holds the full "Valoare totala"
     * as a separate field.
     */
    public static String	valTotala
            = "Val. Totala";
    public static String	valUnitara
            = "Val. Unitara";
    public static String	utilizator
            = "Utilizator";
    public static String	operatie
            = "Operatie";
    public static String	data
            = "Data";
    public static String	tipOperatie
            = "Tip operatie";
    public static String	actiuniUtilizatori
            = "Actiuni utilizatori";
    /**
     * start and stop are a bare pair of English-looking words that are also valid in Romanian, so
     * they stay as written.
     */
    public static String	start
            = "Start";
    public static String	stop
            = "Stop";
    public static String	suma
            = "Suma";
    public static String	stersDe
            = "Sters de";
    /**
     * "Toti" is the masculine plural for "all" and toate below is the feminine form. The right one
     * depends on the noun being listed, so they are not interchangeable.
     */
    public static String	toti
            = "Toti";
    public static String	supervizor
            = "Supervizor";
    public static String	corectii
            = "Corectii";
    public static String	tura
            = "Tura";
    public static String	administrator
            = "Administrator";
    public static String	modPlata
            = "Mod plata";
    public static String	inchisComanda
            = "Inchis comanda";
    public static String	client
            = "Client";
    public static String	toate
            = "Toate";
    public static String	comanda
            = "Comanda";
    public static String	monetar
            = "Monetar";
    public static String	scaun
            = "Scaun";
    /**
     * The comma-separated words are one value; splitting on commas gives three labels.
     */
    public static String	operatorMasaTotal
            = "Operator,masa,total";
    /**
     * Uses the same three-part comma layout as operatorMasaTotal, with "POS" as the middle label.
     */
    public static String	operatorPOSTotal
            = "Operator,POS,total";
    public static String	inchisNota
            = "Inchis nota";
    /**
     * PJ and PF stand for persoana juridica and persoana fizica, the two client kinds spelled out
     * in persFizicaJuridica.
     */
    public static String	clientPJ
            = "Client PJ";
    public static String	clientPF
            = "Client PF";
    public static String	tipNota
            = "Tip nota";
    public static String	clienti
            = "Clienti";
    public static String	protocol
            = "Protocol";
    public static String	note
            = "Note";
    /**
     * discount and majorare ("increase") are opposite adjustments and are kept as separate labels.
     */
    public static String	discount
            = "Discount";
    public static String	majorare
            = "Majorare";
    public static String	reproceseazaFisaStoc
            = "Reproceseaza fisa stoc";
    public static String	reprocesamFisaStocPtNote
            = "Reprocesam fisa de stoc pt notele afisate";
    /**
     * A warning followed by "Sunteti sigur" with no "?", in the same question style as the other
     * confirmations.
     */
    public static String	putemDereglaFisaStoc
            = "Aceasta operatie poate deregla fisa de stoc. Sunteti sigur";
    public static String	factura
            = "Factura";
    /**
     * This value and the next differ only in AFISATE versus SELECTATE. The capitals make the
     * displayed-versus-selected choice stand out, so keep them when editing.
     */
    public static String	generamFacturaAfisate
            = "Generam factura pe baza notelor AFISATE";
    public static String	generamFacturaSelectate
            = "Generam factura pe baza notelor SELECTATE";
    public static String	nuAvetiAccesLaFacturare
            = "Nu aveti acces la ecranul de facturare";
    public static String	filtratiDupaClient
            = "Filtrati dupa un client";
    public static String	stergemNoteleSelectate
            = "Doriti sa stergeti toate notele de plata selectate";
    public static String	stergemComenzileAfisate
            = "Doriti sa stergeti toate comenzile afisate";
    public static String	tip
            = "Tip";
    public static String	angajat
            = "Angajat";
    public static String	adaugamFacturaCuDescarcare
            = "Adaugam factura cu descarcare";
    public static String	faraDescarcare
            = "Fara descarcare";
    public static String	retiparesteNota
            = "Retipareste nota";
    public static String	trimiteLaFacturare
            = "Trimite la facturare";
    public static String	modificaCantitatea
            = "Modifica cantitatea";
    public static String	stergeNota
            = "Sterge nota";
    public static String	exportFacturareCiel
            = "Export pentru facturare Ciel";
    /**
     * The trailing space leaves room for the appended item. For example, adding "X" gives
     * "Modificam cantitatea la X".
     */
    public static String	modificamCantitateaLa
            = "Modificam cantitatea la ";
    public static String	cantitateaDeSters
            = "Cantitatea de sters";
    public static String	stergemNota
            = "Doriti sa stergeti aceasta nota de plata";
    public static String	tiparimNota
            = "Tiparim nota de plata";
    public static String	tiparimBonFiscal
            = "Tiparim bon fiscal";
    public static String	alegetiFisierulDestinatie
            = "Alegeti fisierul destinatie";
    /**
     * Holds "Grupare", the same text as grupare below. They are separate fields, so reassigning
     * one leaves the other unchanged.
     */
    public static String	grouping
            = "Grupare";
    public static String	unitati
            = "Unitati";
    public static String	vanzari
            = "Vanzari";
    public static String	trimiteLaAchizitie
            = "Trimite la achizitie";
    public static String	nuAvetiAccesLaAchizitii
            = "Nu aveti acces la ecranul de achizitii";
    public static String	exportInEcranAchizitii
            = "Export efectuat in ecranul de achizitii";
    public static String    exportCSV
            = "Export CSV";
    public static String	eroareLaScriere
            = "Eroare la scriere";
    /**
     * Joins two labels with " / " in one value, like pretVanzareAchizitie and persFizicaJuridica.
     */
    public static String	finitReteta
            = "Finit / reteta";
    public static String	grupare
            = "Grupare";
    public static String	status
            = "Status";
    public static String	locatie
            = "Locatie";
    public static String	completatiNumelelocatiei
            = "Completati numele locatiei";
    public static String	valoareTotala
            = "Valoare totala";
    public static String	selectie
            = "Selectie";
    public static String	parola
            = "Parola";
    public static String	renunta
            = "Renunta";
    public static String	nuPutetiDeschideMese
            = "Nu puteti deschide mese";
    public static String	peTotEcranul
            = "Pe tot ecranul";
    public static String	modFereastra
            = "Mod fereastra";
    public static String	nuAvetiAccesLaAceastaLocatie
            = "Nu aveti acces la aceasta locatie";
    public static String	configuratiDescarcareStoculuiLocatieNoua
            = "Configurati descarcarea stocului pt locatia noua";
    /**
     * Written in capitals, unlike the sentence-case titles around it.
     */
    public static String	atentie
            = "ATENTIE";
    public static String	configuratiNotelePlataLocatieNoua
            = "Configurati notele de plata pt locatia noua";
    public static String	locatii
            = "Locatii";
    public static String	neautentificat
            = "Neautentificat";
    public static String	plan
            = "Plan";
    /**
     * The value is English, as are login, exit and print. These are kept as written in the
     * Romanian set.
     */
    public static String	logout
            = "Logout";
    public static String	retiparireNote
            = "Retiparire note";
    public static String	nuAvetiDreptTiparireRaport
            = "Nu aveti dreptul de a tipari acest raport";
    public static String	utilizatorSauParolaIncorecta
            = "Utilizator sau parola incorecta";
    public static String	ajutor
            = "Ajutor";
    public static String	seara
            = "Seara";
    public static String	administrare
            = "Administrare";
    public static String	achizitionatiModululDeGestiune
            = "Achizitionati modulul de gestiune";
    public static String	exit
            = "Exit";
    public static String	doritiSaInchidetiProgramul
            = "Doriti sa inchideti programul";
    public static String	legenda
            = "Legenda";
    public static String	laPlata
            = "La plata";
    public static String	clientiFideli
            = "Clienti fideli";
    public static String	login
            = "Login";
    /**
     * functieNeimplementataInVersiuneaDemo repeats this text with " in versiunea demo" added. The
     * two are independent values.
     */
    public static String	functieNeimplementata
            = "Functie neimplementata";
    public static String	functieNeimplementataInVersiuneaDemo
            = "Functie neimplementata in versiunea demo";
    public static String	transfera
            = "Transfera";
    public static String	aici
            = "Aici";
    public static String	platouStart
            = "Platou start";
    public static String	platouGata
            = "Platou gata";
    public static String	precomanda
            = "Precomanda";
    /**
     * Joins three labels with "/" in one value, unlike the comma layout of operatorMasaTotal.
     */
    public static String	totalDispBlocat
            = "Total/Disp/Blocat";
    public static String	detaliiProdus
            = "Detalii produs";
    public static String	nuPutetiEfectuaReturDupaNota
            = "Nu puteti efectua retururi dupa tiparirea notei";
    public static String	nuPutetiEfectuaMarcajDupaNota
            = "Nu puteti efectua marcaj dupa tiparirea notei";
    public static String	retur
            = "Retur";
    public static String	soldPeMinus
            = "Sold pe minus. Solicitati reincarcare";
    public static String	contInexistentPtClient
            = "Cont inexistent pentru acest client";
    public static String	alegetiUnClient
            = "Alegeti un client";
    public static String	detalii
            = "Detalii";
    public static String	comandaGoala
            = "Comanda goala";
    /**
     * Ends with a full stop, as do masaDejaDeschisaDeTine and nuAtiCompletatDetalii, unlike most
     * messages in this file.
     */
    public static String	comandaDejaDeschisaDeAlt
            = "Comanda deja deschisa de alt utilizator.";
    /**
     * The trailing space separates any text appended after it.
     */
    public static String	iesitiPePlan
            = "Iesiti pe plan ";
    public static String	masaDejaDeschisaDeTine
            = "Aveti deja o nota deschisa la aceasta masa.";
    public static String	servire
            = "Servire";
    public static String	cantar
            = "Cantar";
    public static String	marcaj
            = "Marcaj";
    public static String	verifica
            = "Verifica";
    public static String	nota
            = "Nota";
    public static String	existaProdNemarcate
            = "Exista produse nemarcate";
    public static String	verificareNota
            = "Verificare nota";
    public static String	marcatiSauStergeti
            = "Marcati sau stergeti produsele";
    /**
     * Joined with a count and maxProducts2. For example, 20 gives "Pentru notele cu mai mult de 20
     * produse se recomanda impartirea notei. Continuam".
     */
    public static String	maxProducts1
            = "Pentru notele cu mai mult de ";
    /**
     * The leading space keeps the count apart from "produse". Without it, a count of 20 would read
     * "20produse".
     */
    public static String	maxProducts2
            = " produse se recomanda impartirea notei. Continuam";
    public static String	tipurileDePlataNuAcopera
            = "Tipurile de plata nu acopera valoarea notei";
    public static String	nuAtiAlesNrPers
            = "Nu ati ales numarul de persoane";
    public static String	tiparimNotaDuplicat
            = "Tiparim nota duplicat";
    public static String	incasat
            = "Incasat";
    public static String	atiConectatCasa
            = "Ati conectat casa de marcat";
    public static String	optiuni
            = "Optiuni";
    public static String	nuAtiCompletatDetalii
            = "Nu ati completat detalii nota.";
    public static String	mese
            = "Mese";
    public static String	valoareIncorecta
            = "Valoare incorecta";
    /**
     * completatiCodProdusTips and codProdusTipsIncorect cover the two failure cases for the tips
     * product code: the code is left empty, or it names no existing product.
     */
    public static String	completatiCodProdusTips
            = "Completati codul de produs aferent tipsurilor";
    public static String	codProdusTipsIncorect
            = "Codul de produs aferent tipsurilor este incorect. Produs inexistent";
    public static String	meniu
            = "Meniu";
    public static String	incarcaCasa
            = "Incarca casa";
    /**
     * The hint tells the user that a negative value means a withdrawal.
     */
    public static String	valoareIncarcaCasa
            = "Valoare (cu - pentru retragere)";
    public static String	totalCasaMarcat
            = "Total casa marcat";
    public static String	recalculeazaNota
            = "Recalculeaza nota";
    public static String	proforma
            = "Proforma";
    public static String	intermediara
            = "Intermediara";
    public static String	adaugamPersFizica
            = "Adaugam persoana fizica";
    public static String	persFizicaJuridica
            = "Persoana fizica / juridica";
    public static String	premiiPosibile
            = "Premii posibile";
    public static String	fidelitate
            = "Fidelitate";
    public static String	imparteNota
            = "Imparte nota";
    public static String	numarPersoane
            = "Numar persoane";
    public static String	incarca
            = "Incarca";
    public static String	bonFiscal
            = "Bon fiscal";
    public static String	asociereCard
            = "Asociere card";
    public static String	schimbaOspatar
            = "Schimba ospatar";
    public static String	printCoduriCamere
            = "Print coduri camere";
    public static String	plataLaCazare
            = "Plata la cazare";
    public static String	detaliiNota
            = "Detalii nota";
    public static String	oraLivrare
            = "Ora livrare";
    /**
     * A full sentence saying the register accepts only one payment method. It ends without a full
     * stop.
     */
    public static String	casaMarcatUnModPlata
            = "Casa de marcat suporta doar un singur mod de plata";
    public static String	tips
            = "Tips";
    public static String	totalTips
            = "Total tips";
    public static String	nuPutetiEfectuaTransferDupaNota
            = "Nu puteti efectua transferuri dupa tiparirea notei";
    public static String	acceasiMasa
            = "Aceeasi masa";
    public static String    masa
            = "Masa";
    public static String    alimentareCont
            = "Alimentare cont";
    public static String    schimbamOspatarul
            = "Schimbam ospatarul";
    /**
     * Unlike modificamCantitateaLa, this value has no trailing space, so any text joined after it
     * needs its own separator.
     */
    public static String    transferamNotaLa
            = "Transferam nota la";
    public static String    situatieParteneri
            = "Situatie parteneri";
    public static String    partener
            = "Partener";
    public static String    facturiEmise
            = "Facturi emise";
    public static String    facturiPrimite
            = "Facturi primite";
    public static String    balantaObligatii
            = "Balanta obligatii";
    /**
     * deIncasat (receivable) and dePlata (payable) are the two sides listed under
     * balantaObligatii.
     */
    public static String    deIncasat
            = "De incasat";
    public static String    dePlata
            = "De plata";
    public static String    balantaMonetar
            = "Balanta monetar";
    public static String    grup
            = "Grup";
    public static String    dataRaportarii
            = "Data raportarii";
    public static String    platou
            = "Platou";
    public static String    reincarcaClienti
            = "Reincarca clienti";
    public static String    terminat
            = "Terminat";
    public static String    adaugaProdusCaMP
            = "Adauga produs ca materie prima";
    public static String    adaugaProdusRelated
            = "Adauga produs asociat";
    public static String    adaugamStoculInReteta
            = "Adaugam stocul in reteta";
    public static String    alegetiUnProdus
            = "Alegeti un produs";
    /**
     * Starts the aprovizionare group. The prefix appears only in the field names, and the values
     * carry just the column wording.
     */
    public static String    aprovizionareComandaAcum
            = "Comandam acum";
    public static String    aprovizionareConsumReferinta
            = "Consum in perioada de referinta";
    public static String    aprovizionareDejaComandat
            = "Deja comandat";
    public static String    aprovizionareMedieComanda
            = "Medie comanda";
    public static String    aprovizionareRecomandatMaxim
            = "Recomandat maxim";
    public static String    aprovizionareRecomandatMinim
            = "Recomandat minim";
    public static String    aprovizionareReferintaLabel
            = "Perioada de referinta";
    /**
     * Like pretulNaN further down, the name says NaN while the text says "is not a number" in
     * words.
     */
    public static String    cantitateaNaN
            = "Cantitatea nu este un numar";
    public static String    categorieNedefinita
            = "Categoria nu este definita";
    public static String    cod
            = "Cod";
    public static String    codFiscal
            = "Cod fiscal";
    public static String    codLot
            = "Cod lot";
    public static String    coduriDeBare
            = "Coduri de bare";
    public static String    comenzi
            = "Comenzi";
    public static String    completatiPretulDeVanzare
            = "Completati pretul de vanzare";
    public static String    dataOra
            = "Data si ora";
    public static String    document
            = "Document";
    public static String    exportCantar
            = "Export cantar";
    public static String    fisaMagazie
            = "Fisa magazie";
    public static String    folosireInRetete
            = "Folosire in retete";
    public static String    furnizor
            = "Furnizor";
    public static String    iesire
            = "Iesire";
    public static String    incarcamAltaPoza
            = "Incarcam alta poza";
    public static String    intrare
            = "Intrare";
    public static String    magazie
            = "Magazie";
    /**
     * The parenthesised explanation is part of the value, so it shows wherever the label appears.
     * materiePrimaDetaliat follows the same form.
     */
    public static String    marfaDetaliat
            = "Marfa (produs vandut ca atare)";
    public static String    materiePrimaDetaliat
            = "Materie prima (folosita in retete)";
    public static String    materiilePrimeNuAuPoza
            = "Materiile prime nu au poza";
    public static String    nivelAlerta
            = "Nivel alerta";
    public static String    nivelCritic
            = "Nivel critic";
    public static String    nrDoc
            = "Nr doc";
    public static String    nrZileAprovizionare
            = "Numar zile aprovizionare";
    public static String    observatii
            = "Observatii";
    public static String    pacient
            = "Pacient";
    public static String    pretVanzareAchizitie
            = "Pret vanzare / achizitie";
    public static String    pretVz
            = "Pret vanzare";
    public static String    pretulNaN
            = "Pretul nu este un numar";
    public static String    proceseazaStoc
            = "Proceseaza stoc";
    public static String    produsNegasit
            = "Produs negasit";
    public static String    produseRelated
            = "Produse asociate";
    /**
     * produslinie1 and produslinie2 differ only in their final digit.
     */
    public static String    produslinie1
            = "Produs linia 1";
    public static String    produslinie2
            = "Produs linia 2";
    public static String    raportModificariPreturi
            = "Raport modificari preturi";
    public static String    raportStocuri
            = "Raport stocuri";
    public static String    scadenta
            = "Scadenta";
    /**
     * The text stops after "in format" with no trailing space, so any format name shown after it
     * needs its own separator.
     */
    public static String    selectatiPoza
            = "Selectati poza in format";
    public static String    stergeStoc
            = "Sterge stoc";
    public static String    stergemStocul
            = "Stergem stocul";
    public static String    stergemUserLog
            = "Stergem jurnalul utilizatorilor";
    public static String    stoc
            = "Stoc";
    public static String    stocActualMagazie
            = "Stoc actual magazie";
    public static String    stocActualTotal
            = "Stoc actual total";
    /**
     * "Eticheta" and "Etichete" are the Romanian words used in the values, while the field names
     * use "tag".
     */
    public static String    tagCompletati
            = "Completati eticheta";
    public static String    tagStergem
            = "Stergem eticheta";
    public static String    tags
            = "Etichete";
    public static String    tipComanda
            = "Tip comanda";
    public static String    tipStoc
            = "Tip stoc";
    public static String    transformaInMarfa
            = "Transforma in marfa";
    public static String    transformaInMateriePrima
            = "Transforma in materie prima";
    public static String    transformaInReteta
            = "Transforma in reteta";
    public static String    transformamInMateriePrima
            = "Transformam in materie prima";
    public static String    transformamInReteta
            = "Transformam in reteta";
    public static String    valoareIesire
            = "Valoare iesire";
    public static String    valoareIntrare
            = "Valoare intrare";
    public static String    valoareStoc
            = "Valoare stoc";
    public static String    valute
            = "Valute";
    /** Formatat de Utils.getTranslation; LangEn il inlocuieste cu textul englez. */
    public static MessageFormat    transformamInMarfa
            = new MessageFormat("Transformam in marfa");
    /**
     * valVz and valIntr use the "Val." abbreviation, but valAcz below holds the full "Valoare
     * achizitie". The length of a field name does not predict the length of its text.
     */
    public static String    valVz
            = "Val. vanzare";
    public static String    adaos
            = "Adaos";
    public static String    cerereAprovizionare
            = "Cerere aprovizionare";
    /**
     * An English field name holding the same text as denumire. The two are separate values.
     */
    public static String    name
            = "Denumire";
    public static String    valIntr
            = "Val. intrare";
    public static String    pretAcz
            = "Pret achizitie";
    public static String    valAcz
            = "Valoare achizitie";
    public static String    valoareAdaos
            = "Valoare adaos";
    /**
     * One asterisk marks a sum over several lots, and calculDinLoturiMultiple uses two, so both
     * footnote marks can appear together without clashing.
     */
    public static String    sumaDinLoturiMultiple
            = "* suma din loturi multiple";
    public static String    produsulNegasitInTabel
            = "Produsul nu a fost gasit in tabel";
    public static String    produsNestocabil
            = "Produsul nu este stocabil";
    public static String    codBareNegasitInBaza
            = "Codul de bare nu a fost gasit in baza de date";
    public static String    calculDinLoturiMultiple
            = "** calculat din loturi multiple";
    public static String    comaseazaProduse
            = "Comaseaza produse";
    public static String    selectatiCelPutin2Produse
            = "Selectati cel putin 2 produse";
    /**
     * {0} is a MessageFormat argument slot, so MessageFormat.format(comasareConfirm, "X") gives
     * "Comasam produsele selectate in X". A single quote added to this text would need doubling,
     * because MessageFormat treats it as a quoting character.
     */
    public static String    comasareConfirm
            = "Comasam produsele selectate in {0}";
    /**
     * An English field name with the Romanian text "Reincarca", the same word that starts
     * reincarcaClienti.
     */
    public static String    refresh
            = "Reincarca";
    public static String    alegetiFisierulSursa
            = "Alegeti fisierul sursa";
    public static String    corectieStocPret
            = "Corectie stoc / pret";
    public static String    transformaInIngredient
            = "Transforma in ingredient";
    public static String    transformamInIngredient
            = "Transformam in ingredient";
    /**
     * A pattern with one slot after " : ", so MessageFormat.format(totalPretAchizitie, "12") gives
     * "Total pret achizitie : 12". A numeric argument is formatted by MessageFormat using the
     * default locale's rules.
     */
    public static String    totalPretAchizitie
            = "Total pret achizitie : {0}";
    /**
     * Has the same layout as totalPretAchizitie, so code that fills one pattern can fill the other
     * in the same way.
     */
    public static String    totalPretVanzare
            = "Total pret vanzare : {0}";
}
