/*
 * Runs an endless one-second loop that, on days passing the Sunday and holiday check, starts two
 * one-shot worker threads at 8:15. One writes parent SMS for absent and late students to the
 * outbox. The other writes the pengajar lists addressed to the no_kepsek numbers. The start and
 * startm flags stop repeats within that minute and are set again at 5 o'clock. Each worker builds
 * its own DBDataSekolah and DBDataSMS from the shared DBConnect objects.
 */
package org.talrolor.thread;

import com.talrolor.smsgateway.db.DBConnect;
import com.talrolor.smsgateway.db.DBDataSMS;
import com.talrolor.smsgateway.db.DBDataSekolah;
import com.talrolor.smsgateway.models.SMS;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Calendar;

import org.talrolor.component.SystemTime;

/**
 * Polls once a second and queues attendance SMS into the outbox once a day at 8:15. It skips
 * Sundays and dates listed in hari_libur.
 */
public class AbsenThread implements Runnable {

	private SystemTime time;
	DBConnect dbSekolah;
	DBConnect dbSms;

	
	public AbsenThread(String userName, String host, String password) {
		dbSekolah = new DBConnect("sekolah", userName, host, password);
		dbSms = new DBConnect("sms", userName, host, password);
		time = new SystemTime();
	}

	@Override
	public void run() {
		boolean start = true;
		boolean startm = true;
		
		try {
			while (true) {
				// getConnection and getLibur are called again on every pass, so holiday changes
				// take effect within a second.
				Connection connSekolah = dbSekolah.getConnection();
				DBDataSekolah dataSekolah = new DBDataSekolah(connSekolah);
				ArrayList<String> liburs = new ArrayList<String>();
				liburs = dataSekolah.getLibur();
					if (time.getDay() != Calendar.SUNDAY && !liburs.contains(time.getDateNow())) {

						// Because the loop ticks every second, 8:15 holds for about sixty passes;
						// clearing start on the first keeps this worker from launching again.
						if (time.getHourOfDay() == 8 && time.getMinutes() == 15 && start == true) {
							start = false;
							new Thread(new Runnable() {

								@Override
								public void run() {
									Connection connSekolah2 = dbSekolah.getConnection();
									Connection connSms2 = dbSms.getConnection();
									
									DBDataSekolah dataSekolah2 = new DBDataSekolah(connSekolah2);
									DBDataSMS dataSMS2 = new DBDataSMS(connSms2);
									
									ArrayList<SMS> smsn = new ArrayList<SMS>();
									// Absent students come first, then late ones; each SMS goes
									// into the outbox with its own insert.
									smsn = dataSekolah2.getNotAbsences();
									smsn.addAll(dataSekolah2.getLate());
									for (SMS sms : smsn) {
										dataSMS2.insertOutBox(sms);
										System.out.println(sms.getDestNumber());
									}
								}
							}).start();
						}
						if (time.getHourOfDay() == 8 && time.getMinutes() == 15 && startm == true) {
							startm = false;
							new Thread(new Runnable() {

								@Override
								public void run() {
									Connection connSekolah2 = dbSekolah.getConnection();
									Connection connSms2 = dbSms.getConnection();
									
									DBDataSekolah dataSekolah2 = new DBDataSekolah(connSekolah2);
									DBDataSMS dataSMS2 = new DBDataSMS(connSms2);
									
									ArrayList<SMS> smss = new ArrayList<SMS>();
									smss = dataSekolah2.getLateKepsek();
									smss.addAll(dataSekolah2.getNoKepsek());
									for (SMS sms : smss) {
										dataSMS2.insertOutBox(sms);
									}
								}
							}).start();
						}
						// This reset sits inside the Sunday and holiday branch, so it only happens
						// on days that pass that check.
						if (time.getHourOfDay() == 5) {
							start = true;
							startm = true;
						}
					}
					Thread.sleep(1000);
			}
		} catch (InterruptedException e) {
			System.out.println(e.getMessage());
		}
	}
}
