-- Deliveries job (LivrariMainPanel / LivrariOrderPanel)

-- ContracteDao: the client's remarks, written by "Observatii client" on the delivery order
-- (AddCommentListener) and listed in the client history shown when the client is chosen
-- (LivrariMainPanel.showClientHistory)
create table comments_clienti (
	id serial primary key,
	id_client int,
	comment varchar(2000)
);

-- The client form of the delivery screen (ClientEditDialog with PersFizicaAddEditPanelShort)
-- MultilangDao: the countries of the address panel (getCountryFromResultSet reads the flag's path)
alter table tari add column steag_path varchar(500);

-- ClientiDao: the partner groups the form lists and ticks (getParteneriGroups, getParteneriGroupById)
create table pers_juridice_groups (
	id serial primary key,
	id_key int not null,
	status int not null default 1
);
