package com.app.model.protocol;

public class AlbumP extends BaseProtocol {
}
