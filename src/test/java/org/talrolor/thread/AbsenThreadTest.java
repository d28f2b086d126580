/*
 * Tests AbsenThread on a freshly rebuilt local MariaDB: each test gets the same students,
 * teachers, attendance, config and one holiday. Tests then either run the thread on a frozen clock
 * and read sms.outbox back, or call DBDataSekolah and SystemTime directly.
 */
package org.talrolor.thread;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.talrolor.thread.TestDb.*;

import com.talrolor.smsgateway.db.DBConnect;
import com.talrolor.smsgateway.db.DBDataSekolah;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.talrolor.component.SystemTime;

class AbsenThreadTest {

	static final String HOLIDAY = "2026-01-05";

	@BeforeEach
	void data() throws Exception {
		// Students 1 and 2 are absent today (1 came yesterday only), 3 is late, 4 is on time;
		// teacher 10 is late, 12 is absent.
		reset("INSERT INTO siswa VALUES ('S1', 1, '0811'), ('S2', 2, '0812'), ('S3', 3, '0813'), ('S4', 4, '0814');"
				+ "INSERT INTO pengajar VALUES (10, 'Budi'), (11, 'Ani'), (12, 'Citra');"
				+ "INSERT INTO absen VALUES (1, CURRENT_DATE - INTERVAL 1 DAY, '1'), (3, CURRENT_DATE, '2'),"
				+ " (4, CURRENT_DATE, '1'), (10, CURRENT_DATE, '2'), (11, CURRENT_DATE, '1');"
				+ "INSERT INTO smsgw_config VALUES ('1', 'Anak tidak masuk', 'Anak telat', '0899', '0898');"
				+ "INSERT INTO hari_libur VALUES ('" + HOLIDAY + "');");
	}

	/** Runs AbsenThread on a clock fixed at the given day and date, at 8:15. */
	static List<String> outboxAt815(int day, String date) throws Exception {
		AbsenThread absen = new AbsenThread(USER, HOST, PASSWORD);
		// Replaces the private time field after construction, so the real time of day never
		// decides what is queued; renaming that field makes this throw NoSuchFieldException.
		Field time = AbsenThread.class.getDeclaredField("time");
		time.setAccessible(true);
		time.set(absen, new SystemTime() {
			public int getDay() { return day; }
			public String getDateNow() { return date; }
			public int getHourOfDay() { return 8; }
			public int getMinutes() { return 15; }
		});
		runFor2500ms(absen);
		return rows("SELECT DestinationNumber, TextDecoded, CreatorID FROM sms.outbox ORDER BY DestinationNumber, ID");
	}

	@Test
	void queuesParentsAndHeadmasterOnceAt815() throws Exception {
		// The trailing "|SMS Gateway" is the CreatorID column joined on by rows, not part of the
		// text.
		String late = "Daftar guru yang terlambat hari ini:\n1. Budi\n|SMS Gateway";
		String absent = "Daftar guru yang tidak hadir hari ini:\n1. Citra\n|SMS Gateway";
		// Parents of absent students 1 and 2 and late student 3 get the config texts with no
		// creator, and both 0898 and 0899 get both teacher lists, each row once although the
		// thread runs 2.5 seconds at 8:15.
		assertEquals(List.of("0811|Anak tidak masuk|null", "0812|Anak tidak masuk|null", "0813|Anak telat|null",
				"0898|" + late, "0898|" + absent, "0899|" + late, "0899|" + absent), outboxAt815(2, "2026-01-06"));
	}

	@Test
	void queuesNothingOnSundayOrHoliday() throws Exception {
		// Day 1 is Sunday in Calendar numbering, whatever the date.
		assertEquals(List.of(), outboxAt815(1, "2026-01-04"));
		assertEquals(List.of(), outboxAt815(2, HOLIDAY));
	}

	@Test
	void usesDefaultTextsWithoutConfigCodeOne() throws Exception {
		// With no config row coded '1', the default texts are expected instead.
		exec("UPDATE sekolah.smsgw_config SET kode_smgw_config = '2'");
		DBDataSekolah data = new DBDataSekolah(new DBConnect("sekolah", USER, HOST, PASSWORD).getConnection());
		assertEquals("Kami memberitahukan bahwa anak Bapak/Ibu tidak masuk sekolah hari ini", data.getNotAbsences().get(0).getIsiPesan());
		assertEquals("Kami memberitahukan bahwa anak Bapak/Ibu telat masuk sekolah hari ini", data.getLate().get(0).getIsiPesan());
	}

	@Test
	void systemTimeMatchesHolidayDatesAndCountsSundayAsOne() throws Exception {
		exec("INSERT INTO sekolah.hari_libur VALUES (CURRENT_DATE)");
		DBDataSekolah data = new DBDataSekolah(new DBConnect("sekolah", USER, HOST, PASSWORD).getConnection());
		assertTrue(data.getLibur().contains(new SystemTime().getDateNow()));
		// DayOfWeek counts Monday = 1 to Sunday = 7; % 7 + 1 maps Sunday 7 to 1 and Monday 1 to 2,
		// the Calendar numbering getDay returns.
		assertEquals(LocalDate.now().getDayOfWeek().getValue() % 7 + 1, new SystemTime().getDay());
	}

	@Test
	void subSplitsInto160CharacterChunks() {
		DBDataSekolah data = new DBDataSekolah(null);
		String text = "abcdefghij".repeat(35);
		// 350 characters split into 160, 160 and 30; exactly 160 gives one chunk and empty text
		// gives none.
		assertEquals(List.of(text.substring(0, 160), text.substring(160, 320), text.substring(320)), data.sub(new StringBuffer(text)));
		assertEquals(List.of(text.substring(0, 160)), data.sub(new StringBuffer(text.substring(0, 160))));
		assertEquals(List.of(), data.sub(new StringBuffer()));
	}
}
