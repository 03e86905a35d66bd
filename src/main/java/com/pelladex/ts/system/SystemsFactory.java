/*
 * Keeps one process-wide instance that caches a SystemManager per GeneralProps, building it on the
 * first request; when the factory is finalized, it closes every cached manager's connection.
 */
package com.pelladex.ts.system;

import com.pelladex.ts.properties.GeneralProps;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Fornisce un SystemManager per ciascuna configurazione.
 */
public class SystemsFactory {

    private static final SystemsFactory IMPL = new SystemsFactory();

    private Map<GeneralProps, SystemManager> managers = new HashMap<>();

    private SystemsFactory() {
    }

    public static SystemsFactory get() {
        return IMPL;
    }

    /**
     * The method is synchronized on the factory, so equal props never get two managers. The driver
     * check in the constructor can throw here, and then nothing is cached.
     */
    public synchronized SystemManager getManager(GeneralProps props) {
        SystemManager mgr = managers.get(props);
        if (mgr != null) {
            return mgr;
        }

        synchronized (managers) {
            managers.put(props, mgr = new SystemManager(props));
        }

        return mgr;
    }

    @Override
    protected void finalize() throws Throwable {
        Iterator<SystemManager> i = managers.values().iterator();
        while (i.hasNext()) {
            i.next().close();
        }

        // The parent finalizer runs only after every manager has been closed.
        super.finalize();
    }
}
