package com.quarinia.travelhelp.routemanage.bean;

import com.quarinia.travelhelp.bean.BaseModel;

import java.util.List;

public class Uppice extends BaseModel{

  /**
   * The payload is a plain list of strings; status comes from BaseModel.
   */
  public List<String> data;

@Override
public String toString() {
	return "Uppice [data=" + data + "]";
}

  
}
