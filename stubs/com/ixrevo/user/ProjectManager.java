// Stands in for the platform: a project manager (userlevel 5), also a developer.
package com.ixrevo.user;

import com.ixrevo.Row;

public class ProjectManager extends Developer {

	public ProjectManager(Row row) {
		super(row);
	}
}
