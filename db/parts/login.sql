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
