package com.c.file.ecg;

/** callback */
public interface ParamsListener {
  
  /** device parameters
   * @param d data point */
  public void onParams(DeviceData d);
  
}
