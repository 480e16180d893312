/*
 * Opens H2 connections to the database named by the mx.db system property and reads single values
 * from its GLOBAL_SETTINGS table.
 */
package com.hp.mx.database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

public class GlobalSettings {
  public static Connection connect() throws SQLException {
    // Each call opens a new connection, which the caller owns and must close.
    return org.h2.Driver.load().connect(System.getProperty("mx.db"), new Properties());
  }

  public static String getProperty(String name, String defaultValue) throws SQLException {
    try (Connection connection = connect();
         PreparedStatement select = connection.prepareStatement("SELECT SETTING_VALUE FROM GLOBAL_SETTINGS WHERE SETTING_NAME = ?")) {
      select.setString(1, name);
      ResultSet setting = select.executeQuery();
      // Only the first matching row is read; a stored SQL NULL comes back as null, not as the
      // default.
      return setting.next() ? setting.getString(1) : defaultValue;
    }
  }
}
