-- the first admin: no call creates one, and only admins sign in to the console
INSERT IGNORE INTO core_user (id, no, names, source, type_id) VALUES ('admin', 'admin', '管理员', 'manager', 'admin');
