package com.welvitro.ready.messages;

import com.welvitro.ready.core.event.ReadyApiMessage;

/**
 * Asks the virt servers that can be reached to announce themselves; they answer with an
 * {@link AvailableVirtServersMessage}.
 */
public class VirtServerInfoRequestMessage implements ReadyApiMessage
{
}
