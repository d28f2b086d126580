/*
 * Runs PesanThread over pesan rows linked to student categories, then checks one outbox row per
 * student per waiting message, due at its tgl_pengiriman, and status '2' on every message.
 */
package org.talrolor.thread;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.talrolor.thread.TestDb.*;

import java.util.List;

import org.junit.jupiter.api.Test;

class PesanThreadTest {

	@Test
	void queuesEachWaitingMessageOnceAtItsTime() throws Exception {
		// Categories 1 and 2 share student S2; message 3 was queued before.
		reset("INSERT INTO siswa VALUES ('S1', 1, '0811'), ('S2', 2, '0812'), ('S3', 3, '0813');"
				+ "INSERT INTO kategori_siswa VALUES (1, 'S1'), (1, 'S2'), (2, 'S2'), (2, 'S3');"
				+ "INSERT INTO pesan VALUES (1, 'Rapat', '2030-01-10 07:00:00', '1'), (2, 'Libur', '2030-01-11 08:00:00', '1'),"
				+ " (3, 'Lama', '2030-01-12 09:00:00', '2');"
				+ "INSERT INTO kategori_pesan VALUES (1, 1), (1, 2), (2, 2), (3, 1);");
		// With a one-second sleep between passes this covers about three passes, so double queuing
		// would show.
		runFor2500ms(new PesanThread(USER, HOST, PASSWORD));
		// S2 sits in both categories of message 1 yet gets Rapat once; message 3, already '2',
		// queues nothing.
		assertEquals(List.of("0812|Libur|SMS Gateway|2030-01-11 08:00:00", "0813|Libur|SMS Gateway|2030-01-11 08:00:00",
				"0811|Rapat|SMS Gateway|2030-01-10 07:00:00", "0812|Rapat|SMS Gateway|2030-01-10 07:00:00",
				"0813|Rapat|SMS Gateway|2030-01-10 07:00:00"),
				rows("SELECT DestinationNumber, TextDecoded, CreatorID, SendingDateTime FROM sms.outbox ORDER BY TextDecoded, DestinationNumber"));
		assertEquals(List.of("1|2", "2|2", "3|2"), rows("SELECT id_pesan, status_pengiriman FROM sekolah.pesan"));
	}
}
