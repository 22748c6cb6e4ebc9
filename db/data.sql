-- Minimal rows the start reads: one language and the configuration keys read before and at the
-- licence check (Config reads conf/local.properties first, then these rows).
-- No licence, key, checksum or disk id is stored here: the licence check finds no licence file.

insert into languages (lang, lang_short) values ('Romana', 'ro');

insert into keys (label) values
	('logLevel'),
	('jsonLicensing'),
	('currentVersion'),
	('appTitle'),
	('entityName'),
	('partnerName'),
	('clientName'),
	('bdId');

-- visibility 1 = editable in the configuration screen
insert into configs (id_key, value, default_value, visibility)
	select id, '5', '5', 1 from keys where label = 'logLevel';
insert into configs (id_key, value, default_value, visibility)
	select id, '0', '0', 0 from keys where label = 'jsonLicensing';
insert into configs (id_key, value, default_value, visibility)
	select id, '1', '1', 0 from keys where label = 'currentVersion';
insert into configs (id_key, value, default_value, visibility)
	select id, 'Dever', 'Dever', 1 from keys where label = 'appTitle';
insert into configs (id_key, value, default_value, visibility)
	select id, 'Dever', 'Dever', 1 from keys where label = 'entityName';
-- empty: LicenseManager.checkGlobalConfigs asks for them
insert into configs (id_key, value, default_value, visibility)
	select id, '', '', 0 from keys where label in ('partnerName', 'clientName', 'bdId');

insert into current_version (major_version) values (1);

-- the "buc" unit that a prepared product's stock is created with (RestLogic.addPreparatStockEntry)
insert into keys (label) values ('buc');

insert into messages (id_key, id_lang, label) select id, 1, 'buc' from keys where label = 'buc';

insert into units (id_key) select id from keys where label = 'buc';

-- stock valuation: FIFO unless this says "cmp" (StockLogic.isGestiuneCMP reads it without default)
insert into keys (label) values ('gestiuneTip');

insert into configs (id_key, value, default_value, visibility)
	select id, 'fifo', 'fifo', 1 from keys where label = 'gestiuneTip';

-- Users and rights (UsersLogic / UsersImpl): the tables are in db/schema.sql already; these are the
-- lookup rows the code names by key and no screen creates.
-- The groups the logins check (isUserInGroup): back office (getAdminPanel, requestAdminLogin,
-- verifyAdminLogin) and front office waiters (verifyWaiterLogin, createTeam).
insert into keys (label) values ('group_bo_users'), ('group_fo_users');
insert into messages (id_key, id_lang, label) select id, 1, 'Utilizatori back office' from keys where label = 'group_bo_users';
insert into messages (id_key, id_lang, label) select id, 1, 'Ospatari' from keys where label = 'group_fo_users';
insert into groups (id_key) select id from keys where label in ('group_bo_users', 'group_fo_users');

-- the back office root panel (getBoLevelOnePanels: key gui_bo); its children are the screens
insert into keys (label) values ('gui_bo');
insert into messages (id_key, id_lang, label) select id, 1, 'Administrare' from keys where label = 'gui_bo';
insert into gui_panels (id_key, classname) select id, '' from keys where label = 'gui_bo';

-- the rights given per user and panel; UsersImpl.getChildrenForPanel sets the add/remove/edit/view
-- flags from these keys (the message text is only what the rights list shows)
insert into keys (label) values ('permissions_view'), ('permissions_add'), ('permissions_edit'), ('permissions_remove');
insert into messages (id_key, id_lang, label)
	select id, 1, label from keys where label in ('permissions_view', 'permissions_add', 'permissions_edit', 'permissions_remove');
insert into permissions (id_key)
	select id from keys where label in ('permissions_view', 'permissions_add', 'permissions_edit', 'permissions_remove');

-- Closing the day (RestLogic.seara): the Z report is laid out by PrintLogic.printRaport at the
-- width of the setting "charsPerLine", read without a default (missing: -1, and the report's
-- dash line throws StringIndexOutOfBoundsException, which aborts the close after the Z).
-- 40 characters: a receipt printer's line.
insert into keys (label) values ('charsPerLine');

insert into configs (id_key, value, default_value, visibility)
	select id, '40', '40', 1 from keys where label = 'charsPerLine';

-- The kinds of document that the printing screen (Imprimante) maps to printers: PrintLogic prints
-- each through the printers mapped to the printer_items row whose key it names
-- (PrintersImpl.getPrinterItemIdByKey); the screen lists the rows by their message. The X and Z
-- reports (printRaportInchidere), the other reports and the PDF reports (printRaport, printReport,
-- printPdf), invoices and receipts (printFactura, printFacturaOpenOffice, tiparesteChitanta),
-- delivery tickets (printBonLivrare), shelf and lot labels (printEtichetaBarcodeRaft/Lot); the
-- receipts' key (Constants.PRINTER_RECEIPTS) is one that no built code prints through.
with v (label, title) as (values
	('printer_items_zReports', 'Rapoarte X si Z'),
	('printer_items_reports', 'Rapoarte'),
	('printer_items_facturi', 'Facturi'),
	('printer_items_livrare', 'Bonuri livrare'),
	('printer_items_receipts', 'Chitante'),
	('printer_items_etichete', 'Etichete'),
	('printer_items_etichete_lot', 'Etichete lot')
),
k as (insert into keys (label) select label from v returning id, label),
m as (insert into messages (id_key, id_lang, label) select k.id, 1, v.title from k join v using (label))
insert into printer_items (id_key) select k.id from k order by k.id;

-- The SMS module's settings (VpConfig.readProps: smsMysqlHost/Port/DB/User/Pass and the comma
-- separated smsDestinations), read by modules/sms/Module.init; editable in the configuration screen; here the local MariaDB that .ci/run prepares (db/smsd.sql).
insert into keys (label) values
	('smsMysqlHost'),
	('smsMysqlPort'),
	('smsMysqlDB'),
	('smsMysqlUser'),
	('smsMysqlPass'),
	('smsDestinations');

insert into configs (id_key, value, default_value, visibility)
	select id, '127.0.0.1', '127.0.0.1', 1 from keys where label = 'smsMysqlHost';
insert into configs (id_key, value, default_value, visibility)
	select id, '3306', '3306', 1 from keys where label = 'smsMysqlPort';
insert into configs (id_key, value, default_value, visibility)
	select id, 'smsd', 'smsd', 1 from keys where label = 'smsMysqlDB';
insert into configs (id_key, value, default_value, visibility)
	select id, 'root', 'root', 1 from keys where label = 'smsMysqlUser';
insert into configs (id_key, value, default_value, visibility)
	select id, '', '', 1 from keys where label = 'smsMysqlPass';
insert into configs (id_key, value, default_value, visibility)
	select id, '', '', 1 from keys where label = 'smsDestinations';

-- settings that the code reads without a default and then parses, dereferences or uses as a
-- size, a length or a sleep (Config.getInt gives -1, getString null when the row is missing).
-- value = default_value; visibility 1: all listed in the configuration screen, each in the group
-- named third. The groups are the sections that the applications' licences open
-- (LicensingPanels*.getConfigPanels*: the screen lists only those); "all" is common to all of them.
insert into config_groups (name) values
	('all'), ('sistem'), ('societate'), ('food'), ('shop'), ('clienti'), ('stocuri'), ('fisastoc'),
	('conta'), ('financiar'), ('facturare'), ('auto'), ('wellness');

with v (label, value, grp) as (values
	-- CommonConfig / VpConfig: the administration dialog's size, password checks in the front
	-- office (requestAdminLogin compares passwords only when allowed), card code lengths
	-- (CardInputDialog closes at this length: pontaj, waiters, fidelity cards)
	('frameWidth', '1024', 'sistem'),
	('frameHeight', '768', 'sistem'),
	('allowPasswords', '1', 'sistem'),
	('codAutentificareLength', '10', 'sistem'),
	('codFidelitateLength', '10', 'clienti'),
	-- GuiUtils.loadPiratChars: the keys typed before a click switches a report tab's mode
	('piratModeCharsForClick', 'pirat', 'sistem'),
	-- the company on the bill (NewAsciiPrinter, AbstractPrinter), invoices, NIR and transfer papers
	('societate', 'Societatea mea SRL', 'societate'),
	('address', 'Adresa societatii', 'societate'),
	('sediu', 'Adresa societatii', 'societate'),
	('phone', '', 'societate'),
	('cui', '', 'societate'),
	('j', '', 'societate'),
	('banca', '', 'societate'),
	('iban', '', 'societate'),
	-- printing: the copies of a bill, one per comma-separated label (AbstractPrinter), the
	-- screen printer's font, the client's address and name cut on the bill (RestLogic)
	('notaExemplare', 'Exemplar client', 'all'),
	-- the copies of an order ticket sent to a section's printer (PrintLogic.printBon prints none at -1)
	('nrExemplareBonComanda', '1', 'all'),
	('guiAsciiPrinterFont', 'Monospaced', 'all'),
	('notaPrintAdresaClientMaxSize', '40', 'all'),
	('notaPrintNumeClientMaxSize', '40', 'all'),
	-- the kitchen ticket names the table (RestLogic.productsSoldNoCommit), the bill names the table
	-- and the waiter (RestLogic.printNotaSales), and prints at "nota" also for a sale closed with a
	-- fiscal receipt (RestLogic.laPlataOrderNoCommit)
	('bonMarcajPrintMasa', '1', 'all'),
	('notaPrintMasa', '1', 'all'),
	('notaPrintOspatar', '1', 'all'),
	('notaIfFiscalBon', '1', 'all'),
	-- print templates under conf/ in the start folder looked up by setting: the goods reception
	-- note (ContaPrint), the stock balance (StocksPrint) and the PDF printer (PdfPrinter)
	('nirModel', 'nir.txt', 'stocuri'),
	('nirLine', 'nir_line.txt', 'stocuri'),
	('nirTotalLine', 'nir_total_line.txt', 'stocuri'),
	('balantaFile', 'balanta.txt', 'stocuri'),
	('balantaLine', 'balanta_line.txt', 'stocuri'),
	('pdfNotaTemplate', 'pdf_nota.txt', 'all'),
	('pdfNotaEntryTemplate', 'pdf_nota_line.txt', 'all'),
	('pdfWrapperTemplate', 'wrapper.txt', 'all'),
	('a4template', 'a4landscape.txt', 'all'),
	-- the touch screens: product selector (touch, fastsale, orders), the three levels of the
	-- touch2/3/5/6 selector (sections, categories, products), keypad, totals, waiters, decimals
	('touchDecimals', '2', 'food'),
	('touchSelectorFontSize', '14', 'food'),
	('touchSelectorItemsPerLine', '4', 'food'),
	('touchSelectorLinesPerPage', '5', 'food'),
	('touchKeypadFontSize', '14', 'food'),
	('touch2TotalFontSize', '20', 'food'),
	('selector2Level1FontSize', '14', 'food'),
	('selector2Level1ItemsPerLine', '6', 'food'),
	('selector2Level1LinesPerPage', '1', 'food'),
	('selector2Level1MinHeight', '50', 'food'),
	('selector2Level1MinWidth', '100', 'food'),
	('selector2Level2FontSize', '14', 'food'),
	('selector2Level2ItemsPerLine', '6', 'food'),
	('selector2Level2LinesPerPage', '2', 'food'),
	('selector2Level2MinHeight', '50', 'food'),
	('selector2Level2MinWidth', '100', 'food'),
	('selector2Level3FontSize', '14', 'food'),
	('selector2Level3ItemsPerLine', '5', 'food'),
	('selector2Level3LinesPerPage', '5', 'food'),
	('selector2Level3MinHeight', '70', 'food'),
	('selector2Level3MinWidth', '120', 'food'),
	('waitersPerLine', '4', 'food'),
	('showSearaButton', '1', 'food'),
	('showXButton', '1', 'food'),
	-- the X and Z reports print their figures (RestLogic.buildZTotals, printZReport; off, they print
	-- only the headings and TOTAL GENERAL, the totals going out by SMS alone)
	('zPrintTotals', '1', 'food'),
	('showAdminButton', '1', 'food'),
	('ordersReprintableMinutes', '30', 'food'),
	('refreshLocationSeconds', '30', 'food'),
	('noOfPdas', '0', 'food'),
	('productieViewAheadMinutes', '60', 'food'),
	('incarcareContAllowFinishValue', '0', 'clienti'),
	('touch2BonFiscalLiberOptions', '', 'food'),
	('jocuriMesePerLine', '5', 'food'),
	-- card readers: the characters that open and close a card's code (CounterPanel,
	-- FidelityFoPanel, CardInputDialog; only the first character of each entry counts)
	('cardStartDelimiters', '%,;', 'clienti'),
	('cardStopDelimiters', '?', 'clienti'),
	('clientPersFizicaNationalitateDefault', 'romana', 'clienti'),
	('clientPersFizicaCetatenieDefault', 'romana', 'clienti'),
	('accesIncarcaTagTipAbonament', '', 'wellness'),
	-- stocks: the discharge thread's pause (DescarcareThread, DocumentProcessor), the VAT rate
	-- of the stock and supplier reports and of the festive events' margin (a fraction, as
	-- tva.cota), lots
	('descarcareSleepSeconds', '10', 'stocuri'),
	('tvaProcent', '0.19', 'stocuri'),
	('tvaNoi', '0.19', 'financiar'),
	('lotBarcodePrefix', '', 'stocuri'),
	('lotExpirareZileWarning', '30', 'stocuri'),
	('lotExpirareZileCritical', '7', 'stocuri'),
	-- invoices: the series offered by the invoice screen (comma-separated)
	('facturareSerii', 'FCT', 'facturare'),
	-- accounting exports (Platphorma / Saga / WinMentor): folder, accounts and item types
	('contaExportDir', 'export', 'conta'),
	('contaTvaLaIncasareContTvaNeexigibil', '4428', 'conta'),
	('contaContTvaDeductibil', '4426', 'conta'),
	('contaTipContabilMateriiPrime', 'Materii prime', 'conta'),
	('contaTipContabilMarfuri', 'Marfuri', 'conta'),
	('contaTipContabilProduse', 'Produse finite', 'conta'),
	('contaTipContabilServiciuName', 'Servicii', 'conta'),
	('winmentorMagaziiExcluse', '', 'conta'),
	('resumeReportNrZilePrag1', '30', 'financiar'),
	('resumeReportNrZilePrag2', '60', 'financiar'),
	-- deliveries and the ERP sales screen: minutes after which an order shows late / urgent
	('livrariWarningMinutes', '30', 'food'),
	('livrariUrgentMinutes', '45', 'food'),
	('erpsalesWarningMinutes', '30', 'food'),
	('erpsalesUrgentMinutes', '45', 'food'),
	-- hotel reservations: the step of the reservation calendar
	('rezervariStepMinutes', '30', 'food'),
	('clinicaAnalizeChooserItemsPerLine', '3', 'all'),
	-- the tablet menu's pages (MeniuPDAMasaServlet)
	('meniupdaPictureWidth', '100', 'food'),
	('meniupdaPictureHeight', '100', 'food'),
	('meniupdaCategoriesPerLine', '3', 'food'),
	('meniupdaCategoriesLinesPerPage', '4', 'food'),
	('multiServerInstallClientIps', '', 'all'),
	-- the asterisk module's PBX (ManagerConnectionFactory): this machine
	('asteriskIp', '127.0.0.1', 'all'),
	('asteriskUser', 'dever', 'all'),
	('asteriskPassword', '', 'all'),
	-- settings that the code writes by key (Config.updateValueNoCommit: an update, so without the row
	-- nothing is stored) or reads to switch a module's work on, at their neutral value, each in a
	-- group so that the configuration screen offers it:
	-- afisajClientCurrentOrder: the order on the customer display (RestLogic.switchAfisajClientOrder*
	-- writes it, getAfisajClientInfos reads it for the afisajclient window and /afisajclientxml; -1 none);
	-- numarFisaTratament: the last treatment form number (RezervariLogic.getNumarFisa counts it on);
	-- accesLastSyncTime: the access control's last sync (ContracteLogic; empty: from now on);
	-- tipPlataRosu: the payment type whose orders module tipplatachanger marks non-fiscal (empty: none);
	-- fisaStocProcessLaInchidereZi: module simplestocks discharges the stock cards at closing the day;
	-- accesSendEmailAtEvent: module accesfilereadermaster mails the client at each entry;
	-- printFiscalFromPda: module pda4 prints the fiscal receipt when a PDA closes a paid order;
	-- hotelShowInchidereZiHotelieraButton: the reservations list's "Adauga cazari" (hotel day's stays).
	('afisajClientCurrentOrder', '-1', 'all'),
	('numarFisaTratament', '0', 'wellness'),
	('accesLastSyncTime', '', 'wellness'),
	('tipPlataRosu', '', 'all'),
	('fisaStocProcessLaInchidereZi', '0', 'fisastoc'),
	('accesSendEmailAtEvent', '0', 'wellness'),
	('printFiscalFromPda', '0', 'food'),
	('hotelShowInchidereZiHotelieraButton', '0', 'food')
),
k as (insert into keys (label) select label from v returning id, label),
c as (insert into configs (id_key, value, default_value, visibility)
	select k.id, v.value, v.value, 1 from k join v using (label) returning id, id_key)
insert into mapping_config_groups (id_config, id_group)
	select c.id, g.id from c join k on k.id = c.id_key join v using (label)
	join config_groups g on g.name = v.grp;

-- the settings seeded above this part, in their groups
insert into mapping_config_groups (id_config, id_group)
	select configs.id, config_groups.id from configs
	join keys on keys.id = configs.id_key
	join (values ('logLevel', 'sistem'), ('appTitle', 'sistem'), ('entityName', 'societate'),
		('gestiuneTip', 'stocuri'), ('charsPerLine', 'all'), ('smsMysqlHost', 'all'),
		('smsMysqlPort', 'all'), ('smsMysqlDB', 'all'), ('smsMysqlUser', 'all'),
		('smsMysqlPass', 'all'), ('smsDestinations', 'all')) as v (label, grp)
		on v.label = keys.label
	join config_groups on config_groups.name = v.grp;

-- the back office's screens, children of gui_bo (AdministrationPanel shows the children the
-- logged user has a right on; UsersLogic.buildGui makes each class a tab and skips a class the
-- licence does not name). They are the back-office panels that LicensingPanels names for the
-- applications, built in this version; the touch and cash-register screens are front-office
-- module views. All are directly under gui_bo: a grouping panel (classname '') is no licensed class.
with v (label, classname, title) as (values
	('gui_bo_admin', 'ro.ixsanix.restaurant.gui.AdminPanel', 'Administrare'),
	('gui_bo_modificari', 'ro.ixsanix.restaurant.gui.ModificationsPanel', 'Modificari'),
	('gui_bo_modificari_lite', 'ro.ixsanix.restaurant.gui.FoodLiteModificationsPanel', 'Modificari Lite'),
	('gui_bo_shop_modificari', 'ro.ixsanix.restaurant.gui.shop.ShopModificationsPanel', 'Modificari magazin'),
	('gui_bo_shop_modificari_bronze', 'ro.ixsanix.restaurant.gui.shop.ShopBronzeModificationsPanel', 'Modificari magazin Bronze'),
	('gui_bo_shop_modificari_lite', 'ro.ixsanix.restaurant.gui.shop.ShopLiteModificationsPanel', 'Modificari magazin Lite'),
	('gui_bo_retetar', 'ro.ixsanix.restaurant.gui.admin.recipe.RetetarPanel', 'Retetar'),
	('gui_bo_meniuri', 'ro.ixsanix.restaurant.gui.admin.meniuri.MeniuriHolderPanel', 'Meniuri'),
	('gui_bo_actiuni', 'ro.ixsanix.restaurant.gui.ActiuniPanel', 'Actiuni'),
	('gui_bo_productie', 'ro.ixsanix.restaurant.gui.ProductiePanel', 'Productie'),
	('gui_bo_achizitii', 'ro.ixsanix.restaurant.gui.achizitii.AchizitiiPanel', 'Achizitii'),
	('gui_bo_nir', 'ro.ixsanix.contabilitate.gui.NirPanel', 'NIR'),
	('gui_bo_stocuri', 'ro.ixsanix.stocks.gui.StocuriPanel', 'Stocuri'),
	('gui_bo_stocuri_simple', 'ro.ixsanix.simplestocks.gui.SimpleStocksPanel', 'Stocuri simple'),
	('gui_bo_gestionar', 'ro.ixsanix.restaurant.gui.reports.GestionarPanel', 'Gestionar'),
	('gui_bo_financiar', 'ro.ixsanix.contabilitate.gui.FinanciarPanel', 'Financiar'),
	('gui_bo_financiar_avansat', 'ro.ixsanix.contabilitate.gui.FinanciarAdvancedPanel', 'Financiar avansat'),
	('gui_bo_facturi', 'ro.ixsanix.facturi.gui.FacturiPanel', 'Facturi'),
	('gui_bo_rapoarte_silver', 'ro.ixsanix.restaurant.gui.reports.FoodSilverRapoartePanel', 'Rapoarte'),
	('gui_bo_rapoarte_silver_scurte', 'ro.ixsanix.restaurant.gui.reports.FoodSilverRapoarteShortPanel', 'Rapoarte scurte'),
	('gui_bo_rapoarte_bronze', 'ro.ixsanix.restaurant.gui.reports.FoodBronzeRapoartePanel', 'Rapoarte Bronze'),
	('gui_bo_rapoarte_bronze_scurte', 'ro.ixsanix.restaurant.gui.reports.FoodBronzeRapoarteShortPanel', 'Rapoarte scurte Bronze'),
	('gui_bo_rapoarte_lite', 'ro.ixsanix.restaurant.gui.reports.FoodLiteRapoartePanel', 'Rapoarte Lite'),
	('gui_bo_rapoarte_lite_scurte', 'ro.ixsanix.restaurant.gui.reports.FoodLiteRapoarteShortPanel', 'Rapoarte scurte Lite'),
	('gui_bo_shop_rapoarte_silver', 'ro.ixsanix.restaurant.gui.shop.ShopSilverRapoartePanel', 'Rapoarte magazin'),
	('gui_bo_shop_rapoarte_bronze', 'ro.ixsanix.restaurant.gui.shop.ShopBronzeRapoartePanel', 'Rapoarte magazin Bronze'),
	('gui_bo_shop_rapoarte_lite', 'ro.ixsanix.restaurant.gui.shop.ShopLiteRapoartePanel', 'Rapoarte magazin Lite'),
	('gui_bo_comenzi', 'ro.ixsanix.restaurant.gui.reports.ComenziReportPanel', 'Comenzi'),
	('gui_bo_clienti', 'ro.ixsanix.clienti.gui.ClientiPanel', 'Clienti'),
	('gui_bo_pers_fizice', 'ro.ixsanix.clienti.gui.PersFizicaReport', 'Persoane fizice'),
	('gui_bo_pers_fizica', 'ro.ixsanix.clienti.gui.PersFizicaAddEditPanel', 'Persoana fizica'),
	('gui_bo_fisa_client', 'ro.ixsanix.clienti.gui.FisaClientReport', 'Fisa client'),
	('gui_bo_centralizator_clienti', 'ro.ixsanix.clienti.gui.CentralizatorClientiReport', 'Centralizator clienti'),
	('gui_bo_followup', 'ro.ixsanix.clienti.gui.FollowUpReport', 'Follow-up clienti'),
	('gui_bo_promotii', 'ro.ixsanix.promo.gui.PromotiiPanel', 'Promotii'),
	('gui_bo_promotii_clienti', 'ro.ixsanix.promo.gui.PromotiiClientiList', 'Promotii clienti'),
	('gui_bo_premii_instant', 'ro.ixsanix.promo.gui.PremiiInstantPanel', 'Premii instant'),
	('gui_bo_fidelitate_credit', 'ro.ixsanix.promo.gui.FidelitateCreditPanel', 'Fidelitate credit'),
	('gui_bo_fidelitate_operator', 'ro.ixsanix.restaurant.modules.fidelitybo.FidelityOperatorPanel', 'Fidelitate operator'),
	('gui_bo_fidelitate_manager', 'ro.ixsanix.restaurant.modules.fidelitybo.BackofficeManagerPanel', 'Fidelitate manager'),
	('gui_bo_contracte', 'ro.ixsanix.restaurant.modules.contracte.ContractePanel', 'Contracte'),
	('gui_bo_rapoarte_pontaj', 'ro.ixsanix.pontaj.gui.RapoartePontaj', 'Rapoarte pontaj'),
	('gui_bo_intrari_clienti', 'ro.ixsanix.pontaj.gui.IntrariClienti', 'Intrari clienti'),
	('gui_bo_counter', 'ro.ixsanix.pontaj.gui.CounterReport', 'Raport counter'),
	('gui_bo_jocuri_mese', 'ro.ixsanix.jocuri.gui.JocuriEditTables', 'Mese jocuri'),
	('gui_bo_alerte', 'ro.ixsanix.monitor.gui.AlertePanel', 'Alerte'),
	('gui_bo_clinica_modificari', 'ro.ixsanix.restaurant.gui.clinica.ModificariClinicaPanel', 'Modificari clinica'),
	('gui_bo_clinica_program', 'ro.ixsanix.restaurant.gui.clinica.ProgramPanel', 'Program medici'),
	('gui_bo_clinica_analize', 'ro.ixsanix.restaurant.gui.clinica.AnalizeReport', 'Analize'),
	('gui_bo_clinica_rapoarte', 'ro.ixsanix.restaurant.gui.clinica.ClinicaRapoartePanel', 'Rapoarte clinica')
),
k as (insert into keys (label) select label from v returning id, label),
m as (insert into messages (id_key, id_lang, label) select k.id, 1, v.title from k join v using (label))
insert into gui_panels (id_key, classname, id_parent)
	select k.id, v.classname, (select gui_panels.id from gui_panels join keys on keys.id = gui_panels.id_key
		where keys.label = 'gui_bo')
	from k join v using (label) order by k.id;

-- The first administrator (login admin, password admin, stored as typed: UsersLogic.getUser
-- compares the text; no card code), in the back office group and the waiters' group, with every
-- right on every panel. Change the password in Administrare / Utilizatori.
insert into users (name, password, login, id_language, cod_autentificare, cod_unic, status, virtual, is_god)
	values ('Administrator', 'admin', 'admin', 1, '', '', 1, 0, 0);
insert into users_groups (id_user, id_group)
	select users.id, groups.id from users, groups join keys on keys.id = groups.id_key
	where users.login = 'admin' and keys.label in ('group_bo_users', 'group_fo_users');
insert into gui_permissions (id_user, id_panel, id_permission)
	select users.id, gui_panels.id, permissions.id from users, gui_panels, permissions
	where users.login = 'admin';

-- the countries list (MultilangDao.getAllCountries: the client address panel selects from it)
insert into tari (idTara, nume, status) values ('RO', 'Romania', 1);

-- one VAT rate (cota: a fraction; casa_marcat: the cash register's VAT group)
insert into tva (cota, casa_marcat) values (0.19, 'A');

-- Stock types (tip_articol; no screen writes it): the "Tip stoc" list of Definire stoc
-- (StockInput), whose save refuses id 1 as not set; cod goes to the Saga export's TIP field
-- (ExportSaga; Saga's article type codes are not in the code, left empty); cont, the stock
-- account, is read by no built code
insert into tip_articol (id, nume, cod, cont) values
	(1, 'Nesetat', '', ''),
	(2, 'Materii prime', '', '301'),
	(3, 'Marfuri', '', '371');
alter sequence tip_articol_id_seq restart with 4;

-- Partner groups (pers_juridice_groups, the label in messages; no screen creates them): the
-- ids the code fixes (ClientLogic: 1 suppliers, the NIR's "Furnizor" list; 2 clients, the
-- invoice's "Client" list; 4 delegates; 3 is named nowhere) and the groups it finds by key (getIdGrupByKey; a
-- missing key gives -1, which the group queries read as "any group"). The company and person
-- forms list and tick them; the person form leaves out the one labelled "Furnizor".
with v (id, label, name) as (values
	(1, 'pers_juridice_groups_furnizor', 'Furnizor'),
	(2, 'pers_juridice_groups_client', 'Client'),
	(4, 'pers_juridice_groups_delegat', 'Delegat'),
	(5, 'pers_juridice_groups_platitor_tva', 'Platitor TVA'),
	(6, 'pers_juridice_groups_tvaincasare', 'TVA la incasare'),
	(7, 'pers_juridice_groups_radiate', 'Radiate'),
	(8, 'pers_juridice_groups_societatiproprii', 'Societati proprii'),
	(9, 'pers_juridice_groups_delegati_proprii', 'Delegati proprii'),
	(10, 'pers_juridice_groups_clinica_case_sanatate', 'Case de sanatate'),
	(11, 'pers_juridice_groups_risk_a', 'Risc A'),
	(12, 'pers_juridice_groups_risk_b', 'Risc B'),
	(13, 'pers_juridice_groups_risk_c', 'Risc C')
),
k as (insert into keys (label) select label from v returning id, label),
m as (insert into messages (id_key, id_lang, label) select k.id, 1, v.name from k join v using (label))
insert into pers_juridice_groups (id, id_key) select v.id, k.id from k join v using (label);
alter sequence pers_juridice_groups_id_seq restart with 14;

-- the main currency (ValuteImpl.getValutaPrincipala)
insert into valute (denumire, principala, paritate) values ('RON', true, 1);

-- one room with ten tables, so that the touch screens have a location to show (the first
-- touch screen, LocationPanel.switchLocation, has nothing to show without one). tip 1: a restaurant
-- room; scaune: seats; full_details: the table's label on the floor plan, as RestLogic.newTable
-- stores it.
insert into locations (name, tip, status, cod) values ('Sala', 1, 1, '');
insert into tables (label, id_locatie, scaune, virtuala, full_details, status)
	select 'Masa ' || n, locations.id, 4, 0, '' || n, 1 from locations, generate_series(1, 10) as n
	where locations.name = 'Sala' order by n;

-- the payment types the order screens offer at "Incasat" (TipPlataDao): cash, the default,
-- and card; map_ecr is the payment's code on the fiscal printer (P cash, C card)
insert into tip_plata (name, map_ecr, is_default, tip_cont, id_promo, request_comment, request_password, document_de_plata)
	values ('Numerar', 'P', 1, -1, -1, 0, 0, 0), ('Card', 'C', 0, -1, -1, 0, 0, 0);

-- the waiter's title on the bill (LanguageLogic.print_nota_waiter_title)
insert into keys (label) values ('print_nota_waiter_title');

insert into messages (id_key, id_lang, label) select id, 1, 'Ospatar' from keys where label = 'print_nota_waiter_title';
