package com.app.model.protocol;

/**
 * Answer to an album upload. Callers read only the common result fields.
 */
public class AlbumP extends BaseProtocol {
}
