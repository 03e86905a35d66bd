/*
 * Keeps one XmlsManager for each GeneralProps key behind the single instance returned by get().
 * getManager returns a stored manager, or builds and stores a new one, and finalize closes every
 * stored manager.
 */
package com.pelladex.ts.xml;

import com.pelladex.ts.properties.GeneralProps;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class XmlsFactory {
	
	private static final XmlsFactory IMPL = new XmlsFactory();
	
	private Map<GeneralProps, XmlsManager> managers = new HashMap<GeneralProps, XmlsManager>();
	
	private XmlsFactory() {
		
	}
	
	public static XmlsFactory get() {
		return IMPL;
	}

	public XmlsManager getManager(GeneralProps props) throws Exception {
		XmlsManager mgr = this.managers.get(props);
		if (mgr != null) {
			return mgr;
		}
		synchronized (this.managers) {
			// Keys are matched by the equals and hashCode of GeneralProps. If the XmlsManager
			// constructor throws, nothing is stored and the exception reaches the caller.
			this.managers.put(props, mgr = new XmlsManager(props));	
			return mgr;
		}
	}

	protected void finalize() throws Throwable {
		Iterator<XmlsManager> i = this.managers.values().iterator();
		while (i.hasNext()) {
			i.next().close();
		}
		super.finalize();
	}

}
