/*
 * Integration tests that drive a running UtilizationData.jsp over HTTP. Each test first writes
 * device rows straight into the database named by mx.db. It then fetches the page with a client
 * that signs in by HTTP authentication and keeps cookies. It checks the HTML for messages from the
 * MonteroResources bundle, for utilization tables or for the error page's exception text. Device
 * keys differ per test, so one test's rows don't change another's.
 */
package org.apache.jsp.mxportal.bladeime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.Authenticator;
import java.net.CookieManager;
import java.net.PasswordAuthentication;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class UtilizationDataIT {
  /**
   * The server must already be running on localhost port 8080.
   */
  private static final String PAGE = "http://localhost:8080/mxportal/bladeime/UtilizationData.jsp";
  /**
   * Each check appends the exception class relative to java., such as lang.NumberFormatException.
   */
  private static final String ERROR = "<p class=\"error-instruction\">java.";
  /**
   * Looked up in the test JVM's default locale.
   */
  private static final ResourceBundle MESSAGES = ResourceBundle.getBundle("com.hp.mx.portal.i18n.MonteroResources");
  /**
   * Shared client: cookies keep the session, redirects are followed, and the authenticator answers
   * a 401 challenge with the admin account.
   */
  private static final HttpClient SIGNED_IN = HttpClient.newBuilder().cookieHandler(new CookieManager())
      .followRedirects(HttpClient.Redirect.NORMAL).authenticator(new Authenticator() {
        protected PasswordAuthentication getPasswordAuthentication() {
          return new PasswordAuthentication("admin", "admin".toCharArray());
        }
      }).build();

  private static void update(String sql, Object... values) throws Exception {
    // DriverManager needs the H2 driver on the test classpath, and mx.db must name the same
    // database as the server's.
    try (Connection connection = DriverManager.getConnection(System.getProperty("mx.db"));
         PreparedStatement statement = connection.prepareStatement(sql)) {
      for (int i = 0; i < values.length; i++)
        statement.setObject(i + 1, values[i]);
      statement.executeUpdate();
    }
  }

  private static void device(int key, String address, String osName, String subTypes, boolean wbem) throws Exception {
    // MERGE with KEY(DEVICE_KEY) inserts or overwrites, so reruns don't fail on duplicate keys;
    // the host name becomes system plus the key, such as system4.
    update("MERGE INTO DEVICES(DEVICE_KEY, HOST_NAME, WORKING_ADDRESS, OS_NAME, SUB_TYPES, WBEM_SUPPORTED) KEY(DEVICE_KEY) "
        + "VALUES(?, ?, ?, ?, ?, ?)", key, "system" + key, address, osName, subTypes, wbem);
  }

  private static HttpResponse<String> get(HttpClient client, String url) throws Exception {
    return client.send(HttpRequest.newBuilder(URI.create(url)).build(), HttpResponse.BodyHandlers.ofString());
  }

  private static String page(String query) throws Exception {
    return get(SIGNED_IN, PAGE + query).body();
  }

  private static void assertTwoPercentages(String body) {
    // Matches each percentage cell, such as 'value'>75%<.
    Matcher percent = Pattern.compile("'value'>(\\d+)%<").matcher(body);
    for (int i = 0; i < 2; i++)
      assertTrue(body, percent.find() && Integer.parseInt(percent.group(1)) <= 100);
  }

  @Test
  public void signInGuardRedirectsThenTheSameUrlRenders() throws Exception {
    device(1, "127.0.0.1", "linux", "VMHOST_SUBTYPE", false);
    // A fresh client without credentials, which does not follow redirects, sees the guard's own
    // response.
    HttpResponse<String> guarded = get(HttpClient.newBuilder().cookieHandler(new CookieManager()).build(), PAGE + "?devId=1");
    assertEquals(302, guarded.statusCode());
    assertEquals("", guarded.body());
    String signIn = guarded.headers().firstValue("Location").get();
    assertTrue(signIn.contains("/mxportal/SignIn.jsp?page="));
    // Signing in leads back to the page parameter, so the final URI must be the guarded URL.
    HttpResponse<String> signedIn = get(SIGNED_IN, signIn);
    assertEquals(PAGE + "?devId=1", signedIn.uri().toString());
    assertTrue(signedIn.body().contains(MESSAGES.getString("VMM_Msg")));
  }

  @Test
  public void vmHostsShowTheirMessages() throws Exception {
    // Device 1, without WBEM, shows the same VMM message, so here the sub-type alone decides the
    // message.
    device(2, "127.0.0.1", "linux", "VMHOST_SUBTYPE", true);
    device(3, "127.0.0.1", "hpux", "HPVMHOST_SUBTYPE", true);
    assertTrue(page("?devId=2").contains(MESSAGES.getString("VMM_Msg")));
    assertTrue(page("?devId=3").contains(MESSAGES.getString("HPVM_Msg")));
  }

  @Test
  public void wbemSystemShowsThePropertyPage() throws Exception {
    // An empty sub-type list and WBEM support must lead to the property page; with no selection
    // the tab id is 4ID_PERF.
    device(4, "127.0.0.1", "linux", "", true);
    String body = page("?devId=4");
    assertTrue(body, body.contains("<table id='4ID_PERF'><tr><td>DNS name</td><td class='value'>system4</td>"));
    assertTwoPercentages(body);
    assertTrue(body.contains("var isWbemPage = true;"));
  }

  @Test
  public void wbemSelectionGetsItsGroup() throws Exception {
    device(5, "127.0.0.1", "HPUX", "", true);
    // A selection without a leading digit gets the prefix 4 and keeps its case; one starting with
    // a digit is kept as it is.
    assertTrue(page("?devId=5&selection=id_perf").contains("<table id='4id_perf'>"));
    assertTrue(page("?devId=5").contains("<table id='4ID_PERF'>"));
    assertTrue(page("?devId=5&selection=2ID_GENERAL").contains("<table id='2ID_GENERAL'>"));
  }

  @Test
  public void snmpSystemsShowTheUtilizationTable() throws Exception {
    // Both rows, a windows system with WBEM and a linux one without, must show a utilization table
    // with two percentages.
    device(7, "127.0.0.1", "windows", "", true);
    device(8, "127.0.0.1", "linux", "", false);
    for (String devId : new String[] {"7", "8"}) {
      String body = page("?devId=" + devId);
      assertTrue(body.contains("<td>Memory utilization</td>"));
      assertTwoPercentages(body);
      // The update time must contain h:mm:ss.
      assertTrue(body, Pattern.compile("var updateTime = \".*\\d:\\d\\d:\\d\\d.*\";").matcher(body).find());
    }
  }

  @Test
  public void snmpDisabledShowsTheEnableSteps() throws Exception {
    device(10, "127.0.0.2", "windows", "", false);
    // Turning SNMP checking off must make the page show the cause and the enabling steps.
    update("MERGE INTO GLOBAL_SETTINGS KEY(SETTING_NAME) VALUES('snmp_check_state', ?)", "unchecked");
    try {
      String body = page("?devId=10");
      assertTrue(body.contains(MESSAGES.getString("cause.SNMP_DISABLED")) && body.contains(MESSAGES.getString("action.ENABLE_SNMP_STEPS")));
    } finally {
      // Restores checked even when the assertion fails, so later tests still query SNMP.
      update("MERGE INTO GLOBAL_SETTINGS KEY(SETTING_NAME) VALUES('snmp_check_state', ?)", "checked");
    }
  }

  @Test
  public void systemsWithoutOsShowTheReasons() throws Exception {
    // A null, an empty and an undeployed OS name must each be treated as having no OS.
    String[] osNames = {null, "", "undeployed"};
    for (int i = 0; i < osNames.length; i++) {
      device(11 + i, "127.0.0.2", osNames[i], "", true);
      // Keys 11 to 13; the reason must appear as item 2 of a numbered list.
      assertTrue(page("?devId=" + (11 + i)).contains("2. " + MESSAGES.getString("NO_OS_PERFORMANCEDATA_REASON_2")));
    }
  }

  @Test
  public void errorsReachTheErrorPage() throws Exception {
    device(14, "127.0.0.1", "linux", "VMHOST_SUBTYPE", false);
    device(6, "127.0.0.2", "linux", "", true);
    device(9, "127.0.0.2", "windows", "", false);
    // With no devId the page parses a null string, which throws NumberFormatException.
    assertTrue(page("").contains(ERROR + "lang.NumberFormatException"));
    assertTrue(page("?devId=abc").contains(ERROR + "lang.NumberFormatException: For input string: \"abc\""));
    // index is parsed as a number too.
    assertTrue(page("?devId=14&index=x").contains(ERROR + "lang.NumberFormatException: For input string: \"x\""));
    assertTrue(page("?devId=999999").contains(ERROR + "lang.IllegalArgumentException: No managed system has devId 999999"));
    assertTrue(page("?devId=6").contains(ERROR + "net.ConnectException"));
    assertTrue(page("?devId=9").contains(ERROR + "io.IOException: No SNMP answer from 127.0.0.2"));
  }

  @Test
  public void onlyTheFirstLoadHoldsTheRefreshFrame() throws Exception {
    device(15, "127.0.0.1", "linux", "VMHOST_SUBTYPE", false);
    // The first load must embed the refresh iframe pointing at the blank page; an auto-refresh
    // load must hold no iframe.
    String first = page("?index=2&devId=15&selection=ID_PERF");
    assertTrue(first.contains("<iframe id=\"refreshFrame\" SRC=\"/mxportal/blank.html\""));
    assertFalse(page("?index=2&devId=15&selection=ID_PERF&isAutoRefresh=true").contains("<iframe"));
  }
}
