/*
 * Upload answer holding the inherited result fields and a list of AlbumB, which stays null until
 * setAlbums runs.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.AlbumB;

import java.util.List;

/**
 * Answer to an album upload: the common result fields and the album photos it made.
 */
public class AlbumP extends BaseProtocol {
    /** The album photos that the upload made, in the order the files were sent. */
    private List<AlbumB> albums;

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<AlbumB> getAlbums() {
        return albums;
    }

    public void setAlbums(List<AlbumB> albums) {
        this.albums = albums;
    }
}
