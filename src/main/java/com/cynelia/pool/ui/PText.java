/*
 * Draws a single string with a BitmapFont as a UI actor, sized to the text bounds measured when
 * the text is set. The constructors and both setText overloads measure the text and copy it into
 * the reusable sb buffer. draw renders that buffer, tinted with color when one is given, and faded
 * by the smaller of parentAlpha and the actor's alpha.
 */
package com.cynelia.pool.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.StringBuilder;

public class PText extends PActor
{
	protected BitmapFont font;
	public String text;
	protected float textHeight;
	public Color color;
	public StringBuilder sb = new StringBuilder();
	/**
	 * Scratch copy of the font's own colour, so draw can put it back after tinting a font that
	 * other actors may also use.
	 */
	protected Color oldColor = new Color();
	
	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}
	
	public PText(String text, BitmapFont font)
	{
		super();
		
		this.text = text;
		this.font = font;
		
		BitmapFont.TextBounds bounds = font.getBounds(text);
		textHeight = bounds.height;
		this.width = bounds.width;
		this.height = bounds.height;
	
		sb.setLength(0);
		sb.append(text);
	}
	
	public PText(String text, BitmapFont font, Color color)
	{
		this(text, font);
	
		this.color = color;
	}
	
	public void draw(SpriteBatch batch, float parentAlpha)
	{
		if(isVisible())
		{
			if(color != null)
			{
				oldColor.set(font.getColor());
				font.setColor(color.r, color.g, color.b, Math.min(parentAlpha, alpha));
				// Adding textHeight puts the top of the text textHeight above y, so the text's
				// bottom lands on the actor's y.
				font.draw(batch, sb, Math.round(x), Math.round(y + textHeight));
				font.setColor(oldColor);
			}
			else
			{
				font.setColor(font.getColor().r, font.getColor().g, font.getColor().b, Math.min(parentAlpha, alpha));
				font.draw(batch, sb, Math.round(x), Math.round(y + textHeight));
				// Only the alpha was changed above, so setting it back to 1 returns the font to
				// opaque for whatever draws with it next.
				font.getColor().a = 1;
			}
		}
	}
	
	public void setText(String text)
	{
		BitmapFont.TextBounds bounds = font.getBounds(text);
		textHeight = bounds.height;
		this.width = bounds.width;
		this.height = bounds.height;
	
		sb.setLength(0);
		sb.append(text);
	}
	
	public void setText(StringBuilder text)
	{
		BitmapFont.TextBounds bounds = font.getBounds(text);
		textHeight = bounds.height;
		this.width = bounds.width;
		this.height = bounds.height;
	
		sb.setLength(0);
		sb.append(text);
	}
	
	/**
	 * The size stays at the measured text bounds; a requested size is ignored.
	 */
	public void setSize(float width, float height)
	{
		
	}
}
