/*
 * Holds one task node of the chart and writes it as a tasks.push(new Task(...)) script call. The
 * constructor sets the shape from the task id and type. When a FlowChartInst is given, it adds a
 * fill color from the instance state and copies the done and notice URLs. With a null
 * FlowChartInst, as in the editor view, the node gets only its shape and empty URLs.
 */
package com.ixrevo.adm.flow.chart.util;

import com.ixrevo.util.Checker;

public class FlowChartTask {
    private String taskId = null;

    private String taskName = null;

    private int type;

    private int x;

    private int y;

    private int width;

    private int height;

    private String style = "";

    private String doneUrl = "";

    private String noticeUrl = "";

    private String tooltip = "";

    private String warning = "";

    private String actionId;

    public FlowChartTask(FlowChartInst fci,
        String taskId,
        String taskName,
        int type,
        int x,
        int y,
        int width,
        int height,
        String warning,
        String actionId) {
        this.taskId = taskId;
        this.taskName = (taskName == null) ? "" : taskName;
        this.type = type;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.warning = warning;
        this.actionId = actionId;
        // Ids "1" and "999" are drawn as ellipses whatever their type; otherwise type 3 gives a
        // rhombus and every other type has no shape entry.
        if ("1".equals(this.taskId)
            || "999".equals(this.taskId)) {
            style = "shape=ellipse";
        } else if (this.type == 3) {
            style = "shape=rhombus";
        }
        if (fci != null) {
            // The checks run in the order to-do, locked, done, so a task id in more than one list
            // takes the first matching color; tasks in none are gray. Example: a to-do start task
            // gets shape=ellipse;fillColor=red;fontColor=#FFFFFF.
            if (fci.isTodoTask(this.taskId)) {
                style = appendStyle(style, "fillColor=red;fontColor=#FFFFFF");
            } else if (fci.isLockedTask(taskId)) {
                style = appendStyle(style, "fillColor=yellow;fontColor=#333333");
            } else if (fci.isDoneTask(this.taskId)) {
                style = appendStyle(style, "fillColor=blue;fontColor=#FFFFFF");
            } else {
                style = appendStyle(style, "fillColor=#C0C0C0");
            }
            // Both getters return an empty string for tasks without a URL.
            doneUrl = fci.getDoneUrl(taskId);
            noticeUrl = fci.getNoticeUrl(taskId);
        }
    }

    /**
     * Arguments are positional: string fields are quoted and escaped, while type and the geometry
     * are written as bare numbers.
     */
    public void toScript(StringBuffer html) {
        html.append("tasks.push(new Task('")
            .append(escapeScript(taskId)).append("','")
            .append(escapeScript(taskName)).append("',")
            .append(type).append(",")
            .append(x).append(",")
            .append(y).append(",")
            .append(width).append(",")
            .append(height).append(",'")
            .append(escapeScript(style)).append("','")
            .append(escapeScript(doneUrl)).append("','")
            .append(escapeScript(noticeUrl)).append("','")
            .append(escapeScript(tooltip)).append("','")
            .append(escapeScript(warning)).append("','")
            .append(escapeScript(actionId))
            .append("'));");
    }

    /**
     * Same escaping as in FlowChartLine: backslash, quotes, CR, LF, angle brackets and
     * U+2028/U+2029 are escaped, and null is returned unchanged.
     */
    private static String escapeScript(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '<': sb.append("\\x3c"); break;
                case '>': sb.append("\\x3e"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Adds a semicolon only when a style already exists, so an empty style never gains a leading
     * separator.
     */
    private String appendStyle(String style, String append) {
        if (! Checker.isEmpty(style)) {
            return style + ";" + append;
        }
        return append;
    }
}
