package com.belbevio.muse.common.callback.ai;

import com.belbevio.mi.action.handler.ActionHandler;

/** A handler that the app registers for an action of its own; it replaces the assistant's. */
public interface ResultListener extends ActionHandler {
}
