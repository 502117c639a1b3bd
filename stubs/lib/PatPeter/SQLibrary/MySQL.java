// Stand-in for SQLibrary's MySQL (not served here): a connection to MySQL or MariaDB through JDBC.
package lib.PatPeter.SQLibrary;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Logger;

public class MySQL {
	private final String prefix;
	private final String url;
	private final String user;
	private final String password;
	private Connection connection;

	/**
	 * The Logger is ignored, and errors go to standard error with the prefix; SQLibrary reports
	 * them through that Logger.
	 */
	public MySQL(Logger log, String prefix, String host, String port, String database, String user, String password) {
		this.prefix = prefix;
		this.url = "jdbc:mariadb://" + host + ":" + port + "/" + database;
		this.user = user;
		this.password = password;
	}

	public void open() {
		try {
			connection = DriverManager.getConnection(url, user, password);
		} catch (SQLException e) {
			report(e);
		}
	}

	public ResultSet query(String sql) {
		try {
			if (connection == null) {
				throw new SQLException("not connected to " + url);
			}
			Statement statement = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			return statement.execute(sql) ? statement.getResultSet() : null;
		} catch (SQLException e) {
			report(e);
			return null;
		}
	}

	public void close() {
		try {
			if (connection != null) {
				connection.close();
			}
		} catch (SQLException e) {
			report(e);
		}
	}

	private void report(SQLException e) {
		System.err.println(prefix + " " + e.getMessage());
	}
}
