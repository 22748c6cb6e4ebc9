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
-- flags only when the message text equals these keys, so the text is the key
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

-- h17: printing. Every printer (AbstractPrinter) splits "notaExemplare" (comma separated) into the
-- copies of the bill it prints, one per label (the label is the template's field "exemplar"); read
-- without a default, so a missing value stops every printer from being built.
insert into keys (label) values ('notaExemplare');

insert into configs (id_key, value, default_value, visibility)
	select id, 'Exemplar client', 'Exemplar client', 1 from keys where label = 'notaExemplare';

-- h17: the company's details that the printers put on the bill (NewAsciiPrinter.printNota: address,
-- phone, societate, cui, j, banca, iban) and the invoice (PrintLogic.prepareFacturaPVCustodiePdf: also
-- sediu), read without a default (a missing one stops the bill); filled in the configuration screen.
insert into keys (label) values ('address'), ('phone'), ('societate'), ('cui'), ('j'), ('banca'), ('iban'), ('sediu');

insert into configs (id_key, value, default_value, visibility)
	select id, '', '', 1 from keys where label in ('address', 'phone', 'societate', 'cui', 'j', 'banca', 'iban', 'sediu');

-- h17: the kitchen ticket (RestLogic.productsSoldNoCommit) names the table when "bonMarcajPrintMasa"
-- is on
insert into keys (label) values ('bonMarcajPrintMasa');

insert into configs (id_key, value, default_value, visibility)
	select id, '1', '1', 1 from keys where label = 'bonMarcajPrintMasa';

-- h17: the bill (nota) is printed at "nota" also for a sale closed with a fiscal receipt
-- (RestLogic.laPlataOrderNoCommit reads "notaIfFiscalBon")
insert into keys (label) values ('notaIfFiscalBon');

insert into configs (id_key, value, default_value, visibility)
	select id, '1', '1', 1 from keys where label = 'notaIfFiscalBon';

-- h17: the bill names the table and the waiter (RestLogic.printNotaSales: "notaPrintMasa",
-- "notaPrintOspatar")
insert into keys (label) values ('notaPrintMasa'), ('notaPrintOspatar');

insert into configs (id_key, value, default_value, visibility)
	select id, '1', '1', 1 from keys where label in ('notaPrintMasa', 'notaPrintOspatar');

-- h17: the waiter's title on the bill (LanguageLogic.print_nota_waiter_title)
insert into keys (label) values ('print_nota_waiter_title');

insert into messages (id_key, id_lang, label) select id, 1, 'Ospatar' from keys where label = 'print_nota_waiter_title';

-- h17: names of the print templates under conf/ in the start folder that the code looks up by setting:
-- the goods reception note (ContaPrint: nirModel, nirLine, nirTotalLine), the stock balance
-- (StocksPrint: balantaFile, balantaLine) and the PDF printer (PdfPrinter: pdfNotaTemplate,
-- pdfNotaEntryTemplate, pdfWrapperTemplate, a4template)
insert into keys (label) values ('nirModel'), ('nirLine'), ('nirTotalLine'), ('balantaFile'), ('balantaLine'),
	('pdfNotaTemplate'), ('pdfNotaEntryTemplate'), ('pdfWrapperTemplate'), ('a4template');

insert into configs (id_key, value, default_value, visibility)
	select keys.id, t.file, t.file, 1 from keys inner join (values
		('nirModel', 'nir.txt'), ('nirLine', 'nir_line.txt'), ('nirTotalLine', 'nir_total_line.txt'),
		('balantaFile', 'balanta.txt'), ('balantaLine', 'balanta_line.txt'),
		('pdfNotaTemplate', 'pdf_nota.txt'), ('pdfNotaEntryTemplate', 'pdf_nota_line.txt'),
		('pdfWrapperTemplate', 'wrapper.txt'), ('a4template', 'a4landscape.txt')) as t (label, file)
		on keys.label = t.label;
