// Stands in for the platform: a page holding one unit.
package com.ixrevo;

import com.ixrevo.context.ActionContext;

import java.util.Map;

public interface Page {

	Unit getUnit();

	Map<String, Object> getAttributes();

	void write(ActionContext ac) throws Exception;
}
