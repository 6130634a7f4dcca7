/*
 * Button that shows either a centred text label or, once showImage is set, a centred image, with
 * colours picked from the shared asset colours by its disabled, toggle, checked and pressed state.
 * Construction measures the text, pads it by h horizontally and v vertically, and calls setSize to
 * store the text offsets that draw uses. update handles touch events for one pointer at a time. It
 * tracks the press in down and mPointer, calling the action's clicked on touch-down and released
 * on touch-up.
 */
package com.cynelia.pool.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.cynelia.pool.CyneliaGame;

public class PTextOrImageButton extends PButton
{
	private float textX, textY;
	private float textHeight, textWidth;
	
	private BitmapFont font;
	private String text;
	
	public TextureRegion image;
	public boolean showImage = false;
	
	public PTextOrImageButton(String text, BitmapFont font, int h, int v, boolean toggle,
			boolean background, TextureRegion image)
	{
		super();
	
		this.text = text;
		this.down = false;
		this.toggle = toggle;
		this.font = font;
		this.image = image;
		// The linear filter is set on the whole texture, so every other region of the same texture
		// is filtered the same way.
		this.image.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		this.spaceH = h;
		padRight = h;
		padLeft = h;
		
		this.spaceV = v;
		padTop = v;
		padBottom = v;
		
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
	
	@Override
	public void setChecked(boolean ch)
	{
		isChecked = ch;
		colorToGo = (isChecked) ? CyneliaGame.assets.yellowColor : CyneliaGame.assets.colorNotChecked;		
	}
	
	public void initShowImageAndDisable(boolean showImage)
	{
		// Showing the image this way also disables the button, so update ignores all touches;
		// initShowImage shows the image and leaves input working.
		disabled = showImage;
		this.showImage = showImage;
	}
	
	public void initShowImage(boolean showImage)
	{
		this.showImage = showImage;
	}
	
	public void initChecked(boolean ch)
	{
		isChecked = ch;
		colorToGo = (isChecked) ? CyneliaGame.assets.yellowColor : CyneliaGame.assets.colorNotChecked;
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
			
			if(disabled)
			{	
				batch.setColor(CyneliaGame.assets.colorDisable);
				font.setColor(CyneliaGame.assets.colorDisable);				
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
			
			// Disabled buttons draw no background at all, only the text or image.
			if (background != null && !disabled)
			{
				batch.draw(background, x, y, width, height);
			}
			
			if(showImage)
			{
				// The image is always tinted yellow, whatever state colour was chosen above.
				batch.setColor(CyneliaGame.assets.yellowColor);
				batch.draw(image, getCenterX() - image.getRegionWidth() / 2, getCenterY() - image.getRegionHeight() / 2);
			}
			else
			{
				// The text takes only its alpha from the batch colour, and the font alpha is put
				// back to 1 afterwards.
				font.getColor().a = batch.getColor().a;
				font.draw(batch, text, Math.round(x + textX), Math.round(y + textY));
				font.getColor().a = 1;
			}
		
			font.setColor(CyneliaGame.assets.clearColor);

			batch.setColor(Color.WHITE);
		}
	}
	
	public void setSize(float width, float height)
	{
		super.setSize(width, height);
		
		textX = Math.round((width - textWidth) / 2.0f);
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
		textX = Math.round((width - textWidth) / 2.0f);
		textY = Math.round(height / 2 + textHeight / 2);
	}
	

	public boolean update(PClickAction.Type type, float x, float y, int pointer)
	{
		// Returning false tells the caller the event was not handled by this button.
		if(disabled || !isVisible())
		{
			return false;
		}
		
		if (inBounds(x, y))
		{					
			if (type == PClickAction.Type.touchDown)
			{
				// Remembering the pointer lets the matching touch-up or drag be recognised while
				// touches from other pointers are ignored.
				mPointer = pointer;
				// while the image is shown the button only forwards the click
				if(this.showImage)
				{
					if (action != null)
					{
						action.clicked();
					}
					return true;
				}								
				
				down = true;
				if(!toggle)
					colorToGo = CyneliaGame.assets.middleColor;
				
				if (action != null)
				{
					action.clicked();
				}
				return true;
			}
			else if (mPointer == pointer)
			{
				// A touch-up inside the button from another pointer, or a drag inside it, is not
				// handled and falls through to false.
				if (type == PClickAction.Type.touchUp)
				{
					mPointer = -1;
					if(this.showImage)
					{
						if (action != null)
						{
							action.released();
						}
						return true;
					}								
					
					down = false;
					if(!toggle)
						colorToGo = CyneliaGame.assets.clearColor;
					else
					{
						if(updateAllToggle)
						{
							// With updateAllToggle, every toggle button among the parent's
							// children, this one included, is unchecked before toggle() is called
							// on this one.
							for(PActor a : getParent().children)
							{
								if(a instanceof PButton && ((PButton)a).toggle)
								{
									((PButton)a).setChecked(false);
								}
							}
						}
						toggle();
					}
					time = pressedTime;
					if (action != null)
					{
						action.released();
					}
					return true;
				}
			}
		}
		else if ((type == PClickAction.Type.touchUp || type == PClickAction.Type.touchDragged) && mPointer == pointer)
		{
			mPointer = -1;
			down = false;
			time = pressedTime;
			if(!toggle)
				colorToGo = CyneliaGame.assets.clearColor;
		}
		
		return false;
	}
}
