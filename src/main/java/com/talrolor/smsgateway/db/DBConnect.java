package com.talrolor.smsgateway.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Keeps one connection to the given MariaDB database. getConnection hands back that connection
 * and opens it again only when there is none or it was closed. SQL errors are printed and give
 * null.
 */
public class DBConnect {

	private String url;
	private String userName;
	private String password;
	private Connection conn;

	public DBConnect(String database, String userName, String host, String password) {
		this.url = "jdbc:mariadb://" + host + "/" + database;
		this.userName = userName;
		this.password = password;
	}

	public synchronized Connection getConnection() {
		try {
			if (conn == null || conn.isClosed()) {
				conn = DriverManager.getConnection(url, userName, password);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return conn;
	}
}
