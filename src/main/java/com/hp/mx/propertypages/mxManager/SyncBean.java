/*
 * Fetches operating-system and processor data from a node's CIM server over CIM-XML and writes
 * memory use and processor load as an HTML table. utilSetup sends two EnumerateInstances requests
 * through enumerateInstances. average then takes the mean of a named property over all returned
 * instances, and utilSetup turns those means into percentages.
 */
package com.hp.mx.propertypages.mxManager;

import com.hp.mx.portal.ui.MxLoginBean;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SyncBean {
  public void utilSetup(MxLoginBean loginBean, mxPageManager manager, HttpServletRequest request, String systemName,
      String dnsName, String nodeGUID, String tabSelected, ServletContext application, ResourceBundle proppgRB,
      JspWriter out, String timeStamp) throws Exception {
    // systemName is used as the host address of the CIM server.
    NodeList system = enumerateInstances(systemName, "CIM_OperatingSystem");
    // Free 2000 of total 8000 gives 100 - 25 = 75; averaging lets several OS instances count as
    // one.
    long memory = Math.round(100 - 100 * average(system, "FreePhysicalMemory") / average(system, "TotalVisibleMemorySize"));
    // Two processors at 40 and 61 average 50.5, which rounds to 51.
    long load = Math.round(average(enumerateInstances(systemName, "CIM_Processor"), "LoadPercentage"));
    // URL-encoding leaves an id such as 4ID_PERF unchanged.
    out.write("<table id='" + URLEncoder.encode(tabSelected, "UTF-8") + "'>"
        + "<tr><td>" + proppgRB.getString("DnsName") + "</td><td class='value'>" + dnsName + "</td></tr>"
        + "<tr><td>" + proppgRB.getString("ProcessorLoad") + "</td><td class='value'>" + load + "%</td></tr>"
        + "<tr><td>" + proppgRB.getString("MemoryUtilization") + "</td><td class='value'>" + memory + "%</td></tr></table>");
  }

  private static NodeList enumerateInstances(String address, String className) throws Exception {
    // 5988 is the usual unencrypted WBEM HTTP port.
    HttpURLConnection cimom = (HttpURLConnection) new URL("http://" + address + ":5988/cimom").openConnection();
    // setDoOutput turns the request into a POST, which the CIM-XML call needs.
    cimom.setDoOutput(true);
    cimom.setRequestProperty("Content-Type", "application/xml; charset=utf-8");
    // The CIM-XML HTTP mapping requires these headers.
    cimom.setRequestProperty("CIMOperation", "MethodCall");
    cimom.setRequestProperty("CIMMethod", "EnumerateInstances");
    cimom.setRequestProperty("CIMObject", "root/cimv2");
    cimom.getOutputStream().write(("<?xml version=\"1.0\" encoding=\"utf-8\"?><CIM CIMVERSION=\"2.0\" DTDVERSION=\"2.0\">"
        + "<MESSAGE ID=\"1\" PROTOCOLVERSION=\"1.0\"><SIMPLEREQ><IMETHODCALL NAME=\"EnumerateInstances\">"
        + "<LOCALNAMESPACEPATH><NAMESPACE NAME=\"root\"/><NAMESPACE NAME=\"cimv2\"/></LOCALNAMESPACEPATH>"
        + "<IPARAMVALUE NAME=\"ClassName\"><CLASSNAME NAME=\"" + className + "\"/></IPARAMVALUE>"
        + "</IMETHODCALL></SIMPLEREQ></MESSAGE></CIM>").getBytes("UTF-8"));
    // getInputStream throws on a refused connection or an error status, and that exception reaches
    // the page. Every PROPERTY element of every instance comes back in one flat list.
    return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(cimom.getInputStream()).getElementsByTagName("PROPERTY");
  }

  private static double average(NodeList properties, String name) throws IOException {
    double sum = 0;
    int count = 0;
    for (int i = 0; i < properties.getLength(); i++) {
      Element property = (Element) properties.item(i);
      if (property.getAttribute("NAME").equals(name)) {
        // A PROPERTY without a VALUE gives empty text, which throws NumberFormatException.
        sum += Double.parseDouble(property.getTextContent());
        count++;
      }
    }
    // Without this check the division would be 0/0 and give NaN.
    if (count == 0)
      throw new IOException("The CIM server sent no " + name);
    return sum / count;
  }
}
