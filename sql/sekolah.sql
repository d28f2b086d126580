-- The school's tables and columns that DBDataSekolah reads, with their keys.
CREATE DATABASE IF NOT EXISTS sekolah;
USE sekolah;

CREATE TABLE hari_libur (
	tanggal_hari_libur DATE NOT NULL PRIMARY KEY
);

CREATE TABLE siswa (
	nomor_induk_siswa VARCHAR(20) NOT NULL PRIMARY KEY,
	id_users INT NOT NULL,
	no_hp_orang_tua VARCHAR(20)
);

CREATE TABLE pengajar (
	id_users INT NOT NULL PRIMARY KEY,
	nama_pengajar VARCHAR(100) NOT NULL
);

-- status_absen '2' is late; a user with no row for a day was absent that day.
CREATE TABLE absen (
	id_users INT NOT NULL,
	tanggal_absensi DATE NOT NULL,
	status_absen CHAR(1) NOT NULL,
	PRIMARY KEY (id_users, tanggal_absensi)
);

CREATE TABLE smsgw_config (
	kode_smgw_config VARCHAR(10) NOT NULL PRIMARY KEY,
	pesan_absen TEXT,
	pesan_telat TEXT,
	no_kepsek VARCHAR(20),
	no_kepsek2 VARCHAR(20)
);

-- status_pengiriman '1' is waiting to be queued, '2' is queued.
CREATE TABLE pesan (
	id_pesan INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	isi_pesan TEXT NOT NULL,
	tgl_pengiriman DATETIME NOT NULL,
	status_pengiriman CHAR(1) NOT NULL
);

CREATE TABLE kategori_pesan (
	id_pesan INT NOT NULL,
	id_kategori INT NOT NULL,
	PRIMARY KEY (id_pesan, id_kategori)
);

CREATE TABLE kategori_siswa (
	id_kategori INT NOT NULL,
	nomor_induk_siswa VARCHAR(20) NOT NULL,
	PRIMARY KEY (id_kategori, nomor_induk_siswa)
);
