/*
 * Subclass of YYService that adds no members and keeps all inherited behaviour unchanged.
 */
package com.app.yueai.service;

import com.app.service.YYService;

public class YAService extends YYService {




}
