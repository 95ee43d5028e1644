package com.brimedor.BradsMiniGolf;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This is the structure that holds the high scores for a given course.
 */
public class HighScore implements Serializable {
	/**
	 * Being a non-static inner class, each pair holds a reference to its enclosing HighScore, and
	 * both must stay Serializable for Save to work.
	 */
	public class ScorePair implements Serializable {
		public String Name;
		public int score;
		/**
		 * Creates a new instance of ScorePair.
		 */
		public ScorePair() {
			super();
		}
		private static final long serialVersionUID = 1L;

	}

	public static final int MAXRANKS = 20;
	/**
	 * Transient, so the file name is never written into the file; it is supplied again on every
	 * construction.
	 */
	private transient String Filename;

	private static final long serialVersionUID = 1L;
	private List<ScorePair> theOrderedList;

	/**
	 * Constructors setup the data.
	 */
	public HighScore(String fileName, Context ctx) {
		Filename = fileName;

		// Only the list is taken from the stored object. A missing or unreadable file leaves an
		// empty table instead of failing.
		HighScore tmp = null;
		try (FileInputStream is = ctx.openFileInput(fileName);
				ObjectInputStream ois = new ObjectInputStream(is)) {
			tmp = (HighScore) ois.readObject();
		} catch (FileNotFoundException e) {
			// First time through
		} catch (StreamCorruptedException e) {
			// Unreadable file, start with an empty list
		} catch (IOException e) {
			// Unreadable file, start with an empty list
		} catch (ClassNotFoundException e) {
			// Unreadable file, start with an empty list
		}

		if (tmp != null) {
			theOrderedList = tmp.theOrderedList;
		} else {
			theOrderedList = new ArrayList<ScorePair>();
		}

	}

	/**
	 * Find what rank the desired score should go in.
	 * 
	 * @param score
	 *            the score someone is looking to determine it's rank.
	 * @return - the rank for the given score.
	 */
	public int FindRank(int score) {
		// Higher scores rank first, and ties go below existing equal scores: with scores 10, 5, 5,
		// 2 a new 5 gets rank 3. A result of MAXRANKS means the score does not place.
		int i = 0;
		if (theOrderedList.size() != 0) {

			Iterator<ScorePair> iter = theOrderedList.iterator();
			while (iter.hasNext()) {
				ScorePair sp = iter.next();
				i++;
				if (sp.score < score)
					return theOrderedList.indexOf(sp);
			}
		}
		return i < MAXRANKS ? i : MAXRANKS;
	}

	/**
	 * Add the score.
	 * 
	 * @param rank
	 *            - what position do we want to add the score in
	 */
	public void AddRank(int rank, int score, String name) {
		ScorePair sp = new ScorePair();
		sp.Name = name;
		sp.score = score;

		// rank must be from 0 to size. Inserting into a full table pushes the entry at index 20
		// out.
		theOrderedList.add(rank, sp);
		if (theOrderedList.size() > MAXRANKS) {
			theOrderedList.remove(MAXRANKS);
		}
	}
	
	/**
	 * Change the name given to a score.
	 * 
	 * @param rank
	 * @param name
	 */
	public void UpDate(int rank, String name ) {
		theOrderedList.get(rank).Name = name;
	}
	/**
	 * Save the high scores.
	 */
	public void Save(Context ctx) {
		// Write errors are dropped; the table stays in memory either way.
		FileOutputStream os = null;
		ObjectOutputStream oos = null;
		try {
			os = ctx.openFileOutput(Filename, Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(os);
			oos.writeObject(this);
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
		
		if (oos != null) {
			try {
				oos.close();
			} catch (IOException e) {
			}
		}
		
		if (os != null) {
			try {
				os.close();
			} catch (IOException e) {
			}
		}
	}
	
	/**
	 * Get the number of high scores.
	 * @return - the number of high scores.
	 */
	public int getLength () {
		return theOrderedList.size();
	}
	
	/**
	 * Return the ScorePair for the given rank.
	 * @param i the rank of the score to get
	 * @return the ScorePair for the given rank.
	 */
	public ScorePair getScorePair (int i) {
		return theOrderedList.get(i);
	}

}
