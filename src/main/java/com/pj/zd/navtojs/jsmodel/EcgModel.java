/*
 * Declares an empty public class with no fields or methods.
 */
package com.pj.zd.navtojs.jsmodel;

public class EcgModel {
}
