/*
 * getService builds and caches one dynamic proxy per interface, choosing by the ObserveMarker
 * annotation between an observer handler and a service handler bound to one implementation
 * instance. The service handler makes a fresh Transaction current around each call, so
 * AbstractService.getTransaction inside the implementation sees it, and restores the previous one
 * afterwards. Failures are mapped by return type: methods returning an InvocationFuture get them
 * through the transaction's future, others get the exception or an empty value.
 */
package com.netease.nimlib.invocation;

import com.netease.nimlib.database.DatabaseManager;
import com.netease.nimlib.observer.ObserveMarker;
import com.netease.nimlib.observer.ObserverRegistry;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.lucene.LuceneService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.pa.PaService;
import com.netease.nimlib.sdk.redpacket.RedPacketService;
import com.netease.nimlib.sdk.rtc.RtcService;
import com.netease.nimlib.sdk.settings.SettingsService;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.service.Transaction;
import com.netease.nimlib.service.impl.AuthServiceImpl;
import com.netease.nimlib.service.impl.LuceneServiceImpl;
import com.netease.nimlib.service.impl.MsgServiceImpl;
import com.netease.nimlib.service.impl.PaServiceImpl;
import com.netease.nimlib.service.impl.RedPacketServiceImpl;
import com.netease.nimlib.service.impl.RtcServiceImpl;
import com.netease.nimlib.service.impl.SettingsServiceImpl;
import com.netease.nimlib.service.impl.SystemMessageServiceImpl;
import com.netease.nimlib.service.impl.TeamServiceImpl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Makes the proxies NIMClient.getService returns. A service call runs its implementation with a
 * new transaction and returns the transaction's future; an observer-service call registers its
 * observer for the event named by the interface and method.
 */
public class ServiceRegistry {

    /**
     * Interface to implementation class; apart from interfaces marked ObserveMarker, these are the
     * only interfaces getService can serve.
     */
    private static final Map<Class<?>, Class<? extends AbstractService>> implementations = new HashMap<>();
    /**
     * One proxy per interface, created on first request and kept from then on; guarded by the
     * class lock that getService holds.
     */
    private static final Map<Class<?>, Object> proxies = new HashMap<>();

    static {
        implementations.put(AuthService.class, AuthServiceImpl.class);
        implementations.put(MsgService.class, MsgServiceImpl.class);
        implementations.put(TeamService.class, TeamServiceImpl.class);
        implementations.put(SystemMessageService.class, SystemMessageServiceImpl.class);
        implementations.put(SettingsService.class, SettingsServiceImpl.class);
        implementations.put(PaService.class, PaServiceImpl.class);
        implementations.put(RtcService.class, RtcServiceImpl.class);
        implementations.put(RedPacketService.class, RedPacketServiceImpl.class);
        implementations.put(LuceneService.class, LuceneServiceImpl.class);
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getService(final Class<T> clazz) {
        // An unmarked interface missing from implementations throws from newImplementation before
        // anything is cached, so each later call tries again.
        Object proxy = proxies.get(clazz);
        if (proxy == null) {
            InvocationHandler handler = clazz.isAnnotationPresent(ObserveMarker.class)
                    ? observerHandler(clazz) : serviceHandler(clazz, newImplementation(clazz));
            proxy = Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[]{clazz}, handler);
            proxies.put(clazz, proxy);
        }
        return (T) proxy;
    }

    /**
     * Needs an accessible no-argument constructor; InstantiationException and
     * IllegalAccessException surface as IllegalStateException wrapping them.
     */
    private static Object newImplementation(Class<?> clazz) {
        Class<? extends AbstractService> impl = implementations.get(clazz);
        if (impl == null) {
            throw new IllegalArgumentException("no service " + clazz.getName());
        }
        try {
            return impl.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static InvocationHandler observerHandler(final Class<?> clazz) {
        return new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                if (method.getDeclaringClass() == Object.class) {
                    return objectMethod(proxy, method, args);
                }
                // The event key is the interface's simple name, a slash and the method name, e.g.
                // method observeFoo on interface BarObserve gives "BarObserve/observeFoo"; every
                // observer method must take the observer first and a Boolean second.
                ObserverRegistry.register(clazz.getSimpleName() + "/" + method.getName(), (Observer) args[0], (Boolean) args[1]);
                return null;
            }
        };
    }

    private static InvocationHandler serviceHandler(final Class<?> clazz, final Object impl) {
        return new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return objectMethod(proxy, method, args);
                }
                // Decided from the declared return type, not from the value the implementation
                // returns.
                boolean future = InvocationFuture.class.isAssignableFrom(method.getReturnType());
                Transaction transaction = new Transaction(method, args);
                // The previous current transaction is saved and restored in finally, so a service
                // call made from inside another implementation leaves the outer call's transaction
                // in place.
                Transaction previous = Transaction.current();
                Transaction.setCurrent(transaction);
                try {
                    Object result = method.invoke(impl, args);
                    // An asynchronous implementation returns null and replies later through the
                    // transaction, and the proxy then returns the transaction's future; a non-null
                    // result is returned as it is.
                    return future && result == null ? transaction.getFuture() : result;
                } catch (InvocationTargetException e) {
                    // Reflection wraps the implementation's exception; a synchronous call failing
                    // because no account database is open returns emptyValue, while any other
                    // cause is rethrown unwrapped.
                    if (!future && e.getCause() instanceof DatabaseManager.NotOpenException) {
                        return emptyValue(method.getReturnType());
                    }
                    if (!future) {
                        throw e.getCause();
                    }
                    // For future-returning methods the exception is stored in the transaction and
                    // replied at once, so the caller gets a failed future rather than an
                    // exception.
                    transaction.setException(e.getCause()).reply();
                    return transaction.getFuture();
                } finally {
                    Transaction.setCurrent(previous);
                }
            }
        };
    }

    /**
     * What a query answers while no account is open: nothing, no, none.
     */
    private static Object emptyValue(Class<?> type) {
        // Only boolean, int, long and List get a non-null value; any other return type gets null.
        if (type == boolean.class) {
            return false;
        } else if (type == int.class) {
            return 0;
        } else if (type == long.class) {
            return 0L;
        } else if (type == List.class) {
            return new ArrayList<>();
        }
        return null;
    }

    private static Object objectMethod(Object proxy, Method method, Object[] args) {
        // Used by both handlers, so equals, hashCode and toString of a proxy are answered by proxy
        // identity and never reach the implementation; any name other than equals and hashCode
        // answers like toString.
        switch (method.getName()) {
            case "equals":
                return proxy == args[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            default:
                return "proxy of " + proxy.getClass().getInterfaces()[0].getName();
        }
    }
}
