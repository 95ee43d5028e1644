/*
 * Shows the list of course files and starts PlayCourse with the chosen file name. Each row loads
 * its course to show its name and description. Static members hold the state both screens share:
 * the SoundPool and its sound IDs, the Greystripe SDK handle, and the time of the last ad request.
 * initSounds and initAds only act when their static is still null, so repeated calls from either
 * activity reuse the first setup.
 */
package com.brimedor.BradsMiniGolf;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brimedor.GolfCourse.GolfCourse;
import com.greystripe.android.sdk.GSSDK;

public class BradsMiniGolf extends ListActivity {
	/**
	 * Starts empty; fillList replaces it, and row positions index into it.
	 */
	private String[] ListNames={};

	private GolfSettings gSettings;

	@Override
	protected void onResume() {
		super.onResume();
    }

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.bradsminigolf);
        
        gSettings=new GolfSettings(this);
        
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		ListView lv=getListView();
		lv.setTextFilterEnabled(false);
		
		fillList();
		initSounds(this);
		initAds(this,false);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
        gSettings.AddMenus(menu, this);
        return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (gSettings.OptionsItemSelected(item, this)) {
			return true;
		}
	    return super.onOptionsItemSelected(item);
	}

	protected void fillList() {
		ListNames=GolfCourseFiles.ListFiles(this);
		setListAdapter(new TwoLineArrayAdapter<String>(this, R.layout.game_list, ListNames));
	}
	
	class TwoLineArrayAdapter<T> extends ArrayAdapter<T> {
		public TwoLineArrayAdapter(Context context, int textViewResourceId, T[] objects) {
			super(context, textViewResourceId, objects);
		}

		/**
		 * Reuses convertView when given. The course is loaded again on every call. If loading
		 * fails, the row's text views are left as they are.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View v=convertView;
			if (v==null) {
				LayoutInflater vi=(LayoutInflater)BradsMiniGolf.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v=vi.inflate(R.layout.gamelist, null);
			}
			GolfCourse theCourse=GolfCourseFiles.getCourse(ListNames[position],BradsMiniGolf.this);
			if (theCourse!=null) {
				TextView tv=(TextView)v.findViewById(R.id.TextView01);
				tv.setText(theCourse.Name);
				tv=(TextView)v.findViewById(R.id.TextView02);
				tv.setText(theCourse.Description);
			}
			return v;
        }
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Toast t=Toast.makeText(this, R.string.Loading, Toast.LENGTH_SHORT);
		t.show();
		// Only the file name is passed; the play screen loads the course itself.
		super.onListItemClick(l, v, position, id);
		Intent stGame=new Intent(this, PlayCourse.class);
		stGame.putExtra("FileName",ListNames[position]);
		startActivity(stGame);
	}
	
	// Sounds
	public static SoundPool sounds=null;
	/**
	 * Sound IDs returned by SoundPool.load, used with the shared pool.
	 */
	public static int light_splash;
	public static int light_hit;
	public static int in_via;
	public static int golf_shot;
	public static int golf_clap;
	public static int golf_ball_putt_in;
	public static int bounce_wood;
	public static int bounce_rock;

	/**
	 * Loads once per process, using the application context so the pool does not hold on to an
	 * activity. Up to 9 streams can play at once.
	 */
	public static void initSounds(Context myCtx) {
		if(sounds==null) {
			Context ctx=myCtx.getApplicationContext();
			sounds=new SoundPool(9, AudioManager.STREAM_MUSIC, 0);
			bounce_rock=sounds.load(ctx,R.raw.bounce_rock,1);
			bounce_wood=sounds.load(ctx,R.raw.bounce_wood,1);
			golf_ball_putt_in=sounds.load(ctx,R.raw.golf_ball_putt_in,1);
			golf_clap=sounds.load(ctx,R.raw.golf_clap,1);
			golf_shot=sounds.load(ctx,R.raw.golf_shot,1);
			in_via=sounds.load(ctx,R.raw.in_via,1);
			light_hit=sounds.load(ctx,R.raw.light_hit,1);
			light_splash=sounds.load(ctx,R.raw.light_splash,1);
		}
	}
	
	// ---------------------------------
	// GS Ads
	public static final String greyStripeID="YOUR_GREYSTRIPE_APP_ID";
	/**
	 * Null until initialization finishes; the background thread can leave it unset for a while
	 * after initAds returns.
	 */
	public static GSSDK gsSdk=null;
	/**
	 * Milliseconds of the last ad request, 0 meaning none; read and written by BradsGolf.run.
	 */
	public static long timeLastAdd=0;
	
	public static class gssdkThread implements Runnable {
		public gssdkThread(Context myCtx) { this.myCtx=myCtx; }
		public Context myCtx;
		public void run() {
			BradsMiniGolf.gsSdk=GSSDK.initialize(myCtx.getApplicationContext(), greyStripeID);
		}
	};
	
	/**
	 * Only acts while gsSdk is null. A restart initializes on the calling thread, while the list
	 * screen initializes on a new thread so onCreate does not wait.
	 */
	public static void initAds(Context ctx, boolean isRestart) {
        if (gsSdk==null) {
        	timeLastAdd=0;
	        if(isRestart)
	        	gsSdk=GSSDK.initialize(ctx.getApplicationContext(), greyStripeID);
	        else {
	        	Thread myThread = new Thread(new gssdkThread(ctx));
	        	myThread.start();
	        }
        }
    }
}
