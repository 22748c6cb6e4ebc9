-- Job "factura": issuing a sales invoice (AddFacturaPanel -> FacturiLogic.addFactura, FacturiDao).

-- FacturiDao: the invoice header. numar is text (bound as numar + ""; read back with
-- to_number/parseInt); status 1 = active row, status_factura = 1 offer .. 6 aviz (FacturiLogic);
-- plata 0 = not paid; file_id = the printed file in files.
create table facturi_emise (
	id serial primary key,
	id_client int,
	valoare double precision,
	serie_factura varchar(50),
	numar varchar(50),
	dateadd timestamp,
	status int default 1,
	total_tva double precision,
	total_general double precision,
	id_agent int,
	scadenta timestamp,
	status_factura int,
	numar_tipizat varchar(200),
	numar_auto varchar(200),
	id_societatea_noastra int,
	file_id int,
	plata int not null default 0
);

-- FacturiDao: invoice lines; sell_price = unit price with VAT, valoare_tva = the line's VAT,
-- id_magazie 0 = no stock discharge
create table facturi_emise_items (
	id serial primary key,
	id_factura int,
	id_product int,
	quantity double precision,
	sell_price double precision,
	sell_price_fara_tva double precision,
	valoare_tva double precision,
	id_magazie int,
	produs_factura varchar(1000),
	produs_line_1 varchar(1000)
);

-- FacturiDao: orders (notes) invoiced by an invoice
create table facturi_emise_orders (
	id serial primary key,
	id_order int,
	id_factura int
);
