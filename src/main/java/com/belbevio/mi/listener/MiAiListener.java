package com.belbevio.mi.listener;

import com.belbevio.mi.callback.MiAiCallback;

/** MiManager's listener to the assistant's sessions. */
public interface MiAiListener extends MiAiCallback {
}
