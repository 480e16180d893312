/*
 * Loads one managed system by its device key and keeps it as an MxNode. It also keeps the
 * MonteroBean that supplied the connection, so later page code can read both.
 */
package com.hp.mx.portal.performance;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.portal.MonteroBean;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DeviceInfoBean {
  private MonteroBean monteroBean;
  private MxNode node;

  public void initialize(MonteroBean monteroBean, int deviceKey) throws SQLException {
    this.monteroBean = monteroBean;
    // The connection and statement close when the block ends; MxNode has already copied every
    // column, so the node stays usable afterwards.
    try (Connection connection = monteroBean.getConnection();
         PreparedStatement select = connection.prepareStatement("SELECT * FROM DEVICES WHERE DEVICE_KEY = ?")) {
      select.setInt(1, deviceKey);
      ResultSet device = select.executeQuery();
      // An unknown key fails here, and this message is what the error page shows.
      if (!device.next())
        throw new IllegalArgumentException("No managed system has devId " + deviceKey);
      node = new MxNode(device);
    }
  }

  public MonteroBean getMonteroBean() {
    return monteroBean;
  }

  public MxNode getMxNode() {
    return node;
  }
}
