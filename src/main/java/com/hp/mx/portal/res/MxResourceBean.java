/*
 * Loads a named resource bundle in the login bean's locale and keeps it.
 */
package com.hp.mx.portal.res;

import com.hp.mx.portal.ui.MxLoginBean;

import java.util.ResourceBundle;

public class MxResourceBean {
  private ResourceBundle bundle;

  public void init(MxLoginBean loginBean, String bundleName) {
    // A null locale, as before the login check has run, makes getBundle throw.
    bundle = ResourceBundle.getBundle(bundleName, loginBean.getLocale());
  }
}
