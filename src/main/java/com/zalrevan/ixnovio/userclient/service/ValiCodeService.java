package com.zalrevan.ixnovio.userclient.service;

/**
 * The SMS-code countdown service of the screens on BaseActivity: the same service as
 * com.zalrevan.ixnovio.service.ValiCodeService. Those screens keep their countdown in
 * common.CountdownHelper, which runs on the clock and needs no ticks from here.
 */
public class ValiCodeService extends com.zalrevan.ixnovio.service.ValiCodeService {
}
