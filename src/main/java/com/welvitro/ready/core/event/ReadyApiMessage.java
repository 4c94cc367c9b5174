package com.welvitro.ready.core.event;

/**
 * A message that Ready! API parts post to one another about model and run events.
 */
public interface ReadyApiMessage
{
}
