/*
 * Keeps one process-wide instance that caches a SendManager per GeneralProps, creating it on the
 * first request and returning it on later calls with an equal key; when finalized, it closes every
 * cached manager.
 */
package com.pelladex.ts.send;

import com.pelladex.ts.properties.GeneralProps;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Fornisce un SendManager per ciascuna configurazione.
 */
public class SendFactory {

    private static final SendFactory IMPL = new SendFactory();

    private Map<GeneralProps, SendManager> managers = new HashMap<>();

    private SendFactory() {
    }

    public static SendFactory get() {
        return IMPL;
    }

    /**
     * The method is synchronized on the factory, so two callers with equal props cannot both miss
     * the cache and build two managers; if the constructor throws, nothing is cached.
     */
    public synchronized SendManager getManager(GeneralProps props) throws Exception {
        SendManager mgr = managers.get(props);
        if (mgr != null) {
            return mgr;
        }

        synchronized (managers) {
            managers.put(props, mgr = new SendManager(props));
        }

        return mgr;
    }

    @Override
    protected void finalize() throws Throwable {
        Iterator<SendManager> i = managers.values().iterator();
        while (i.hasNext()) {
            i.next().close();
        }
    }
}
