INSERT INTO UNIT (u, ti, t, tb, pk, ic, o) VALUES ('variable', 'Variable', 'f', 'AVAR', 'vid', 'com.ixrevo.adm.var.VariableUI', 1);
INSERT INTO ELEMENT (u, eid, n, o, tp, a, ac) VALUES
	('variable', 'vid', 'Id', 1, 'text', '0', NULL),
	('variable', 'vname', 'Name', 2, 'text', '0', NULL),
	('variable', 'parentid', 'Parent', 3, 'select', '0', NULL),
	('variable', 'vvalue', 'Value', 4, 'text', '0', NULL),
	('variable', 'o', 'Order', 5, 'text', '0', NULL),
	('variable', 'save', 'Save', 6, 'button', '1', 'com.ixrevo.adm.var.SaveVariableAction'),
	('variable', 'delete', 'Delete', 7, 'button', '1', 'com.ixrevo.adm.var.DeleteVariableAction');
