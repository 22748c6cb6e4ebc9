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
