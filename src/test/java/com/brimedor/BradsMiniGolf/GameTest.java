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
import android.widget.TextView;

import com.brimedor.GolfCourse.PlayMode;
import com.brimedor.GolfCourse.gPoint;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs of shared/JOBS.md, run through the app's own activities as the game joins them. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
	final Bitmap bitmap = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);

	static Intent holeIntent(String file, int hole) {
		return new Intent().putExtra("FileName", file).putExtra("WhichHole", hole);
	}

	/** Screen position of a point on the hole, the inverse of GolfController.MapInputPoint. */
	static float[] screen(GolfCoursePlay g, float hx, float hy) {
		if (g.rotate)
			return new float[] { -(hy * g.Scale + g.yOffset), hx * g.Scale + g.xOffset };
		return new float[] { hx * g.Scale + g.xOffset, hy * g.Scale + g.yOffset };
	}

	static void touch(BradsGolf b, long down, int action, float hx, float hy) {
		float[] s = screen(b.mGcp, hx, hy);
		MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, s[0], s[1], 0);
		b.findViewById(R.id.View01).dispatchTouchEvent(e);
	}

	/** Drags the ball in the drop zone by (dx, dy) and lets go. */
	static void drop(BradsGolf b, float dx, float dy) {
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
		t = SystemClock.uptimeMillis();
		touch(b, t, MotionEvent.ACTION_DOWN, x, y);
		touch(b, t, MotionEvent.ACTION_UP, x, y);
	}

	/** Swing length that stops the ball on grass after d units. */
	static float lengthFor(float d) {
		return (float) (1000 * Math.sqrt(0.0002 * d) - 50);
	}

	/** Hits the ball toward (tx, ty) with the length that stops it there on grass. */
	static void hitTo(BradsGolf b, float tx, float ty) {
		float dx = tx - b.mGcp.BallLoc.x, dy = ty - b.mGcp.BallLoc.y;
		float d = (float) Math.hypot(dx, dy), l = lengthFor(d);
		swingAndHit(b, dx * l / d, dy * l / d);
	}

	/** Runs frames in real time until the ball is neither rolling nor in water or a via. */
	void roll(BradsGolf b) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		do {
			Thread.sleep(15);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
			b.findViewById(R.id.View01).draw(new Canvas(bitmap));
		} while (System.currentTimeMillis() < end && !b.isFinishing()
				&& b.mGcp.pm != PlayMode.Swinging);
	}

	ActivityController<BradsGolf> hole(Intent in) {
		ActivityController<BradsGolf> c = Robolectric.buildActivity(BradsGolf.class, in).setup();
		c.get().findViewById(R.id.View01).draw(new Canvas(bitmap));
		return c;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(Activity a, android.view.View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void courseListShowsCoursesAndOpensScorecard() {
		BradsMiniGolf list = Robolectric.buildActivity(BradsMiniGolf.class).setup().get();
		ListView lv = list.findViewById(android.R.id.list);
		String[] files = GolfCourseFiles.ListFiles(list);
		assertTrue(files.length >= 2);
		assertEquals(files.length, lv.getChildCount());
		for (int i = 0; i < files.length; i++) {
			com.brimedor.GolfCourse.GolfCourse c = GolfCourseFiles.getCourse(files[i], list);
			assertEquals(c.Name, text((Activity) null, lv.getChildAt(i), R.id.TextView01));
			assertEquals(c.Description, text(null, lv.getChildAt(i), R.id.TextView02));
		}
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
		assertNull(GolfCourseFiles.getCourse("no_such_course.txt", a));
		assertTrue(Robolectric.buildActivity(PlayCourse.class, holeIntent("no_such_course.txt", 0))
				.setup().get().isFinishing());
	}

	/** Plays each hole of Pine Hills with one stroke, from the scorecard, into the high scores. */
	@Test
	public void wholeRoundEndsInHighScoresWithTypedName() throws Exception {
		ActivityController<PlayCourse> cc = Robolectric.buildActivity(PlayCourse.class,
				new Intent().putExtra("FileName", "pine_hills.txt")).setup();
		PlayCourse card = cc.get();
		assertEquals("Pine Hills", text(card, R.id.Title));
		assertEquals("2", text(card, R.id.Par1));
		Button next = card.findViewById(R.id.NextOrPlay);
		assertEquals("   Play   ", next.getText().toString());
		for (int h = 0; h < 3; h++) {
			next.performClick();
			Intent in = shadowOf(card).getNextStartedActivityForResult().intent;
			assertEquals(h, in.getIntExtra("WhichHole", -1));
			BradsGolf b = hole(in).get();
			playToCup(b);
			assertEquals(1, b.mGcp.score);
			shadowOf(card).receiveResult(in, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
			assertEquals("1", text(card, PlayCourse.scoreViews[h]));
			assertEquals(h < 2 ? "Next Hole " : "   Done   ", next.getText().toString());
		}
		assertEquals("Total Score 3, 5 Under Par", text(card, R.id.TotalScore));
		next.performClick();
		Intent hs = shadowOf(card).getNextStartedActivity();
		assertEquals(5, hs.getIntExtra("Score", 0));
		HighScoreActivity table = Robolectric.buildActivity(HighScoreActivity.class, hs).setup().get();
		android.widget.EditText name = findEdit(table.findViewById(R.id.scoreboard));
		name.setText("Ann");
		name.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_N));
		table = Robolectric.buildActivity(HighScoreActivity.class,
				new Intent().putExtra("Course", "Pine Hills")).setup().get();
		assertNull(findEdit(table.findViewById(R.id.scoreboard)));
		assertTrue(dump(table.findViewById(R.id.scoreboard)).contains("Ann5"));
	}

	/** Drops the ball where it is and hits it so that it stops at the cup. */
	void playToCup(BradsGolf b) throws InterruptedException {
		drop(b, 0, 0);
		assertEquals(PlayMode.Swinging, b.mGcp.pm);
		gPoint cup = b.mGcp.theHoles.get(b.mGcp.whichHole).theHole;
		hitTo(b, cup.x, cup.y);
		roll(b);
		assertTrue(b.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
	}

	static android.widget.EditText findEdit(android.view.View v) {
		if (v instanceof android.widget.EditText) return (android.widget.EditText) v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				android.widget.EditText e = findEdit(((android.view.ViewGroup) v).getChildAt(i));
				if (e != null) return e;
			}
		return null;
	}

	/** The texts of a view tree, joined without separators. */
	static String dump(android.view.View v) {
		if (v instanceof TextView) return ((TextView) v).getText().toString().trim();
		StringBuilder s = new StringBuilder();
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				s.append(dump(((android.view.ViewGroup) v).getChildAt(i))).append(v instanceof android.widget.TableRow ? "" : "|");
		return s.toString();
	}
}
