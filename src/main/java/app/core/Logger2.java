package app.core;

/**
 * Interface for loggers.
 */
public interface Logger2 {
  
	/**
	* return true if ERROR level logging is currently enabled, false otherwise.
	*/
  public boolean isErrorEnabled();
  
  public void error(String msg);
  
  public void error(String msg, Object arg);
  
  public void error(String msg, Object arg1, Object arg2);
  
  public void error(String msg, Throwable t);
  
  
  /**
  * return true if WARN level logging is currently enabled, false otherwise.
  */
  public boolean isWarnEnabled();
  
  public void warn(String msg);
  
  public void warn(String msg, Object arg);
  
  public void warn(String msg, Object arg1, Object arg2);
  
  public void warn(String msg, Throwable t);
  
  
  /**
   * Only error and warn offer enabled checks and two-argument forms; info, debug and trace callers
   * build their messages themselves.
   */
  public void info(String msg);
  
  public void info(String msg, Object arg);
  
  public void info(String msg, Throwable t);
  
  
  public void debug(String msg);
  
  public void debug(String msg, Object arg);
  
  public void debug(String msg, Throwable t);
  
  
  public void trace(String msg);
  
  public void trace(String msg, Object arg);
  
  public void trace(String msg, Throwable t);
  
}
