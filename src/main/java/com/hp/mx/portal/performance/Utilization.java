/*
 * Reads a node's memory and CPU utilization over SNMP v2c and writes them as a two-row HTML table.
 * renderPerformanceTab walks the hrStorage type column to find the RAM entry's index. It then asks
 * in one GET for that entry's size and used units and for four raw CPU tick counters, and ask does
 * each round trip. initialize must run first, because the target address and the label locale come
 * from the device bean and its login bean.
 */
package com.hp.mx.portal.performance;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ResourceBundle;

import javax.servlet.jsp.JspWriter;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class Utilization {
  /**
   * Column of storage types: each GETNEXT step returns one row, and the OID's last arc is that
   * entry's index.
   */
  private static final OID HR_STORAGE_TYPE = new OID("1.3.6.1.2.1.25.2.3.1.2");
  private static final OID HR_STORAGE_RAM = new OID("1.3.6.1.2.1.25.2.1.2");
  /**
   * Both prefixes take the storage index as their last arc.
   */
  private static final String HR_STORAGE_SIZE = "1.3.6.1.2.1.25.2.3.1.5.";
  private static final String HR_STORAGE_USED = "1.3.6.1.2.1.25.2.3.1.6.";
  // UCD-SNMP-MIB ssCpuRawUser, ssCpuRawNice, ssCpuRawSystem and ssCpuRawIdle: ticks since the agent's system started
  private static final String SS_CPU_RAW = "1.3.6.1.4.1.2021.11.";

  private DeviceInfoBean deviceInfoBean;
  private JspWriter out;

  public void initialize(DeviceInfoBean deviceInfoBean, JspWriter out) {
    this.deviceInfoBean = deviceInfoBean;
    this.out = out;
  }

  public void renderPerformanceTab(boolean isWebPage) throws IOException {
    CommunityTarget<UdpAddress> target = new CommunityTarget<>(
        new UdpAddress(InetAddress.getByName(deviceInfoBean.getMxNode().getWorkingAddress()), 161), new OctetString("public"));
    target.setVersion(SnmpConstants.version2c);
    try (Snmp snmp = new Snmp(new DefaultUdpTransportMapping())) {
      // listen must run before send, or the transport never receives the responses.
      snmp.listen();
      OID storageType = HR_STORAGE_TYPE;
      VariableBinding entry;
      do {
        entry = ask(snmp, target, PDU.GETNEXT, storageType)[0];
        storageType = entry.getOid();
        // Leaving the column means the walk ran past the table without finding RAM.
        if (!storageType.startsWith(HR_STORAGE_TYPE))
          throw new IOException(target.getAddress() + " lists no hrStorageRam");
      } while (!HR_STORAGE_RAM.equals(entry.getVariable()));
      // With RAM at index 3 this asks for ...25.2.3.1.5.3 and ...25.2.3.1.6.3 plus the CPU
      // counters 50.0 to 53.0.
      VariableBinding[] figures = ask(snmp, target, PDU.GET, new OID(HR_STORAGE_SIZE + storageType.last()),
          new OID(HR_STORAGE_USED + storageType.last()), new OID(SS_CPU_RAW + "50.0"), new OID(SS_CPU_RAW + "51.0"),
          new OID(SS_CPU_RAW + "52.0"), new OID(SS_CPU_RAW + "53.0"));
      // Size and used share one allocation unit, so the unit cancels: 2000 used of 8000 gives 25.
      // A size of 0 throws ArithmeticException.
      long memory = 100 * figures[1].getVariable().toLong() / figures[0].getVariable().toLong();
      long busy = figures[2].getVariable().toLong() + figures[3].getVariable().toLong() + figures[4].getVariable().toLong();
      // Busy is user plus nice plus system: busy 300 and idle 700 give 30. This is an average over
      // the whole span the counters cover, not the recent load.
      long cpu = 100 * busy / (busy + figures[5].getVariable().toLong());
      ResourceBundle labels = ResourceBundle.getBundle("MxDeviceBundle", deviceInfoBean.getMonteroBean().getLoginBean().getLocale());
      out.write("<table><tr><td>" + labels.getString("MemoryUtilization") + "</td><td class='value'>" + memory
          + "%</td></tr><tr><td>" + labels.getString("CpuUtilization") + "</td><td class='value'>" + cpu + "%</td></tr></table>");
    }
  }

  private static VariableBinding[] ask(Snmp snmp, CommunityTarget<UdpAddress> target, int type, OID... oids) throws IOException {
    PDU request = new PDU();
    request.setType(type);
    for (OID oid : oids)
      request.add(new VariableBinding(oid));
    // send waits for the answer; on a timeout getResponse gives null.
    PDU response = snmp.send(request, target).getResponse();
    if (response == null)
      throw new IOException("No SNMP answer from " + target.getAddress());
    // Callers index the bindings in the order the OIDs were requested.
    return response.toArray();
  }
}
