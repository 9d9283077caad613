// Stands in for the platform. Plain: a kind of versioned definition; no job reads versions.
package com.ixrevo.dev.version;

public interface Version {
}
