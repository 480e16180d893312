/*
 * Checks that a request comes from a signed-in user and otherwise redirects to the sign-in page,
 * carrying the original URL. It also records the request's locale for later bundle lookups.
 */
package com.hp.mx.portal.ui;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

public class MxLoginBean {
  private Locale locale;

  public boolean checkLogoutConditionForWebPage(PageContext pageContext) throws IOException {
    HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
    // The locale is recorded before the check, so a redirected request sets it too.
    locale = request.getLocale();
    if (request.getRemoteUser() != null)
      return false;
    // For /x.jsp?devId=1 this gives page=%2Fx.jsp%3FdevId%3D1; returning true tells the caller to
    // stop rendering.
    String page = request.getRequestURI() + (request.getQueryString() == null ? "" : "?" + request.getQueryString());
    ((HttpServletResponse) pageContext.getResponse()).sendRedirect("/mxportal/SignIn.jsp?page=" + URLEncoder.encode(page, "UTF-8"));
    return true;
  }

  public Locale getLocale() {
    return locale;
  }

  public Locale getLocalePreferred() {
    return locale;
  }

  public TimeZone getTimeZone() {
    // The server's default zone, not the user's.
    return TimeZone.getDefault();
  }
}
