package org.talrolor.thread;

import com.talrolor.smsgateway.db.DBConnect;
import com.talrolor.smsgateway.db.DBDataSMS;
import com.talrolor.smsgateway.db.DBDataSekolah;
import com.talrolor.smsgateway.models.SMS;

/**
 * Polls once a second and queues the scheduled messages (pesan with status '1') into the outbox,
 * each due at its tgl_pengiriman. getScheduledSMS marks them '2', so each is queued once.
 */
public class PesanThread implements Runnable {

	DBConnect dbSekolah;
	DBConnect dbSms;

	public PesanThread(String userName, String host, String password) {
		dbSekolah = new DBConnect("sekolah", userName, host, password);
		dbSms = new DBConnect("sms", userName, host, password);
	}

	@Override
	public void run() {
		// An interrupt during the sleep ends the polling for good.
		try {
			while (true) {
				DBDataSekolah dataSekolah = new DBDataSekolah(dbSekolah.getConnection());
				DBDataSMS dataSMS = new DBDataSMS(dbSms.getConnection());
				for (SMS sms : dataSekolah.getScheduledSMS()) {
					dataSMS.insertOutBox(sms);
				}
				Thread.sleep(1000);
			}
		} catch (InterruptedException e) {
			System.out.println(e.getMessage());
		}
	}
}
