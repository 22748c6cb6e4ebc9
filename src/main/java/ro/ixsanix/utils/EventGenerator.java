package ro.ixsanix.utils;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Tine ascultatorii pe tipuri de eveniment (un int) si ii anunta cand se produce un eveniment de
 * acel tip.
 */
public class EventGenerator {

	private final Hashtable<Integer, Vector<EventListener>> listeners = new Hashtable<Integer, Vector<EventListener>>();
	private final Hashtable<Integer, Vector<ObjectEventListener>> objectListeners = new Hashtable<Integer, Vector<ObjectEventListener>>();

	public void addListener(EventListener listener, int type) {
		if (listener == null) {
			return;
		}
		synchronized (listeners) {
			Vector<EventListener> v = listeners.get(type);
			if (v == null) {
				v = new Vector<EventListener>();
				listeners.put(type, v);
			}
			if (!v.contains(listener)) {
				v.add(listener);
			}
		}
	}

	/**
	 * Scoate ascultatorul de la toate tipurile de eveniment.
	 */
	public void removeListener(EventListener listener) {
		synchronized (listeners) {
			for (Vector<EventListener> v : listeners.values()) {
				v.remove(listener);
			}
		}
	}

	public void addObjectListener(ObjectEventListener listener, int type) {
		if (listener == null) {
			return;
		}
		synchronized (objectListeners) {
			Vector<ObjectEventListener> v = objectListeners.get(type);
			if (v == null) {
				v = new Vector<ObjectEventListener>();
				objectListeners.put(type, v);
			}
			if (!v.contains(listener)) {
				v.add(listener);
			}
		}
	}

	/**
	 * Scoate ascultatorul de la toate tipurile de eveniment.
	 */
	public void removeObjectListener(ObjectEventListener listener) {
		synchronized (objectListeners) {
			for (Vector<ObjectEventListener> v : objectListeners.values()) {
				v.remove(listener);
			}
		}
	}

	/**
	 * Anunta ascultatorii tipului type; un ascultator care arunca o exceptie nu ii opreste pe
	 * ceilalti.
	 */
	public void notifyListeners(int type) {
		Vector<EventListener> copy;
		synchronized (listeners) {
			Vector<EventListener> v = listeners.get(type);
			if (v == null) {
				return;
			}
			copy = new Vector<EventListener>(v);
		}
		for (EventListener l : copy) {
			try {
				l.dataChanged();
			} catch (RuntimeException e) {
				Logger.logException(this, e);
			}
		}
	}

	public void notifyObjectListeners(int type, Object o) {
		Vector<ObjectEventListener> copy;
		synchronized (objectListeners) {
			Vector<ObjectEventListener> v = objectListeners.get(type);
			if (v == null) {
				return;
			}
			copy = new Vector<ObjectEventListener>(v);
		}
		for (ObjectEventListener l : copy) {
			try {
				l.dataChanged(o);
			} catch (RuntimeException e) {
				Logger.logException(this, e);
			}
		}
	}
}
