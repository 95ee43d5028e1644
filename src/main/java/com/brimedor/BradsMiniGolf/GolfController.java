/*
 * Turns touches on the golf pad view into ball placement, swings and hits, then animates each shot
 * in course coordinates. onTouch sends events to a GestureDetector first; whatever it leaves
 * unhandled goes to drop-mode dragging or to swing building through AddSwing. A tap near the ball
 * calls Hit, which turns the swing into a rolling speed and direction and starts update. update is
 * driven by RefreshHandler messages and advances the shared play state in gcp through rolling,
 * sand, water, via and cup states. The game state and the scheduling of the next frame both live
 * in gcp.pm.
 */
package com.brimedor.BradsMiniGolf;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.brimedor.GolfCourse.Bdry;
import com.brimedor.GolfCourse.BdryType;
import com.brimedor.GolfCourse.Hole;
import com.brimedor.GolfCourse.PlayMode;
import com.brimedor.GolfCourse.gPoint;

import java.util.List;

public class GolfController implements View.OnTouchListener, GestureDetector.OnGestureListener {

	BradsGolf 	bgf;
	GolfPadView 	gpv;	
	GolfCoursePlay	gcp;

	private PointF 		downPoint = new PointF();
	private PointF 		lastPoint = new PointF();
	private PointF 		upPoint 	 = new PointF();
	
	/**
	 * Constant deceleration in course units per millisecond squared, negative so speed falls each
	 * frame; sand multiplies it by ten.
	 */
	private final float 		acceleration = -0.0001f;
	
	private GestureDetector 	gestureScanner;

	/**
	 * Each prompt toast is built only when first needed, then cancelled and set to null once its
	 * step is done, so the next prompt builds a new one.
	 */
	private Toast 	dropToast		= null;
	private Toast	hitToast			= null;
	private Toast	swipeToast 		= null;
	
	/**
	 * Last drop-mode touch in course coordinates; null until the first drop touch, which only
	 * records the start point.
	 */
	private PointF  dropLastLoc	= null;

	/**
	 * Refresh interval in milliseconds between rolling frames; sleep treats any longer delay as an
	 * animation pause.
	 */
	private long delayMillis				= 30;


	
/**
 * Runs update on the UI thread through delayed messages: message 0 is a refresh and message 1
 * shows the drop prompt.
 */
class RefreshHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
		  	
			// The inner else binds to the toast null check, so only a message other than 1 reaches
			// update.
			if ( msg.what == 1 )
				if (dropToast != null) dropToast.show();
				else;
		  	else
		  		GolfController.this.update();
		}

    	public void sleep(long delayMillis) {
    		// Removing pending refreshes first keeps at most one frame queued, even when update
    		// reschedules itself more than once in a pass.
    		this.removeMessages(0);
    		this.sendMessageDelayed(this.obtainMessage(0), delayMillis);
    		if (delayMillis > GolfController.this.delayMillis)
    			System.gc();	//give garbage collection a chance to do it's thing!
    	}
 

    	/**
    	 * Shows the drop prompt three seconds after start requests it.
    	 */
    	public void dropToastSleep() {
    		this.sendMessageDelayed(this.obtainMessage(1), 3000);
    	}

    	/**
    	 * Clears only pending refreshes; a queued drop-prompt message (what 1) is left in place.
    	 */
    	public void stop() {
    		this.removeMessages(0);
       	}    	
	};

	private RefreshHandler mRedrawHandler = new RefreshHandler();

	
	/**
	 * Registers itself as the view's touch listener, so touches arrive here as soon as the object
	 * is built.
	 */
	public GolfController(BradsGolf ctx,  GolfPadView gpv, GolfCoursePlay gcp)
	{
		this.gpv 		= gpv;
		this.gcp 	= gcp;

		this.gpv.setOnTouchListener(this);
		gestureScanner = new GestureDetector(this);
		
		bgf = ctx;
	}

	/**
	 * Detaches the touch listener before dropping references, so no later touch reaches the nulled
	 * fields.
	 */
	public void done() {
		gpv.setOnTouchListener(null);
		gpv = null;
		gcp = null;
		bgf = null;
	}

	/**
	 * Handles the raw touch stream; it always returns true, so the view consumes every event.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {


		//	really, first check gestures to see if touch is handled
		if ( gestureScanner.onTouchEvent(event) ) return true;

		if ( gcp == null ) return true;
		
		//  handle only basic touches
		if ( gcp.pm == PlayMode.Drop )
			DropBallMode(event);
		else
		{
			// Both points are mapped into course coordinates, so swing deltas are in course units
			// whatever the screen rotation.
			if ( event.getAction() == MotionEvent.ACTION_DOWN )
			{

				downPoint.set(event.getX(), event.getY());
				MapInputPoint(downPoint);
				
				lastPoint.set(downPoint);

			} else
			if ( event.getAction() == MotionEvent.ACTION_UP)
			{

				upPoint.set(event.getX(), event.getY());
				MapInputPoint(upPoint);
				 // A drag that ends without a tap reaches here and adds its last segment since the
				 // previous move; a tap is consumed earlier by onSingleTapUp.
				 if ( gcp.pm == PlayMode.Swinging ) {
					 if ( swipeToast != null ) {
						 swipeToast.cancel();
						 swipeToast = null;
					 }

					 gcp.AddSwing(upPoint.x - lastPoint.x, upPoint.y - lastPoint.y);

					 gpv.allInvalidate();

					 System.gc();		// do it here, so we don't drag performance when moving
					 
					 promptTapToHit();
				}

			}	else
			if ( event.getAction() == MotionEvent.ACTION_MOVE)
			{
				upPoint.set(event.getX(), event.getY());
				MapInputPoint(upPoint);
				float dxf = upPoint.x - lastPoint.x;
				float dyf = upPoint.y - lastPoint.y;

				// Swings are built from small steps: each move adds only the delta since the
				// previous point, and lastPoint then moves forward.
				lastPoint.set(upPoint);

				if ( dxf != 0 || dyf != 0 )
				if ( gcp.pm == PlayMode.Swinging ) {
					 if ( swipeToast != null ) {
						 swipeToast.cancel();
						 swipeToast = null;
					 }
  
					 gcp.AddSwing(dxf , dyf);
					 
					 gpv.allInvalidate();
				}
			}

		}

		return true;
	}
			
	/**
	 * The first test compares the two points; the second requires point two within ten ball radii
	 * of the ball on each axis. With BallRad 5, a tap up to 50 units away in x and y counts.
	 */
	private boolean SamePointOnBall(PointF one, PointF two)
	{
		if ( Math.abs(one.x - two.x) > gcp.BallRad  || Math.abs(one.y - two.y) > gcp.BallRad )
			return false;	
	
		return ! ( Math.abs(two.x - gcp.BallLoc.x) > gcp.BallRad * 10 || Math.abs(two.y - gcp.BallLoc.y) > gcp.BallRad * 10);
	}
		

	/**
	 * Returns false and leaves the play mode unchanged when no swing has been built; otherwise it
	 * spends one stroke.
	 */
	private boolean Hit() {
		
		if ( hitToast != null ) {
			hitToast.cancel();
			hitToast = null;
		}
		
		gcp.BallDirection = new gPoint();
		gcp.BallDirection.set(gcp.SwingVector);
		gcp.BallSpeed = gcp.SwingVector.length();
		// A zero swing length would make the normalisation below divide by zero.
		if ( gcp.BallSpeed == 0.0 ) return false;
		
		gcp.BallDirection.x 	/= gcp.BallSpeed;
		gcp.BallDirection.y 	/= gcp.BallSpeed;
		
		// The 300 threshold applies to the raw swing length. The line after the sound turns that
		// length into a per-millisecond speed: with acceleration -0.0001 it adds 50 and divides by
		// 1000, so a swing of 250 starts at 0.3 units per ms.
		if ( bgf.gSettings.isPlaySounds(bgf) ) {
			if ( gcp.BallSpeed < 300 )
				BradsMiniGolf.sounds.play(BradsMiniGolf.light_hit, 1.0f, 1.0f, 1, 0, 1.0f);
			else
				BradsMiniGolf.sounds.play(BradsMiniGolf.golf_shot, 1.0f, 1.0f, 1, 0, 1.0f);
		}		
		
					// convert to mS accuracy (from seconds)
					// adjust for mS delta time...
		gcp.BallSpeed = (float) ((gcp.BallSpeed - 0.5 * acceleration * 1000000.0) / 1000.0);

		gcp.SwingVector.set(0,0);
		
		gcp.pm = PlayMode.Rolling;

		// The hit location is kept so a ball lost in water can be put back where it was struck.
		gcp.BallHitLoc = new gPoint();
		gcp.BallHitLoc.set(gcp.BallLoc);

		gcp.BallLastBounce = new gPoint();
		gcp.BallLastBounce.set(gcp.BallHitLoc);

		gcp.dst = 0;
		gcp.dstIntercept = FindNextIntercept(gcp.BallLastBounce, gcp.BallDirection, gcp.ReflectDirection);

		// InterceptType was just set by FindNextIntercept if any boundary lies ahead; the sand
		// flag is rechecked only when sand is involved.
		if ( gcp.InSand || gcp.InterceptType == BdryType.Sand )
			gcp.InSand = InSand();
		
		// update measures elapsed time from this stamp, so it must be set before the first frame
		// runs.
		gcp.LastTime = System.currentTimeMillis();

		gcp.score++;

		return true;
	}

	/**
	 * Scratch vector that each boundary test fills with its reflected direction; it is copied out
	 * only for the nearest hit.
	 */
	gPoint refTmp = new gPoint();
	Bdry lastBdryIntercept = null;
	
	/**
	 * Returns the distance along the direction to the nearest boundary hit, or -1 when none lies
	 * ahead. It also writes that hit's reflected direction into reflectDirection and sets
	 * gcp.InterceptType and lastBdryIntercept.
	 */
	private float FindNextIntercept(gPoint ballLastBounce, gPoint ballDirection, gPoint reflectDirection) {
		
		Hole h = gcp.getHole(gcp.whichHole);
		Bdry b;
		
		float tmin = -1;
		boolean first = true;
		
		for (int i = 0; i < h.b.size(); i++) {

			b = h.b.get(i);

			float Rad = gcp.BallRad;
			
			switch (b.type) {
				case Sand:
				case Water:
					// Sand and water fall through to the shared test with zero radius, so the ball
					// centre must cross them, while walls and vias trigger when the ball's edge
					// touches.
					Rad = 0;
				case Outside:
				case Inner:
				case Via:
					float t = b.firstIntersect(ballLastBounce, ballDirection, Rad, refTmp);

					// Only hits strictly ahead count, and a later boundary replaces the current
					// one only if it is strictly nearer.
					if ( t > 0 ) {
						if ( first ) {
							first = false;
							tmin = t;
							
							reflectDirection.set(refTmp);

							gcp.InterceptType = b.type;
							
							lastBdryIntercept = b;

						} else
							if ( t < tmin ) {
								tmin = t;
	
								reflectDirection.set(refTmp);

								gcp.InterceptType = b.type;

								lastBdryIntercept = b;
							}
					}
					
					break;
					
				default:
					
			}
		}
		
		return tmin;
	}
	
	public void stop() {
		mRedrawHandler.stop();
	}

	/**
	 * Advances the state in gcp.pm by one frame and queues the next frame while motion or an
	 * animation continues.
	 */
	public void update() {

		
		
		long timeNow;
		float delTime;
		float deltaDst = gcp.dst;

		switch (gcp.pm) {

			case Rolling:
					timeNow = System.currentTimeMillis();
					delTime = (float) (timeNow - gcp.LastTime);			
					gcp.LastTime = timeNow;
			
					// Distance from the last bounce is dst plus v·t plus half a·t², with t the
					// milliseconds since the last frame.
					deltaDst = gcp.dst + gcp.BallSpeed * delTime;
					if ( gcp.InSand )
						deltaDst += 0.5 * acceleration * 10 * delTime * delTime;	
					else
						deltaDst += 0.5 * acceleration * delTime * delTime;

					// If deceleration would drive the total negative, the frame uses the plain v·t
					// distance instead.
					if ( deltaDst < 0 ) deltaDst = gcp.dst + gcp.BallSpeed * delTime;
														
					if ( deltaDst >= gcp.dstIntercept ) { 
					
						//step to the intercept spot
						
						gcp.BallLoc.x = gcp.BallLastBounce.x + gcp.dstIntercept * gcp.BallDirection.x;
						gcp.BallLoc.y = gcp.BallLastBounce.y + gcp.dstIntercept * gcp.BallDirection.y;
						
						//now see how many time we have left...
						// solve a*(x**2) + b*x + c = 0
						// where a = acceleration/2, b = BallSpeed
						// c = gcp.dst - dstIntercept

						float dis = (float) Math.sqrt(gcp.BallSpeed*gcp.BallSpeed - 4*0.5*acceleration*(gcp.dst - gcp.dstIntercept));
						// NaN means the quadratic has no real root, so the frame time is left
						// unchanged. Example: v 0.3, dst 0, intercept 20 gives roots of about 67.4
						// and 5933 ms; with a 100 ms frame it keeps 67.4.
						if ( !Float.isNaN(dis) ) {	
							float t1 = (-gcp.BallSpeed + dis)/acceleration;
							float t2 = (-gcp.BallSpeed - dis)/acceleration;

							if ( t2 >= 0 && t2 <= delTime )
								t1 = t2;
							
							// so give time back
							long timeback = (long) (delTime - t1);
							// Moving LastTime back by the unused time (100 - 67.4, about 32 ms in
							// that example) makes the next frame cover the rest of the motion
							// after the bounce.
							gcp.LastTime = timeNow - timeback;

							delTime = t1;   // take the time to the intercept
						}
						
						// Water and via states return early, skipping the speed update and the
						// stop checks below.
						if ( gcp.InterceptType == BdryType.Water ) {
							
							//Change mode to show the splash, then reset
							if ( bgf.gSettings.isPlaySounds(bgf) )
								BradsMiniGolf.sounds.play(BradsMiniGolf.light_splash, 1.0f, 1.0f, 1, 0, 1.0f);
		
							gcp.pm = PlayMode.InWater;
							mRedrawHandler.sleep(delayMillis);
							gcp.AnimateTime = (long) gcp.BallRad;
							return ;
						} else
						if ( gcp.InterceptType == BdryType.Sand ) {

							// keep going, but at slower speed
							// next - continue rolling, but will need to change speed...
							// at last bounce, still...
							gcp.BallLastBounce.set(gcp.BallLoc);
							// Rolling resumes one unit past the sand edge, in the same direction,
							// with the speed unchanged.
							gcp.BallLastBounce.x += gcp.BallDirection.x;
							gcp.BallLastBounce.y += gcp.BallDirection.y;
							
							gcp.dstIntercept = FindNextIntercept(gcp.BallLastBounce, gcp.BallDirection, gcp.ReflectDirection);
							gcp.InSand = InSand();
							gcp.dst = 0;
							
							
						} else 
						if ( gcp.InterceptType == BdryType.Via ) {

							gcp.AnimateTime = 10;
							
							gcp.pm = PlayMode.InVia;
							mRedrawHandler.sleep(delayMillis);

							// The ball is parked on the via's first point while InVia counts down.
							gcp.BallLoc.set(gcp.theHoles.get(gcp.whichHole).GetVia(gcp.BallLoc).get(0));

							if ( bgf.gSettings.isPlaySounds(bgf) )
								BradsMiniGolf.sounds.play(BradsMiniGolf.in_via, 1.0f, 1.0f, 1, 0, 1.0f);
						
							gpv.ballInvalidate();
							return ;
						}
						else {
							if ( bgf.gSettings.isPlaySounds(bgf) )
								if ( gcp.InterceptType == BdryType.Outside )
									BradsMiniGolf.sounds.play(BradsMiniGolf.bounce_wood, 1.0f, 1.0f, 1, 0, 1.0f);
								else
								if ( gcp.InterceptType == BdryType.Inner )		
									BradsMiniGolf.sounds.play(BradsMiniGolf.bounce_rock, 1.0f, 1.0f, 1, 0, 1.0f);
								
							// Each wall bounce costs 1% of speed. The direction becomes the stored
							// reflection, and the new search overwrites ReflectDirection for the
							// next wall.
							gcp.BallSpeed *= 0.99;
							gcp.BallLastBounce.set(gcp.BallLoc);
							gcp.BallDirection.set(gcp.ReflectDirection);
							
							gcp.dstIntercept = FindNextIntercept(gcp.BallLastBounce, gcp.BallDirection, gcp.ReflectDirection);
							gcp.dst = 0;
						}
					}
					else {
						// No boundary reached this frame, so the ball moves straight along its
						// direction from the last bounce.
						gcp.BallLoc.x = gcp.BallLastBounce.x + gcp.BallDirection.x * deltaDst;
						gcp.BallLoc.y = gcp.BallLastBounce.y + gcp.BallDirection.y * deltaDst;
						gcp.dst = deltaDst;

					}

					// Speed falls by a·t over the same interval; when a boundary was hit, that
					// interval is only the time up to it.
					if ( gcp.InSand ) {
						gcp.InSand = InSand();
						gcp.BallSpeed += acceleration * 10 * delTime;
					}
					else
				    	gcp.BallSpeed += acceleration * delTime;
	
					// Below 0.002 units per ms the ball stops, and no further frame is queued from
					// this branch.
					if (gcp.BallSpeed < 0.002) {
						gcp.BallSpeed = 0;
						gcp.pm = PlayMode.Swinging;
						System.gc();
						
					} else 
						if ( gcp.dstIntercept < 0 ) {	// it is a dead end....
	              				// With no boundary ahead the ball stops and control returns to
	              				// swinging.
	              				gcp.BallSpeed = 0;   
	            				gcp.pm = PlayMode.Swinging;
	            				System.gc();
	           		} else
	           			mRedrawHandler.sleep(delayMillis);

					// The cup test runs after the stop checks, so a ball that has just stopped can
					// still drop. Entering InHole queues a frame of its own.
					if ( gcp.BallSpeed < 0.2 && inHole() ) {
						// do animation

						gcp.pm = PlayMode.InHole;
						
						gcp.AnimateTime = (long) gcp.BallRad;
						
						mRedrawHandler.sleep(delayMillis);
	
						gcp.BallLoc.set(gcp.theHoles.get(gcp.whichHole).theHole);

						// A score of 1 here means the hole took a single stroke.
						if ( bgf.gSettings.isPlaySounds(bgf) )
							if ( gcp.score == 1 )
								BradsMiniGolf.sounds.play(BradsMiniGolf.golf_clap, 1.0f, 1.0f, 1, 0, 1.0f);
							else 
								BradsMiniGolf.sounds.play(BradsMiniGolf.golf_ball_putt_in, 1.0f, 1.0f, 1, 0, 1.0f);
						
					}

					gpv.ballInvalidate();


					break;

		    case InVia:

					// While AnimateTime is positive it only redraws every 200 ms. This code never
					// lowers AnimateTime, so another component must count it down.
					if ( gcp.AnimateTime <= 0 )
		    		{
						// come out the other.
						gcp.pm = PlayMode.Rolling;

						// The via points are found from the parked ball location: index 0 is the
						// entry and index 1 the exit.
						List<gPoint> v = gcp.theHoles.get(gcp.whichHole).GetVia(gcp.BallLoc);

						//move to the 'exit' via
						gcp.BallLoc.set(v.get(1));
				
						// get the new last bounce, speed and reflect directions
						gcp.BallLastBounce.set(gcp.BallLoc);
						
						// The exit direction points from entry to exit, normalised to unit length.
						gcp.BallDirection.x = v.get(1).x - v.get(0).x;
						gcp.BallDirection.y = v.get(1).y - v.get(0).y;
						float len = gcp.BallDirection.length();
						gcp.BallDirection.x /= len;
						gcp.BallDirection.y /= len;

						// leave speed alone
					
						// compute next intercept and reflected direction
						gcp.dstIntercept = FindNextIntercept(gcp.BallLastBounce, gcp.BallDirection, gcp.ReflectDirection);
						gcp.dst = 0;
						
						// Resetting the clock keeps the time spent in the via animation out of the
						// next rolling frame.
						gcp.LastTime = System.currentTimeMillis();
									
						mRedrawHandler.sleep(delayMillis);
						
		    		} else {
	      				mRedrawHandler.sleep(200);
		    		}
		    		
		    		gpv.allInvalidate();
		    		break;
		    		
		    case InWater:

					if ( gcp.AnimateTime <= 0 )	// splash too long
		    		{
						// this is when we start with new ball
						gcp.pm = PlayMode.Swinging;
						
						// The stroke stays counted while the ball goes back to where it was hit.
						gcp.BallLoc.set(gcp.BallHitLoc);
												
		    		} else {
	      				mRedrawHandler.sleep(250);
		    		}
					
	    			gpv.ballInvalidate();
		    		break;

		    case InHole:

	    			if ( gcp.AnimateTime <= 0 )
		    		{
	    			
						// this is when we start with new ball
						gcp.pm = PlayMode.Swinging;

						// endHolePlay receives the stroke total for the finished hole.
						bgf.endHolePlay(gcp.score);
	    		
		    		} else {
	      				mRedrawHandler.sleep(200);
		    		}

	    			gpv.allInvalidate();
		    		break;
			
			default:
			
			break;		
		}
				
	}

	private boolean inHole() {
		gPoint hp = gcp.theHoles.get(gcp.whichHole).theHole;

		float dx = gcp.BallLoc.x - hp.x;
		float dy = gcp.BallLoc.y - hp.y;
		
		double d = Math.sqrt(dx*dx + dy*dy);
		
		// The cup catches the ball when its centre lies within two ball radii; with BallRad 4, a
		// distance of 7.5 counts.
		return  ( gcp.BallRad * 2 > d );
	}

	/**
	 * Returns true as soon as any sand boundary contains the ball at its radius.
	 */
	private boolean InSand() {
		
		Hole h = gcp.getHole(gcp.whichHole);
		Bdry b;
		
		for (int i = 0; i < h.b.size(); i++) {

			b = h.b.get(i);
			
			switch (b.type) {
				case Sand:
					if ( b.ballInside(gcp.BallLoc, gcp.BallRad) )
						return true;
					
					break;
					
				default:
			} 
		}
		
		return false;
	}
	
	//  update needs to be launched by the new Hole or new Play View, or main
	//  Tap will actually launch because of possible dependency of parent...
	public void start(boolean showingAdd) {

		// The drop prompt is queued only on the first hole, in drop mode, when showingAdd is false
		// and prompts are enabled.
		if ( !showingAdd && gcp.whichHole == 0 && gcp.pm == PlayMode.Drop )
			if ( bgf.gSettings.isShowPrompts(bgf) )
			{
				if ( dropToast == null )
					dropToast = Toast.makeText(bgf, R.string.DropInstructions, Toast.LENGTH_LONG);
				
				mRedrawHandler.dropToastSleep();
			}
   
		// Restarting the clock keeps paused time from counting as one long rolling frame.
		if ( gcp.pm == PlayMode.Rolling )
			gcp.LastTime = System.currentTimeMillis();

		update();
	}

	/**
	 * Returning false lets ACTION_DOWN fall through to onTouch, which records the drag start.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * Returning false lets the UP after a fling reach onTouch, so the last swing segment is added.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	/**
	 * Returning false lets each MOVE reach onTouch to build the swing.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	private PointF tapPoint = new PointF();  //just for local use...
	
	/**
	 * Returning true stops onTouch, so a tap never adds a swing segment.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		if ( gcp.pm == PlayMode.Drop )
			DropBallMode(e);
		else
		{

			tapPoint.set(e.getX(), e.getY());
			MapInputPoint(tapPoint);
			
			// Passing the tap point twice skips the first proximity check, so only its distance to
			// the ball matters. Hit runs last, so a stroke is spent only in swinging mode near the
			// ball.
			if ( SamePointOnBall(tapPoint, tapPoint) && gcp.pm == PlayMode.Swinging && Hit() ) {
				update();
			}
		}
	
		return true;
	}

	/**
	 * Drags the ball inside the hole's drop area and switches to swinging once the finger lifts.
	 */
	private void DropBallMode(MotionEvent e) {

		if ( dropToast != null ) {
			dropToast.cancel();
			dropToast = null;
		}

		gPoint delta = new gPoint();
		
		if ( dropLastLoc != null ) {
			
			tapPoint.set(e.getX(), e.getY());
			MapInputPoint(tapPoint);
			

			delta.x = tapPoint.x - dropLastLoc.x;
			delta.y = tapPoint.y - dropLastLoc.y;

			dropLastLoc.set(tapPoint);
			
			Hole h = gcp.getHole(gcp.whichHole);
			
			// Only the first drop boundary found moves the ball, using the finger's motion as the
			// direction.
			for ( Bdry currB : h.b ) {
				if ( currB.type == BdryType.Drop ) {
					//use the moves to determine direction.
					currB.closestPointInDrop(gcp.BallLoc, delta, gcp.BallRad);

					break;
				}
			}

			gpv.allInvalidate();
		
			// A tap in drop mode reaches here through onSingleTapUp with an UP event, which also
			// ends dropping.
			if ( e.getAction() == MotionEvent.ACTION_UP )
			{
				gcp.pm = PlayMode.Swinging; 

				if ( gcp.whichHole == 0 && bgf.gSettings.isShowPrompts(bgf) )
				{
					if ( swipeToast == null )
						swipeToast = Toast.makeText(bgf, R.string.ToastSwingHit, Toast.LENGTH_LONG);
					
					swipeToast.show();
				}
			}

		} else {
			//first touch only records the start location
			dropLastLoc = new PointF(e.getX(), e.getY());
			MapInputPoint(dropLastLoc);
			
		}

	}

	/**
	 * Prompts only before the first stroke of the first hole.
	 */
	void promptTapToHit() {
		
		if ( gcp.whichHole == 0 && gcp.score == 0 )
			if ( bgf.gSettings.isShowPrompts(bgf) )
			{
				if ( hitToast == null )
					hitToast = Toast.makeText(bgf, R.string.HitInstructions, Toast.LENGTH_LONG);

				hitToast.show();
			}
	}
	
	/**
	 * Converts a screen point in place to course coordinates: subtract the offset, then divide by
	 * Scale. Without rotation, xOffset 20, Scale 2 and screen x 120 give 50.
	 */
	public void MapInputPoint(PointF p)
	{
		//  really, this runs -90 degress around the screen origin
		//  dx, dy, need to be rotated with -90, and add when done...
		
		if ( !gcp.rotate ) {
			p.x = (p.x - gcp.xOffset)/gcp.Scale;		
			p.y = (p.y - gcp.yOffset)/gcp.Scale;
		} else {
			// In rotated mode the old y becomes x and the negated old x becomes y; with zero
			// offsets and Scale 1, screen (100, 40) maps to (40, -100).
			float y = p.y;
			p.y = -p.x;
			p.y = (p.y - gcp.yOffset)/gcp.Scale;
			p.x = (y - gcp.xOffset)/gcp.Scale;   
		}
			
	}
	
	/**
	 * Cancels every prompt on screen and drops the references, so later prompts are built anew.
	 */
	public void ClearToasts() {
		
		if ( dropToast != null ) {
			dropToast.cancel();
			dropToast = null;
		}

		if ( hitToast != null ) {
			hitToast.cancel();
			hitToast = null;
		}
			
		if ( swipeToast != null ) {
			swipeToast.cancel();
			swipeToast = null;  
		}
	
	}
	

}
