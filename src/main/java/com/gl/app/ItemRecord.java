/*
 * Mutable holder for a title, type id, count and image info, with plain getters and setters that
 * accept any value; the package-visible fields can also be set directly from the same package.
 */
package com.gl.app;

public class ItemRecord {
	String title;  
	int typeId;
	int count;
	ImageInfo info;
	
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public ImageInfo getInfo() {
		return info;
	}

	public void setInfo(ImageInfo info) {
		this.info = info;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}
}
