/*
 * Records each DoneCallback call as its method name followed by its arguments, through a dynamic
 * proxy that handles every interface method the same way.
 */
package com.belbevio.muse.common.callback.ai;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app's side of the assistant in tests: each action asked for, as "name arg...". */
public class RecordedActions {
    public final List<String> done = new ArrayList<>();

    public final DoneCallback callback = (DoneCallback) Proxy.newProxyInstance(DoneCallback.class.getClassLoader(),
            new Class<?>[]{DoneCallback.class}, (proxy, method, args) -> {
                // Object methods are answered here instead of being recorded: equals compares
                // identity, hashCode returns the identity hash and toString returns a fixed
                // string.
                if (method.getDeclaringClass() == Object.class) {
                    return method.getName().equals("equals") ? proxy == args[0]
                            : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "actions";
                }
                StringBuilder call = new StringBuilder(method.getName());
                // A call with no arguments passes null args, so it is recorded as the name alone.
                for (Object arg : args == null ? new Object[0] : args) {
                    call.append(' ').append(arg);
                }
                done.add(call.toString());
                return null;
            });

    /** The actions, leaving out that an answer was handled. */
    public List<String> actions() {
        List<String> actions = new ArrayList<>(done);
        actions.removeAll(Arrays.asList("onAnswerHandled"));
        return actions;
    }
}
