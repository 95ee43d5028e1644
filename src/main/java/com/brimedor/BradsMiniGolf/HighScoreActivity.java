/*
 * Shows the saved top scores for one course and, when launched with a score, ranks and records it.
 * onCreate loads the table from a file named after the course, inserts the new score once, saves,
 * then calls updateTable. updateTable rebuilds the rows through appendRow and addDivider and gives
 * the player's row an editable name field. The listener methods copy each edit back into the table
 * and save it again. rank is the shared state: -1 means no highlighted row, a value of at least
 * MAXRANKS means the score missed the list, and it survives recreation so the score is not added
 * twice.
 */
package com.brimedor.BradsMiniGolf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.brimedor.BradsMiniGolf.HighScore.ScorePair;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HighScoreActivity extends Activity implements OnKeyListener,
		OnEditorActionListener {

	private int Score;
	/**
	 * Index of the player's entry in the table, restored from the "Rank" bundle key.
	 */
	private int rank = -1;
	private String GameName;
	private String fileName;
	private HighScore hTable = null;

	/**
	 * Creates a new instance of HighScoreActivity.
	 */
	public HighScoreActivity() {
		super();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.highscore);

		// Restore state if it exists.
		if (savedInstanceState == null) {
			// This activity is new.
			rank = -1;
		} else {
			// restore state from last time
			rank = savedInstanceState.getInt("Rank");
		}

		Bundle bd = getIntent().getExtras();
		GameName = bd.getString("Course");
		// Spaces are removed for the file name, so "Pirate Cove" reads and writes
		// "PirateCove.hsc".
		fileName = GameName.replaceAll(" ", "") + ".hsc";
		hTable = new HighScore(fileName, this);

		// Without a "Score" extra the screen only displays the table, so rank stays -1 and no row
		// is highlighted.
		if (bd.containsKey("Score")) {

			Score = bd.getInt("Score");
			// A rank restored from the bundle skips this block, so a recreated activity does not
			// insert the same score again.
			if (rank < 0) {
				rank = hTable.FindRank(Score);
				// FindRank never returns more than MAXRANKS, and MAXRANKS itself means the score
				// ranks below the last kept place. The name starts as the current timestamp until
				// the player types over it.
				if (rank < HighScore.MAXRANKS) {
					hTable.AddRank(rank, Score, new SimpleDateFormat(
							"yy.MM.dd hh:mm:ss a").format(new Date(System
							.currentTimeMillis())));
					hTable.Save(this);
				}
			}
		}

		updateTable(true);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// the current rank
		outState.putInt("Rank", rank);
	}

	@Override
	protected void onStop() {
		super.onStop();
		
	}

	private void updateTable(boolean firstTime) {
		TextView title = (TextView) findViewById(R.id.HighScoreTitle);
		// The course name is appended only on the first build; a rebuild would otherwise repeat
		// it.
		if (firstTime)
			title.setText(title.getText() + " " + GameName);

		TextView sorry = (TextView) findViewById(R.id.Sorry);
		// A score that missed the list shows the red message; in every other case the message view
		// is collapsed to zero height.
		if (rank >= HighScore.MAXRANKS) {
			sorry.setText(getResources().getString(R.string.SorryScore) + " "
					+ HighScore.MAXRANKS + "   " + Score);
			sorry.setTextColor(Color.RED);
		} else {
			sorry.setHeight(0);
		}

		TableLayout table = (TableLayout) findViewById(R.id.scoreboard);
		if (table != null) {
			// Old rows are cleared first so the table can be rebuilt without duplicates.
			table.removeAllViews();

			if (hTable == null) {
				TableRow row = new TableRow(this);
				TextView numberView = new TextView(this);
				numberView.setText("Error getting scores");
				numberView.setPadding(15, 3, 15, 3);
				numberView.setGravity(Gravity.CENTER);
				// place the message in column 1
				row.addView(numberView, new TableRow.LayoutParams(1));
				table.addView(row, new TableLayout.LayoutParams());
			} else {
				addDivider(table);
				for (int i = 0; i < hTable.getLength(); i++) {
					ScorePair sp = hTable.getScorePair(i);
					appendRow(table, i, sp.Name, sp.score, rank == i);
					addDivider(table);
				}
			}

		}

	}

	private void addDivider(TableLayout table) {
		ImageView iv = new ImageView(this);
		iv.setBackgroundColor(Color.WHITE);
		iv.setImageResource(android.R.drawable.divider_horizontal_bright);
		table.addView(iv, new TableLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	private void appendRow(TableLayout table, int pos, String name, int score,
			boolean selected) {
		TableRow row = new TableRow(this);

		int tColor;
		if (selected) {
			row.setBackgroundColor(Color.rgb(0, 255, 0));
			tColor = Color.BLACK;
			row.setTag(getResources().getString(R.string.you));
		} else {
			row.setBackgroundColor(Color.BLACK);
			tColor = Color.WHITE;
		}
		TextView numberView = new TextView(this);
		// A leading space is added for ranks 1 to 9 so they line up with two-digit ranks: pos 0
		// gives " 1. " and pos 9 gives "10. ".
		numberView.setText((pos < 9 ? " " : "") + (pos + 1) + ". ");
		// Each text size is set in pixels to 1.2 times the view's default size.
		numberView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (numberView.getTextSize() * 1.2));
		numberView.setPadding(5, 3, 0, 3);
		numberView.setTextColor(tColor);
		row.addView(numberView, new TableRow.LayoutParams(
				TableRow.LayoutParams.WRAP_CONTENT,
				TableRow.LayoutParams.WRAP_CONTENT));

		if (selected) {
			// Only the player's row gets an EditText. It uses this activity as its key and
			// editor-action listener, and its keyboard offers a Done action.
			EditText edView = new EditText(this);
			edView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (edView.getTextSize() * 1.2));
			edView.setPadding(5, 3, 3, 3);
			edView.setTextColor(tColor);
			edView.setText(name);
			edView.setOnKeyListener(this);
			edView.setOnEditorActionListener(this);
			edView.setImeOptions(EditorInfo.IME_ACTION_DONE);
			row.addView(edView, new TableRow.LayoutParams(
					TableRow.LayoutParams.WRAP_CONTENT,
					TableRow.LayoutParams.WRAP_CONTENT));
			edView.setSelectAllOnFocus(true);
			edView.setFocusable(true);
		} else {
			TextView nameView = new TextView(this);
			nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (nameView.getTextSize() * 1.2));
			nameView.setPadding(5, 3, 3, 3);
			nameView.setTextColor(tColor);
			nameView.setText(name);
			row.addView(nameView, new TableRow.LayoutParams(
					TableRow.LayoutParams.WRAP_CONTENT,
					TableRow.LayoutParams.WRAP_CONTENT));
		}

		TextView scoreView = new TextView(this);
		scoreView.setText("" + score);
		scoreView.setTypeface(scoreView.getTypeface(), Typeface.BOLD);
		scoreView.setTextColor(tColor);
		scoreView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (scoreView.getTextSize() * 1.2));
		scoreView.setPadding(5, 3, 15, 3);
		scoreView.setGravity(Gravity.TOP | Gravity.RIGHT);
		row.addView(scoreView, new TableRow.LayoutParams(
				TableRow.LayoutParams.WRAP_CONTENT,
				TableRow.LayoutParams.WRAP_CONTENT));

		table.addView(row, new TableLayout.LayoutParams());

		if ( selected ) {
			// Focus is requested after the row has been added to the table, which brings the
			// highlighted row into focus.
			row.setFocusableInTouchMode(true);
			row.requestFocus();
		}
	}

	/**
	 * This methods gets called when the user adjusts the input to the name of
	 * the score
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (v instanceof EditText) {
			EditText et = (EditText) v;
			// Whatever text the field holds now becomes the name at rank, and the whole table is
			// saved on each key event.
			hTable.UpDate(rank, et.getText().toString());
			hTable.Save(this);
		}
		// Returning false lets the EditText still handle the key itself.
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.TextView.OnEditorActionListener#onEditorAction(android
	 * .widget.TextView, int, android.view.KeyEvent)
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Routes the keyboard's Done action, or any other editor action, through onKey so the name
		// is stored. Returning false keeps the default editor behaviour.
		onKey(v, actionId, event);
		return false;
	}
}
