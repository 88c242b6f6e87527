/*
 * Classifies an HTTP status code by its hundreds range using half-open checks. For example, 200 is
 * successful and 300 is a redirection. Codes below 100 or from 400 up match none of the three.
 */
package app.core;

public final class HttpStatusCodes {
  public static boolean isInformational(int statusCode) {
    return statusCode >= 100 && statusCode < 200;
  }

  public static boolean isSuccessful(int statusCode) {
    return statusCode >= 200 && statusCode < 300;
  }

  public static boolean isRedirection(int statusCode) {
    return statusCode >= 300 && statusCode < 400;
  }
}
