/*
 * Read-only fields that every answer class inherits; status starts at -1, so an answer that never
 * sets it does not count as success.
 */
package com.quarinia.travelhelp.bean;

import java.io.Serializable;

/**
 * What every backend answer carries: status 0 is success, any other status comes with msg.
 */
public class BaseModel implements Serializable {
	private int status = -1;
	private String msg;

	public int getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}
}
