/*
 * Pairs one SyncBean with one page manager, both created with the instance and kept for its whole
 * lifetime.
 */
package com.hp.mx.propertypages.mxManager;

public class MxPropertyPageInstance {
  private final SyncBean syncBean = new SyncBean();
  private final mxPageManager pageManager = new mxPageManager();

  public SyncBean getSyncBean() {
    return syncBean;
  }

  public mxPageManager getPageManagerBean() {
    return pageManager;
  }
}
