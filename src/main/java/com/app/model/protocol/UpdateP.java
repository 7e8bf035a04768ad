/*
 * Plain public fields with no accessors; unset, the booleans read false, the ints 0 and the
 * strings null.
 */
package com.app.model.protocol;

/**
 * Answer of the update check. Read and written through its public fields.
 */
public class UpdateP extends BaseProtocol {
    public boolean has_new_version;
    public String version_name;
    public String feature;
    public String file_url;
    // 1: the update must be installed
    public int force_update;
}
