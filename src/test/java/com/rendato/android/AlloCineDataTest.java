/*
 * Robolectric tests for AlloCineData: the edition chosen from the resources' locale, and the date
 * codes used to format and parse API dates. Publication and MyUser date strings are also checked,
 * parsed on their own or passed through those codes.
 */
package com.rendato.android;

import static org.junit.Assert.assertEquals;

import com.rendato.android.bean.my.MyUser;
import com.rendato.android.bean.theaters.Publication;
import java.util.Calendar;
import java.util.GregorianCalendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlloCineDataTest {

  /**
   * Sets the qualifiers before reading the localisation again; it joins every flag that is true,
   * so two true flags would give, for example, "frde".
   */
  private static String edition(String qualifiers) {
    RuntimeEnvironment.setQualifiers(qualifiers);
    AlloCineData.setLocalisation(RuntimeEnvironment.getApplication().getResources());
    return (AlloCineData.isFrench() ? "fr" : "") + (AlloCineData.isGerman() ? "de" : "")
        + (AlloCineData.isSpanish() ? "es" : "") + (AlloCineData.isPortuguese() ? "pt" : "");
  }

  @Test
  public void theEditionFollowsTheLocale() {
    assertEquals("de", edition("de-rDE"));
    assertEquals("es", edition("es-rES"));
    assertEquals("pt", edition("pt-rBR"));
    assertEquals("fr", edition("fr-rFR"));
    assertEquals("any other language is the French edition", "fr", edition("en-rUS"));
  }

  @Test
  public void apiDateCodesReadWhatTheyWrite() {
    Calendar day = new GregorianCalendar(2012, Calendar.MARCH, 7);
    // With code 2, the day formats as 2012-03-07 and parses back to that day at midnight.
    assertEquals("2012-03-07", AlloCineData.getUIStringFormat(2, day.getTime()));
    assertEquals(day.getTimeInMillis(), AlloCineData.getDateFormat(2, "2012-03-07"));

    // a showtime: the API day and the "HH:mm" of the screening (MovieShowtimeActivity)
    day.set(Calendar.HOUR_OF_DAY, 20);
    day.set(Calendar.MINUTE, 15);
    assertEquals(day.getTimeInMillis(),
        AlloCineData.getDateFormat(1, AlloCineData.getUIStringFormat(2, day.getTime()) + " " + "20:15"));
    // Text that can't be parsed gives 0, not an exception.
    assertEquals("unreadable gives 0", 0, AlloCineData.getDateFormat(2, "tomorrow"));
  }

  @Test
  public void publicationDatesInEitherApiForm() {
    Publication spaced = new Publication();
    spaced.setDateStart("2012-03-07 10:30:00");
    Publication iso = new Publication();
    iso.setDateStart("2012-03-07T10:30:00");
    assertEquals(new GregorianCalendar(2012, Calendar.MARCH, 7, 10, 30).getTimeInMillis(), spaced.getDateStart());
    // The spaced form and the ISO form with "T" give the same time.
    assertEquals(spaced.getDateStart(), iso.getDateStart());
  }

  @Test
  public void accountDatesAreUnwrappedForTheApiDateCode() {
    MyUser user = new MyUser();
    long time = new GregorianCalendar(2011, Calendar.JUNE, 2, 9, 0).getTimeInMillis();
    user.setSubscriptionDate("/Date(" + time + "+0200)/");
    // The "/Date(ms+zone)/" value comes back as a string that code 2 reads as that day at
    // midnight, so the 9:00 is dropped.
    assertEquals(new GregorianCalendar(2011, Calendar.JUNE, 2).getTimeInMillis(),
        AlloCineData.getDateFormat(2, user.getSubscriptionDate()));
  }
}
