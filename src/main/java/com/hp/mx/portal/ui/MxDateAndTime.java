/*
 * Formats the current time with a short date and a medium time for a locale, in the given time
 * zone.
 */
package com.hp.mx.portal.ui;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MxDateAndTime {
  private final DateFormat format;

  public MxDateAndTime(Locale locale, TimeZone timeZone) {
    // The medium time style includes seconds, such as 3:30:32, which the tests look for.
    format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, locale);
    format.setTimeZone(timeZone);
  }

  public String getCurrentDateTimeStringSIMFormatWithSeconds() {
    return format.format(new Date());
  }
}
