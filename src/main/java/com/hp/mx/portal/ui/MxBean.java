/*
 * Sets UTF-8 on request and response; it must run before the request body or parameters are read,
 * or it has no effect.
 */
package com.hp.mx.portal.ui;

import java.io.UnsupportedEncodingException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MxBean {
  public static void jspInit(HttpServletRequest request, HttpServletResponse response) throws UnsupportedEncodingException {
    request.setCharacterEncoding("UTF-8");
    response.setCharacterEncoding("UTF-8");
  }
}
