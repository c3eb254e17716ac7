/*
 * Stand-in for farsunset CIM's SentBody, the request bean a CIM client sends to its server, written
 * from what the app calls: a key naming the request and string data put under names.
 */
package com.farsunset.cim.nio.mutual;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SentBody implements Serializable {

	private static final long serialVersionUID = 1L;

	private String key;
	private final Map<String, String> data = new HashMap<String, String>();

	public void setKey(String key) {
		this.key = key;
	}

	public void put(String name, String value) {
		data.put(name, value);
	}
}
