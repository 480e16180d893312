/*
 * Keeps the login bean given to setLoginBean.
 */
package com.hp.mx.propertypages.mxManager;

import com.hp.mx.portal.ui.MxLoginBean;

public class mxPageManager {
  private MxLoginBean loginBean;

  public void setLoginBean(MxLoginBean loginBean) {
    this.loginBean = loginBean;
  }
}
