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
