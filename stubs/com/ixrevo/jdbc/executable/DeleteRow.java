// Stands in for the platform: a posted row to delete.
package com.ixrevo.jdbc.executable;

import com.ixrevo.jdbc.TableRow;

public class DeleteRow extends TableRow {
}
