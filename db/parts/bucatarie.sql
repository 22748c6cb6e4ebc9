-- Kitchen view of orders (job "bucatarie"): ProductieDao (015_productie) and MessengerDao (005_ro).

-- ProductieDao: one row per product sent at marcaj (RestLogic.productsSoldNoCommit ->
-- ProductieLogic.addProductieNoCommit), moved through its statuses by the kitchen panels.
-- id must be the first column: getIdsForProductDetaliiStatus reads column 1 of "select *" as the id.
-- free1 = table name, free2 = serving order name, viewed 1 = unseen / 9 = seen.
create table productie (
	id serial primary key,
	free1 varchar(500),
	free2 varchar(200),
	id_user int,
	id_sectie int,
	id_subcategorie int,
	id_produs int,
	id_platou int,
	cantitate real,
	detalii varchar(2000),
	status int,
	viewed int,
	valoare real,
	id_order int,
	data timestamp
);

-- MessengerDao: the notices ProductieLogic leaves for the waiter (terminata, refuzata, servita)
create table messaging (
	id serial primary key,
	channel varchar(500),
	text varchar(4000),
	datevalid timestamp
);
