/*
 * Plays the game end to end under Robolectric: the course list, course loading, the scorecard,
 * holes played by simulated touches, high scores, settings, ad set-up and screen recreation.
 * Helpers work in hole coordinates. screen() maps them to pixels with the Scale, offsets and
 * rotate flag of the hole's GolfCoursePlay, and touch() sends them to the view with id View01.
 * Ball motion runs against real time, so roll() alternates short sleeps with main-looper idling
 * until play settles. The scorecard starts each hole for result, and tests hand that result back
 * with receiveResult.
 */
package com.brimedor.BradsMiniGolf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.brimedor.GolfCourse.PlayMode;
import com.brimedor.GolfCourse.gPoint;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs of shared/JOBS.md, run through the app's own activities as the game joins them. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
	/**
	 * Offscreen 320 by 470 target for draws; one test checks mapped points against these sizes
	 * with one pixel of slack.
	 */
	final Bitmap bitmap = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);

	static Intent holeIntent(String file, int hole) {
		// FileName picks the file under courses/, and WhichHole is the zero-based hole index.
		return new Intent().putExtra("FileName", file).putExtra("WhichHole", hole);
	}

	/** Screen position of a point on the hole, the inverse of GolfController.MapInputPoint. */
	static float[] screen(GolfCoursePlay g, float hx, float hy) {
		// When rotated, hole y maps to negative screen x and hole x maps to screen y; for example,
		// Scale 2 and zero offsets turn hole (10, 5) into screen (-10, 20).
		if (g.rotate)
			return new float[] { -(hy * g.Scale + g.yOffset), hx * g.Scale + g.xOffset };
		return new float[] { hx * g.Scale + g.xOffset, hy * g.Scale + g.yOffset };
	}

	static void touch(BradsGolf b, long down, int action, float hx, float hy) {
		float[] s = screen(b.mGcp, hx, hy);
		// All events of one gesture share the down time; the event time is now and the meta state
		// is 0.
		MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, s[0], s[1], 0);
		b.findViewById(R.id.View01).dispatchTouchEvent(e);
	}

	/** Drags the ball in the drop zone by (dx, dy) and lets go. */
	static void drop(BradsGolf b, float dx, float dy) {
		// The ball's position is read once, so the move and the release are relative to where the
		// ball was at the start.
		gPoint p = b.mGcp.BallLoc;
		float x = p.x, y = p.y;
		long t = SystemClock.uptimeMillis();
		touch(b, t, MotionEvent.ACTION_DOWN, x, y);
		touch(b, t, MotionEvent.ACTION_MOVE, x + dx, y + dy);
		touch(b, t, MotionEvent.ACTION_UP, x + dx, y + dy);
	}

	/** Drags a swing of (dx, dy) from the ball, then taps the ball to hit it. */
	static void swingAndHit(BradsGolf b, float dx, float dy) {
		gPoint p = b.mGcp.BallLoc;
		float x = p.x, y = p.y;
		long t = SystemClock.uptimeMillis();
		touch(b, t, MotionEvent.ACTION_DOWN, x, y);
		touch(b, t, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2);
		touch(b, t, MotionEvent.ACTION_MOVE, x + dx, y + dy);
		touch(b, t, MotionEvent.ACTION_UP, x + dx, y + dy);
		// A new down time makes the tap on the ball's old spot a separate gesture from the drag.
		t = SystemClock.uptimeMillis();
		touch(b, t, MotionEvent.ACTION_DOWN, x, y);
		touch(b, t, MotionEvent.ACTION_UP, x, y);
	}

	/** Swing length that stops the ball on grass after d units. */
	static float lengthFor(float d) {
		// For example, d = 200 gives 1000 × √0.04 − 50 = 150, and d = 400 gives about 232.8.
		return (float) (1000 * Math.sqrt(0.0002 * d) - 50);
	}

	/** Hits the ball toward (tx, ty) with the length that stops it past there by beyond, on grass. */
	static void hitTo(BradsGolf b, float tx, float ty, float beyond) {
		float dx = tx - b.mGcp.BallLoc.x, dy = ty - b.mGcp.BallLoc.y;
		// For example, a ball at (0, 0) and a target at (30, 40) give d = 50 and l = 1000 × √0.01
		// − 50 = 50, so the swing is (30, 40). The ball must not already sit on the target, since
		// d is a divisor.
		float d = (float) Math.hypot(dx, dy), l = lengthFor(d + beyond);
		swingAndHit(b, dx * l / d, dy * l / d);
	}

	/** Runs frames in real time until the ball is neither rolling nor in water or a via. */
	void roll(BradsGolf b) throws InterruptedException {
		// A 20 s real-time cap stops a ball that never settles from hanging the test.
		long end = System.currentTimeMillis() + 20000;
		do {
			Thread.sleep(15);
			// Each pass advances the main looper by 40 ms of scheduler time after 15 ms of real
			// sleep, then draws the view into the shared bitmap.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
			b.findViewById(R.id.View01).draw(new Canvas(bitmap));
		} while (System.currentTimeMillis() < end && !b.isFinishing()
				&& b.mGcp.pm != PlayMode.Swinging);
	}

	static ActivityController<PlayCourse> scorecard() {
		// setup() takes the scorecard for pine_hills.txt through create, start and resume.
		return Robolectric.buildActivity(PlayCourse.class, new Intent().putExtra("FileName", "pine_hills.txt")).setup();
	}

	/** Presses Back and answers the quit dialog with the given button. */
	static void quit(Activity a, int button) {
		// Only the key-up of Back is sent, and the button is taken from the latest dialog the
		// shadow recorded.
		a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idling lets work posted by the click run before the caller checks isFinishing.
		shadowOf(Looper.getMainLooper()).idle();
	}

	ActivityController<BradsGolf> hole(Intent in) {
		ActivityController<BradsGolf> c = Robolectric.buildActivity(BradsGolf.class, in).setup();
		// One draw happens before the hole is returned, so every test starts from a drawn view.
		c.get().findViewById(R.id.View01).draw(new Canvas(bitmap));
		return c;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(android.view.View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void courseListShowsCoursesAndOpensScorecard() {
		BradsMiniGolf list = Robolectric.buildActivity(BradsMiniGolf.class).setup().get();
		ListView lv = list.findViewById(android.R.id.list);
		String[] files = GolfCourseFiles.ListFiles(list);
		// Row 1 is clicked below, so at least two files must be listed, and each must parse, since
		// c.Name is read without a null check.
		assertTrue(files.length >= 2);
		assertEquals(files.length, lv.getChildCount());
		for (int i = 0; i < files.length; i++) {
			com.brimedor.GolfCourse.GolfCourse c = GolfCourseFiles.getCourse(files[i], list);
			// Row i must show the name and description of files[i], in asset listing order.
			assertEquals(c.Name, text(lv.getChildAt(i), R.id.TextView01));
			assertEquals(c.Description, text(lv.getChildAt(i), R.id.TextView02));
		}
		// Clicking row 1 shows the Loading toast and starts PlayCourse rather than a hole.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		assertEquals(list.getString(R.string.Loading), ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(PlayCourse.class.getName(), next.getComponent().getClassName());
		PlayCourse card = Robolectric.buildActivity(PlayCourse.class, next).setup().get();
		assertEquals(GolfCourseFiles.getCourse(files[1], list).Name, text(card, R.id.Title));
	}

	@Test
	public void missingCourseGivesNullAndScorecardCloses() {
		Activity a = Robolectric.buildActivity(Activity.class).get();
		// A missing file gives null from the loader and an immediate finish from the scorecard.
		assertNull(GolfCourseFiles.getCourse("no_such_course.txt", a));
		assertTrue(Robolectric.buildActivity(PlayCourse.class, holeIntent("no_such_course.txt", 0))
				.setup().get().isFinishing());
	}

	/** Plays each hole of Pine Hills with one stroke, from the scorecard, into the high scores. */
	@Test
	public void wholeRoundEndsInHighScoresWithTypedName() throws Exception {
		PlayCourse card = scorecard().get();
		assertEquals("Pine Hills", text(card, R.id.Title));
		assertEquals("2", text(card, R.id.Par1));
		Button next = card.findViewById(R.id.NextOrPlay);
		assertEquals("   Play   ", next.getText().toString());
		for (int h = 0; h < 3; h++) {
			next.performClick();
			// Each hole is started for result, with WhichHole equal to the loop index.
			Intent in = shadowOf(card).getNextStartedActivityForResult().intent;
			assertEquals(h, in.getIntExtra("WhichHole", -1));
			BradsGolf b = hole(in).get();
			playToCup(b);
			assertEquals(1, b.mGcp.score);
			// Hands the hole's result code and intent back to the scorecard, which then shows 1
			// for that hole.
			shadowOf(card).receiveResult(in, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
			assertEquals("1", text(card, PlayCourse.scoreViews[h]));
			// The button text keeps its padding: Next Hole after the first two holes, Done after
			// the third.
			assertEquals(h < 2 ? "Next Hole " : "   Done   ", next.getText().toString());
		}
		// Three strokes at 5 under par means the three pars add up to 8.
		assertEquals("Total Score 3, 5 Under Par", text(card, R.id.TotalScore));
		next.performClick();
		Intent hs = shadowOf(card).getNextStartedActivity();
		// The high-score intent carries 5, the same figure as the under-par count, not the 3
		// strokes.
		assertEquals(5, hs.getIntExtra("Score", 0));
		HighScoreActivity table = Robolectric.buildActivity(HighScoreActivity.class, hs).setup().get();
		android.widget.EditText name = findEdit(table.findViewById(R.id.scoreboard));
		name.setText("Ann");
		name.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_N));
		// Reopened with only a course name, the table shows no entry box, and dump joins a row's
		// cells with nothing between them, so the name is followed directly by 5.
		table = Robolectric.buildActivity(HighScoreActivity.class,
				new Intent().putExtra("Course", "Pine Hills")).setup().get();
		assertNull(findEdit(table.findViewById(R.id.scoreboard)));
		assertTrue(dump(table.findViewById(R.id.scoreboard)).contains("Ann5"));
	}

	static android.view.Menu menu(Activity a) {
		a.openOptionsMenu();
		return shadowOf(a).getOptionsMenu();
	}

	BradsGolf swinging(String file, int hole) {
		BradsGolf b = hole(holeIntent(file, hole)).get();
		// A zero drag accepts the drop spot and leaves the ball ready to swing, as playToCup
		// asserts.
		drop(b, 0, 0);
		return b;
	}

	@Test
	public void dropDragStaysInZoneAndHoleFitsScreen() {
		BradsGolf b = hole(holeIntent("pine_hills.txt", 0)).get();
		GolfCoursePlay g = b.mGcp;
		// Hole 0 of Pine Hills places the ball at (70, 100) before any drag.
		assertEquals(70, g.BallLoc.x, 0.01);
		assertEquals(100, g.BallLoc.y, 0.01);
		// The points (600, 200) and (0, 0) must both land on the 320 by 470 bitmap.
		float[] far = screen(g, 600, 200), origin = screen(g, 0, 0);
		for (float[] c : new float[][] { far, origin }) {
			assertTrue(c[0] >= -1 && c[0] <= 321 && c[1] >= -1 && c[1] <= 471);
		}
		// A drag of (-500, 20) ends at (70, 120): the x part is dropped and the y part is kept.
		drop(b, -500, 20);
		assertEquals(PlayMode.Swinging, g.pm);
		assertEquals(70, g.BallLoc.x, 0.01);
		assertEquals(120, g.BallLoc.y, 0.01);
		// The mode is forced back to Drop so that a second drag is accepted; a move of -30 on x
		// alone is kept.
		g.pm = PlayMode.Drop;
		drop(b, -30, 0);
		assertEquals(40, g.BallLoc.x, 0.5);
		// An intent with no FileName still loads a hole, named Test Course, with a positive Scale.
		BradsGolf test = hole(new Intent()).get();
		assertEquals("Test Course", test.mGcp.Name);
		assertTrue(test.mGcp.Scale > 0);
	}

	@Test
	public void ballBouncesSlowsInSandReturnsFromWaterAndPassesVia() throws Exception {
		BradsGolf b = swinging("pine_hills.txt", 0);
		// Hit left from x 70 with the length for 200 grass units; stopping near x 150 means the
		// ball came back to the right of its start.
		swingAndHit(b, -lengthFor(200), 0);
		roll(b);
		assertEquals(150, b.mGcp.BallLoc.x, 15);
		assertEquals(100, b.mGcp.BallLoc.y, 2);

		b = swinging("pine_hills.txt", 1);
		// The stop must fall between x 380 and 420 for a swing sized for 400 grass units.
		swingAndHit(b, lengthFor(400), 0);
		roll(b);
		assertTrue(b.mGcp.BallLoc.x > 380 && b.mGcp.BallLoc.x < 420);

		b = swinging("pine_hills.txt", 2);
		hitTo(b, 350, 230, 0);
		// Play switches to Rolling as soon as the hit is made, before any frame runs.
		assertEquals(PlayMode.Rolling, b.mGcp.pm);
		roll(b);
		// After rolling, the ball is put back at (70, 125), and the score stays at one stroke.
		assertEquals(70, b.mGcp.BallLoc.x, 0.5);
		assertEquals(125, b.mGcp.BallLoc.y, 0.5);
		assertEquals(1, b.mGcp.score);

		b = swinging("rocky_ridge.txt", 1);
		// Aims at (250, 100) with 50 units to spare; ending beyond x 700 means the ball was
		// carried well past its aim.
		hitTo(b, 250, 100, 50);
		roll(b);
		assertTrue(b.mGcp.BallLoc.x > 700);
	}

	@Test
	public void parStrokesMenuAndHoleQuitEndsRound() {
		PlayCourse card = scorecard().get();
		((Button) card.findViewById(R.id.NextOrPlay)).performClick();
		Intent in = shadowOf(card).getNextStartedActivityForResult().intent;
		BradsGolf b = hole(in).get();
		menu(b).performIdentifierAction(600, 0);
		// The toast reports the hole number, its par and the stroke count before any swing.
		assertEquals("Hole 1\nPar 2\nStrokes 0", ShadowToast.getTextOfLatestToast());
		// No keeps the hole open. Yes finishes it with RESULT_CANCELED, and the scorecard closes
		// when it gets that cancel.
		quit(b, android.content.DialogInterface.BUTTON_NEGATIVE);
		assertFalse(b.isFinishing());
		quit(b, android.content.DialogInterface.BUTTON_POSITIVE);
		assertTrue(b.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(b).getResultCode());
		shadowOf(card).receiveResult(in, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
		assertTrue(card.isFinishing());
	}

	@Test
	public void scorecardQuitDialogSkipKeyMulliganAndTotals() {
		PlayCourse card = scorecard().get();
		quit(card, android.content.DialogInterface.BUTTON_NEGATIVE);
		assertFalse(card.isFinishing());
		Button next = card.findViewById(R.id.NextOrPlay);
		next.performClick();
		Intent in = shadowOf(card).getNextStartedActivityForResult().intent;
		// A faked result of 3 on the par-2 first hole gives 1 over par; the padding in the
		// expected text belongs to it.
		shadowOf(card).receiveResult(in, Activity.RESULT_OK, new Intent().putExtra("Score", 3));
		assertEquals("Total Score 3, 1 Over Par ", text(card, R.id.TotalScore));
		// This menu action clears the first hole's score and brings back Play, so that hole can be
		// scored again, this time at par with 2.
		menu(card).performIdentifierAction(800, 0);
		assertEquals("", text(card, R.id.Score1));
		assertEquals("   Play   ", next.getText().toString());
		shadowOf(card).receiveResult(in, Activity.RESULT_OK, new Intent().putExtra("Score", 2));
		assertEquals("Total Score 2, Par         ", text(card, R.id.TotalScore));
		// Each S key-up scores the next unplayed hole as 99; for example, 2 + 99 + 99 = 200
		// against par 8 gives 192 over.
		card.onKeyUp(KeyEvent.KEYCODE_S, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_S));
		assertEquals("99", text(card, R.id.Score2));
		card.onKeyUp(KeyEvent.KEYCODE_S, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_S));
		assertEquals("   Done   ", next.getText().toString());
		assertEquals("Total Score 200, 192 Over Par ", text(card, R.id.TotalScore));
		// These presses come after every hole is scored. One queued start is then popped, so the
		// final null means Done started nothing.
		for (int i = 0; i < 20; i++) card.onKeyUp(KeyEvent.KEYCODE_S, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_S));
		shadowOf(card).getNextStartedActivity();
		next.performClick();
		assertTrue(card.isFinishing());
		assertNull(shadowOf(card).getNextStartedActivity());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void highScoreRanksKeepsTwentyAndShowsSorry() {
		Activity a = Robolectric.buildActivity(Activity.class).get();
		HighScore t = new HighScore("Rules.hsc", a);
		// Ranks are zero-based positions in a table kept in descending score order, and an empty
		// table gives rank 0.
		assertEquals(0, t.FindRank(4));
		t.AddRank(0, 10, "a");
		t.AddRank(1, 5, "b");
		t.AddRank(2, 2, "c");
		// With 10, 5 and 2 stored, a new 5 ranks after the existing 5 at 2, 11 goes first, and 1
		// goes last at 3.
		assertEquals(2, t.FindRank(5));
		assertEquals(0, t.FindRank(11));
		assertEquals(3, t.FindRank(1));
		// Twenty more 3s fill the table to its limit, after which -1 finds no place and gets
		// MAXRANKS.
		for (int i = 0; i < 20; i++) t.AddRank(t.FindRank(3), 3, "x");
		assertEquals(HighScore.MAXRANKS, t.FindRank(-1));
		t.Save(a);
		// Reloaded from the saved file, a 2 finds no place, while 9 still ranks just below 10.
		assertEquals(HighScore.MAXRANKS, new HighScore("Rules.hsc", a).FindRank(2));
		assertEquals(1, new HighScore("Rules.hsc", a).FindRank(9));
		HighScoreActivity h = Robolectric.buildActivity(HighScoreActivity.class,
				new Intent().putExtra("Course", "Rules").putExtra("Score", -1)).setup().get();
		// A score with no place opens the table with the sorry text and no entry box.
		assertEquals(a.getString(R.string.SorryScore) + " 20   -1", text(h, R.id.Sorry));
		assertNull(findEdit(h.findViewById(R.id.scoreboard)));
		TextView rank = (TextView) ((TableRow) ((TableLayout) h.findViewById(R.id.scoreboard)).getChildAt(1)).getChildAt(0);
		// The rank cell's text is 1.2 times a default TextView's size, truncated to an int,
		// checked at xhdpi.
		assertEquals((int) (new TextView(h).getTextSize() * 1.2), rank.getTextSize(), 0);
	}

	@Test
	public void settingsAreKeptAndChangeTheGame() throws Exception {
		PlayCourse card = scorecard().get();
		GolfSettings gs = new GolfSettings(card);
		// Defaults are sounds and prompts on and stretch off, and the menu's check states match
		// them after the settings action.
		assertTrue(gs.isPlaySounds(card) && gs.isShowPrompts(card) && !gs.doStretch(card));
		android.view.Menu m = menu(card);
		m.performIdentifierAction(999, 0);
		assertTrue(m.findItem(1000).isChecked() && m.findItem(1001).isChecked() && !m.findItem(1002).isChecked());
		Robolectric.buildActivity(BradsGolf.class, holeIntent("pine_hills.txt", 0)).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(card.getString(R.string.DropInstructions), ShadowToast.getTextOfLatestToast());
		BradsGolf b = swinging("pine_hills.txt", 1);
		gPoint plain = b.mGcp.theHoles.get(1).theHole;
		// Without stretching, the second hole's cup sits at (520, 240).
		assertEquals(520, plain.x, 0.01);
		assertEquals(240, plain.y, 0.01);
		swingAndHit(b, 100, 0);
		// With sounds on, the swing is expected to play light_hit.
		assertTrue(shadowOf(BradsMiniGolf.sounds).wasResourcePlayed(R.raw.light_hit));

		shadowOf(BradsMiniGolf.sounds).clearPlayed();
		// Toggles all three settings, runs the settings action again, and checks the flipped
		// states and the saved playSounds preference.
		m.performIdentifierAction(1000, 0);
		m.performIdentifierAction(1001, 0);
		m.performIdentifierAction(1002, 0);
		m.performIdentifierAction(999, 0);
		assertTrue(!m.findItem(1000).isChecked() && !m.findItem(1001).isChecked() && m.findItem(1002).isChecked());
		assertFalse(card.getSharedPreferences("BradsGolfPref", 0).getBoolean("playSounds", true));
		ShadowToast.reset();
		Robolectric.buildActivity(BradsGolf.class, holeIntent("pine_hills.txt", 0)).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		// With prompts off, no toast appears in the same four seconds.
		assertNull(ShadowToast.getTextOfLatestToast());
		b = swinging("pine_hills.txt", 1);
		plain = b.mGcp.theHoles.get(1).theHole;
		// With stretch on, the cup no longer sits at its plain spot, and with sounds off no hit
		// sound plays.
		assertTrue(plain.x != 520 || plain.y != 240);
		swingAndHit(b, 100, 0);
		assertFalse(shadowOf(BradsMiniGolf.sounds).wasResourcePlayed(R.raw.light_hit));

		String[] sent = new String[3];
		// Menu items whose intent has no component lead outside the app; they are sorted by action
		// and scheme into the mail recipient, the store link and the web page.
		for (int i = 0; i < m.size(); i++) {
			Intent in = m.getItem(i).getIntent();
			if (in == null || in.getComponent() != null) continue;
			if (Intent.ACTION_SEND.equals(in.getAction())) sent[0] = in.getStringArrayExtra(Intent.EXTRA_EMAIL)[0];
			else if (in.getDataString().startsWith("market:")) sent[1] = in.getDataString();
			else sent[2] = in.getDataString();
		}
		assertEquals("support@golfapps.example", sent[0]);
		assertEquals("market://details?id=com.brimedor.BradsMiniGolf", sent[1]);
		assertEquals("http://www.golfapps.example/minigolfhelp.html", sent[2]);
		m.performIdentifierAction(700, 0);
		assertEquals(HighScoreActivity.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void adsInitialisedFromListAndHole() throws Exception {
		// The static SDK handle is cleared, so each activity's own set-up must fill it again.
		BradsMiniGolf.gsSdk = null;
		Robolectric.buildActivity(BradsGolf.class, holeIntent("pine_hills.txt", 0)).setup();
		assertNotNull(BradsMiniGolf.gsSdk);
		assertEquals(0, BradsMiniGolf.timeLastAdd);
		BradsMiniGolf.gsSdk = null;
		Robolectric.buildActivity(BradsMiniGolf.class).setup();
		// The list screen may fill the handle later, so the test polls up to 200 times at 10 ms
		// before failing.
		for (int i = 0; i < 200 && BradsMiniGolf.gsSdk == null; i++) Thread.sleep(10);
		assertNotNull(BradsMiniGolf.gsSdk);
	}

	@Test
	public void recreatedScreensCarryOn() throws Exception {
		ActivityController<BradsGolf> c = hole(holeIntent("pine_hills.txt", 0));
		drop(c.get(), 0, 0);
		gPoint cup = c.get().mGcp.theHoles.get(0).theHole;
		hitTo(c.get(), cup.x, cup.y, 0);
		// A little real time and looper idling get the ball moving before the screen is torn down
		// and rebuilt.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
		c.recreate();
		BradsGolf b = c.get();
		// The rebuilt hole must still be Rolling with a positive dst, and must then finish with a
		// score of 1.
		assertEquals(PlayMode.Rolling, b.mGcp.pm);
		assertTrue(b.mGcp.dst > 0);
		roll(b);
		assertTrue(b.isFinishing());
		assertEquals(1, shadowOf(b).getResultIntent().getIntExtra("Score", 0));

		ActivityController<PlayCourse> cc = scorecard();
		cc.get().onKeyUp(KeyEvent.KEYCODE_S, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_S));
		// A scorecard given 99 on the first hole by the S key must keep that score and show Next
		// Hole after recreate.
		cc.recreate();
		assertEquals("99", text(cc.get(), R.id.Score1));
		assertEquals("Next Hole ", ((Button) cc.get().findViewById(R.id.NextOrPlay)).getText().toString());
	}

	/** Drops the ball where it is and hits it so that it stops at the cup. */
	void playToCup(BradsGolf b) throws InterruptedException {
		drop(b, 0, 0);
		assertEquals(PlayMode.Swinging, b.mGcp.pm);
		// whichHole picks the cup of the hole in play, so this helper works on any hole.
		gPoint cup = b.mGcp.theHoles.get(b.mGcp.whichHole).theHole;
		// Zero beyond sizes the swing to stop at the cup on grass when the path is clear.
		hitTo(b, cup.x, cup.y, 0);
		roll(b);
		assertTrue(b.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
	}

	static android.widget.EditText findEdit(android.view.View v) {
		// Searches depth first and returns the first EditText met, or null.
		if (v instanceof android.widget.EditText) return (android.widget.EditText) v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				android.widget.EditText e = findEdit(((android.view.ViewGroup) v).getChildAt(i));
				if (e != null) return e;
			}
		return null;
	}

	/** The texts of a view tree: a table row's cells joined directly, other children split by "|". */
	static String dump(android.view.View v) {
		if (v instanceof TextView) return ((TextView) v).getText().toString().trim();
		StringBuilder s = new StringBuilder();
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				s.append(dump(((android.view.ViewGroup) v).getChildAt(i))).append(v instanceof android.widget.TableRow ? "" : "|");
		return s.toString();
	}
}
