package com.pj.zd.model;

// 心电演示数据
public class EcgDataSource {
}
