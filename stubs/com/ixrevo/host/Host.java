// Stands in for the platform that loads the adm module: the example host. It keeps one session
// for the user it was started for and answers one request a line:
//   /<domain>/<unit>.do?m=<mode>&...          shows a unit
//   /<domain>/<unit>/<element>.do?...         runs a button
// Posted values are named <unit>.<column> (repeated once per row), _s_<unit> (once per row) is
// "1" for a ticked row, _o_<unit>.<key> gives a row's old key (an update) and _d_<unit>=<row>
// deletes that row (its posted key when no old one is given), as a button of type "delete" does
// with its unit's rows; the fields of a sub-unit without a table of its own go
// into its parent's rows. A list's row with no old key and none of its shown fields filled (its
// blank row) is left out; the rows of a list inside a form take the key columns they share with
// the form from the form's posted row. A posted file <unit>.<element> comes with its name as
// <unit>.<element>filename. A button with no action class keeps its posted values in the
// session, as showing a unit does.
// Started as: java -jar target/adm.jar <userid> (root folder: -Dixrevo.root, default web/).
package com.ixrevo.host;

import com.ixrevo.User;
import com.ixrevo.context.ActionContext;
import com.ixrevo.context.LocalContext;
import com.ixrevo.context.Visitor;
import com.ixrevo.framework.log.UserLogger;
import com.ixrevo.jdbc.Table;
import com.ixrevo.jdbc.TableRow;
import com.ixrevo.jdbc.executable.DeleteRow;
import com.ixrevo.support.Action;
import com.ixrevo.support.PageInterceptor;
import com.ixrevo.support.UnitInterceptor;
import com.ixrevo.support.Validator;
import com.ixrevo.user.UserFactory;
import com.ixrevo.util.Checker;
import com.ixrevo.view.element.ElementComponent;
import com.ixrevo.view.element.component.HiddenElement;
import com.ixrevo.view.unit.UnitComponent;
import com.ixrevo.view.unit.UnitFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Host {

	private final Map<String, Object> session = new HashMap<String, Object>();
	private final Visitor visitor;

	public Host(String userId) throws Exception {
		User user = UserFactory.getUserById(userId);
		if (user == null) {
			throw new IllegalArgumentException("no user " + userId);
		}
		visitor = new Visitor(user);
	}

	public String handle(String line) throws Exception {
		int q = line.indexOf('?');
		String address = q < 0 ? line : line.substring(0, q);
		String[] path = address.replaceFirst("\\.do$", "").split("/");
		ActionContext ac = new ActionContext(session, visitor);
		if (q >= 0) {
			for (String pair : line.substring(q + 1).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					ac.addRequestParameter(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
				}
			}
		}
		String domain = path[1];
		String unitId = path[2];
		ac.setUnitId(unitId);
		LocalContext.setActionContext(ac);
		// A view shown is logged with its query, a button pressed by its path, as a server logs a post.
		UserLogger.log(visitor.getUser(), domain, unitId, path.length > 3 ? address : line);
		try {
			return path.length > 3 ? run(ac, domain, unitId, path[3]) : show(ac, domain, unitId);
		} finally {
			LocalContext.setActionContext(null);
		}
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	/**
	 * Keeps each request parameter in the session as <domain>.<unit>.<name>, a posted field
	 * <unit>.<column> (a query unit's) as <domain>.<unit>.<column>.
	 */
	private static void keep(ActionContext ac, String domain, String unitId) {
		for (Map.Entry<String, String[]> e : ac.getParameterMap().entrySet()) {
			ac.setSessionAttribute(domain + "." + (e.getKey().indexOf('.') < 0 ? unitId + "." : "") + e.getKey(), e.getValue()[0]);
		}
	}

	private String show(ActionContext ac, String domain, String unitId) throws Exception {
		keep(ac, domain, unitId);
		UnitComponent unit = UnitFactory.getUnit(ac, domain, unitId, ac.getRequestParameter("m", "s"));
		String hook = unit.get("ic");
		Object interceptor = Checker.isEmpty(hook) ? null : Class.forName(hook).getDeclaredConstructor().newInstance();
		if (interceptor instanceof PageInterceptor) {
			((PageInterceptor) interceptor).intercept(ac, unit.getPage());
		} else if (interceptor instanceof UnitInterceptor) {
			ac.getOutput().append(((UnitInterceptor) interceptor).intercept(ac, unit));
		} else {
			ac.getOutput().append(unit.write(ac));
		}
		return ac.getOutput().toString();
	}

	private String run(ActionContext ac, String domain, String unitId, String elementId) throws Exception {
		UnitComponent unit = UnitFactory.getUnitWithoutClone(domain, unitId);
		ElementComponent button = unit == null ? null : (ElementComponent) unit.getElement(elementId);
		if (button == null) {
			throw new IllegalArgumentException("no button " + elementId + " in unit " + domain + "." + unitId);
		}
		for (ElementComponent e : unit.getElements()) {
			String file = "file".equals(e.get("tp")) ? ac.getRequestParameter(unit.getId() + "." + e.getId()) : null;
			if (file != null) {
				ac.addRequestParameter(unit.getId() + "." + e.getId() + "filename", new File(file).getName());
			}
		}
		try {
			if (Checker.isEmpty(button.get("ac"))) {
				// A button with no action (a query unit's) keeps what it posts for the next view shown.
				keep(ac, domain, unitId);
			} else if (addTables(ac, domain, unit, null, "delete".equals(button.get("tp"))) && validate(ac, unit)) {
				Action action = (Action) Class.forName(button.get("ac")).getDeclaredConstructor().newInstance();
				action.execute(ac);
			}
		} catch (Exception e) {
			if (ac.getActionResult().isSuccessful()) {
				ac.getActionResult().setSuccessful(false);
				ac.getActionResult().addErrorMessage(e.toString());
			}
		}
		return ac.getOutput() + (ac.getOutput().length() > 0 ? "\n" : "") + ac.getActionResult();
	}

	/**
	 * Adds the tables of unit and of its sub-units with their posted rows (maybe none); form is the
	 * unit with a table that unit is shown in, or null; delete makes unit's rows delete rows. Always true.
	 */
	private boolean addTables(ActionContext ac, String domain, UnitComponent unit, UnitComponent form, boolean delete) {
		String[] keys = unit.getKeys();
		if (!Checker.isEmpty(unit.get("tb"))) {
			Table table = new Table(domain, unit.get("tb"), keys);
			String prefix = unit.getId() + ".";
			Map<String, String> fields = new LinkedHashMap<String, String>();
			fields(domain, unit, fields);
			int rows = rows(ac, fields.keySet());
			List<String> deleted = Arrays.asList(ac.getRequestParameters("_d_" + unit.getId()) == null ? new String[0]
					: ac.getRequestParameters("_d_" + unit.getId()));
			for (int i = 0; i < rows; i++) {
				if (blank(ac, unit, i)) {
					continue;
				}
				TableRow row = delete || deleted.contains(Integer.toString(i)) ? new DeleteRow() : new TableRow();
				for (Map.Entry<String, String> field : fields.entrySet()) {
					String[] values = ac.getRequestParameters(field.getKey());
					if (values != null && i < values.length) {
						row.setValue(field.getValue(), values[i]);
					}
				}
				for (String key : form == null ? new String[0] : form.getKeys()) {
					String value = ac.getRequestParameter(form.getId() + "." + key);
					if (Arrays.asList(keys).contains(key) && value != null) {
						row.setValue(key, value);
					}
				}
				for (String key : keys) {
					String[] old = ac.getRequestParameters("_o_" + prefix + key);
					if (old != null && i < old.length && !old[i].isEmpty()) {
						row.setOldValue(key, old[i]);
					} else if (row.isDeleteRow()) {
						row.setOldValue(key, row.getValue(key));
					}
				}
				table.getRows().add(row);
			}
			ac.getTables().add(table);
		}
		for (ElementComponent e : unit.getElements()) {
			if ("unit".equals(e.get("tp"))) {
				addTables(ac, domain, UnitFactory.getUnitWithoutClone(domain, e.get("ob")), Checker.isEmpty(unit.get("tb")) ? form : unit, false);
			}
		}
		return true;
	}

	/**
	 * The posted names of unit's fields with their columns; a sub-unit without a table of its own
	 * shows the same row, so its fields are the unit's too.
	 */
	private static void fields(String domain, UnitComponent unit, Map<String, String> fields) {
		for (ElementComponent e : unit.getElements()) {
			if ("unit".equals(e.get("tp"))) {
				UnitComponent sub = UnitFactory.getUnitWithoutClone(domain, e.get("ob"));
				if (Checker.isEmpty(sub.get("tb"))) {
					fields(domain, sub, fields);
				}
			} else if (!e.isAction()) {
				fields.put(unit.getId() + "." + e.getId(), e.getId());
			}
		}
	}

	/** The rows posted: the most values posted for one of the names. */
	private static int rows(ActionContext ac, Iterable<String> names) {
		int rows = 0;
		for (String name : names) {
			String[] values = ac.getRequestParameters(name);
			rows = Math.max(rows, values == null ? 0 : values.length);
		}
		return rows;
	}

	/** True when row i posted for a list is its blank row: no old key, no shown field filled in. */
	private static boolean blank(ActionContext ac, UnitComponent unit, int i) {
		if (!unit.isList()) {
			return false;
		}
		for (String key : unit.getKeys()) {
			if (!Checker.isEmpty(ac.getRequestParameter(i, "_o_" + unit.getId() + "." + key))) {
				return false;
			}
		}
		for (ElementComponent e : unit.getElements()) {
			if (!(e instanceof HiddenElement) && !Checker.isEmpty(ac.getRequestParameter(i, unit.getId() + "." + e.getId()))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Runs the validators of the elements of each posted row but a list's blank row (a field left
	 * out of a row counts as empty, as a form posts it); the first message refuses the action.
	 */
	private boolean validate(ActionContext ac, UnitComponent unit) throws Exception {
		int rows = rows(ac, unit.getElements().stream().map(e -> unit.getId() + "." + e.getId()).toList());
		for (ElementComponent e : unit.getElements()) {
			if ("unit".equals(e.get("tp")) && !validate(ac, UnitFactory.getUnitWithoutClone(unit.getDomain(), e.get("ob")))) {
				return false;
			}
			if (Checker.isEmpty(e.get("vc"))) {
				continue;
			}
			Validator validator = (Validator) Class.forName(e.get("vc")).getDeclaredConstructor().newInstance();
			for (int i = 0; i < rows; i++) {
				if (blank(ac, unit, i)) {
					continue;
				}
				String value = ac.getRequestParameter(i, unit.getId() + "." + e.getId());
				String message = validator.validate(ac, value == null ? "" : value, e.get("ve"), i);
				if (message != null) {
					ac.getActionResult().setSuccessful(false);
					ac.getActionResult().addErrorMessage(e.getName() + ": " + message);
					return false;
				}
			}
		}
		return true;
	}

	public static void main(String[] args) throws Exception {
		Host host = new Host(args[0]);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			try {
				System.out.println(host.handle(line));
			} catch (Exception e) {
				System.out.println("error: " + e);
			}
			System.out.println();
		}
	}
}
