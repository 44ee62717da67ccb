/*
 * A vertical strip of index characters that maps a finger's vertical position to one entry and
 * reports it to a listener. The constructor reads colors, the touch background, text size and
 * padding from XML attributes and loads the default character array. Down, move, up and cancel
 * events go straight from dispatchTouchEvent to onHit or onCancel, which update the shared hit,
 * index and offset state. onDraw then uses that state to paint the touch background at the finger
 * and the chosen character in the touch color.
 */
package im.yixin.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import im.yixin.common.R;

/**
 * 快速字母索引视图
 */
public final class LetterIndexView extends View {
	/**
	 * Used only when the attribute is absent, converted to pixels through the display metrics.
	 */
	public static final int DEFAULT_TEXT_SIZE = 9;// SP
	public static final int DEFAULT_PADDING = 6;// DP
	private String[] letters = null;// 索引字符
	private int normalColor;// 常规状态字体颜色
	private int touchColor;// 点击状态字体颜色
	private Drawable touchBackground;// 点击状态背景
	private float textSize;// 字体大小
	private int padding;// 内边距
	/**
	 * -1 means nothing is highlighted, because onDraw's loop index can never equal it.
	 */
	private int index = -1;// 点击的字母索引
	private OnTouchingLetterChangedListener listener;// 监听器
	/**
	 * Set on ACTION_DOWN and cleared in onCancel; it gates both the background drawing and the
	 * listener calls in onHit.
	 */
	private boolean hit;// 是否点击中
	/**
	 * Shared by every instance; each view sets its own text size and color before drawing.
	 */
	private static final Paint sPaint = new Paint();
	/**
	 * Raw Y of the latest touch, used by onDraw to center the background on the finger.
	 */
	private float offset;// 触点在背景索引条中的偏移量

	static {
		sPaint.setAntiAlias(true);
		// Center alignment makes the x passed to drawText the horizontal middle of each character.
		sPaint.setTextAlign(Paint.Align.CENTER);
	}

	public LetterIndexView(Context context) {
		this(context, null);
	}

	/**
	 * 快速索引视图
	 * 
	 * @param context 上下文实例
	 * @param attrs attrs属性
	 */
	public LetterIndexView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 快速索引视图
	 * 
	 * @param context 上下文实例
	 * @param attrs attrs属性
	 * @param defStyle 初始style
	 */
	public LetterIndexView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LetterIndexView, defStyle, 0);
		if (typedArray != null) {
			// 初始化基本属性
			normalColor = typedArray.getColor(R.styleable.LetterIndexView_liv_textColor_normal, Color.BLACK);
			touchColor = typedArray.getColor(R.styleable.LetterIndexView_liv_textColor_touch, Color.WHITE);
			touchBackground = typedArray.getDrawable(R.styleable.LetterIndexView_liv_background_touch);

			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			// For example, 9sp at a scaled density of 2 gives a default of 18 px.
			textSize = typedArray.getDimensionPixelSize(R.styleable.LetterIndexView_liv_character_textSize, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
					DEFAULT_TEXT_SIZE, metrics));
			padding = typedArray.getDimensionPixelSize(R.styleable.LetterIndexView_liv_character_padding, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					DEFAULT_PADDING, metrics));
			typedArray.recycle();
		}
		if (touchBackground != null){
			// Bounds stay at the origin; onDraw moves the drawable by translating the canvas.
			touchBackground.setBounds(0, 0, touchBackground.getIntrinsicWidth(), touchBackground.getIntrinsicHeight());
		}

		// 初始化索引字符
		setLetters(R.array.letters_fun_star_at_sharp_abc);

		// Must run after the attributes are read, since it uses textSize and padding.
		init();
	}

	private void init() {
		// The paint is static, so another instance can overwrite this size; onDraw sets it again
		// before drawing.
		sPaint.setTextSize(textSize);
		setPadding(padding, 0, padding, 0);
	}

	/**
	 * 设置滑动监听事件
	 * 
	 * @param listener 监听器
	 */
	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置索引字母表
	 */
	public void setLetters(int resId){
		// Does not invalidate, so new characters appear on the next redraw.
		letters = getResources().getStringArray(resId);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				hit = true;
				// hit is set first because onHit returns early while hit is false.
				onHit(event.getY());
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				onCancel();
				break;
			case MotionEvent.ACTION_MOVE:
				onHit(event.getY());
				break;
		}

		invalidate();
		// Consuming every event keeps the whole gesture coming to this view.
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is forced to text size plus side padding, e.g. 18 + 6 + 6 = 30 px, whatever the
		// parent offers.
		int textWith = (int) textSize + getPaddingLeft() + getPaddingRight();
		super.onMeasure(MeasureSpec.makeMeasureSpec(textWith, MeasureSpec.EXACTLY), heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (hit && touchBackground != null) {
			float x = getWidth() / 2 - touchBackground.getIntrinsicWidth() / 2;
			float y = touchBackground.getIntrinsicHeight() / 2;
			// Subtracting half the intrinsic height centers the drawable on the touch; near the
			// top it goes negative.
			y = offset - y;
			canvas.save();
			canvas.translate(x, y);
			touchBackground.draw(canvas);
			canvas.restore();
		}

		// Each character gets an equal slot, e.g. 540 px / 27 characters = 20 px.
		float perHeight = (float) getHeight() / (float) letters.length;
		float width = getWidth();

		sPaint.setTextSize(textSize);
		float paddingSize = textSize;

		for (int i = 0; i < letters.length; i++) {
			float centerX = width / 2.0f;
			// Baseline is the slot top plus the text size, e.g. i = 3 gives 60 + 18 = 78.
			float centerY = perHeight * i + paddingSize;

			int color = normalColor;
			if (i == index) {
				color = touchColor;
			}
			sPaint.setColor(color);
			canvas.drawText(letters[i], centerX, centerY, sPaint);
		}
	}

	/**
	 * 滑块点击
	 */
	private void onHit(float y) {
		// Stored before the early return so the background follows the finger even with no
		// listener.
		this.offset = y;

		if (!hit || listener == null) {// 忽略未点中或无监听器的事件
			return;
		}
		final float viewHeight = getHeight();
		final int lettersCount = letters.length;

		// Scales Y to a slot, e.g. 100 / 540 * 27 = 5.0, giving slot 5; a touch below the view at
		// 600 gives 30, clamped to the last slot.
		int newIndex = (int) (y / viewHeight * lettersCount);
		int fixedIndex = Math.max(newIndex, 0);
		fixedIndex = Math.min(fixedIndex, lettersCount - 1);

		String word = letters[fixedIndex];

		// index only changes here, so without a listener no character is highlighted.
		index = fixedIndex;
		// Called on every move, even when the character has not changed.
		listener.onHit(word);
	}

	private void onCancel() {
		index = -1;
		hit = false;
		// Color 0 is fully transparent.
		setBackgroundColor(0);

		refreshDrawableState();

		if (listener != null) {
			listener.onCancel();
		}
	}

	/**
	 * 点击监听事件
	 */
	public interface OnTouchingLetterChangedListener {
		/**
		 * 某一索引字符被命中
		 * 
		 * @param word 索引字符
		 */
		void onHit(String word);

		/**
		 * 取消索引事件
		 */
		void onCancel();
	}
}
