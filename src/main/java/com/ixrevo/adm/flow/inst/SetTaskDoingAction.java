/*
 * Stores the doing value posted for one task instance in FI_TASK, with both values bound as
 * parameters of the update.
 */
package com.ixrevo.adm.flow.inst;

import com.ixrevo.context.ActionContext;
import com.ixrevo.jdbc.DB;
import com.ixrevo.support.action.DefaultAction;

public class SetTaskDoingAction extends DefaultAction {
    
    private static final String SQL = "update FI_TASK set doing=? where tiid=?";
    /**
     * Type codes for the two parameters, in the same order as values: doing first, then tiid.
     */
    private static final int[] TYPES = new int[] {11, 13};
    
    @Override
    public void doAction(DB db, ActionContext ac) throws Exception {
    	String taskInstId = ac.getRequestParameter("tiid");
    	String doing = ac.getRequestParameter("doing");
    	String[] values = new String[] {doing, taskInstId};
        db.execute(SQL, values, TYPES);
    }
}
