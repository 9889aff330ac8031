package com.c.version.audio;

/** 数据帧状态提供者接口
 */
public interface StateProvider{
	/**
	 * 填充一组状态数据
	 * @param array 长度为100的boolean数组
	 * @return 是否填充成功
	 */
	public boolean fillStates(boolean[] array);
}
