package com.teldalia.kt.loc.presenter;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/** A view for presenter tests: records the last arguments of each call by method name. */
class Recorder {
    final Map<String, Object[]> calls = new HashMap<String, Object[]>();

    @SuppressWarnings("unchecked")
    <T> T view(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, args) -> {
            calls.put(m.getName(), args == null ? new Object[0] : args);
            return m.getReturnType() == int.class ? 1 : null;
        });
    }

    Object arg(String method, int i) {
        Object[] a = calls.get(method);
        return a == null ? null : a[i];
    }
}
