// Stands in for the platform: the hook of an element's choices.
package com.ixrevo.support;

import com.ixrevo.MapList;
import com.ixrevo.context.ActionContext;

public interface MapListFactory {

	MapList getMapList(ActionContext ac);
}
