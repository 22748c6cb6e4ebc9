-- Closing the day (RestLogic.seara): the Z report is laid out by PrintLogic.printRaport at the
-- width of the setting "charsPerLine", read without a default (missing: -1, and the report's
-- dash line throws StringIndexOutOfBoundsException, which aborts the close after the Z).
-- 40 characters: a receipt printer's line.
insert into keys (label) values ('charsPerLine');

insert into configs (id_key, value, default_value, visibility)
	select id, '40', '40', 1 from keys where label = 'charsPerLine';

-- PrintersImpl.getPrinterItemIdByKey: the kind of document a printer is mapped to (the Z report
-- asks for "printer_items_zReports"; no printer is mapped here, so nothing is printed)
create table printer_items (
	id serial primary key,
	id_key int
);

-- CorrectionsImpl: corrections entered during the day (status 1), marked processed (3) when the day
-- is closed (RestLogic.processDay); ClDaoImpl.getCorrections reads them back with their date
create table corrections (
	id serial primary key,
	id_waiter int,
	id_supervizor int,
	product varchar(500),
	ppu double precision,
	explanation varchar(4000),
	status int,
	quantity double precision,
	date timestamp default CURRENT_TIMESTAMP,
	type int
);
