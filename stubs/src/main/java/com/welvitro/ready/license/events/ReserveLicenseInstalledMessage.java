// Stand-in for the Ready! API licence service: a reserve licence was installed (the stand-in never posts it).
package com.welvitro.ready.license.events;

import com.welvitro.ready.core.event.ReadyApiMessage;

public class ReserveLicenseInstalledMessage implements ReadyApiMessage
{
}
