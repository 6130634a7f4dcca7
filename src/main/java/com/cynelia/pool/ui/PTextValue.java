/*
 * Label that shows a fixed text followed by a value, both held together in the inherited sb
 * buffer.
 */
package com.cynelia.pool.ui;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.StringBuilder;

public class PTextValue extends PText
{
	private String value;
	
	public PTextValue(String text, String value, BitmapFont font)
	{
		super(text, font);
	
		BitmapFont.TextBounds bounds = font.getBounds(value);
		// The width covers both parts; the height stays that of the text alone.
		this.width += bounds.width;
		this.value = value;
		
		sb.setLength(0);
		sb.append(text);
		sb.append(value);
	}
	
	public void draw(SpriteBatch batch, float parentAlpha)
	{
	
		if(isVisible())
		{
	
			float yPos = y + height;
		
			// Since height equals textHeight after construction, this works out to y + textHeight,
			// the same placement PText uses.
			yPos = yPos - (height - textHeight)/2;
			
			font.draw(batch, sb, Math.round(x), Math.round(yPos));
		}
	}

	public String getValue()
	{
		return value.toString();
	}
	
	public void setValue(StringBuilder newVal)
	{
		// The buffer is rebuilt from the stored text and the new value, without remeasuring the
		// width or changing value.
		sb.setLength(0);
		sb.append(text);
		sb.append(newVal);
	}
	
	public void setValue(String newVal)
	{
		sb.setLength(0);
		sb.append(text);
		sb.append(newVal);
	}
	
	@Override
	public void setText(StringBuilder newVal)
	{
		sb.setLength(0);
		sb.append(newVal);
		sb.append(value);
	}
}
