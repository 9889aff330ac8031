/*
 * Holds two lists of records, created empty, plus two int percentages that start at zero.
 */
package com.valberia.jar.BC401;

import java.util.ArrayList;

/**
 * 用于数据接收
 */
public class BC401_Data {
	public ArrayList<BC401_Struct> Structs = new ArrayList<BC401_Struct>();
	public int Percent;
	public int PercentAll;
	public ArrayList<BC401_Struct_All> structAlls = new ArrayList<BC401_Struct_All>();
}
