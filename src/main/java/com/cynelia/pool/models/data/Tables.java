/*
 * Table sizes, each with a display name, a short extension string and a playing area width and
 * height; in every entry the width is twice the height.
 */
package com.cynelia.pool.models.data;

public enum Tables {
  SIX("6 Feet", "6", 1.78f, 0.89f),
  SEVEN_PLUS("7 Feet", "7", 2.0f, 1.0f),
  EIGHT_PLUS("8 Feet", "8", 2.34f, 1.17f),
  NINE("9 Feet", "9", 2.54f, 1.27f);
	
	public String name;
	public String extension;
	public float width;
	public float height;
	
	Tables(String name, String extension, float width, float height){
		this.name = name;
		this.extension = extension;
		this.width = width;
		this.height = height;
	}
}
