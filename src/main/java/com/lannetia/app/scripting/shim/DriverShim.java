package com.lannetia.app.scripting.shim;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Wraps a JDBC driver loaded by the script interpreter's class loader. DriverManager hands out
 * only drivers visible to the caller's loader, so the driver is registered through this class,
 * which the application's own loader can see.
 */
public class DriverShim implements Driver {
  /**
   * The driver instance loaded through the interpreter's class loader. Every method below forwards
   * to it unchanged.
   */
  private final Driver driver;

  public DriverShim(Driver driver) {
    this.driver = driver;
  }

  @Override
  public Connection connect(String url, Properties info) throws SQLException {
    // A driver returns null for a URL it does not handle, and DriverManager then tries the next
    // one.
    return driver.connect(url, info);
  }

  @Override
  public boolean acceptsURL(String url) throws SQLException {
    return driver.acceptsURL(url);
  }

  @Override
  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
    return driver.getPropertyInfo(url, info);
  }

  @Override
  public int getMajorVersion() {
    return driver.getMajorVersion();
  }

  @Override
  public int getMinorVersion() {
    return driver.getMinorVersion();
  }

  @Override
  public boolean jdbcCompliant() {
    return driver.jdbcCompliant();
  }

  @Override
  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    // Drivers without logging support throw SQLFeatureNotSupportedException, which passes through.
    return driver.getParentLogger();
  }
}
