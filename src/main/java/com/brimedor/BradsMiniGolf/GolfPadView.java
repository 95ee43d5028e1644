/*
 * Draws one mini golf hole as an Android view, sharing all game state through the GolfCoursePlay
 * held in gcp. rescale fits the current hole's bounds to the view, may stretch the hole, and
 * writes scale, offsets and the rotate flag back into gcp; when the cached bitmap is created or
 * resized, drawBackGround paints it once. drawBackGround calls getPaths to sort boundaries into
 * path lists, paints textures clipped to them, then deletePaths drops the lists. Each onDraw
 * copies that bitmap and draws the ball and swing line on top, recording the changed area in
 * dirtyRect so ballInvalidate can request a partial redraw in screen pixels. Until SetCourse and
 * rescale have run, onDraw shows only "Loading".
 */
package com.brimedor.BradsMiniGolf;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brimedor.GolfCourse.Bdry;
import com.brimedor.GolfCourse.BdryType;
import com.brimedor.GolfCourse.GraphicType;
import com.brimedor.GolfCourse.Hole;
import com.brimedor.GolfCourse.PlayMode;
import com.brimedor.GolfCourse.RectG;
import com.brimedor.GolfCourse.gPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GolfPadView extends View {
	/**
	 * Shared game state read and written here: ball location and radius, swing vector, play mode,
	 * animation counter, scale, offsets and the rotate flag.
	 */
	GolfCoursePlay gcp;
	
	private final Paint mPaintWhite = new Paint();
	private Paint mPaintRedSwing = new Paint();
	private Paint mPaintBlack =  new Paint();
	
	/**
	 * Background cached at the view size, with width and height swapped when rotated; painted only
	 * in drawBackGround.
	 */
	private Bitmap holeBitmap = null;
	/**
	 * These path lists exist only while drawBackGround runs: getPaths fills them and deletePaths
	 * clears them and sets them to null.
	 */
	private List<Path> pathList;
	private Path DropPath;
	private List<Path> rockList;
	private List<Path> WaterList;
	private List<Path> SandList;
	private List<Path> concreteList;
	private List<Path> woodList;
	private List<Path> brickList;

	/**
	 * Area that onDraw last painted beyond the background; it stays null until the first
	 * background has been drawn.
	 */
	private RectF dirtyRect = null;
	private Random rnd;

	/**
	 * Via boundaries are kept as Bdry rather than Path because only their first two points are
	 * used, as centres of ring markers.
	 */
	private List<Bdry> justVia;

	/**
	 * Least growth, in hole units, a stretch must add before stretchHole is applied; with bounds
	 * height 200 and factor 1.01 the growth is 2, below 4, so the hole is left as is.
	 */
	private float minStretch = 4;
	
	public GolfPadView(Context context) {
		super(context);
	}
    /**
     * Sets up the paints and the random source; runs from the three-argument constructor and from
     * setHole.
     */
    private void GolfPadViewInit() {
		mPaintWhite.setColor(Color.WHITE);
		mPaintRedSwing.setColor(Color.RED);
		mPaintRedSwing.setStrokeWidth(3);
		mPaintBlack.setColor(Color.BLACK);
		rnd = new Random();
    }

    
    /**
     * Touches are not handled here; the event goes to View.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
      return super.onTouchEvent(event);
    }
    

    public GolfPadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GolfPadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		GolfPadViewInit();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float x, y;
		if (!(gcp == null || holeBitmap == null)) {
			// first draw the background

			if (gcp.rotate) {
				canvas.rotate(90);
				canvas.drawBitmap(holeBitmap, 0, -holeBitmap.getHeight(), null);
			} else {
				canvas.drawBitmap(holeBitmap, 0, 0, null);

			}

			canvas.translate(gcp.xOffset, gcp.yOffset);
			canvas.scale(gcp.Scale, gcp.Scale);

			// AnimateTime drops by one per frame and is used directly as the radius, so the ball
			// shrinks away; a value of 10 draws radius 9.
			if (gcp.pm == PlayMode.InWater) {
				gcp.AnimateTime -= 1;
				x = gcp.BallLoc.x;
				y = gcp.BallLoc.y;
				float rad = gcp.AnimateTime;
				canvas.drawCircle(x, y, rad, mPaintWhite);

			} else if (gcp.pm == PlayMode.InHole || gcp.pm == PlayMode.InVia) {
				gcp.AnimateTime -= 1;
				// Jitter in the range minus half BallRad to plus half BallRad on each axis, so the
				// ball shakes while InHole or InVia.
				x = (float) ((rnd.nextFloat() - .5) * gcp.BallRad);
				y = (float) ((rnd.nextFloat() - .5) * gcp.BallRad);
				x += gcp.BallLoc.x;
				y += gcp.BallLoc.y;
				canvas.drawCircle(x, y, gcp.BallRad, mPaintWhite);

			} else if (gcp.pm == PlayMode.Drop) {
				x = gcp.BallLoc.x;
				y = gcp.BallLoc.y;
				canvas.drawCircle(x, y, gcp.BallRad, mPaintRedSwing);
			} else {
				x = gcp.BallLoc.x;
				y = gcp.BallLoc.y;
				canvas.drawCircle(x, y, gcp.BallRad, mPaintWhite);
			}
			// With no swing the changed area is the ball plus a 2-unit margin; otherwise it is the
			// box covering both the ball and the swing tip circle.
			if (gcp.SwingVector.x == 0 && gcp.SwingVector.y == 0) {
				dirtyRect.left = x - gcp.BallRad - 2;
				dirtyRect.right = x + gcp.BallRad + 2;
				dirtyRect.top = y - gcp.BallRad - 2;
				dirtyRect.bottom = y + gcp.BallRad + 2;
			} else {
				float x0, y0, x1, y1;
				x0 = gcp.BallLoc.x;
				y0 = gcp.BallLoc.y;
				x1 = gcp.BallLoc.x + gcp.SwingVector.x;
				y1 = gcp.BallLoc.y + gcp.SwingVector.y;
				canvas.drawLine(x0, y0, x1, y1, mPaintRedSwing);
				canvas.drawCircle(gcp.BallLoc.x + gcp.SwingVector.x,
						gcp.BallLoc.y + gcp.SwingVector.y, gcp.BallRad / 2,
						mPaintRedSwing);
				// draw the area of change
				if (gcp.BallLoc.x < x1) {
					dirtyRect.left = gcp.BallLoc.x - gcp.BallRad - 2;
					dirtyRect.right = x1 + gcp.BallRad + 2;
				} else {
					dirtyRect.right = gcp.BallLoc.x + gcp.BallRad + 2;
					dirtyRect.left = x1 - gcp.BallRad - 2;
				}
				if (gcp.BallLoc.y < y1) {
					dirtyRect.top = gcp.BallLoc.y - gcp.BallRad - 2;
					dirtyRect.bottom = y1 + gcp.BallRad + 2;
				} else {
					dirtyRect.bottom = gcp.BallLoc.y + gcp.BallRad + 2;
					dirtyRect.top = y1 - gcp.BallRad - 2;
				}
			}

		} else {
			canvas.drawText("Loading", 100, 100, mPaintWhite);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (gcp != null) {
			rescale(w, h);
		}
	}

	/**
	 * A wide view uses the hole as is; a tall view lays it sideways, swapping w and h and setting
	 * rotate. With stretching on, the hole is stretched along the slack axis and BallLoc scaled by
	 * the same factor. For a view of 800x480 and bounds of 400x400, xscale 2 and yscale 1.2 give
	 * factor 1.667, the width grows, and Scale 1.2 makes it fill 800. Without stretching, the
	 * smaller scale keeps the whole hole visible.
	 */
	public void rescale(int w, int h) {
		float xscale, yscale;
		RectG bounds = new RectG();
		int bitmapWidth, bitmapHeight;
		float factor;
		boolean doRedrawBitmap = false;
		gcp.theHoles.get(gcp.whichHole).getBounds(bounds);

		GolfSettings gs = new GolfSettings(getContext());

		if (w > h) {
			bitmapWidth = w;
			bitmapHeight = h;
			xscale = w / bounds.width();
			yscale = h / bounds.height();
			if (gs.doStretch(getContext())) {
				if (xscale < yscale) {
					factor = yscale / xscale;
					if ((bounds.height() * (factor - 1)) > minStretch) {
						gcp.theHoles.get(gcp.whichHole).stretchHole(factor,
								false);
						gcp.theHoles.get(gcp.whichHole).getBounds(bounds);
						gcp.BallLoc.y = gcp.BallLoc.y * factor;
					}
					gcp.Scale = xscale;
				} else {
					factor = xscale / yscale;
					if ((bounds.width() * (factor - 1)) > minStretch) {
						gcp.theHoles.get(gcp.whichHole).stretchHole(factor,
								true);
						gcp.BallLoc.x = gcp.BallLoc.x * factor;
						gcp.theHoles.get(gcp.whichHole).getBounds(bounds);
					}
					gcp.Scale = yscale;
				}
			} else {
				gcp.Scale = Math.min(xscale, yscale);
			}

			// Centres the hole: with w 800, bounds width 400, left 0 and Scale 1.2, xOffset is
			// (800 - 480) / 2 = 160.
			gcp.xOffset = -bounds.left * gcp.Scale + (w - bounds.width()
					* gcp.Scale)
					/ 2;
			gcp.yOffset = -bounds.top * gcp.Scale + (h - bounds.height()
					* gcp.Scale)
					/ 2;

			gcp.rotate = false;

		} else {
			bitmapWidth = h;
			bitmapHeight = w;
			xscale = h / bounds.width();
			yscale = w / bounds.height();
			if (gs.doStretch(getContext())) {
				if (xscale < yscale) {
					factor = yscale / xscale;
					if ((bounds.height() * (factor - 1)) > minStretch) {
						gcp.theHoles.get(gcp.whichHole).stretchHole(factor,
								false);
						gcp.theHoles.get(gcp.whichHole).getBounds(bounds);
						gcp.BallLoc.y = gcp.BallLoc.y * factor;
					}
					gcp.Scale = xscale;
				} else {
					factor = xscale / yscale;
					if ((bounds.width() * (factor - 1)) > minStretch) {
						gcp.theHoles.get(gcp.whichHole).stretchHole(factor,
								true);
						gcp.theHoles.get(gcp.whichHole).getBounds(bounds);
						gcp.BallLoc.x = gcp.BallLoc.x * factor;
					}
					gcp.Scale = yscale;
				}
			} else {
				gcp.Scale = Math.min(xscale, yscale);
			}
			gcp.xOffset = -bounds.left * gcp.Scale + (h - bounds.width()
					* gcp.Scale)
					/ 2;
			// Subtracting w offsets the negative y range that the 90-degree rotation in onDraw
			// produces; drawBackGround adds bitmapHeight, equal to w here, back before painting
			// the bitmap.
			gcp.yOffset = -bounds.top * gcp.Scale - w + (w - bounds.height()
					* gcp.Scale)
					/ 2;
			gcp.rotate = true;
		}
		// The background is repainted only when the bitmap is created or its size changes.
		if (holeBitmap == null) {
			holeBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
					Bitmap.Config.ARGB_8888);
			this.setDrawingCacheEnabled(false);
			doRedrawBitmap = true;
		} else {
			if (holeBitmap.getHeight() != bitmapHeight
					|| holeBitmap.getWidth() != bitmapWidth) {
				Bitmap.Config cfg = holeBitmap.getConfig();
				// The old pixels are released before the new bitmap is allocated, and its config
				// is kept for the replacement.
				holeBitmap.recycle();
				holeBitmap = null;
				System.gc();
				holeBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
						cfg);
				doRedrawBitmap = true;
			} 
		}
		if (doRedrawBitmap) {
			drawBackGround(bitmapWidth,bitmapHeight);
		}
	}
	/**
	 * Gravel covers the whole bitmap; then the canvas is moved into hole coordinates. Grass, rock,
	 * concrete, wood, brick, sand and water follow in that order, each clipped to the union of its
	 * own paths, so later layers cover earlier ones. Each texture is decoded, drawn and recycled
	 * at once, with a flat colour when decoding fails.
	 */
	private void drawBackGround(int   bitmapWidth,int   bitmapHeight){
		Bitmap bit = null;
		System.gc();

		Canvas holeCanvas = null;

		getPaths();
		Paint paint = new Paint();
		holeCanvas = new Canvas(holeBitmap);
		Resources res = getContext().getResources();
		final Rect dst = new Rect(0, 0, holeBitmap.getWidth(),
				holeBitmap.getHeight());

		BitmapFactory.Options bOps = new BitmapFactory.Options();
		bOps.inDensity = res.getDisplayMetrics().densityDpi;
		bOps.inTargetDensity = bOps.inDensity;

		bit = decodeResource(res, R.raw.gravel, bOps);
		if (bit != null) {
			holeCanvas.drawBitmap(bit, null, dst, null);
			bit.recycle();
		} else {
			holeCanvas.drawRect(dst, mPaintBlack);

		}
		float xOffset, yOffset;
		if (gcp.rotate) {
			xOffset = gcp.xOffset;
			yOffset = gcp.yOffset + bitmapHeight;
			holeCanvas.translate(xOffset, yOffset);
		} else {
			xOffset = gcp.xOffset;
			yOffset = gcp.yOffset;
			holeCanvas.translate(xOffset, yOffset);

		}
		holeCanvas.scale(gcp.Scale, gcp.Scale);
		// dst becomes the visible area in hole units so textures stretch across it; with xOffset
		// 160, Scale 1.2 and a pixel right of 800, right is (800 - 160) / 1.2 = 533.
		float right = (dst.right - xOffset) / gcp.Scale;
		float bottom = (dst.bottom - yOffset) / gcp.Scale;
		float left = -xOffset / gcp.Scale;
		float top = -yOffset / gcp.Scale;
		dst.set((int) left, (int) top, (int) right, (int) bottom);

		// The saved state lets restore drop all clipping before the via markers, drop area and cup
		// are drawn.
		holeCanvas.save(Canvas.CLIP_SAVE_FLAG);
		// The first path replaces the clip and the rest are added to it, so each group clips to
		// exactly its own union; every group starts again with REPLACE so the previous group's
		// clip does not limit it.
		Region.Op qp = Region.Op.REPLACE;
		for (Path p : pathList) {
			holeCanvas.clipPath(p, qp);
			qp = Region.Op.UNION;
		}
		bit = decodeResource(res, R.raw.grass, bOps);
		if (bit != null) {
			holeCanvas.drawBitmap(bit, null, dst, null);
			bit.recycle();
		} else {
			paint.setColor(Color.GREEN);
			holeCanvas.drawRect(dst, paint);
		}
		System.gc();
		qp = Region.Op.REPLACE;
		if (rockList.size() != 0) {

			for (Path p : rockList) {
				holeCanvas.clipPath(p, qp);
				qp = Region.Op.UNION;
			}
			bit = decodeResource(res, R.raw.rock, bOps);
			if (bit != null) {
				holeCanvas.drawBitmap(bit, null, dst, null);
				bit.recycle();
			} else {
				paint.setColor(Color.GRAY);
				holeCanvas.drawRect(dst, paint);
			}
			System.gc();
		}
		qp = Region.Op.REPLACE;
		if (concreteList.size() != 0) {

			for (Path p : concreteList) {
				holeCanvas.clipPath(p, qp);
				qp = Region.Op.UNION;
			}
			bit = decodeResource(res, R.raw.concrete, bOps);
			if (bit != null) {
				holeCanvas.drawBitmap(bit, null, dst, null);
				bit.recycle();
			} else {
				paint.setColor(Color.GRAY);
				holeCanvas.drawRect(dst, mPaintBlack);
			}
			System.gc();
		}
		qp = Region.Op.REPLACE;
		if (woodList.size() != 0) {

			for (Path p : woodList) {
				holeCanvas.clipPath(p, qp);
				qp = Region.Op.UNION;
			}
			bit = decodeResource(res, R.raw.wood, bOps);
			if (bit != null) {
				holeCanvas.drawBitmap(bit, null, dst, null);
				bit.recycle();
			} else {
				paint.setColor(Color.GRAY);
				holeCanvas.drawRect(dst, mPaintBlack);
			}
			System.gc();
		}
		qp = Region.Op.REPLACE;
		if (brickList.size() != 0) {

			for (Path p : brickList) {
				holeCanvas.clipPath(p, qp);
				qp = Region.Op.UNION;
			}
			bit = decodeResource(res, R.raw.brick, bOps);
			if (bit != null) {
				holeCanvas.drawBitmap(bit, null, dst, null);
				bit.recycle();
			} else {
				paint.setColor(Color.GRAY);
				holeCanvas.drawRect(dst, mPaintBlack);
			}
			System.gc();
		}
		qp = Region.Op.REPLACE;
		if (SandList.size() != 0) {

			for (Path p : SandList) {
				holeCanvas.clipPath(p, qp);
				qp = Region.Op.UNION;
			}
			bit = decodeResource(res, R.raw.sand, bOps);
			if (bit != null) {
				holeCanvas.drawBitmap(bit, null, dst, null);
				bit.recycle();
			} else {
				paint.setColor(Color.rgb(100, 100, 0));
				holeCanvas.drawRect(dst, paint);
			}
			System.gc();
		}
		qp = Region.Op.REPLACE;
		if (WaterList.size() != 0) {

			for (Path p : WaterList) {
				holeCanvas.clipPath(p, qp);
				qp = Region.Op.UNION;
			}
			bit = decodeResource(res, R.raw.water, bOps);
			if (bit != null) {
				holeCanvas.drawBitmap(bit, null, dst, null);
				bit.recycle();
			} else {
				paint.setColor(Color.BLUE);
				holeCanvas.drawRect(dst, paint);
			}
			System.gc();
		}
		holeCanvas.restore();

		// done with clipping

		// now finish the drawing

		for (Bdry b : justVia) {
			// Each via gets four alternating white and black rings shrinking by a quarter; with
			// BallRad 4 the first point's radii are 6, 4.5, 3 and 1.5 and the second point's are
			// 4, 3, 2 and 1.
			float RadMultiple = 1f;
			float reduce = .25f;
			gPoint p1, p2;
			Paint pnt = mPaintWhite;
			p1 = b.l.get(0);
			p2 = b.l.get(1);
			for (int i = 1; i < 5; i++) {
				holeCanvas.drawCircle(p1.x, p1.y, gcp.BallRad * 1.5f
						* RadMultiple, pnt);
				holeCanvas.drawCircle(p2.x, p2.y, gcp.BallRad * RadMultiple,
						pnt);

				if (pnt == mPaintWhite) {
					pnt = mPaintBlack;
				} else {
					pnt = mPaintWhite;
				}
				RadMultiple = RadMultiple - reduce;
			}

		}
		// The drop area is filled dark green, and the cup is a black circle 1.5 times the ball
		// radius.
		paint.setColor(Color.rgb(0, 100, 25));
		holeCanvas.drawPath(DropPath, paint);
		holeCanvas.drawCircle(gcp.getHole(gcp.whichHole).theHole.x,
				gcp.getHole(gcp.whichHole).theHole.y, gcp.BallRad * 1.5f,
				mPaintBlack);

		// as a fail safe recalculate the dirtyRect to the full bitmap
		dirtyRect = new RectF(0, 0, bitmapWidth, bitmapHeight);
		// The path lists are built again by getPaths at the start of the next drawBackGround.
		deletePaths();
	}
    /**
     * An OutOfMemoryError while decoding is caught and null returned, so callers fall back to a
     * flat colour.
     */
    private Bitmap decodeResource(Resources res,int ID,BitmapFactory.Options bOps){
    	Bitmap bit = null;
    	try {
			bit = BitmapFactory.decodeResource(res, ID, bOps);
		} catch (OutOfMemoryError e) {

		}
    	return bit;
    }
	public void setHole(){
		// Only renews the paints and random source; the scale and background change through
		// rescale.
		GolfPadViewInit();
	};
    
	private void deletePaths(){
		pathList.clear();
		DropPath.reset();
		rockList.clear();
		WaterList.clear();
		SandList.clear();
		justVia.clear();
		concreteList.clear();
		woodList.clear();
		brickList.clear();


		pathList = null;
		DropPath = null;
		rockList = null;
		WaterList = null;
		SandList = null;
		justVia = null;
		concreteList = null;
		woodList = null;
		brickList = null;
	
	};

	/**
	 * Boundaries of the current hole are sorted by BdryType. Inner ones split by gType, with any
	 * other gType treated as rock, and a later Drop replaces an earlier one.
	 */
	private void getPaths() {
		Hole h;
		h = gcp.getHole(gcp.whichHole);

		pathList = new ArrayList<Path>();
		rockList = new ArrayList<Path>();
		concreteList = new ArrayList<Path>();
		woodList = new ArrayList<Path>();
		brickList = new ArrayList<Path>();

		WaterList = new ArrayList<Path>();
		SandList = new ArrayList<Path>();
		justVia = new ArrayList<Bdry>();
		for (Bdry b : h.b) {
			switch (b.type) {
			case Outside:
				pathList.add(toPath(b));
				break;
			case Inner:
				switch(b.gType){
					case Concrete:
						concreteList.add(toPath(b));
						break;
					case Brick:
						brickList.add(toPath(b));
						break;
					case Wood:
						woodList.add(toPath(b));
						break;
					default:
						rockList.add(toPath(b));
						
						
				}
				break;
			case Sand:
				SandList.add(toPath(b));
				break;
			case Water:
				WaterList.add(toPath(b));
				break;
			case Drop:
				DropPath = toPath(b);
				break;
			case Via:
				justVia.add(b);
				break;
			}
		}
	}
	public void SetCourse(GolfCoursePlay gcp){
		// Only stores the course; scale, offsets and the bitmap come from the next rescale.
		this.gcp = gcp;
	}
	
	/**
	 * Invalidates the previous dirty area and the ball's current bounds in pixels. Under rotation,
	 * a hole point at pixel (mapX, mapY) shows on screen at (-mapY, mapX), so screen left comes
	 * from the mapped bottom and screen top from the mapped left.
	 */
	public void ballInvalidate() {
		float left = gcp.BallLoc.x - gcp.BallRad;
		float right = gcp.BallLoc.x + gcp.BallRad;
		float top = gcp.BallLoc.y - gcp.BallRad;
		float bottom = gcp.BallLoc.y + gcp.BallRad;

		if (dirtyRect != null) {
			if (gcp.rotate) {
				invalidate(-mapToScrnY(dirtyRect.bottom),
						mapToScrnX(dirtyRect.left),
						-mapToScrnY(dirtyRect.top),
						mapToScrnX(dirtyRect.right));
				invalidate(-mapToScrnY(bottom), mapToScrnX(left),
						-mapToScrnY(top), mapToScrnX(right));
			} else {
				invalidate(mapToScrnX(dirtyRect.left),
						mapToScrnY(dirtyRect.top),
						mapToScrnX(dirtyRect.right),
						mapToScrnY(dirtyRect.bottom));
				invalidate(mapToScrnX(left), mapToScrnY(top),
						mapToScrnX(right), mapToScrnY(bottom));
			}
		} else {
			// we are unable to calculate a range to invalidate
			// just invalidate entire screen
			allInvalidate();

		}
	}

	/**
	 * Resets dirtyRect to the bitmap size, swapping its sides when rotated so the rectangle
	 * matches the view, then redraws the whole view.
	 */
	public void allInvalidate() {
		if (dirtyRect != null) {
			dirtyRect.left = 0;
			dirtyRect.top = 0;
			if (gcp.rotate) {
				dirtyRect.right = holeBitmap.getHeight();
				dirtyRect.bottom = holeBitmap.getWidth();
			} else {
				dirtyRect.right = holeBitmap.getWidth();
				dirtyRect.bottom = holeBitmap.getHeight();
			}
		}
		invalidate();

	}

	/**
	 * Maps a hole coordinate to the translated and scaled frame used before rotation, truncating
	 * to whole pixels.
	 */
	private int mapToScrnX(final float x) {
		return (int) (x * gcp.Scale + gcp.xOffset);
	}

	private int mapToScrnY(final float y) {
		return (int) (y * gcp.Scale + gcp.yOffset);
	}

	// builds a closed path through the points of a boundary

	private Path toPath(Bdry b) {
		// The first point starts the outline and close joins the last point back to it; a boundary
		// with no points gives an empty path.
		Path p = new Path();
		boolean first = true;
		for (gPoint pnt : b.l) {
			if (first) {
				p.moveTo(pnt.x, pnt.y);
				first = false;
			} else {
				p.lineTo(pnt.x, pnt.y);
			}
		}
		p.close();
		return p;
	}

}
