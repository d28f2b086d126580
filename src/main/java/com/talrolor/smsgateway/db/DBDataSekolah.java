/*
 * Reads school attendance data through one JDBC connection and turns it into SMS objects or plain
 * text for the gateway. Parent messages come from joining siswa with today's absen rows. Their
 * bodies come from smsgw_config, or from a built-in default when no config row is found. The
 * numbered pengajar lists get a header, are cut into 160-character pieces by sub, and are
 * addressed to the no_kepsek and no_kepsek2 numbers in smsgw_config. Scheduled pesan rows are
 * marked with status '2' as they are read. On an SQLException the stack trace is printed and
 * whatever was gathered so far is returned.
 */
package com.talrolor.smsgateway.db;

import com.talrolor.smsgateway.models.SMS;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class DBDataSekolah {

	/**
	 * Used by every query and never closed here, so whoever passes it in owns its lifetime.
	 */
	private Connection conn;
	
	public DBDataSekolah(Connection conn) {
		this.conn = conn;
	}
	
	
	/**
	 * Returns each tanggal_hari_libur value as a string, in the order the database returns them.
	 * The list is empty if the table is empty or the query fails, and AbsenThread matches these
	 * strings against its own date text.
	 */
	public ArrayList<String> getLibur(){
		ArrayList<String> liburs = new ArrayList<String>();
		String query = "SELECT * FROM hari_libur";
		try(Statement st = conn.createStatement()){
			ResultSet rs = st.executeQuery(query);
			while(rs.next()){
				liburs.add(rs.getString("tanggal_hari_libur"));
			}
			st.close();
			rs.close();
			return liburs;
		}catch(SQLException e){
			e.printStackTrace();
		}
		return liburs;
	}
	
	public ArrayList<SMS> getLate(){
		ArrayList<SMS> smses = new ArrayList<SMS>();
		SMS sms;
		// Picks today's absen rows with status_absen '2', one SMS per matching row, so a student
		// with two such rows gets two messages.
		String query = "SELECT no_hp_orang_tua FROM siswa a INNER JOIN absen b ON a.id_users = b.id_users WHERE b.status_absen = '2' AND b.tanggal_absensi = CURRENT_DATE";
		try(Statement st = conn.createStatement()){
			ResultSet rs = st.executeQuery(query);
			while(rs.next()){
				sms = new SMS();
				// The body is looked up in smsgw_config again for every row, not once per call.
				sms.setIsiPesan(getTextTelat());
				sms.setDestNumber(rs.getString("no_hp_orang_tua"));
				smses.add(sms);
			}
			st.close();
			rs.close();
			return smses;
		}catch(SQLException e){
			e.printStackTrace();
		}
		return smses;
	}
	
	
	public ArrayList<SMS> getNotAbsences(){
		ArrayList<SMS> smses = new ArrayList<SMS>();
		SMS sms;
		// Selects students with no absen row at all for today, whatever its status.
		String query = "SELECT no_hp_orang_tua FROM siswa c WHERE NOT EXISTS (SELECT * FROM absen a WHERE a.id_users = c.id_users AND a.tanggal_absensi = CURRENT_DATE)";
		try(Statement st = conn.createStatement()){
			ResultSet rs = st.executeQuery(query);
			while(rs.next()){
				sms = new SMS();
				sms.setIsiPesan(getTextNotAbsences());
				sms.setDestNumber(rs.getString("no_hp_orang_tua"));
				smses.add(sms);
			}
			st.close();
			rs.close();
			return smses;
		}catch(SQLException e){
			e.printStackTrace();
		}
		return smses;
	}
	
	public String getNotAbsencesGuru(){
		// Builds lines such as "1. name\n", numbered from 1. Returns an empty string when nobody
		// matches or the query fails.
		int i = 0;
		StringBuffer buffer = new StringBuffer();
		
		String query = "SELECT c.nama_pengajar FROM pengajar c "
				+ "WHERE NOT EXISTS (SELECT * FROM absen a WHERE a.id_users = c.id_users AND a.tanggal_absensi = CURRENT_DATE)";
		try(Statement st = conn.createStatement()){
			ResultSet rs  = st.executeQuery(query);
			while(rs.next()){
				i++;
				buffer.append(i +". "+ rs.getString("nama_pengajar").concat("\n"));
		
			}
			st.close();
			rs.close();
			}catch(SQLException e){
				e.printStackTrace();
			}
			return buffer.toString();
		}
		
		public String getLateGuru(){
			int i = 0;
			StringBuffer buffer = new StringBuffer();
			
			String query = "SELECT a.nama_pengajar FROM pengajar a INNER JOIN absen b ON a.id_users = b.id_users WHERE b.status_absen = '2' AND b.tanggal_absensi = CURRENT_DATE";
			try(Statement st = conn.createStatement()){
				ResultSet rs  = st.executeQuery(query);
				while(rs.next()){
					i++;
					buffer.append(i+". "+ rs.getString("nama_pengajar").concat("\n"));
			
				}
				st.close();
				rs.close();
				}catch(SQLException e){
					e.printStackTrace();
				}
				return buffer.toString();
			}
		
		public ArrayList<SMS> getLateKepsek(){
			ArrayList<SMS> smses = new ArrayList<SMS>();
			SMS sms;
			List<String> strings = new ArrayList<String>();
			// The header is always present, so with no matching names one chunk holding only the
			// header is still produced.
			StringBuffer buffer = new StringBuffer("Daftar guru yang terlambat hari ini:\n"+getLateGuru());
			strings = sub(buffer);
			String query = "SELECT * FROM smsgw_config";
			try(Statement st = conn.createStatement()){
				int i = 1;
				for (String string : strings) {
					// The config query runs again for each chunk, and every config row yields two
					// SMS, one to no_kepsek and one to no_kepsek2. Example: a 200-character text
					// gives two chunks, and one config row turns them into four SMS.
					ResultSet rs = st.executeQuery(query);
					while(rs.next()){
						sms = new SMS();
						sms.setDestNumber(rs.getString("no_kepsek"));
						sms.setIsiPesan(string);
						sms.setCreatorId("SMS Gateway");
						smses.add(sms);
						sms = new SMS();
						sms.setDestNumber(rs.getString("no_kepsek2"));
						sms.setIsiPesan(string);
						sms.setCreatorId("SMS Gateway");
						smses.add(sms);
						
					}
					
					System.out.println(i+" "+string);
					i++;
					rs.close();
				}
				st.close();
				return smses;
			}catch(SQLException e){
				e.printStackTrace();
			}
			return smses;
		}
		
		public ArrayList<SMS> getNoKepsek(){
			ArrayList<SMS> smses = new ArrayList<SMS>();
			SMS sms;
			List<String> strings = new ArrayList<String>();
			// Follows the same flow as getLateKepsek, using the list of pengajar who have no absen
			// row for today.
			StringBuffer buffer = new StringBuffer("Daftar guru yang tidak hadir hari ini:\n"+getNotAbsencesGuru());
			strings = sub(buffer);
			String query = "SELECT * FROM smsgw_config";
			try(Statement st = conn.createStatement()){
				int i = 1;
				for (String string : strings) {
					ResultSet rs = st.executeQuery(query);
					while(rs.next()){
						sms = new SMS();
						sms.setDestNumber(rs.getString("no_kepsek"));
						sms.setIsiPesan(string);
						sms.setCreatorId("SMS Gateway");
						smses.add(sms);
						sms = new SMS();
						sms.setDestNumber(rs.getString("no_kepsek2"));
						sms.setIsiPesan(string);
						sms.setCreatorId("SMS Gateway");
						smses.add(sms);
						
					}
					
					System.out.println(i+" "+string);
					i++;
					rs.close();
				}
				st.close();
				return smses;
			}catch(SQLException e){
				e.printStackTrace();
			}
			return smses;
		}
	
	// Splits the text into chunks of at most 160 characters (one SMS each)
	public List<String> sub(StringBuffer buffer){
		
		int lsms = buffer.length();
		// Example: a length of 350 gives nsms = 3 and sisa = 130, so the pieces span 0–160,
		// 160–320 and 320–350. Only the last piece is shortened by sisa. A length of 0 gives an
		// empty list, and an exact multiple of 160 gives sisa = 0.
		int nsms = (int) Math.ceil(lsms / 160.0);
		int sisa = (160 * nsms) - lsms;
		
		List<String> strings = new ArrayList<String>();
		int str = 0;
		int ed = 0;
		
		for (int i = 1; i <= nsms ; i++) {
			if(i == nsms)
				ed = sisa;
			int end = (i*160)-ed;
			
			strings.add(buffer.substring(str,end));
			str+=160;
		}
		return strings;
	}
    
	public String getTextTelat(){
		// This default is returned when no config row with kode '1' exists or the query fails. If
		// several rows match, the last one read wins.
		String msg = "Kami memberitahukan bahwa anak Bapak/Ibu telat masuk sekolah hari ini";
		String query = "SELECT pesan_telat FROM smsgw_config WHERE kode_smgw_config = '1'";
		try(Statement st = conn.createStatement()){
			ResultSet rs = st.executeQuery(query);
			while(rs.next()){
				msg = rs.getString("pesan_telat");
			}
			st.close();
			rs.close();
			return msg;
		}catch(SQLException e){
			e.printStackTrace();
		}
		return msg;
	}
	
	public String getTextNotAbsences(){
		// Same lookup as getTextTelat, but it reads pesan_absen with its own default.
		String msg = "Kami memberitahukan bahwa anak Bapak/Ibu tidak masuk sekolah hari ini";
		String query = "SELECT pesan_absen FROM smsgw_config WHERE kode_smgw_config = '1'";
		try(Statement st = conn.createStatement()){
			ResultSet rs = st.executeQuery(query);
			while(rs.next()){
				msg = rs.getString("pesan_absen");
			}
			st.close();
			rs.close();
			return msg;
		}catch(SQLException e){
			e.printStackTrace();
		}
		return msg;
	}
	
	public ArrayList<SMS> getScheduledSMS(){
		
		ArrayList<SMS> smses = new ArrayList<SMS>();
		SMS sms;
		// status_pengiriman '1' selects messages not yet taken. GROUP BY keeps one row per message
		// and parent number, so a parent reached through several kategori gets that message once.
		String query = "select a.id_pesan, tgl_pengiriman, no_hp_orang_tua, isi_pesan from pesan a inner join kategori_pesan b on a.id_pesan = b.id_pesan inner join kategori_siswa c on b.id_kategori = c.id_kategori inner join siswa d on c.nomor_induk_siswa = d.nomor_induk_siswa where status_pengiriman = '1'"
					+ " GROUP BY a.id_pesan, no_hp_orang_tua, tgl_pengiriman, isi_pesan";
		try(Statement st = conn.createStatement()){
			ResultSet rs = st.executeQuery(query);
			while(rs.next()){
				sms = new SMS();
				sms.setDestNumber(rs.getString("no_hp_orang_tua"));
				sms.setIsiPesan(rs.getString("isi_pesan"));
				sms.setTanggalKirim(rs.getString("tgl_pengiriman"));
				sms.setCreatorId("SMS Gateway");
				smses.add(sms);
				// Marking the message as '2' while reading keeps later calls from returning it
				// again. A message with several recipients is updated once per row, which only
				// repeats the same update.
				updatePesan(rs.getString("id_pesan"));
			}
			st.close();
			rs.close();
			return smses;
		}catch(SQLException e){
			e.printStackTrace();
		}
		return smses;
	}

	public void updatePesan(String id)
	{
		String query = "UPDATE pesan SET status_pengiriman = '2' WHERE id_pesan = '"+id+"'";
		try(Statement st = conn.createStatement())
		{
			st.execute(query);
			
			st.close();
		}
		catch(SQLException e)
		{
			// The error is only printed, so a failed update leaves the message at '1' and it will
			// be picked up again.
			e.printStackTrace();
		}
	}
}
