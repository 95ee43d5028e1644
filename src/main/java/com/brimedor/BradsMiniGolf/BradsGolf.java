/*
 * Runs one course's play screen. On a fresh start it loads the course named by the "FileName"
 * extra, or builds a test course when there is none, places the ball in the drop zone and may
 * request an ad; on a restore it reloads the serialized play state. A GolfController and the
 * GolfPadView share that GolfCoursePlay object. Pause and resume stop and start the controller,
 * and the Back key asks before leaving. The hole's result goes back to the caller through
 * setResult.
 */
package com.brimedor.BradsMiniGolf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.brimedor.GolfCourse.Bdry;
import com.brimedor.GolfCourse.BdryType;
import com.brimedor.GolfCourse.GolfCourse;
import com.brimedor.GolfCourse.Hole;
import com.brimedor.GolfCourse.PlayMode;
import com.brimedor.GolfCourse.gPoint;

import java.util.ArrayList;
import java.util.List;

public class BradsGolf extends Activity implements Runnable {

	/**
	 * Play state: current hole, score, play mode and ball location; serialized in
	 * onSaveInstanceState and read back in onCreate.
	 */
	GolfCoursePlay mGcp=null;
	GolfController gc=null;
	public GolfSettings gSettings;
	private static final int infoID=600;
	private static final int OKToExitDlg=1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	    		WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    
	    gSettings=new GolfSettings(this);
	    
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		setContentView(R.layout.main);
		GolfPadView Gpv=(GolfPadView)findViewById(R.id.View01); 
		// A null bundle means a fresh start; otherwise the saved state is reused and the drop-zone
		// placement and ad check are skipped.
		if(savedInstanceState==null) {
	        // Work out what file, which hole based on our extras to us
	        Intent it=getIntent();
	        Bundle bd=it.getExtras();
	        if (bd!=null && bd.containsKey("FileName")) {
	        	GolfCourse course=GolfCourseFiles.getCourse(bd.getString("FileName"), this);
	        	if (course!=null) {
	        		mGcp=new GolfCoursePlay(course);
	        		// Bundle.getInt returns 0 when "WhichHole" is absent, so play starts at the
	        		// first hole.
	        		mGcp.whichHole=bd.getInt("WhichHole");
	        		FirstTimeInit();
	        	}
	        	else { // Failed to load course, quit
	        		finish();
	        	}
	        }
	        else {
	        	mGcp=new GolfCoursePlay();
	        	InitGc(mGcp);
	        }
	        
	        BradsMiniGolf.initSounds(this);
            // Runs on the UI thread as a plain call, not on a new Thread.
            run();
		} else {
			mGcp=(GolfCoursePlay)savedInstanceState.getSerializable("GolfCoursePlay");
			BradsMiniGolf.initSounds(this);
		}
		// Both paths reach here with mGcp set, so the controller and view are wired to the same
		// object.
		gc=new GolfController(this, Gpv, mGcp);
		Gpv.SetCourse(mGcp);
		Gpv.setHole();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add(0, infoID, 0,R.string.menuParStrokes).setIcon(android.R.drawable.ic_menu_info_details);
        gSettings.AddMenus(menu, this);
        return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Set by run when an ad is requested and passed to gc.start in onResume, which then clears it.
	 */
	private volatile boolean showingAdd = false;
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Settings items are checked first; only unhandled items fall through to the info item.
		if (gSettings.OptionsItemSelected(item, this)) {
			return true;
		} else if (item.getItemId()==infoID) {
    		// whichHole is zero-based, so hole index 0 is shown as "1".
    		Toast.makeText(this,getResources().getString(R.string.Hole)+" "+(mGcp.whichHole+1)+"\n"+getResources().getString(R.string.currentPar)+" "+mGcp.theHoles.get(mGcp.whichHole).par+"\n"+getResources().getString(R.string.currentStrokes)+" "+mGcp.score,Toast.LENGTH_LONG).show();
    		return true;
        }
	    return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back is handled on key release and consumed, so the activity is only finished from the
		// dialog.
		if(keyCode==KeyEvent.KEYCODE_BACK) {
			gc.ClearToasts();
			showDialog(OKToExitDlg);
	        return true;
	    }
	    return super.onKeyUp(keyCode, event);

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		gc.ClearToasts();
		gc.stop();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared after one use, so only the resume right after an ad request sees
		// true.
		gc.start(showingAdd);
		showingAdd=false;
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog r;
		if (id==OKToExitDlg) {
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			// Because the dialog cannot be cancelled, the user must pick Yes or No.
			builder.setMessage(R.string.DoYouWantToQuit)
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// RESULT_CANCELED tells the caller the hole was abandoned, unlike
						// endHolePlay's RESULT_OK.
						BradsGolf.this.setResult(RESULT_CANCELED);
						BradsGolf.this.finish();
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
			r = builder.create();
		} else {
			r=super.onCreateDialog(id);
		}
		return r;
	}

	
	/**
	 * Averages the points of the first Drop boundary, skipping index 0. For points 1 to 4 with x
	 * values 20, 120, 120 and 20, dx is 280 and count is 4, so the ball's x is 70. The boundary
	 * needs at least two points. Without a Drop boundary the ball location is left unchanged.
	 */
	private void FirstTimeInit() {
		mGcp.pm=PlayMode.Drop;
		mGcp.score=0;
		Hole h=mGcp.getHole(mGcp.whichHole);
		// Find drop zone and set ball loc to centre of drop
		for(Bdry b:h.b) {
			if (b.type==BdryType.Drop) {
				// point 0 is at end so ignore
				float dx=b.l.get(1).x;
				float dy=b.l.get(1).y;
				for(int j=2; j<b.l.size(); j++) {
					gPoint p=b.l.get(j);
					dx+=p.x;
					dy+=p.y;
				}
				float count=b.l.size()-1;
				mGcp.BallLoc.x=dx/count;
				mGcp.BallLoc.y=dy/count;
				break;
			}
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("GolfCoursePlay", mGcp);
	}

	/**
	 * Returns the score in a "Score" extra with RESULT_OK, then closes the screen.
	 */
	public void endHolePlay(int score) {
		Intent i=new Intent();
		Bundle bd=new Bundle();
		bd.putInt("Score", score);
		i.putExtras(bd);
		setResult(RESULT_OK, i);
		finish();
	}
	@Override
	protected void onDestroy() {
		// Stops the controller before the activity is torn down.
		gc.done();
		super.onDestroy();
	}

	/**
	 * Builds a fixed course in memory: an outer wall, a drop square, an inner obstacle, a sand
	 * patch and a two-point Via line, with the hole at (750, 300).
	 */
	private void InitGc(GolfCoursePlay gcp) {
		gcp.Name="Test Course";
		Bdry bd=new Bdry(BdryType.Outside);
		bd.add(10, 10);
		bd.add(350, 10);
		bd.add(350, 100);
		bd.add(550, 100);
		bd.add(550, 10);
		bd.add(800, 10);
		bd.add(800, 400);
		bd.add(550, 400);
		bd.add(550, 300);
		bd.add(350, 300);
		bd.add(350, 400);
		bd.add(10, 400);
		bd.close();
		List<Bdry> bl=new ArrayList<Bdry>();
		bl.add(bd);
		Bdry b1=new Bdry(BdryType.Drop);
		b1.add(20, 160);
		b1.add(120, 160);
		b1.add(120, 260);
		b1.add(20, 260);
		b1.close();
		bl.add(b1);
		Bdry b2=new Bdry(BdryType.Inner);
		b2.add(200, 200);
		b2.add(220, 170);
		b2.add(250, 150);
		b2.add(280, 160);
		b2.add(300, 200);
		b2.add(270, 220);
		b2.add(250, 250);
		b2.add(215, 230);
		b2.close();
		bl.add(b2);
		Bdry b3=new Bdry(BdryType.Sand);
		b3.add(600, 350);
		b3.add(630, 250);
		b3.add(680, 210);
		b3.add(700, 250);
		b3.add(700, 275);
		b3.add(710, 340);
		b3.close();
		bl.add(b3);
		Bdry b4=new Bdry(BdryType.Via);
		b4.add(330, 30);
		b4.add(780, 380);
		bl.add(b4);
		Hole h=new Hole(bl, new gPoint(750.f, 300.f));
		List<Hole> hl=new ArrayList<Hole>();
		hl.add(h);
		// Add another 18
		for(int i=1;i<19;i++) {
			// The list ends with 19 entries, all the same Hole object, so a change to one applies
			// to every hole.
			hl.add(h);
		}
		gcp.theHoles=hl;
		gcp.version=1;
	}

	// ---------------------------------
	// GS Ads
	public void run() {
    	// With isRestart true, the SDK is initialized on this thread, so gsSdk is set before
    	// displayAd is called.
    	BradsMiniGolf.initAds(this,true);
    	try {
	    	long timeNow=System.currentTimeMillis();
	    	long timeDiff=timeNow-BradsMiniGolf.timeLastAdd;
	    	// A zero time means no ad yet; otherwise at least 120000 ms, two minutes, must pass
	    	// between requests.
	    	if (BradsMiniGolf.timeLastAdd==0 || timeDiff>120000) {
	            if (BradsMiniGolf.gsSdk.displayAd(this)) {
	            	// Ad requested; remember when so the next one waits
		            showingAdd=true;
		            BradsMiniGolf.timeLastAdd=System.currentTimeMillis();
	            }
	    	}
	    } catch(Exception e) {
	    	// Error, just continue without an ad
	    	showingAdd=false;
	    }
    }

}
