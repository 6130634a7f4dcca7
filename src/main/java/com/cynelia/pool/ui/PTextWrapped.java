/*
 * Text actor that wraps its text to a maximum width, measuring multi-line bounds first and
 * switching to wrapped bounds only when the text is wider than maxWidth. The measured width then
 * becomes the wrap width that draw passes to drawWrapped together with alignment.
 */
package com.cynelia.pool.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class PTextWrapped extends PText
{
	public float maxWidth;
	public BitmapFont.HAlignment alignment = BitmapFont.HAlignment.LEFT;

	public PTextWrapped(String text, BitmapFont font, float maxWidth)
	{
		super(text, font);
		this.maxWidth = maxWidth;
		// These bounds replace the single-line ones the PText constructor measured. Example: text
		// 150 wide with maxWidth 100 takes the wrapped bounds, while text 80 wide keeps width 80.
		BitmapFont.TextBounds bounds = font.getMultiLineBounds(text);
		if(bounds.width > maxWidth)
		{
			bounds = font.getWrappedBounds(text, maxWidth);
		}
		textHeight = bounds.height;		
		this.width = bounds.width;
		this.height = bounds.height;
	}
	
	public PTextWrapped(String text, BitmapFont font, float maxWidth, Color color)
	{
		super(text, font, color);
		this.maxWidth = maxWidth;
		BitmapFont.TextBounds bounds = font.getMultiLineBounds(text);
		if(bounds.width > maxWidth)
		{
			bounds = font.getWrappedBounds(text, maxWidth);
		}
		textHeight = bounds.height;		
		this.width = bounds.width;
		this.height = bounds.height;
	}
	
	public PTextWrapped(String text, BitmapFont font, Color color)
	{
		super(text, font, color);
		BitmapFont.TextBounds bounds = font.getMultiLineBounds(text);
		textHeight = bounds.height;		
		this.width = bounds.width;
		// maxWidth becomes the natural width of the first text, so later setText(String) calls
		// wrap any text wider than it.
		this.maxWidth = this.width;
		this.height = bounds.height;
	}
	

	public void setText(String text)
	{
		BitmapFont.TextBounds bounds = font.getMultiLineBounds(text);
		
		if(bounds.width > maxWidth)
		{
			bounds = font.getWrappedBounds(text, maxWidth);
		}
		textHeight = bounds.height;		
		this.width = bounds.width;
		this.height = bounds.height;
	
		sb.setLength(0);
		sb.append(text);
	}

	public void setText(String text, float maxWidth)
	{
		BitmapFont.TextBounds bounds = font.getMultiLineBounds(text);
		textHeight = bounds.height;		
		this.width = bounds.width;
		// Here the width is only clamped to the passed maxWidth, which does not replace the field,
		// and the height stays the unwrapped multi-line height.
		if(this.width > maxWidth)
		{
			this.width = maxWidth;			
		}
		this.height = bounds.height;
	
		sb.setLength(0);
		sb.append(text);
	}
	
	public void draw(SpriteBatch batch, float parentAlpha)
	{
		if(isVisible())
		{
			if(color != null)
			{
				oldColor.set(font.getColor());
				font.setColor(color.r, color.g, color.b, Math.min(parentAlpha, alpha));
				// Lines wrap at the measured width; adding textHeight puts the top of the block
				// textHeight above y, so its bottom sits at y.
				font.drawWrapped(batch, sb, Math.round(x), Math.round(y + textHeight), width, alignment);
				font.setColor(oldColor);
			}
			else
			{
				font.setColor(font.getColor().r, font.getColor().g, font.getColor().b, Math.min(parentAlpha, alpha));
				font.drawWrapped(batch, sb, Math.round(x), Math.round(y + textHeight), width, alignment);
				font.getColor().a = 1;
			}
		}
	}
}
