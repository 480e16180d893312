/*
 * Hands out unique timestamp keys and stores one property-page instance per key in a concurrent
 * map.
 */
package com.hp.mx.propertypages.mxManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MxPropertyPageInstanceManager {
  private final Map<String, MxPropertyPageInstance> instances = new ConcurrentHashMap<>();
  private long lastTimeStamp;

  public synchronized String getNewTimeStamp() {
    // Two calls in the same millisecond still differ: if the last value was 1000 and the clock
    // reads 1000, the next is 1001.
    lastTimeStamp = Math.max(lastTimeStamp + 1, System.currentTimeMillis());
    return String.valueOf(lastTimeStamp);
  }

  public void initPropertyPageInstance(String timeStamp) {
    // An existing key is replaced; an unknown key later gives null.
    instances.put(timeStamp, new MxPropertyPageInstance());
  }

  public MxPropertyPageInstance getPropertyPageInstance(String timeStamp) {
    return instances.get(timeStamp);
  }
}
