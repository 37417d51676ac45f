/*
 * An answer holding a list of strings; toString shows only data and leaves out status and msg.
 */
package com.quarinia.travelhelp.bean;

import java.util.List;

public class UpLoadPicDAO extends BaseModel{

  /**
   * The payload is a plain list of strings; status comes from BaseModel.
   */
  public List<String> data;

  public List<String> getData() {
	return data;
  }

@Override
public String toString() {
	return "UpLoadPicDAO [data=" + data + "]";
}

  
}
