// Stands in for the platform. Plain: the version kind of a flow; no job reads versions.
package com.ixrevo.dev.version;

public class FlowVersion implements Version {
}
