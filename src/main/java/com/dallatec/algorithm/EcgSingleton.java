/*
 * Lazily creates one EcgSingleton through a nested holder class. The private constructor blocks
 * other instances.
 */
package com.dallatec.algorithm;

public final class EcgSingleton {
	private EcgSingleton() {

	}
	
	
	/** 单例 */
	static final class SingletonHolder {
		private static final EcgSingleton INSTANCE = new EcgSingleton();
		
		private SingletonHolder() {
			
		}
	}
	
	/**
	 * 获取单例
	 */
	private static EcgSingleton getInstance() {
		return SingletonHolder.INSTANCE;
	}
}
