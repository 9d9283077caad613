/*
 * Renders the design-time chart of a flow in the console's current domain. The flow id is resolved
 * through ActionContextHelper.getRequest2Session from the fid parameter and the adm.flowchart.fid
 * session key. The script is built with a null instance id, because no running instance is shown.
 */
package com.ixrevo.adm.flow.chart;

import com.ixrevo.Page;
import com.ixrevo.adm.flow.chart.util.FlowChartUtil;
import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionContextHelper;
import com.ixrevo.dev.ConsoleDomainUtil;
import com.ixrevo.framework.config.AppConfig;
import com.ixrevo.support.PageInterceptor;
import com.ixrevo.util.Checker;

/**
 * 工作流的图表。
 */
public class FlowChartPI implements PageInterceptor {
  public void intercept(ActionContext ac, Page page) throws Exception {
    String domain = ConsoleDomainUtil.getDomain(ac);
    // Without a domain, no script attribute is set, but the page is still written when charts are
    // enabled.
    if (!Checker.isEmpty(domain)) {
      String flowId = ActionContextHelper.getRequest2Session(ac, "fid", "adm.flowchart.fid", null);

      page.getUnit().getElement("domain").setDefaultValue(domain);
      page.getAttributes().put("script", FlowChartUtil.getFlowChartScript(ac, domain, flowId, null));
    }

    if (AppConfig.isFlowChartEnabled())
      page.write(ac);
  }
}
