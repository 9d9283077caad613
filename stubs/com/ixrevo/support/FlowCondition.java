// Stands in for the platform: a condition on a split task's branch.
package com.ixrevo.support;

public interface FlowCondition {
}
