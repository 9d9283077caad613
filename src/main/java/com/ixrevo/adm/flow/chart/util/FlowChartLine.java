/*
 * Holds one chart edge between two task ids and writes it as a lines.push(new Line(...)) call
 * whose arguments are escaped string literals. FlowChartUtil creates the edges, merges duplicates
 * through contains and the name setters, then calls toScript.
 */
package com.ixrevo.adm.flow.chart.util;

public class FlowChartLine {
    private String id;

    private String name;

    private String sourceTaskId;

    private String targetTaskId;

    private String style = "";

    public FlowChartLine(String id,
        String name,
        String sourceTaskId,
        String targetTaskId,
        int direction) {
        this.id = id;
        this.name = name;
        this.sourceTaskId = sourceTaskId;
        this.targetTaskId = targetTaskId;
        // Only direction 3 changes the look, adding shape=line; directions 1 and 2 and any other
        // value keep the empty style.
        switch (direction) {
            case 1:
                break;
            case 2:
                break;
            case 3:
                style += "shape=line;";
                break;
            default:
        }
    }

    /**
     * Matches exact source and target ids; FlowChartUtil uses this to detect a second line between
     * the same two tasks.
     */
    public boolean contains(String sourceTaskId, String targetTaskId) {
        if (this.sourceTaskId.equals(sourceTaskId)
            && this.targetTaskId.equals(targetTaskId)) {
            return true;
        }
        return false;
    }

    public void toScript(StringBuffer html) {
        html.append("lines.push(new Line('")
            .append(escapeScript(id)).append("','")
            .append(escapeScript(name)).append("','")
            .append(escapeScript(sourceTaskId)).append("','")
            .append(escapeScript(targetTaskId)).append("','")
            .append(escapeScript(style))
            .append("'));");
    }

    /**
     * Escapes backslash and both quote marks so the value stays inside its single-quoted literal,
     * and turns CR and LF into escapes. It writes < and > as \x3c and \x3e so no tag can close the
     * surrounding script element, and escapes U+2028 and U+2029, which end a line in script
     * source. Null is returned unchanged.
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Labels of merged lines accumulate, e.g. Approve then Reject gives Approve/Reject.
     */
    public void appendName(String appendName) {
        this.name += "/" + appendName;
    }
}
