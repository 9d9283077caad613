// Stands in for the platform: a column type that writes SQL literals.
package com.ixrevo.jdbc;

public interface Type {

	String toSqlLiteral(String value);
}
