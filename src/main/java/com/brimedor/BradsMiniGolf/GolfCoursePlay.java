/*
 * Holds the play state of a mini golf course on top of the course data, such as the ball, the
 * swing and the score. Both constructors set fixed defaults and then call Init, which starts at
 * hole 0 in Drop mode with a zeroed ball location and vectors; AddSwing then builds up the swing
 * vector.
 */
package com.brimedor.BradsMiniGolf;

import com.brimedor.GolfCourse.BdryType;
import com.brimedor.GolfCourse.GolfCourse;
import com.brimedor.GolfCourse.PlayMode;
import com.brimedor.GolfCourse.gPoint;

import java.io.Serializable;

public class GolfCoursePlay extends GolfCourse implements Serializable
{
    private static final long serialVersionUID=1;
    
    int whichHole;
    public PlayMode pm;
    public float BallRad;
    public gPoint BallLoc;
    public gPoint BallDirection;
    public gPoint ReflectDirection;
    public gPoint SwingVector;
    public gPoint BallHitLoc;
    public gPoint BallLastBounce;
    public float BallSpeed;
    public float dst;
    public float dstIntercept;
    public BdryType InterceptType;
    public float xOffset;
    public float yOffset;
    public float Rotate;
    public int score;
    public float Scale;
    public long LastTime;
    public boolean InSand;
    public boolean rotate;
    public long AnimateTime;
    
    public GolfCoursePlay()
    {
        super();
        AnimateTime = 1000;
        BallRad = 10;
        InSand = false;
        rotate = false;
        Init();
    }

    /**
     * The implicit no-argument GolfCourse constructor runs first, then gc's name, holes and
     * version are copied into this object.
     */
    public GolfCoursePlay(final GolfCourse gc)
    {
        Name = gc.Name;
        theHoles = gc.theHoles;
        version = gc.version;
        AnimateTime = 1000;
        BallRad = 10;
        InSand = false;
        rotate = false;
        Init();
    }

    /**
     * BallDirection, BallHitLoc and BallLastBounce are not set here and stay null until assigned
     * elsewhere.
     */
    private void Init()
    {
        whichHole = 0;
        pm = PlayMode.Drop;
        BallLoc = new gPoint(0, 0);
        SwingVector = new gPoint(0, 0);
        ReflectDirection = new gPoint(0, 0);
        
    }

    /**
     * Adds to the swing vector rather than replacing it, so starting from zero, calls with (3,4)
     * and then (1,-2) leave it at (4,2).
     */
    public void AddSwing(final float mPx, final float mPy)
    {
        SwingVector.x += mPx;
        SwingVector.y += mPy;
    }
}
