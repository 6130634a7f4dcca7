/*
 * Creates the table's static bodies: walls loaded from the selected table's JSON file, whose
 * outline also goes to the path calculator, and a box one ball wide spanning most of the table
 * height, the line, which can be removed and recreated. It also loads pocket position pairs into
 * the six hole models. Contact callbacks set restitution and friction from game state, count rail
 * hits, record first-shot rail contacts and add spin at straight rails. reset repeats construction
 * in the GameController's current world.
 */
package com.cynelia.pool.controllers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.cynelia.pool.models.GameModel;
import com.cynelia.pool.models.data.GameLogicModel;
import com.cynelia.pool.utils.BodyEditorLoader;

import java.util.ArrayList;
import java.util.List;

public class TableController extends IContactItem {

    private World mPhysicsWorld;
    public Body body;
    public Body bodyLine;

    public final GameModel mGameModel;
    public GameController mGameController;

    private BodyEditorLoader loader;

    /**
     * Kept so enableLine can rebuild the line; after construction they hold the line's position
     * and box shape, not the walls'.
     */
    private BodyDef bodyDef;
    private FixtureDef fixtureDef;

    public boolean mLineShown = true;

    public TableController(GameModel gameModel, World world, GameController gameController) {
        mPhysicsWorld = world;
        this.mGameModel = gameModel;
        this.mGameController = gameController;

        loader = new BodyEditorLoader(Gdx.files.internal(
                GameLogicModel.get().mtable.extension + ".json"), true);

        bodyDef = new BodyDef();
        body = mPhysicsWorld.createBody(bodyDef);

        fixtureDef = new FixtureDef();
        fixtureDef.friction = 0.17f;
        fixtureDef.restitution = 0.7f;

        fixtureDef.density = 1;

        // The same wall outline is given to pathCalculator as a Polygon, so it works with the
        // outline the physics uses.
        List<Vector2> points = loader.attachFixtureAndGetVertices(body, "walls", fixtureDef,
                GameModel.mapWidth, false);

        // Flattened into x,y pairs as Polygon expects, e.g. (1,2),(3,4) becomes [1,2,3,4].
        float[] vertices = new float[points.size() * 2];
        for (int iv = 0; iv < points.size(); iv++) {
            vertices[iv * 2] = points.get(iv).x;
            vertices[iv * 2 + 1] = points.get(iv).y;
        }
        mGameModel.pathCalculator.tableShapes.add(new Polygon(vertices));

        body.setUserData(this);

        float height = GameLogicModel.get().mtable.height * mGameModel.sizeT;
        float width = GameLogicModel.get().mtable.width * mGameModel.sizeT;

        // tempVector2 is a field initialised before this body runs. Example: bankWidth 1,
        // ballRadius 0.5, ballSize 1, height 10 give centre y 6 and half-height 4.5, so the box
        // spans y 1.5 to 10.5.
        tempVector2.set(GameModel.bankWidth + (width) / 4 + GameModel.ballSize, GameModel.bankWidth
                + GameModel.ballRadius + (height - GameModel.ballSize) / 2);
        bodyDef.position.set(tempVector2);

        PolygonShape s = new PolygonShape();
        s.setAsBox(GameModel.ballRadius, (height - GameModel.ballSize) / 2);
        fixtureDef.shape = s;

        bodyLine = mPhysicsWorld.createBody(bodyDef);

        bodyLine.createFixture(fixtureDef);

        bodyLine.setUserData(this);

        ballRailRestitution = 0.81f;
        // Two points per pocket are interleaved, so entries 2i and 2i+1 set hole model i; at least
        // twelve entries are needed.
        ArrayList<Vector2> holes = loader.getPosition("holesPositions", GameModel.mapWidth);

        for (int i = 0; i < 6; i++) {
            mGameModel.mHolesModels.get(i).init(holes.get(i * 2), holes.get(i * 2 + 1));
        }

        mLineShown = true;
    }

    public void reset() {

        loader = new BodyEditorLoader(Gdx.files.internal(
                GameLogicModel.get().mtable.extension + ".json"), true);
        mPhysicsWorld = mGameController.mWorld;
        bodyDef = new BodyDef();
        body = mPhysicsWorld.createBody(bodyDef);

        fixtureDef = new FixtureDef();
        fixtureDef.friction = 0.17f;
        fixtureDef.restitution = 0.7f;

        fixtureDef.density = 1;

        List<Vector2> points = loader.attachFixtureAndGetVertices(body, "walls", fixtureDef,
                GameModel.mapWidth, false);

        float[] vertices = new float[points.size() * 2];
        for (int iv = 0; iv < points.size(); iv++) {
            vertices[iv * 2] = points.get(iv).x;
            vertices[iv * 2 + 1] = points.get(iv).y;
        }
        mGameModel.pathCalculator.tableShapes.add(new Polygon(vertices));

        body.setUserData(this);

        float height = GameLogicModel.get().mtable.height * mGameModel.sizeT;
        float width = GameLogicModel.get().mtable.width * mGameModel.sizeT;

        tempVector2.set(GameModel.bankWidth + (width) / 4 + GameModel.ballSize, GameModel.bankWidth
                + GameModel.ballRadius + (height - GameModel.ballSize) / 2);
        bodyDef.position.set(tempVector2);

        PolygonShape s = new PolygonShape();
        s.setAsBox(GameModel.ballRadius, (height - GameModel.ballSize) / 2);
        fixtureDef.shape = s;

        bodyLine = mPhysicsWorld.createBody(bodyDef);

        bodyLine.createFixture(fixtureDef);

        bodyLine.setUserData(this);

        // Restores the restitution default that onBeginContact and preSolve read.
        ballRailRestitution = 0.81f;
        ArrayList<Vector2> holes = loader.getPosition("holesPositions", GameModel.mapWidth);

        for (int i = 0; i < 6; i++) {
            mGameModel.mHolesModels.get(i).init(holes.get(i * 2), holes.get(i * 2 + 1));
        }

        mLineShown = true;
    }


    /**
     * Destroys the line body so balls pass where it stood; mLineShown records its absence.
     */
    public void deleteLine() {
        mLineShown = false;
        mPhysicsWorld.destroyBody(bodyLine);
    }

    /**
     * Builds a new body on each call from the stored definitions.
     */
    public void enableLine() {
        bodyLine = mPhysicsWorld.createBody(bodyDef);
        bodyLine.createFixture(fixtureDef);
        bodyLine.setUserData(this);
        mLineShown = true;
    }


    @Override
    public void update(float delta) {

    }

    @Override
    public void updateModel() {

    }

    public float ballRailRestitution = 0.81f;
    public float ballRailFriction = 0.7f;

    Vector2 tempVector2 = new Vector2();

    private float dirX;
    private float dirY;
    private float v;
    private float wx;

    @Override
    public void onBeginContact(IContactItem other, Contact contact) {

        // Contacts with a dead item, such as a ball retired by HolesController, are disabled.
        if (alive && other.alive) {

            if (other instanceof BallController) {

                if (mGameModel.mMovigBall) {
                    contact.setRestitution(0f);
                    contact.setFriction(0f);
                } else {

                    // Every rail touch once firstBallHit is positive adds to banksHit.
                    if (mGameModel.firstBallHit > 0) {
                        mGameModel.banksHit++;
                    }

                    // only valid for first break
                    if (mGameModel.hitNb == 1 && mGameModel.firstBallHit > 0
                            && ((BallController) other).mBallModel.number != 16
                            && !mGameModel.ballsHitRailsOnBreak
                                    .contains(((BallController) other).mBallModel.number, true)) {
                        // On the first shot each ball except number 16 touching a rail is listed
                        // if not already present.
                        mGameModel.ballsHitRailsOnBreak
                                .add(((BallController) other).mBallModel.number);
                    }

                    // Spin is added only when the contact normal lies within 0.01 of an axis, i.e.
                    // on straight rails; other contacts add none.
                    if (Math.abs(contact.getWorldManifold().getNormal().x) < 0.01f
                            || Math.abs(contact.getWorldManifold().getNormal().y) < 0.01f) {

                        BallController bc = ((BallController) other);

                        dirX = 0;
                        dirY = 0;

                        // A near-zero x normal means the rail faces along y, so the y velocity
                        // drives into it, and vice versa.
                        if (Math.abs(contact.getWorldManifold().getNormal().x) < 0.01f) {
                            dirY = 1;
                        } else {
                            dirX = 1;
                        }

                        v = Math.abs(
                                bc.ballVel.x * dirX + bc.ballVel.y * dirY)
                                * ballRailRestitution;

                        float I = 5 * v / (2 * (GameModel.ballRadius * GameModel.ballRadius));
                        wx = I * (0.4f * GameModel.ballRadius);

                        // Rotating (wx,0) by the normal's angle in degrees lays the spin along the
                        // normal before it joins the ball's w.
                        tempVector2.set(wx, 0);
                        tempVector2.rotate(contact.getWorldManifold().getNormal().angle());

                        bc.w.add(tempVector2);
                    }

                    // A ball marked sunk by HolesController gets no bounce off the rail.
                    contact.setRestitution(((BallController) other).mBallModel.sunk ? 0
                            : ballRailRestitution);
                    contact.setFriction(0.17f);

                }
            }
        } else {
            contact.setEnabled(false);
        }
    }

    @Override
    public void onEndContact(IContactItem other, Contact c) {
        if (other instanceof BallController) {
            if (mGameModel.mMovigBall) {

            }
        }
    }

    @Override
    public void preSolve(IContactItem other, Contact contact) {

        // Box2D re-enables contacts each step, so dead items are disabled again and the
        // onBeginContact restitution and friction rules are reapplied.
        if (alive && other.alive) {
            if (other instanceof BallController) {

                if (mGameModel.mMovigBall) {
                    contact.setRestitution(0);
                    contact.setFriction(0);
                } else {
                    contact.setRestitution(
                            (((BallController) other).mBallModel.sunk) ? 0 : ballRailRestitution);
                    contact.setFriction(0.17f);
                }
            }
        } else {
            contact.setEnabled(false);
        }
    }

    @Override
    protected void postSolve(IContactItem other, ContactImpulse impulse) {

    }

}
