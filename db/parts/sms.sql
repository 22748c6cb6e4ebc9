-- The SMS module's settings (VpConfig.readProps: smsMysqlHost/Port/DB/User/Pass and the comma
-- separated smsDestinations), read by modules/sms/Module.init; editable in the configuration screen.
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
	select id, 'smsd', 'smsd', 1 from keys where label = 'smsMysqlUser';
insert into configs (id_key, value, default_value, visibility)
	select id, 'smsd', 'smsd', 1 from keys where label = 'smsMysqlPass';
insert into configs (id_key, value, default_value, visibility)
	select id, '', '', 1 from keys where label = 'smsDestinations';
