/*
 * Writes fixed meta tags into a JSP head and builds the blank-page URL under the web application's
 * context path.
 */
package com.hp.mx.html.core;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

public class MxHtmlUtil {
  public static void dumpHeadBegin(JspWriter out) throws IOException {
    out.write("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">");
  }

  public static void dumpHeadEnd(JspWriter out) throws IOException {
    out.write("<meta http-equiv=\"Pragma\" content=\"no-cache\">");
  }

  public static String getBlankSrc(HttpServletRequest request) {
    // With context path /app this gives /app/mxportal/blank.html; the root context's empty path
    // gives /mxportal/blank.html, which the tests expect.
    return request.getContextPath() + "/mxportal/blank.html";
  }
}
