/*
 * Holds one private int field, with no accessors or constructors.
 */
package com.belsaren.bean;

public class ContactUser {

	private int FintId;

}
