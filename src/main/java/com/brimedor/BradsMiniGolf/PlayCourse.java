/*
 * Keeps the scorecard for a round on one course and launches each hole in turn. onCreate loads the
 * course and the Next button's handler starts BradsGolf for the current hole. onActivityResult
 * stores the strokes it returns and moves on to the next hole. whichHole, the index of the next
 * hole to play, and the Score array are shared by every method and kept in the saved-instance
 * bundle. Once whichHole reaches the hole count the button reads Done; pressing it reports the
 * result to HighScoreActivity unless a mulligan was taken.
 */
package com.brimedor.BradsMiniGolf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brimedor.GolfCourse.GolfCourse;

public class PlayCourse extends Activity {

	/**
	 * The three view-id arrays and Score each hold 18 entries, so the course may have at most 18
	 * holes.
	 */
	static final int[] holeViews = { R.id.Hole1, R.id.Hole2, R.id.Hole3,
			R.id.Hole4, R.id.Hole5, R.id.Hole6, R.id.Hole7, R.id.Hole8,
			R.id.Hole9, R.id.Hole10, R.id.Hole11, R.id.Hole12, R.id.Hole13,
			R.id.Hole14, R.id.Hole15, R.id.Hole16, R.id.Hole17, R.id.Hole18 };

	static final int[] parViews = { R.id.Par1, R.id.Par2, R.id.Par3, R.id.Par4,
			R.id.Par5, R.id.Par6, R.id.Par7, R.id.Par8, R.id.Par9, R.id.Par10,
			R.id.Par11, R.id.Par12, R.id.Par13, R.id.Par14, R.id.Par15,
			R.id.Par16, R.id.Par17, R.id.Par18 };

	static final int[] scoreViews = { R.id.Score1, R.id.Score2, R.id.Score3,
			R.id.Score4, R.id.Score5, R.id.Score6, R.id.Score7, R.id.Score8,
			R.id.Score9, R.id.Score10, R.id.Score11, R.id.Score12,
			R.id.Score13, R.id.Score14, R.id.Score15, R.id.Score16,
			R.id.Score17, R.id.Score18 };

	static final String keyFileName = "KeyFileName";
	static final String keyScore = "KeyScore";
	static final String keyWhichHole = "KeyWhichHole";

	/**
	 * Stroke count per hole; 0 means the hole is unplayed and is shown blank.
	 */
	int[] Score;
	int whichHole = 0;
	static final int highScrID = 700;
	GolfCourse theCourse;
	String fileName;
	private static final int OKToExitDlg = 1;
	private GolfSettings gSettings;
	/**
	 * Once set, this stays true for the rest of the activity's life and stops doHighScore from
	 * recording a score.
	 */
	boolean didMulligan = false;
	static final int mulliganID = 800;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Display display = getWindowManager().getDefaultDisplay();
		// Screens 320 pixels tall or less are forced into landscape.
		if (display.getHeight() <= 320) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		setContentView(R.layout.playscore);

		/*
		 * Have this activity adjust the volume of music as the user requests.
		 */
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Get the settings
		gSettings = new GolfSettings(this);

		// Did some event force a destroy of this activity.
		if (savedInstanceState == null) {
			Intent in = getIntent();
			fileName = in.getExtras().getString("FileName");
			Score = new int[18];
			whichHole = 0;

			// Resets the static timeLastAdd on BradsMiniGolf at the start of a new round.
			BradsMiniGolf.timeLastAdd = 0;
		} else {
			fileName = savedInstanceState.getString(keyFileName);
			whichHole = savedInstanceState.getInt(keyWhichHole);
			Score = savedInstanceState.getIntArray(keyScore);
		}

		// Load the golf course.
		theCourse = GolfCourseFiles.getCourse(fileName, this);

		// If the course cannot be loaded, the activity finishes before any view or listener is set
		// up.
		if (theCourse == null) {
			finish();
		} else {
			TextView tv = (TextView) findViewById(R.id.Title);
			tv.setText(theCourse.Name);

			SetParsAndScore();
			setNextButton();

			Button Next = (Button) findViewById(R.id.NextOrPlay);

			Next.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// whichHole equal to the hole count means every hole has a score.
					if (whichHole >= theCourse.theHoles.size()) {
						// done with the course
						doHighScore();
						finish();
					}
					else {
						startHole();
					}
				}

			});
		}
	}

	/* Creates the menu items */
	public boolean onCreateOptionsMenu(Menu menu) {
		
		menu.add(Menu.NONE, mulliganID, Menu.NONE, R.string.mulligan).setIcon(R.drawable.emo_im_surprised);

		MenuItem highScr = menu.add(Menu.NONE, highScrID, Menu.NONE,
				R.string.HighScores);
		// This intent has no "Score" extra, so HighScoreActivity only displays the table.
		Intent highScore = new Intent(this, HighScoreActivity.class);
		highScore.putExtra("Course", theCourse.Name);
		highScr.setIcon(android.R.drawable.ic_menu_view);
		highScr.setIntent(highScore);
		
		// add the default menu choices from Golf Settings
		gSettings.AddMenus(menu, this);

		return super.onCreateOptionsMenu(menu);
	}

	/* Handles item selections */
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean rv = false;
		// Settings items are offered to GolfSettings first, and it claims only its own menu ids.
		if (gSettings.OptionsItemSelected(item, this)) {
			// handled by default settings
			rv = true;
		} else if ( item.getItemId() == mulliganID ) {
			// remove the last scored hole
			if ( whichHole > 0) {
				// A mulligan steps back one hole and clears that hole's score so it can be played
				// again. It does nothing on the first hole.
				whichHole--;
				Score[whichHole] = 0;
				SetParsAndScore();
				setNextButton();
				didMulligan = true;
			}
			rv = true;
		} else {
			// try to process anything else
			rv = super.onOptionsItemSelected(item);
		}
		return rv;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean rv = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back asks for confirmation instead of leaving the round at once.
			showDialog(OKToExitDlg);
			rv = true;
		} else if  (keyCode == KeyEvent.KEYCODE_S && whichHole < theCourse.theHoles.size()) {
			// Assign as a 99 and advance to the next hole
			Score[whichHole] = 99;
			TextView tv = (TextView) findViewById(scoreViews[whichHole]);
			tv.setText("99");
			whichHole++;
			setNextButton();
			SetParsAndScore();
			rv = super.onKeyUp(keyCode, event);
		} else {
			rv = super.onKeyUp(keyCode, event);
		}
		return rv;
	}

	/**
	 * Process the AlertDialog as needed.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		switch (id) {
		case OKToExitDlg:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// The dialog cannot be dismissed without choosing. Yes ends the round and No only
			// closes the dialog.
			builder.setMessage(R.string.DoYouWantToQuit).setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// Causes this activity to be halted.
									PlayCourse.this.finish();
								}
							}).setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			dialog = builder.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	private void setNextButton() {
		// Label the button for the current state of the round
		Button Next = (Button) findViewById(R.id.NextOrPlay);

		// The labels are padded with spaces to roughly equal widths.
		if (whichHole == 0) {
			Next.setText("   Play   ");
		} else if (whichHole >= theCourse.theHoles.size()) {
			Next.setText("   Done   ");
		} else {
			Next.setText("Next Hole ");
		}

	}

	/**
	 * Save important information in this activity.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putIntArray(keyScore, Score);
		outState.putInt(keyWhichHole, whichHole);
		outState.putString(keyFileName, fileName);
	}

	private void startHole() {
		// This function will start a hole
		Intent stGame = new Intent(this, BradsGolf.class);
		stGame.putExtra("FileName", fileName);
		stGame.putExtra("WhichHole", whichHole);
		// The request code is whichHole, but onActivityResult reads the whichHole field instead.
		startActivityForResult(stGame, whichHole);
	}

	private void doHighScore() {
		// We are done at this point

		if (! didMulligan) {
			int totalScore = 0;
			int totalPar = 0;
			for (int i = 0; i < theCourse.theHoles.size(); i++) {
				totalPar += theCourse.theHoles.get(i).par;
				totalScore += Score[i];
			}

			// Par minus strokes, so finishing under par gives a positive number: par 40 and 37
			// strokes give 3.
			int score = totalPar - totalScore;

			Intent highScore = new Intent(this, HighScoreActivity.class);
			highScore.putExtra("Course", theCourse.Name);
			highScore.putExtra("Score", score);

			startActivity(highScore);
		}
		else {
			// just ignore the fact that the user wanted a do over.
		}
	}

	private void SetParsAndScore() {
		int totalScore = 0;
		int totalPar = 0;
		for (int i = 0; i < theCourse.theHoles.size(); i++) {
			TextView tv = (TextView) findViewById(holeViews[i]);
			tv.setText(String.format("%d", i + 1));
			TextView tv1 = (TextView) findViewById(parViews[i]);
			int par = theCourse.theHoles.get(i).par;
			tv1.setText(String.format("%d", par));
			TextView tv2 = (TextView) findViewById(scoreViews[i]);
			if (Score[i] != 0) {
				tv2.setText(String.format("%d", Score[i]));

			} else {
				tv2.setText("");
			}
			// Only holes before whichHole count toward the totals. With pars 2 and 3, scores 3 and
			// 3 and whichHole 2, the text reads "Total Score 6, 1 Over Par ".
			if (i < whichHole) {
				totalPar += par;
				totalScore += Score[i];
			}
		}

		TextView sv = (TextView) findViewById(R.id.TotalScore);
		if (whichHole == 0) {
			// A blank string keeps the total line's space in the layout before the first hole.
			sv.setText("                            ");
		} else if (totalScore > totalPar) {
			sv.setText(String.format("Total Score %d, %d Over Par ",
					totalScore, totalScore - totalPar));
		} else if (totalScore == totalPar) {
			sv.setText(String.format("Total Score %d, Par         ",
					totalScore));
		} else {
			sv.setText(String.format("Total Score %d, %d Under Par",
					totalScore, totalPar - totalScore));
		}

	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode == whichHole

		if (resultCode == RESULT_OK) {
			try {
				// A RuntimeException here, such as missing extras, is logged and leaves whichHole
				// unchanged, so the same hole is offered again.
				int scr = data.getExtras().getInt("Score");
				Score[whichHole] = scr;
				TextView tv = (TextView) findViewById(scoreViews[whichHole]);
				tv.setText(String.format("%d", scr));
				whichHole++;
			} catch (RuntimeException e) {
				Log.d("PlayCourse", e.getMessage());
			}
			setNextButton();
			SetParsAndScore();
		} else {
			// Any result other than RESULT_OK ends the round.
			finish();
		}
	}

}
