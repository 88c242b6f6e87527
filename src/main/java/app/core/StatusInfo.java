package app.core;

/**
 * Fields stay 0 and null until the setters are called.
 */
public class StatusInfo {

  private int statusCode;
  private int errorCode;
  private String message;

  public void setStatusCode(int statusCode) {
    this.statusCode = statusCode;
  }

  public void setErrorCode(int errorCode) {
    this.errorCode = errorCode;
  }

  public void setMessage(String message) {
    this.message = message;
  }
}
