INSERT INTO AUSER (userid, loginname, username, password, userlevel, enabled, o)
	VALUES ('admin', 'admin', 'Administrator', '8c6976e5b5410415bde908bd4dee15dfb167a9c873fc4bb8a81f6f2ab448a918', 4, '1', 0);
INSERT INTO AORG (orgid, orgname, parentid, orglevel, enabled, o) VALUES ('root', 'Organizations', '', 0, '1', 0);
INSERT INTO AROLE (roleid, rolename, parentid, rolelevel, enabled, o) VALUES ('root', 'Roles', '', 0, '1', 0);
INSERT INTO AGROUP (groupid, groupname, parentid, grouplevel, enabled, o) VALUES ('root', 'Groups', '', 0, '1', 0);
