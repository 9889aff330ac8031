package com.calnenex.osdk.ecgbrowser.draw;

/**
 * 可绘制元素的基类。
 */
public abstract class Element
{
}
