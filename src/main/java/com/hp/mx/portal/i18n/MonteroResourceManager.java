/*
 * Shared singleton that looks up localized strings in the MonteroResources bundle.
 */
package com.hp.mx.portal.i18n;

import java.util.Locale;
import java.util.ResourceBundle;

public class MonteroResourceManager {
  private static final MonteroResourceManager INSTANCE = new MonteroResourceManager();

  public static MonteroResourceManager getInstance() {
    return INSTANCE;
  }

  public String getString(String key, Locale locale) {
    // The bundle is looked up again on each call, which relies on ResourceBundle's cache; a
    // missing key throws MissingResourceException.
    return ResourceBundle.getBundle("com.hp.mx.portal.i18n.MonteroResources", locale).getString(key);
  }
}
