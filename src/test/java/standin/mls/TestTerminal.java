package standin.mls;

import java.lang.reflect.Proxy;

import httpserver.TerminalInvoker;

/** The terminal side that MlsService hands the local media server, as the tests give it. */
public final class TestTerminal {
    private TestTerminal() {
    }

    /** Answers the server's questions with the root path, names unchanged, and empty values. */
    public static TerminalInvoker at(String rootPath) {
        return (TerminalInvoker) Proxy.newProxyInstance(TestTerminal.class.getClassLoader(),
                new Class<?>[]{TerminalInvoker.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getRootPath":
                            return rootPath;
                        case "convertZhF2J":
                            return args[0];
                        default:
                            return method.getReturnType() == String.class ? ""
                                    : method.getReturnType() == boolean.class ? (Object) false : (Object) 0L;
                    }
                });
    }
}
