/*
 * Per-page holder that keeps the login bean passed to initialize and opens database connections
 * through GlobalSettings.
 */
package com.hp.mx.portal;

import com.hp.mx.database.GlobalSettings;
import com.hp.mx.portal.ui.MxLoginBean;

import java.sql.Connection;
import java.sql.SQLException;

public class MonteroBean {
  private MxLoginBean loginBean;

  public void initialize(MxLoginBean loginBean) {
    this.loginBean = loginBean;
  }

  public MxLoginBean getLoginBean() {
    return loginBean;
  }

  public Connection getConnection() throws SQLException {
    // Returns a fresh connection on each call; the caller must close it.
    return GlobalSettings.connect();
  }
}
