/*
 * Holds one row of the DEVICES table as an immutable node. The constructor reads every column
 * once, from a cursor the caller has already moved onto the row, and the getters hand those values
 * back. Protocol support is a single stored flag that answers for WBEM only.
 */
package com.hp.mx.core.nodemanager;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class MxNode {
  private final List<String> deviceSubTypes;
  private final String osName;
  private final String hostName;
  private final String workingAddress;
  private final UUID guid;
  private final boolean wbemSupported;

  public MxNode(ResultSet device) throws SQLException {
    // A null SUB_TYPES throws NullPointerException; an empty string gives a one-element list
    // holding the empty string, and the list is fixed-size.
    deviceSubTypes = Arrays.asList(device.getString("SUB_TYPES").split(","));
    osName = device.getString("OS_NAME");
    hostName = device.getString("HOST_NAME");
    workingAddress = device.getString("WORKING_ADDRESS");
    // A SQL NULL GUID stays null.
    guid = device.getObject("GUID", UUID.class);
    // getBoolean turns SQL NULL into false.
    wbemSupported = device.getBoolean("WBEM_SUPPORTED");
  }

  public List<String> getDeviceSubTypes() {
    return deviceSubTypes;
  }

  public String getOSName() {
    return osName;
  }

  public boolean getIsProtocolSupported(MgmtProtoType_t protocol) {
    // A null protocol gives false whatever the flag holds.
    return protocol == MgmtProtoType_t.WBEM_PROTO && wbemSupported;
  }

  public String getHostName() {
    return hostName;
  }

  public String getWorkingAddress() {
    return workingAddress;
  }

  public UUID getGUID() {
    return guid;
  }
}
