// Stand-in for the managed system's CIM server: answers CIM-XML EnumerateInstances on
// http://127.0.0.1:5988/cimom for CIM_OperatingSystem and CIM_Processor from this machine's own figures.
// Run: java stubs/WbemServer.java
import com.sun.management.OperatingSystemMXBean;
import com.sun.net.httpserver.HttpServer;
import java.lang.management.ManagementFactory;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class WbemServer {
  public static void main(String[] args) throws Exception {
    OperatingSystemMXBean system = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 5988), 0);
    server.createContext("/cimom", exchange -> {
      String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      String instance = "";
      // The request is matched by substring only, and any other class gets an empty result,
      // whereas a real CIM server checks the call and answers an unknown class with an error.
      if (request.contains("\"CIM_OperatingSystem\""))
        instance = property("TotalVisibleMemorySize", "uint64", system.getTotalMemorySize() / 1024)
            + property("FreePhysicalMemory", "uint64", system.getFreeMemorySize() / 1024);
      else if (request.contains("\"CIM_Processor\""))
        instance = property("LoadPercentage", "uint16", Math.round(Math.max(0, system.getCpuLoad()) * 100));
      byte[] reply = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><CIM CIMVERSION=\"2.0\" DTDVERSION=\"2.0\">"
          + "<MESSAGE ID=\"1\" PROTOCOLVERSION=\"1.0\"><SIMPLERSP><IMETHODRESPONSE NAME=\"EnumerateInstances\"><IRETURNVALUE>"
          + (instance.isEmpty() ? "" : "<VALUE.NAMEDINSTANCE><INSTANCENAME CLASSNAME=\"X\"/><INSTANCE CLASSNAME=\"X\">" + instance
          + "</INSTANCE></VALUE.NAMEDINSTANCE>") + "</IRETURNVALUE></IMETHODRESPONSE></SIMPLERSP></MESSAGE></CIM>")
          .getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=utf-8");
      exchange.getResponseHeaders().set("CIMOperation", "MethodResponse");
      exchange.sendResponseHeaders(200, reply.length);
      exchange.getResponseBody().write(reply);
      exchange.close();
    });
    server.start();
  }

  static String property(String name, String type, long value) {
    return "<PROPERTY NAME=\"" + name + "\" TYPE=\"" + type + "\"><VALUE>" + value + "</VALUE></PROPERTY>";
  }
}
