/*
 * A container actor that holds child PActors in an ordered list, with child positions kept
 * relative to its own bottom-left corner. Layout helpers stack children vertically or side by
 * side, using the pad fields as margins and spaceH/spaceV as gaps, and some of them grow the group
 * to fit. When drawing, each child is shifted by the group's position and scroll offset, drawn,
 * then moved back. needScrollable measures the children, turns on scrolling for an axis whose
 * content overflows and sizes the scrollbar knob. scroll and act then move the content, and
 * updateButtons forwards touches into local coordinates, so layout calls must come before
 * needScrollable.
 */
package com.cynelia.pool.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix3;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.SnapshotArray;
import com.cynelia.pool.CyneliaGame;

public class PGroup extends PActor {

  /**
   * Children in insertion order; a SnapshotArray lets begin()/end() loops run over a snapshot
   * while the list is changed. Later children are drawn over earlier ones.
   */
  public final SnapshotArray<PActor> children = new SnapshotArray<>(true, 4, PActor.class);
  /**
   * Set and cleared by needScrollable; when either flag is true, draw clips to the group and shows
   * a knob.
   */
  public boolean scrollableX = false;
  public boolean autoScrollX = false;
  public boolean autoScrollY = false;
  public float minX;
  public float maxX;
  public boolean beingScrolled = false;
  public boolean scrollableY = false;
  /**
   * Scroll offsets: drawChildren moves children left by scrollX and up by scrollY. scrollX stays
   * in [0, maxScrollX]; scrollY stays in [0, -minY].
   */
  public float scrollX = 0;
  public float scrollY = 0;
  /**
   * Target for autoScrollX; act eases scrollX toward it.
   */
  public float scrollToX = 0;
  public float scrollToY = 0;
  /**
   * Reused vector holding a touch point converted into child coordinates, so updateButtons
   * allocates nothing per event.
   */
  public Vector2 transform = new Vector2();
  public int padLeft = 0;
  public int padTop = 0;
  public int padRight = 0;
  public int padBottom = 0;
  public int borderSize = 1;
  public PImage image;
  public int spaceH = 0; //horizontal space between actors in group
  public int spaceV = 0; //vertical space between actors in group

  /**
   * Extents from computeChildrenSize, in local coordinates; the max values are how far content
   * overflows the group, never negative.
   */
  public float maxScrollX;
  public float minY;
  public float maxScrollY;
  public float maxY;
  public Rectangle scissorBounds = new Rectangle();
  public boolean touchable = true;
  /**
   * Last drag delta per axis; once mPointer is -1, act keeps applying it and decays it as inertia.
   */
  public float velocityX;
  public float velocityY;
  Texture border;
  /**
   * Pointer driving the current drag, or -1 once released; inertia in act runs only at -1, and the
   * field starts at 0.
   */
  protected int mPointer;
  TextureRegion knob;
  /**
   * Knob lengths, proportional to the visible share of the content, set in needScrollable.
   */
  private float knobHeight;
  private float knobWidth;
  private float rotation = 0;
  /**
   * Allocated only by setRotation; computeTransform uses them, so rotation must be set through
   * setRotation first.
   */
  private Matrix3 localTransform;
  private Matrix4 batchTransform, oldBatchTransform;

  public PGroup() {

  }

  /**
   * Uses one value both as the side margins and as the gap between children on each axis.
   */
  public PGroup(int paddingH, int paddingV) {
    spaceH = paddingH;
    padLeft = padRight = paddingH;
    spaceV = paddingV;
    padBottom = padTop = paddingV;
  }

  /**
   * Margins in top, right, bottom, left order; child spacing stays 0.
   */
  public PGroup(int paddingTop, int paddingRight, int paddingBot, int padLeft) {
    this.padLeft = padLeft;
    this.padTop = paddingTop;
    this.padBottom = paddingBot;
    this.padRight = paddingRight;
  }

  public PGroup(int paddingTop, int paddingRight, int paddingBot, int padLeft, int paddingH,
      int paddingV) {
    this.padLeft = padLeft;
    this.padTop = paddingTop;
    this.padBottom = paddingBot;
    this.padRight = paddingRight;
    spaceH = paddingH;
    spaceV = paddingV;
  }

  /**
   * Copies margins, spacing, size and position only; children, background and border are not taken
   * over.
   */
  public PGroup(PGroup c) {
    this.padLeft = c.padLeft;
    this.padTop = c.padTop;
    this.padBottom = c.padBottom;
    this.padRight = c.padRight;
    setSize(c.getWidth(), c.getHeight());
    this.spaceH = c.spaceH;
    this.spaceV = c.spaceV;
    setPosition(c.getX(), c.getY());
  }

  public float getRotation() {
    return rotation;
  }

  //rotation in degree
  public void setRotation(float rotation) {

    // The 3x3 matrix is created only for a nonzero angle, while both 4x4 matrices are created on
    // every call.
    if (rotation != 0) {
      localTransform = new Matrix3();
    }
    batchTransform = new Matrix4();
    oldBatchTransform = new Matrix4();

    this.rotation = rotation;
  }

  //same padding and space for all sides
  public PGroup(int all) {
    // Passes the value as all four margins and both spacings.
    this(all, all, all, all, all, all);
  }

  public void setTouchable(Boolean touchable) {
    this.touchable = touchable;
  }


  public boolean isTouchable() {
    return touchable;
  }

  public SnapshotArray<PActor> getChildren() {
    return children;
  }

  /**
   * The background is kept at the local origin at the group's size; drawChildren shifts it by the
   * group position only while drawing, and setSize keeps its size in step.
   */
  public void setBackground(TextureRegion t, Scaling s) {
    image = new PImage(t);
    image.setPosition(0, 0);
    image.setSize(width, height);
    image.setScaling(s);
  }

  public void setBackground(Texture t, Scaling s) {
    image = new PImage(t);
    image.setPosition(0, 0);
    image.setSize(width, height);
    image.setScaling(s);
  }

  /**
   * Stretches the atlas region "white" over the group and tints it with the given color; the
   * graphics pack must already be loaded.
   */
  public void setBackground(Color c) {
    setBackground(
        CyneliaGame.assets.get("packs/graphics.pack", TextureAtlas.class).findRegion("white"),
        Scaling.stretch);
    image.color = c;
  }

  /**
   * The texture is drawn as four strips of this thickness along the edges in drawChildren.
   */
  public void setBorders(Texture t, int size) {
    border = t;
    borderSize = size;
  }


  public void setSize(float width, float height) {
    super.setSize(width, height);
    if (image != null) {
      image.setPosition(0, 0);
      image.setSize(width, height);
    }
  }

  /**
   * For example, height 100 with padTop 10 gives 90.
   */
  public float getGroupTopWithPadding() {
    //use this to define the top of the Y that would allow you to place it on top of previous actors with padding

    return height - padTop;
  }

  public float getGroupRightWithPadding() {
    //right edge of the group excluding right padding

    return width - padRight;
  }

  public float getGroupWidthWithPadding() {
    //use to set width of actors inside excluding padding
    return width - (padRight + padLeft);
  }

  public float getGroupHeightWithPadding() {
    //use to set height of actors inside excluding padding
    return height - (padTop + padBottom);
  }


  /**
   * Keeps the batch's current matrix so resetTransform can put it back; calls must come in pairs.
   */
  protected void applyTransform(SpriteBatch batch, Matrix4 transform) {
    oldBatchTransform.set(batch.getTransformMatrix());
    batch.setTransformMatrix(transform);

  }

  /**
   * Builds a rotation about the group's own position by moving that point to the origin, rotating
   * and moving back. So with x=50, y=20 the point (50,20) stays fixed while the rest turns around
   * it.
   */
  protected Matrix4 computeTransform() {

    float originX = x, originY = y;
    float rotation = this.rotation;

    if (originX == 0 && originY == 0) {
      localTransform.idt();
    } else {
      localTransform.setToTranslation(originX, originY);
    }
    if (rotation != 0) {
      localTransform.rotate(rotation);
    }
    localTransform.translate(-originX, -originY);

    // Copies the 2D affine matrix into the 4x4 form the batch uses.
    batchTransform.set(localTransform);

    return batchTransform;
  }

  protected void resetTransform(SpriteBatch batch) {
    batch.setTransformMatrix(oldBatchTransform);
  }

  public void draw(SpriteBatch batch, float parentAlpha) {
    // Takes the lower of the parent's alpha and this group's, so a nested group is never more
    // opaque than its ancestors.
    batch.setColor(1, 1, 1, Math.min(parentAlpha, alpha));
    if (isVisible()) {

      // The rotated matrix is applied only when DEV_MODE is set; otherwise rotation only changes
      // how touch points are mapped in updateButtons.
      if (CyneliaGame.DEV_MODE && rotation != 0) {
        applyTransform(batch, computeTransform());
      }
      if (scrollableX || scrollableY) {
        // Flushes before pushing scissors so sprites already queued are not clipped to this
        // group's rectangle.
        batch.flush();

        scissorBounds.set(this.x, (scrollableX ? this.y : y), width,
            (scrollableX ? height : height));

        // pushScissors returns false for an empty clip area, in which case nothing in the group is
        // drawn.
        if (ScissorStack.pushScissors(scissorBounds)) {
          drawChildren(batch, Math.min(parentAlpha, alpha));
          if (scrollableX) {
            batch.setColor(CyneliaGame.assets.darkColor.r, CyneliaGame.assets.darkColor.g,
                CyneliaGame.assets.darkColor.b, 0.7f);
            // Horizontal knob 7 px tall along the bottom. With scrollX 50 of maxScrollX 100, width
            // 300 and knobWidth 200, it starts at x + 50.
            batch.draw(knob, x + scrollX / maxScrollX * (width - knobWidth), y, knobWidth,
                7);
            batch.setColor(Color.WHITE);
          }
          if (scrollableY) {

            batch.setColor(CyneliaGame.assets.darkColor.r, CyneliaGame.assets.darkColor.g,
                CyneliaGame.assets.darkColor.b, 0.7f);
            // Vertical knob 7 px wide inside the right padding. At scrollY 0 it touches the top
            // edge, and at maxScrollY it reaches the bottom.
            batch
                .draw(knob, x + getGroupRightWithPadding() - 7,
                    y + (height - knobHeight - (scrollY / maxScrollY * (height - knobHeight))),
                    7,
                    knobHeight);
            batch.setColor(Color.WHITE);

          }
          // Flushes while the scissor is still active so the clipped sprites render before it is
          // popped.
          batch.flush();
          ScissorStack.popScissors();
        }
      } else {
        drawChildren(batch, Math.min(parentAlpha, alpha));
        batch.flush();

      }

      // Restores the matrix saved by applyTransform under the same condition that applied it.
      if (CyneliaGame.DEV_MODE && rotation != 0) {
        resetTransform(batch);
      }

    }
  }


  /**
   * Children are drawn at group position plus their local position, with scrollX subtracted and
   * scrollY added. With x=100, scrollX=30, a child at local x 40 lands at 110; a positive scrollY
   * brings children below the bottom edge into view.
   */
  protected void drawChildren(SpriteBatch batch, float parentAlpha) {
    float offsetX = x - scrollX;
    float offsetY = y + scrollY;

    if (image != null) {
      // Moves the image to screen coordinates just for this draw and restores it, so layout code
      // keeps seeing local coordinates.
      float cx = image.x, cy = image.y;
      image.x = x + cx;
      image.y = y + cy;
      image.draw(batch, parentAlpha);
      image.x = cx;
      image.y = cy;
    }
    if (border != null && borderSize > 0) {
      // Four strips that overlap at the corners.
      batch.draw(border, x, y, borderSize, height);//left
      batch.draw(border, x, y, width, borderSize);//bottom
      batch.draw(border, x + width - borderSize, y, borderSize, height);//right
      batch.draw(border, x, y + height - borderSize, width, borderSize);//top
    }

    SnapshotArray<PActor> chil = children;
    // begin() returns a snapshot, so children added or removed by a child's draw do not disturb
    // this loop; end() must follow.
    PActor[] actors = chil.begin();
    for (int i = 0, n = chil.size; i < n; i++) {
      PActor child = actors[i];
      float cx = child.x, cy = child.y;
      child.x = cx + offsetX;
      child.y = cy + offsetY;
      child.draw(batch, parentAlpha);
      child.x = cx;
      child.y = cy;
    }

    chil.end();
  }


  public void removeActor(PActor actor) {
    children.removeValue(actor, true);


  }

  /**
   * Clears each child's parent link before emptying the list, then resets every scroll offset and
   * target to 0.
   */
  public void clearChildren() {
    SnapshotArray<PActor> chil = children;
    PActor[] actors = chil.begin();
    for (int i = 0, n = chil.size; i < n; i++) {
      PActor child = actors[i];
      child.setParent(null);
    }
    chil.end();

    chil.clear();
    scrollToY = 0;
    scrollToX = 0;
    scrollY = 0;
    scrollX = 0;
  }

  /**
   * Appends to the end, so the actor is drawn last and tested first in updateButtons.
   */
  public void addActor(PActor actor) {
    children.add(actor);
    actor.setParent(this);
  }

  /**
   * Stacks upward: the first child sits on padBottom, each next one on the previous child's top
   * plus spaceV. A zero-width actor gets the inner width, and a wider one widens the group to its
   * width plus side padding.
   */
  public void addActorOnTop(PActor actor, boolean fillY) {
    //need a table
    if (actor.getWidth() == 0) {
      actor.setWidth(width - (padLeft + padRight));
    }

    if (actor.getWidth() > width) {
      width = actor.getWidth() + (padLeft + padRight);//adapt group with the largest object added
    }

    if (children.size == 0) {
      if (fillY) {
        actor.setHeight(getGroupHeightWithPadding());
      }
      actor.bottomOn(padBottom);
    } else {
      if (fillY) {
        // Fills the gap from the previous top plus spaceV up to the top margin: height 200,
        // previous top 80, spaceV 5, padTop 10 gives 105.
        actor.setHeight(height - (children.get(children.size - 1).getTop() + spaceV + padTop));
      }
      actor.bottomOn(children.get(children.size - 1).getTop() + spaceV);
    }

    actor.leftOn(padLeft);
    children.add(actor);
    actor.setParent(this);
  }

  /**
   * Stacks downward: the first child hangs from the top margin, each next one spaceV below the
   * previous child's bottom.
   */
  public void addActorUnder(PActor actor, boolean fillY) {
    //need a table
    if (actor.getWidth() == 0) {
      actor.setWidth(width - (padLeft + padRight));
    }

    if (actor.getWidth() > width) {
      width = actor.getWidth() + (padLeft + padRight);//adapt group with largest object added
    }

    if (children.size == 0) {
      if (fillY) {
        actor.setHeight(getGroupHeightWithPadding());
      }
      actor.topOn(getGroupTopWithPadding());
    } else {
      if (fillY) {
        // Fills from below the previous child down to the bottom margin, so the stack reaches
        // padBottom.
        actor.setHeight(children.get(children.size - 1).getY() - (spaceV + padBottom));
      }
      actor.topOn(children.get(children.size - 1).getY() - spaceV);
    }

    actor.leftOn(padLeft);
    children.add(actor);
    actor.setParent(this);
  }

  public void addActorUnder(PActor actor) {
    addActorUnder(actor, 0);

  }


  /**
   * Like addActorUnder without height filling; extraPaddingTop adds a gap above this actor only.
   */
  public void addActorUnder(PActor actor, int extraPaddingTop) {

    //need a table

    if (actor.getWidth() == 0) {
      actor.setWidth(width - (padLeft + padRight));
    }

    if (actor.getWidth() > width) {
      width = actor.getWidth() + (padLeft + padRight);//adapt group with largest object added
    }

    if (children.size == 0) {
      actor.topOn(height - (padTop + extraPaddingTop));
    } else {
      actor.topOn(children.get(children.size - 1).getY() - (spaceV + extraPaddingTop));
    }

    actor.leftOn(padLeft);
    children.add(actor);
    actor.setParent(this);
  }

  public void addActorUnderAndExpandGroup(PActor actor) {
    addActorUnderAndExpandGroup(actor, 0);

  }

  //Group must already contain at least 1 object; aligns the actor's left with the previous one
  public void addActorUnderPrevious(PActor actor) {
    // After addActorUnder the new actor is last, so index size - 2 is the one before it.
    addActorUnder(actor);
    actor.leftOn(children.get(children.size - 2).getX());

  }

  /**
   * Grows the group by the actor's height plus its gap, shifts the earlier children up by the same
   * amount, then hangs the actor under the last one. Starting from height 0 with padTop and
   * padBottom 10, a 50-high actor gives height 70 and a bottom at 10. A second 30-high actor with
   * spaceV 5 gives height 105, moves the first child to y 45 and puts the new one at y 10, so the
   * bottom margin stays padBottom.
   */
  public void addActorUnderAndExpandGroup(PActor actor, int extraPaddingTop) {

    //need a table

    if (actor.getWidth() == 0) {
      actor.setWidth(width - (padLeft + padRight));
    }

    if (actor.getWidth() > width) {
      width = actor.getWidth() + (padLeft + padRight);//adapt group with largest object added
    }

    if (children.size == 0) {
      height += actor.getHeight() + padTop + extraPaddingTop + padBottom;
    } else {
      height += actor.getHeight() + spaceV + extraPaddingTop;
    }

    SnapshotArray<PActor> chil = children;
    PActor[] actors = chil.begin();
    for (int i = 0, n = chil.size; i < n; i++) {
      PActor child = actors[i];
      child.setY(child.getY() + actor.getHeight() + spaceV + extraPaddingTop);
    }
    chil.end();

    if (children.size == 0) {
      actor.topOn(height - (padTop + extraPaddingTop));
    } else {
      actor.topOn(children.get(children.size - 1).getY() - (spaceV + extraPaddingTop));
    }

    actor.leftOn(padLeft);
    children.add(actor);
    actor.setParent(this);

  }

  /**
   * Places the actor right of the last child with their tops aligned, growing the group's height
   * and width as needed so it fits with padding.
   */
  public void addActorONRightAndExpandGroup(PActor actor) {

    //need a table
    if (actor.getHeight() == 0) {
      actor.setHeight(height - (padTop + padBottom));
    }

    if (actor.getHeight() > height) {
      // The setHeight override also moves children and the group's y, so content stays where it
      // was on screen.
      setHeight(actor.getHeight() + padTop + padBottom);

    } else if (children.size != 0
        && actor.getHeight() > children.get(children.size - 1).getHeight()) { //grow and shift existing children up
      // Makes room above the row: for an actor 60 high after a 40-high child, height grows by 20
      // and every child moves up 20.
      float extraHeight = actor.getHeight() - children.get(children.size - 1).getHeight();
      height = height + extraHeight;
      for (int i = 0, n = children.size; i < n; i++) {
        children.get(i).setY(children.get(i).getY() + extraHeight);
      }

    }

    if (children.size == 0) {
      actor.leftOn(padLeft);
      actor.topOn(height - padTop);
    } else {
      float x = children.get(children.size - 1).getX();
      actor.leftOn(children.get(children.size - 1).getWidth() + x + spaceH);
      float y = children.get(children.size - 1).getY();
      // Sets the new actor's top to the previous child's top.
      actor.topOn(children.get(children.size - 1).getHeight() + y);
    }

    if (width < actor.getX() + actor.getWidth() + padRight) {
      width = (actor.getX() + actor.getWidth() + padRight);
    }

    children.add(actor);
    actor.setParent(this);
  }

  /**
   * Top-aligned with the previous child and placed to its right; the group grows in height but not
   * in width. expandActor stretches the actor to the right inner edge when it falls short of it.
   */
  public void addActorONRightOfPrevious(PActor actor, boolean expandActor) {
    //top align

    if (actor.getHeight() == 0) {
      actor.setHeight(height - (padTop + padBottom));
    }

    if (actor.getHeight() + padTop + padBottom > height) {
      setHeight((actor.getHeight() + (padTop + padBottom)));
    }

    if (children.size == 0) {

      actor.leftOn(padLeft);
      actor.topOn(height - padTop);
    } else {

      float x = children.get(children.size - 1).getX();
      actor.leftOn(children.get(children.size - 1).getWidth() + x + spaceH);

      float y = children.get(children.size - 1).getY();
      actor.topOn(children.get(children.size - 1).getHeight() + y);
    }

    children.add(actor);
    actor.setParent(this);

    if (expandActor && (actor.getX() + actor.getWidth() + padRight) < width) {
      actor.setWidth(width - padRight - actor.getX());
    }
  }

  /**
   * Mirrors the method above, placing the actor's right edge spaceH left of the previous child.
   * Height is assigned directly here, so existing children are not shifted.
   */
  public void addActorONLeftOfPrevious(PActor actor, boolean expandActor) {
    //top align

    if (actor.getHeight() == 0) {
      actor.setHeight(height - (padTop + padBottom));
    }

    if (actor.getHeight() + padTop + padBottom > height) {
      height = actor.getHeight() + (padTop + padBottom);
    }

    if (children.size == 0) {

      actor.leftOn(padLeft);
      actor.topOn(height - padTop);
    } else {

      actor.rightOn(children.get(children.size - 1).getX() - spaceH);

      float y = children.get(children.size - 1).getY();
      actor.topOn(children.get(children.size - 1).getHeight() + y);
    }

    children.add(actor);
    actor.setParent(this);

    if (expandActor && (actor.getX() + actor.getWidth() + padRight) < width) {
      actor.setWidth(width - padRight - actor.getX());
    }
  }


  /**
   * Every actor's top goes on the top margin, whatever the previous child's height; with
   * expandActor the width always runs to the right inner edge.
   */
  public void addActorONRight(PActor actor, boolean expandActor) {
    //top align

    if (actor.getHeight() == 0) {
      actor.setHeight(height - (padTop + padBottom));
    }

    if (actor.getHeight() > height) {
      height = (actor.getHeight() + (padTop + padBottom));
    }

    if (children.size == 0) {

      actor.leftOn(padLeft);

    } else {

      float x = children.get(children.size - 1).getX();
      actor.leftOn(children.get(children.size - 1).getWidth() + x + spaceH);

    }
    actor.topOn(height - padTop);
    children.add(actor);
    actor.setParent(this);

    if (expandActor) {
      actor.setWidth(width - padRight - actor.getX());
    }
  }

  /**
   * Reads the first child to seed the bounds, so at least one child is required; callers check the
   * size first. Vertical bounds include padTop and padBottom: height 100, pads 10, children
   * spanning -60 to 90 give maxY 100, minY -70 and maxScrollY 70.
   */
  public void computeChildrenSize() {
    PActor[] dimActors = children.begin();
    maxY = dimActors[0].y + dimActors[0].getHeight() + padTop;
    minY = dimActors[0].y;
    maxX = dimActors[0].x + dimActors[0].getWidth();
    minX = dimActors[0].x;
    for (int i = 0, n = children.size; i < n; i++) {
      PActor child = dimActors[i];
      maxY = Math.max(maxY, child.getY() + child.getHeight() + padTop);
      minY = Math.min(minY, child.getY() - padBottom);
      maxX = Math.max(maxX, child.getX() + child.getWidth());
      minX = Math.min(minX, child.getX());

    }
    children.end();
    maxScrollY = Math.max(maxY - minY - height, 0);
    // Horizontal overflow is measured against the inner width and excludes padding.
    maxScrollX = Math.max(maxX - minX - getGroupWidthWithPadding(), 0);
  }

  /**
   * Stacks every child down from the top margin, padBottom apart, stretched to the inner width.
   * With changeHeight the group becomes padTop plus each child height plus padBottom: padTop 10,
   * padBottom 5 and children 20 and 30 give 70.
   */
  public void packVertically(boolean changeHeight) {
    if (children.size == 0) {
      return;
    }

    float tempHeight = 0;
    PActor[] dimActors = children.begin();
    tempHeight += padTop;
    for (int i = 0, n = children.size; i < n; i++) {
      PActor child = dimActors[i];
      tempHeight += child.getHeight() + padBottom;
    }
    if (changeHeight) {
      height = tempHeight;
      if (image != null) {
        image.setSize(width, height);
      }
    }

    for (int i = 0, n = children.size; i < n; i++) {
      PActor child = dimActors[i];
      child.leftOn(padLeft);
      child.setSize(width - (padLeft + padRight), child.height);
      if (i == 0) {
        child.topOn(height - padTop);
      } else {
        // Child i - 1 was placed earlier in this loop, so its y is already final.
        child.topOn(children.get(i - 1).getY() - padBottom);
      }
    }
    children.end();


    needScrollable();
  }

  public void needScrollable() {
    needScrollable(false, false);
  }

  /**
   * Both calls return early with no children, which keeps computeChildrenSize from indexing an
   * empty list.
   */
  public void needScrollable(boolean centerXIfNotScrollableX, boolean centerYIfNotScrollableY) {
    if (children.size == 0) {
      return;
    }
    computeChildrenSize();
    if (maxScrollY > 0) {
      scrollableY = true;
      // Keeps the current offset but clamps it into the new range, so repeated layout does not
      // reset the view.
      scrollY = MathUtils.clamp(scrollY, 0, -minY);

    } else {
      this.scrollableY = false;
      scrollY = 0;
    }
    if (maxScrollX > 0) {
      scrollableX = true;
      scrollX = MathUtils.clamp(scrollX, 0, maxScrollX);

    } else {
      this.scrollableX = false;
      scrollX = 0;

      if (centerXIfNotScrollableX) {
        // Moves all children right by half the unused width: width 300, padLeft 10 and content 200
        // wide give 45.
        float spaceLeft = ((width - padLeft) - (maxX - minX)) / 2;
        for (int i = 0, n = children.size; i < n; i++) {
          children.get(i).setX(children.get(i).getX() + spaceLeft);
        }
      }

    }

    if (scrollableX || scrollableY) {
      knob = CyneliaGame.assets.get("packs/graphics.pack", TextureAtlas.class)
          .findRegion("gaugeSquare");
      // Knob length is the visible share times the length: height 100 with maxScrollY 300 gives
      // 25.
      knobHeight = (height / (maxScrollY + height)) * height;
      knobWidth = (width / (maxScrollX + width)) * width;
    }

    // Recomputes scissorBounds from the current position and size.
    computeScissors();
  }

  /**
   * Children use local coordinates, so the group's middle is width / 2, whatever its x.
   */
  public void centerChildrenHorizontallyOn() {

    SnapshotArray<PActor> chil = children;
    PActor[] actors = chil.begin();
    for (int i = 0, n = chil.size; i < n; i++) {
      PActor child = actors[i];
      child.centerHorizontallyOn(width / 2f);
    }
    chil.end();


  }

  public void centerChildrenVerticallyOn() {

    SnapshotArray<PActor> chil = children;
    PActor[] actors = chil.begin();
    for (int i = 0, n = chil.size; i < n; i++) {
      PActor child = actors[i];
      child.centerVerticallyOn(height / 2f);
    }
    chil.end();


  }

  /**
   * Only the horizontal axis is handled, and only for a direct child. The target centers the
   * actor: x 500, group width 100 and actor width 40 give 470, then it is clamped and rounded.
   */
  public void scrollTo(PActor actor) {
    if (!(scrollableX || scrollableY)) {
      return;
    }
    if (!children.contains(actor, true)) {
      return;
    }
    if (scrollableX) {
      scrollToX = actor.getX() - (width / 2f) + (actor.getWidth() / 2f);
      scrollToX = MathUtils.round(MathUtils.clamp(scrollToX, 0, maxScrollX));
      this.autoScrollX = true;
    }

  }

  /**
   * The loop does not stop early, so the last checked PButton in the list is the one scrolled to.
   */
  public void scrollToChecked() {
    if (!(scrollableX || scrollableY)) {
      return;
    }

    PActor actor = null;
    for (int i = 0, n = children.size; i < n; i++) {
      if (children.get(i) instanceof PButton) {
        if (((PButton) children.get(i)).isChecked()) {
          actor = children.get(i);
        }
      }
    }

    if (actor != null && scrollableX) {
      scrollToX = actor.getX() - (width / 2f) + (actor.getWidth() / 2f);
      scrollToX = MathUtils.round(MathUtils.clamp(scrollToX, 0, maxScrollX));
      this.autoScrollX = true;
    }

  }


  //todo validate this
  public void spaceChildrenHorizontaly() {
    SnapshotArray<PActor> chil = children;
    PActor[] actors = chil.begin();
    float totalWidthChildren = 0;
    for (int i = 0, n = chil.size; i < n; i++) {
      totalWidthChildren += actors[i].getWidth();
    }
    if (children.size > 0) {
      totalWidthChildren += spaceH * (children.size - 1);
    }
    float startX = (getGroupWidthWithPadding() - totalWidthChildren) / 2f;

    for (int i = 0, n = chil.size; i < n; i++) {
      PActor child = actors[i];
      float rightPrevious;
      if (i > 0) {
        rightPrevious = actors[i - 1].getRight();
        child.setX(rightPrevious + spaceH);
      } else {
        child.setX(padLeft + startX);
      }

    }
    chil.end();


  }

  /**
   * Spreads centers evenly from the top down: with 3 children and height 200 they land at 150, 100
   * and 50.
   */
  public void spaceChildrenVertically() {

    SnapshotArray<PActor> chil = children;
    PActor[] actors = chil.begin();
    for (int i = 0, n = chil.size; i < n; i++) {
      PActor child = actors[i];
      child.centerVerticallyOn(height - ((i + 1) * (height / (children.size + 1))));
    }
    chil.end();


  }

  /**
   * Converts the touch to child coordinates by undoing the drawChildren offset. Children are tried
   * from last to first, so the topmost-drawn one gets the touch first, and the first that handles
   * it stops the search.
   */
  public boolean updateButtons(PClickAction.Type type, float x, float y, int pointer) {
    if (!touchable) {
      return false;
    }
    if (isVisible()) {
      transform.set(x - this.x + scrollX, y - this.y - scrollY);

      if (rotation != 0) {
        // With rotation, the point is turned back by -rotation about the group's origin before
        // scroll is applied.
        transform.set(x - this.x, y - this.y).rotate(-rotation).add(scrollX, -scrollY);
      }

      SnapshotArray<PActor> chil = children;
      PActor[] actors = chil.begin();
      for (int i = chil.size - 1, n = 0; i >= n; i--) {
        PActor child = actors[i];
        if (child instanceof PButton) {
          boolean ret = ((PButton) child).update(type, transform.x, transform.y, pointer);
          if (ret) {
            // end() is called before each early return so the snapshot is released.
            chil.end();
            return true;
          }
        }
        if (child instanceof PGroup) {
          boolean ret = ((PGroup) child)
              .updateButtons(type, transform.x, transform.y, pointer);
          if (ret) {
            chil.end();
            return true;
          }
        }
      }
      chil.end();
      return false;
    } else {
      return false;
    }
  }

  /**
   * The scrollX and scrollY parameters are drag deltas and hide the fields of the same name.
   * Nested groups get the drag first unless this group is already dragging, so an inner scroll
   * area wins.
   */
  public boolean scroll(PClickAction.Type type, float x, float y, float scrollX, float scrollY,
      int pointer) {
    if (!touchable) {
      return false;
    }
    if (!isVisible()) {
      return false;
    }
    if (inBounds(x, y)) {
      if (!beingScrolled) {
        SnapshotArray<PActor> chil = children;
        PActor[] actors = chil.begin();
        for (int i = 0, n = chil.size; i < n; i++) {
          PActor child = actors[i];
          if (child instanceof PGroup) {
            boolean ret = ((PGroup) child)
                .scroll(type, this.scrollX + (x - this.x),
                    y - this.y - this.scrollY, scrollX, scrollY, pointer);

            if (ret) {
              chil.end();
              beingScrolled = false;
              return true;
            }
          }
        }
        chil.end();

      }

      if (scrollableX || scrollableY) {
        // Releasing the pointer lets act continue with the last velocity as inertia.
        if (type == PClickAction.Type.touchUp) {
          mPointer = -1;
          beingScrolled = false;
          return false;
        }

        velocityY = 0;
        velocityX = 0;
        // The larger delta decides the axis. Equal deltas fall through, and a drag already under
        // way is still claimed.
        if (scrollableX && Math.abs(scrollX) > Math.abs(scrollY)) {
          autoScrollX = false;
          beingScrolled = true;
          mPointer = pointer;
          this.scrollX += scrollX;
          this.scrollX = MathUtils.clamp(this.scrollX, 0, maxScrollX);
          velocityX = scrollX;
          return true;

        } else if (scrollableY && Math.abs(scrollX) < Math.abs(scrollY)) {
          beingScrolled = true;
          autoScrollX = false;
          mPointer = pointer;
          this.scrollY += scrollY;
          this.scrollY = MathUtils.clamp(this.scrollY, 0, -minY);
          velocityY = scrollY;
          return true;
        } else if (beingScrolled) {
          return true;
        } else {
          mPointer = -1;
          beingScrolled = false;
          return false;
        }

      } else {
        beingScrolled = false;
      }

      return false;
    } else {
      // A drag leaving the bounds releases its pointer, so inertia starts as it would on touchUp.
      if (mPointer == pointer) {
        mPointer = -1;

      }
      beingScrolled = false;
      return false;
    }
  }

  public void computeScissors() {

    if (scrollableX) {
      scissorBounds.set(x, y, width,
          height
      );
    } else {
      scissorBounds.set(x, y, width, height);
    }
  }

  /**
   * Runs once per frame while visible; children update only then too.
   */
  public void act(float delta) {
    if (isVisible()) {
      super.act(delta);
      if (autoScrollX) {
        // Moves a quarter of the remaining distance each frame and snaps within 2 px: from 0
        // toward 100 it goes 25, 43.75 and so on.
        scrollX += (scrollToX - scrollX) / 4f;
        if (Math.abs(scrollToX - scrollX) < 2) {
          scrollX = scrollToX;
          autoScrollX = false;
        }
      } else {
        if (velocityY != 0 && mPointer == -1) {
          scrollY += velocityY;
          // Decays inertia by 0.95 per frame and stops below 0.5: a flick of 10 ends after about
          // 59 frames.
          velocityY *= 0.95f;
          if (Math.abs(velocityY) < 0.5f) {
            velocityY = 0;
          }
          scrollY = MathUtils.clamp(scrollY, 0, -minY);

        }
        if (velocityX != 0 && mPointer == -1) {
          scrollX += velocityX;
          velocityX *= 0.95f;
          if (Math.abs(velocityX) < 0.5f) {
            velocityX = 0;
          }
          // Horizontal scroll is rounded to whole pixels; vertical is not.
          scrollX = MathUtils.round(MathUtils.clamp(scrollX, 0, maxScrollX));

        }
      }

      SnapshotArray<PActor> chil = children;
      PActor[] actors = chil.begin();
      for (int i = 0, n = chil.size; i < n; i++) {
        PActor child = actors[i];
        child.act(delta);
      }
      chil.end();

    }
  }


  /**
   * When the group already has children and a height, children move by the change and y moves the
   * opposite way. Their screen position stays the same and the group grows or shrinks at the
   * bottom.
   */
  public void setHeight(float height) {
    if (this.height != 0 && children.size > 0) {
      float diff = height - this.height;

      SnapshotArray<PActor> chil = children;
      PActor[] actors = chil.begin();
      for (int i = 0, n = chil.size; i < n; i++) {
        PActor child = actors[i];
        child.setY(child.getY() + diff);
      }
      chil.end();
      y -= diff;
    }

    this.height = height;
  }

  /**
   * Needs a parent. With y -20 and parent padBottom 10, height shrinks by 30, and when setHeight
   * shifts y, the group's bottom moves to 10.
   */
  public void limitToParentBottom() {
    if (getY() < getParent().padBottom) {
      setHeight(getHeight() - (getParent().padBottom - getY()));
    }
  }

}
