package com.talrolor.smsgateway.db;

import com.talrolor.smsgateway.models.SMS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Queues SMS into the outbox table of the sms database through the given connection. SQL errors
 * are printed instead of thrown.
 */
public class DBDataSMS {

	private Connection conn;

	public DBDataSMS(Connection conn) {
		this.conn = conn;
	}

	// An SMS without tanggalKirim is due at once.
	public void insertOutBox(SMS sms){
		String query = "INSERT INTO outbox (DestinationNumber, TextDecoded, CreatorID, SendingDateTime) VALUES (?, ?, ?, IFNULL(?, NOW()))";
		try(PreparedStatement st = conn.prepareStatement(query)){
			st.setString(1, sms.getDestNumber());
			st.setString(2, sms.getIsiPesan());
			st.setString(3, sms.getCreatorId());
			st.setString(4, sms.getTanggalKirim());
			st.executeUpdate();
			st.close();
		}catch(SQLException e){
			e.printStackTrace();
		}
	}
}
