/*
 * Plain record of one point's Name, Price and mi, all strings.
 */
package com.selnofen.qmmzkp;

public class Info {
	public String Name;
	public String Price;
	public String mi;
}
