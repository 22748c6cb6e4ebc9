-- Schema for the start chain (ro.ixsanix.restaurant.gui.Main -> AppInit -> AbstractAppInit):
-- tables and columns exactly as DatabaseManager, TrackingLogic, Config/ConfigDao, MultilangDao,
-- DocumenteDao (licence files), LicenseManager and UsersImpl read and write them.
-- Plain PostgreSQL. Load into the database "dever" owned by the role "dever" (after db/schema.sql: db/data.sql).

-- DatabaseManager.addComputerToNetwork; printers.id_machine refers to network.id
create table network (
	id serial primary key,
	name varchar(200) not null unique
);

-- TrackingLogic (same definition as TrackingLogic.rebuildTables)
create table tracking_log (
	id serial unique,
	dataora timestamp default CURRENT_TIMESTAMP,
	type varchar(200) NOT NULL default '',
	payload varchar(1000) NOT NULL default '',
	device_ips varchar(200) NOT NULL default '',
	status int not null default 1
);

-- DatabaseManager.getMajorVersion
create table current_version (
	id serial primary key,
	major_version int not null
);

-- MultilangDao
create table languages (
	id serial primary key,
	lang varchar(100) not null,
	lang_short varchar(10) not null,
	steag_path varchar(500)
);

-- keys / messages: labels of configs, groups, panels, permissions and their texts per language
create table keys (
	id serial primary key,
	label varchar(500) not null unique
);

create table messages (
	id serial primary key,
	id_key int not null,
	id_lang int not null,
	label varchar(2000)
);

-- MultilangDao countries
create table tari (
	id serial primary key,
	idTara varchar(10),
	nume varchar(200),
	status int not null default 1
);

-- ConfigDao
create table configs (
	id serial primary key,
	id_key int not null unique,
	value varchar(4000),
	default_value varchar(4000),
	visibility int not null default 0
);

create table config_groups (
	id serial primary key,
	name varchar(200) not null
);

create table mapping_config_groups (
	id_config int not null,
	id_group int not null
);

-- DocumenteDao; the licence file is stored here as files.filename = 'license_<name>.xml|.json'
-- (LicenseManager.getLicenseFileName, DatabaseManager.hasLicenseFiles)
create table files (
	id serial primary key,
	title varchar(500),
	filename varchar(500)
);

create table file_versions (
	id serial primary key,
	id_file int not null,
	autor varchar(200),
	comentarii varchar(2000),
	bytes bytea,
	date_add timestamp default CURRENT_TIMESTAMP
);

-- UsersImpl: users, groups and rights (permissions on gui panels), user log
create table users (
	id serial primary key,
	name varchar(200),
	password varchar(200),
	login varchar(200) not null,
	id_language int,
	cod_autentificare varchar(200),
	cod_unic varchar(200),
	status int not null default 1,
	virtual int not null default 0,
	is_god int not null default 0
);

create table groups (
	id serial primary key,
	id_key int not null,
	id_parent int
);

create table users_groups (
	id_user int not null,
	id_group int not null
);

create table gui_panels (
	id serial primary key,
	id_key int not null,
	classname varchar(500),
	id_parent int
);

create table permissions (
	id serial primary key,
	id_key int not null
);

create table gui_permissions (
	id_user int not null,
	id_panel int not null,
	id_permission int not null
);

create table user_log (
	id serial primary key,
	id_user int not null,
	text varchar(4000),
	dateadd timestamp default CURRENT_TIMESTAMP
);
