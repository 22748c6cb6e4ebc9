-- Fixed menus (meniuri) with options sold at the touch POS: RestLogic/ClDaoImpl menu and option
-- methods, gui/admin/meniuri and the menu buttons of the order screens.

-- ClDaoImpl.insertMeniu sets label, zile, orastart, orastop; the id is read back as the
-- connection's identity. mapMeniu reads activ with getInt (1 = active); a new menu starts active.
create table meniuri (
	id serial primary key,
	label varchar(255),
	zile varchar(255),
	orastart varchar(20),
	orastop varchar(20),
	activ int default 1
);

-- The menu options (soup, main course, drink ...): only read (getAllOptiuni, joins by id).
create table optiuni (
	id serial primary key,
	label varchar(255)
);

-- A product (or a whole category, id_subcategory) offered under an option of a menu, at the
-- option's price and quantity; a missing product/category is stored as null.
create table optiuni_produse (
	id serial primary key,
	id_meniu int,
	id_subcategory int,
	id_product int,
	id_optiune int,
	pret double precision,
	cantitate double precision
);
