/*
 * Appends a checkbox that calls the page script showAutoTasks with its checked state to the unit
 * title, adds a task icon after it, and then renders the unit.
 */
package com.ixrevo.adm.flow.inst;

import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.support.UnitInterceptor;

public class TrackUI implements UnitInterceptor {

    public String intercept(ActionContext ac, Unit unit) throws Exception {
        StringBuffer title = new StringBuffer(unit.getTitle());
        title.append(
                " <input type=\"checkbox\" onclick=\"showAutoTasks(this.checked)\" title=\"显示自动任务\">");
        title.append("<img src=\"../domain/adm/flow/d/task/3.png\">");
        unit.setTitle(title.toString());
        return unit.write(ac);
    }

}
