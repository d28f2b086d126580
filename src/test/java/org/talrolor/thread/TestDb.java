package org.talrolor.thread;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** Test helper: recreates both databases from sql/ on the local MariaDB and reads rows back. */
class TestDb {

	static final String USER = "smsgw", HOST = "localhost", PASSWORD = "smsgw";

	static void reset(String data) throws Exception {
		exec("DROP DATABASE IF EXISTS sekolah; DROP DATABASE IF EXISTS sms;" + Files.readString(Path.of("sql/sms.sql"))
				+ Files.readString(Path.of("sql/sekolah.sql")) + data);
	}

	static void exec(String sql) throws SQLException {
		try (Connection c = DriverManager.getConnection("jdbc:mariadb://" + HOST + "/?allowMultiQueries=true", USER, PASSWORD)) {
			c.createStatement().execute(sql);
		}
	}

	/** Each row as its columns joined by "|". */
	static List<String> rows(String query) throws SQLException {
		List<String> rows = new ArrayList<>();
		try (Connection c = DriverManager.getConnection("jdbc:mariadb://" + HOST + "/", USER, PASSWORD)) {
			ResultSet rs = c.createStatement().executeQuery(query);
			while (rs.next()) {
				List<String> row = new ArrayList<>();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					row.add(rs.getString(i));
				}
				rows.add(String.join("|", row));
			}
		}
		return rows;
	}

	/** Runs the job on its own thread for 2.5 seconds, then interrupts it. */
	static void runFor2500ms(Runnable job) throws InterruptedException {
		Thread t = new Thread(job);
		t.start();
		Thread.sleep(2500);
		t.interrupt();
		t.join();
	}
}
