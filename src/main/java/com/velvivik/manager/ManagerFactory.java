/*
 * Maps each class key to one lazily created ManagerBase in a static HashMap, so callers using the
 * same key share the same data.
 */
package com.velvivik.manager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 工厂类，获取单例类
 */
public class ManagerFactory {
	public static final Map<Class<?>, ManagerBase<?>> MANAGERS = new HashMap<Class<?>, ManagerBase<?>>();
	public static ManagerBase<?> createManager(Class<?> clz){
		ManagerBase<?> manager = null;
		if (MANAGERS.containsKey(clz)) {
			manager = MANAGERS.get(clz);
		} else {
			manager = new ManagerBase();
			MANAGERS.put(clz, manager);
		}
		return manager;
	}

	/**
	 * 清空指定类对应的数据
	 */
	public static final void clear(Class<?> clz){
		// For a class never seen before, this registers an empty manager and then clears it.
		ManagerBase<?> manager = createManager(clz);
		manager.clear();
	}

	/**
	 * 清空数据和缓存
	 */
	public static final void clearAll() {
		try {

			Iterator<Map.Entry<Class<?>, ManagerBase<?>>> iterator = MANAGERS
					.entrySet().iterator();

			while (iterator.hasNext()) {
				Map.Entry<Class<?>, ManagerBase<?>> next = iterator.next();
				ManagerBase<?> val = next.getValue();
				val.clear();
			}
			// Each manager is emptied before the map is dropped, so the next createManager call
			// makes fresh instances.
			MANAGERS.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
