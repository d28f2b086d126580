package com.talrolor.smsgateway.models;

/**
 * One SMS to be queued: number, text, creator and the time it is due (null means at once).
 */
public class SMS {

	private String destNumber;
	private String isiPesan;
	private String creatorId;
	private String tanggalKirim;

	public String getDestNumber() {
		return destNumber;
	}

	public void setDestNumber(String destNumber) {
		this.destNumber = destNumber;
	}

	public String getIsiPesan() {
		return isiPesan;
	}

	public void setIsiPesan(String isiPesan) {
		this.isiPesan = isiPesan;
	}

	public String getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}

	public String getTanggalKirim() {
		return tanggalKirim;
	}

	public void setTanggalKirim(String tanggalKirim) {
		this.tanggalKirim = tanggalKirim;
	}
}
