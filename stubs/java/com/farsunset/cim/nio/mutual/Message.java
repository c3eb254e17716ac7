/*
 * Stand-in for farsunset CIM's push message bean (com.farsunset.cim.nio.mutual.Message). The app only
 * passes instances through as a type (GetDiscussGroupRequest hands one back as android.os.Message.obj)
 * and calls no member, so the bean has none.
 */
package com.farsunset.cim.nio.mutual;

import java.io.Serializable;

public class Message implements Serializable {

	private static final long serialVersionUID = 1L;
}
