-- Typed-in flow data, system database: users, a role, a flow of domain adm, and three instances
-- of app.leave: 1 running (task 2 to do, task 3 locked), 2 finished, 3 cancelled.
INSERT INTO AORG (orgid, orgname, orglevel) VALUES ('o1', 'Head office', 1), ('o2', 'Branch', 1);
INSERT INTO AUSER (userid, loginname, username, userlevel, orgid, postid, email, mobile, o) VALUES
	('u1', 'ann', 'Ann', 1, 'o1', 'p2', 'ann@example.org', '555-01', 1),
	('u2', 'bob', 'Bob', 1, 'o1', 'p1', 'bob@example.org', '555-02', 2),
	('u3', 'cid', 'Cid', 1, 'o1', 'p3', 'cid@example.org', '555-03', 3),
	('u4', 'dan', 'Dan', 1, 'o2', 'p3', 'dan@example.org', '555-04', 4),
	('u5', 'eve', 'Eve', 1, 'o2', 'p3', 'eve@example.org', '555-05', 5);
INSERT INTO AROLE (roleid, rolename, rolelevel, parentid) VALUES ('clerk', 'Clerks', 1, 'root');
INSERT INTO AUSERROLE (userid, roleid, hold) VALUES ('u3', 'clerk', '1'), ('u4', 'clerk', '1');
INSERT INTO FLOW (fid, n, o) VALUES ('memo', 'Memo', 1);
INSERT INTO FI_FLOW (fiid, domain, flowid, flowcontent, caller, calltime, state, flowstatus, flowfinishtime) VALUES
	(1, 'app', 'leave', 'Trip to Rome', 'u1', TIMESTAMP '2024-05-02 09:00:00', 'Approving', 0, NULL),
	(2, 'app', 'leave', 'Laptop', 'u1', TIMESTAMP '2024-04-01 09:00:00', 'Archived', 2, TIMESTAMP '2024-04-03 12:00:00'),
	(3, 'app', 'leave', 'Conference', 'u2', TIMESTAMP '2024-04-10 09:00:00', 'Cancelled', 4, NULL);
INSERT INTO FI_TASK (tiid, fiid, taskid, taskstatus, islast, doing, direction, actionid, editor, opinion, starttime, finishtime) VALUES
	(1, 1, 1, 1, 1, NULL, 1, 'submit', 'u1', 'Please', TIMESTAMP '2024-05-02 09:00:00', TIMESTAMP '2024-05-02 09:05:00'),
	(2, 1, 2, 0, 1, NULL, NULL, NULL, NULL, NULL, TIMESTAMP '2024-05-02 09:05:00', NULL),
	(3, 1, 3, 2, 1, NULL, NULL, NULL, NULL, NULL, TIMESTAMP '2024-05-02 09:05:00', NULL),
	(4, 2, 1, 1, 1, NULL, 1, 'submit', 'u1', NULL, TIMESTAMP '2024-04-01 09:00:00', TIMESTAMP '2024-04-01 09:10:00'),
	(5, 2, 2, 1, 1, NULL, 1, 'pass', 'u2', 'Fine', TIMESTAMP '2024-04-01 09:10:00', TIMESTAMP '2024-04-02 10:00:00'),
	(6, 2, 3, 1, 1, NULL, 1, 'done', 'u3', NULL, TIMESTAMP '2024-04-02 10:00:00', TIMESTAMP '2024-04-03 12:00:00'),
	(7, 3, 1, 1, 1, NULL, 1, 'submit', 'u2', NULL, TIMESTAMP '2024-04-10 09:00:00', TIMESTAMP '2024-04-10 09:10:00'),
	(8, 3, 2, 1, 1, NULL, NULL, NULL, 'u2', 'Not needed', TIMESTAMP '2024-04-10 09:10:00', TIMESTAMP '2024-04-11 08:00:00');
INSERT INTO FI_TASK_PREV (tiid, prevtiid) VALUES (2, 1), (5, 4), (6, 5), (8, 7);
INSERT INTO FI_OWNER (tiid, fiid, owner) VALUES (1, 1, 'u1'), (2, 1, 'u2'), (3, 1, 'u3'), (3, 1, 'u4'),
	(4, 2, 'u1'), (5, 2, 'u2'), (6, 2, 'u3'), (6, 2, 'u4'), (7, 3, 'u2'), (8, 3, 'u2');
