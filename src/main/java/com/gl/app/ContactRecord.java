/*
 * Mutable record for one contact: an int index plus twelve string fields covering name, phone,
 * email, company, title, note, address, zip code, website, fax, mobile and extra.
 */
package com.gl.app;

public class ContactRecord {
	private int index;
	private String name;
	private String phone;
	private String email;
	private String company;
	private String title;
	private String note;
	private String address;
	private String zipCode;
	private String website;
	private String fax;
	private String mobile;
	private String extra;
	
	/**
	 * All thirteen values are passed by position with the index first; since twelve of them are
	 * adjacent Strings, swapped arguments compile without error and silently land in the wrong
	 * fields.
	 */
	public ContactRecord(int index,String name, String phone, String email,
			String company, String title, String note,String address,String zipCode,
			String website,String fax,String mobile,String extra) {
		// Values are stored exactly as given; nulls are kept, and the getters return them
		// unchanged.
		this.name = name;
		this.phone = phone;
		this.email = email;
		this.company = company;
		this.title = title;
		this.note = note;
		this.index = index;
		this.address = address;
		this.zipCode = zipCode;
		this.website = website;
		this.fax = fax;
		this.mobile = mobile;
		this.extra = extra;
	}

	/**
	 * The index is the only non-String field, and setIndex lets callers renumber a record after it
	 * is built.
	 */
	public int getIndex() {
		return index;
	}
	
	public void setIndex(int index){
		this.index = index;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
	
}
