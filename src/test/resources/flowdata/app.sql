-- Typed-in flow definition, domain app: the leave flow (restart once not running) and its unit.
-- 1 Apply -> 2 Approve (user u2, supports back, notices by SMS and e-mail) -> 3 Archive (role
-- clerk, together type 1, joins 2) -> end.
INSERT INTO UNIT (u, ti, t) VALUES ('leave', 'Leave request', 'f');
INSERT INTO ELEMENT (u, eid, n, o, a, g) VALUES ('leave', 'submit', 'Submit', 1, '1', 'toolbar'),
	('leave', 'pass', 'Pass', 2, '1', 'toolbar'), ('leave', 'back', 'Send back', 3, '1', 'toolbar'),
	('leave', 'done', 'Done', 4, '1', 'toolbar');
INSERT INTO FLOW (fid, n, u, o, i1, i7) VALUES ('leave', 'Leave', 'leave', 1, 1, 0);
INSERT INTO FLOW_TASK (fid, tid, n, ttype, t, i2, v3, i15, i17, i18, i3, i4, i5, i6) VALUES
	('leave', 1, 'Apply', 2, 0, 0, '0', 0, 0, 0, 20, 20, 80, 40),
	('leave', 2, 'Approve', 2, 0, 1, '1', 1, 1, 0, 140, 20, 80, 40),
	('leave', 3, 'Archive', 2, 1, 0, '0', 0, 0, 0, 260, 20, 80, 40),
	('leave', 999, 'End', 999, 0, 0, '0', 0, 0, 0, 380, 20, 80, 40);
INSERT INTO FLOW_ACTION (fid, tid, eid, to_tid, i5) VALUES ('leave', 1, 'submit', 2, 1),
	('leave', 2, 'pass', 3, 1), ('leave', 2, 'back', 1, 3), ('leave', 3, 'done', NULL, 2);
INSERT INTO FLOW_USER (fid, tid, sid, etype, ee) VALUES ('leave', 2, 1, 1, 'u2'), ('leave', 3, 1, 2, 'clerk');
INSERT INTO FLOW_JOIN (fid, tid, prevtid) VALUES ('leave', 3, 2);
