/*
 * Button that draws a centred text label over an optional background region, with colours taken
 * from the shared asset colours according to its disabled, toggle, checked and pressed state. Each
 * constructor measures the text, adds padding to get the button size and then calls setSize, which
 * stores the text offsets textX and textY used by draw. setWidth, setHeight and setText keep those
 * offsets in step with later changes. Toggle buttons also get their checked colour applied at once
 * through initChecked.
 */
package com.cynelia.pool.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.cynelia.pool.CyneliaGame;

public class PTextButton extends PButton
{
	private float textX, textY;
	private float textHeight, textWidth;
	
	private BitmapFont font;
	
	private String text;
	
	public PTextButton(String text, BitmapFont font)
	{
		super();
	
		this.text = text;
		this.down = false;
		this.toggle = false;
		this.font = font;
		this.spaceV = 10;
		this.spaceH = 10;
		
		padTop = padRight = padBottom = padLeft = 10;
		
		BitmapFont.TextBounds bounds = font.getBounds(text);
		textHeight = bounds.height;		
		textWidth = bounds.width;		
		// Example: text measuring 80 by 20 with the default padding of 10 on each side gives a 100
		// by 40 button.
		width = bounds.width + padLeft + padRight;
		height = bounds.height + padBottom + padTop;
		
		this.setSize(width, height);
		if (toggle)
		{
			this.initChecked(isChecked);
		}
	}
	
	public PTextButton(String text, BitmapFont font, int space, boolean toggle, boolean background)
	{
		super();
	
		this.text = text;
		this.down = false;
		this.toggle = toggle;
		this.font = font;
		this.spaceV = space;
		this.spaceH = space;
	
		padTop = padRight = padBottom = padLeft = space;
		BitmapFont.TextBounds bounds = font.getBounds(text);
		textHeight = bounds.height;	
		textWidth = bounds.width;		
		
		width = bounds.width + padLeft + padRight;
		height = bounds.height + padBottom + padTop;
		if(background)
		{
			this.setBackground(CyneliaGame.assets.get("packs/graphics.pack", TextureAtlas.class).findRegion("white"));
		}
		
		this.setSize(width, height);
		if (toggle)
		{
			this.initChecked(isChecked);
		}
	}
	
	public PTextButton(String text, BitmapFont font, Texture background, int space, boolean toggle)
	{
		super();
	
		this.text = text;
		this.down = false;
		this.toggle = toggle;
		this.font = font;
		this.spaceV = space;
		this.spaceH = space;
	
		padTop = padRight = padBottom = padLeft = space;
		
		BitmapFont.TextBounds bounds = font.getBounds(text);
		textHeight = bounds.height;		
		textWidth = bounds.width;		
		width = bounds.width + padLeft + padRight;
		height = bounds.height + padBottom + padTop;
		this.setBackground(new TextureRegion(background));
		
		this.setSize(width, height);
		
		if (toggle)
		{
			this.initChecked(isChecked);
		}
	}
	
	public PTextButton(String text, BitmapFont font, Texture background, int padTop, int padRight, int padBottom,
			int padLeft, int spaceH, int spaceV, boolean toggle)
	{
		super();
	
		this.text = text;
		this.down = false;
		this.toggle = toggle;
		this.font = font;
		this.padLeft = padLeft;
		this.padTop = padTop;
		this.padBottom = padBottom;
		this.padRight = padRight;
		this.spaceH = spaceH;
		this.spaceV = spaceV;
		
		BitmapFont.TextBounds bounds = font.getBounds(text);
		textHeight = bounds.height;		
		textWidth = bounds.width;		
		width = bounds.width + padLeft + padRight;
		height = bounds.height + padBottom + padTop;
		this.setBackground(new TextureRegion(background));
		
		this.setSize(width, height);
		
		if (toggle)
		{
			this.initChecked(isChecked);
		}
	}
	
	@Override
	public void setChecked(boolean ch)
	{
		isChecked = ch;
		// Only the target colour changes here; currentColor, which toggle buttons draw with, is
		// left as it is.
		colorToGo = (isChecked) ? CyneliaGame.assets.yellowColor : CyneliaGame.assets.colorNotChecked;		
	}
	
	public void initChecked(boolean ch)
	{
		isChecked = ch;
		colorToGo = (isChecked) ? CyneliaGame.assets.yellowColor : CyneliaGame.assets.colorNotChecked;
		// Copying the target into currentColor immediately makes a toggle button show its checked
		// colour from its first draw.
		currentColor.set(colorToGo);		
	}
	
	public void draw(SpriteBatch batch, float parentAlpha)
	{
		if (isVisible())
		{				
			if(toggle)
			{
				batch.setColor(currentColor);
			}
			else
			{
				batch.setColor(colorToGo);
			}
			
			// Disabled takes precedence over every other state, drawing the background in the
			// disable colour and the text in the clear colour.
			if(disabled)
			{	
				batch.setColor(CyneliaGame.assets.colorDisable);
				font.setColor(CyneliaGame.assets.clearColor);
			}
			else
			{
				if(toggle)
				{
					if(!this.isChecked())
					{
						font.setColor(CyneliaGame.assets.yellowColor);
					}			
					else
					{
						font.setColor(CyneliaGame.assets.darkColor);
					}
				}
				else
				{
					// Non-toggle buttons replace the colour chosen above: dark background with
					// yellow text while held down, the reverse otherwise.
					if (down)
					{
						batch.setColor(CyneliaGame.assets.darkColor);
						font.setColor(CyneliaGame.assets.yellowColor);
					}
					else
					{
						batch.setColor(CyneliaGame.assets.yellowColor);
						font.setColor(CyneliaGame.assets.darkColor);			
					}
				}
			}
			
			Color color = batch.getColor();
			// The background is faded by the smallest of the parent alpha, the chosen colour's own
			// alpha and the actor alpha.
			batch.setColor(color.r, color.g, color.b,  Math.min(parentAlpha, Math.min(batch.getColor().a, alpha)));
		
			if (background != null)
			{
				batch.draw(background, x, y, width, height);
			}		
			font.setColor(font.getColor().r, font.getColor().g, font.getColor().b, Math.min(parentAlpha, alpha));
			font.draw(batch, text, Math.round(x + textX), Math.round(y + textY));
		
			// Font and batch colours are reset so later drawing with the same font and batch does
			// not inherit this button's colours.
			font.setColor(CyneliaGame.assets.clearColor);

			batch.setColor(Color.WHITE);
		}
	}
	
	public void setSize(float width, float height)
	{
		super.setSize(width, height);
		
		textX = Math.round((width - textWidth) / 2.0f);
		// The font draws downward from its y, so placing the top half a text height above the
		// middle centres it: height 40 and text height 20 give textY 30, leaving 10 below the
		// text.
		textY = Math.round(height / 2 + textHeight / 2);
	}

	public void setWidth(float width)
	{
		super.setWidth(width);		
		textX = Math.round((width - textWidth) / 2.0f);		
	}

	public void setHeight(float height)
	{
		super.setHeight(height);	
		textY = Math.round(height / 2 + textHeight / 2);
	}
	
	public void setText(String text)
	{
		this.text = text;
		BitmapFont.TextBounds bounds = font.getBounds(text);
		textHeight = bounds.height;		
		textWidth = bounds.width;		
		// The button keeps its size, so text wider than the button gets a negative textX: width
		// 100 and text width 120 give -10, and the text overhangs both sides equally.
		textX = Math.round((width - textWidth) / 2.0f);
		textY = Math.round(height / 2 + textHeight / 2);
	}
}
