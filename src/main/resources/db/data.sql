-- the first admin: no call creates one, and only admins sign in to the console
INSERT IGNORE INTO core_user (id, no, names, source, type_id) VALUES ('admin', 'admin', '管理员', 'manager', 'admin');
-- its first password, admin123, as a BCrypt hash; change it in production
UPDATE core_user SET password = '$2a$10$UJbWVD5qkBPDdFEUe9QXRO4t6e9Gdhd7BczuQkr9hH1rrw.BBxQOW' WHERE id = 'admin' AND password IS NULL;
