/*
 * Inflates a route-editing header with start and end text fields, a back button, a swap button and
 * an add button that appends up to three waypoint rows into a container. Callers register click,
 * text-change and search-key callbacks, and the view forwards its children's events to them. A
 * shared field records which input last gained focus (start, end or a waypoint), and the swap
 * handler flips it between start and end. Waypoint rows report adding, search, edits and taps
 * through one listener with a numeric type code, and report removal through a separate callback.
 */
package com.selrelor.evcos.ui.view.composeView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selrelor.dayango.R;
import com.selrelor.dayango.util.LogUtil;
import com.selrelor.evcos.pojo.RoutePointInfo;
import com.selrelor.evcos.util.KeyboardUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 出发地，途经点，目的地编辑
 */
public class StartEndSelectPointView extends RelativeLayout implements View.OnClickListener {
	private ImageView ivBack;
	private ImageView ivExchange;
	private EditText etStart;
	private EditText etEnd;
	private ImageView ivAdd;
	private LinearLayout pointContainer;
	private final int POINT_MAX_COUNT = 3;
	/**
	 * Waypoint rows in on-screen order, kept in step with pointContainer's children; this order
	 * drives the numbered hints and the order of getPointInfos.
	 */
	private List<RoutePointView> viewList = new ArrayList<>();
	/**
	 * Stored callbacks default to null, and every call site checks for null before invoking, so an
	 * unset callback is simply skipped.
	 */
	private View.OnClickListener mEtStartOnClickListener = null;
	private View.OnClickListener mEtEndOnClickListener = null;
	private View.OnClickListener mBackOnClickListener = null;
	private View.OnClickListener mExchangeOnClickListener = null;
	private OnTextChanged mStartOnTextChanged = null;
	private OnTextChanged mEndOnTextChanged = null;

	/**
	 * Kept for inflating the layout and for creating each RoutePointView row.
	 */
	private Context context;
	private RoutePointInputListener routePointListener;
	private OnDeletePointListener deletePointListener;

	/**
	 * 没有选中
	 */
	public static int SELECT_NO = 0;
	/**
	 * 开始为选中
	 */
	public static int SELECT_START = 1;
	/**
	 * 结束为选中
	 */
	public static int SELECT_END = 2;
	/**
	 * 途经点选中
	 */
	public static int SELECT_POINT = 3;
	/**
	 * 记录上次选中的编辑框
	 */
	private int mLastSelectedEditView = SELECT_NO;

	/**
	 * Vertical divider that is hidden when the first waypoint row is added and shown again when
	 * the last row is removed.
	 */
	private View vLineVertical;

	/**
	 * All constructors end here; init inflates the layout into this view, and the child fields are
	 * bound later in onFinishInflate, which Android calls after this view is inflated from a
	 * layout file.
	 */
	public StartEndSelectPointView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		init();
	}

	public StartEndSelectPointView(Context context) {
		this(context, null);
	}

	public StartEndSelectPointView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}


	/**
	 * The two-argument inflate with a non-null root attaches the inflated layout to this view.
	 */
	private void init() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.evcos_start_end_point_select, this);
	}

	/**
	 * 设置上次选中的编辑框
	 * @param select{@link StartEndSelectPointView#SELECT_START}
	 * {@link StartEndSelectPointView#SELECT_END}
	 * {@link StartEndSelectPointView#SELECT_POINT}
	 *
	 */
	public void setLastSelectedEditView(int select) {
		// Any int is stored without checking; clickExchange reads this value later.
		this.mLastSelectedEditView = select;
	}

	/**
	 * 获取上次选中的编辑框
	 * @return mLastSelectedEditView{@link StartEndSelectPointView#SELECT_START}
	 * {@link StartEndSelectPointView#SELECT_END}
	 * {@link StartEndSelectPointView#SELECT_POINT}
	 */
	public int getLastSelectedEditView() {
		return mLastSelectedEditView;
	}

	/**
	 * 设置起点的点击事件
	 */
	public void setEtStartOnClickListener(View.OnClickListener onClickListener) {
		this.mEtStartOnClickListener = onClickListener;
	}

	/**
	 * 设置终点的点击事件
	 */
	public void setEtEndOnClickListener(View.OnClickListener onClickListener) {
		this.mEtEndOnClickListener = onClickListener;
	}

	/**
	 * 设置返回的点击事件
	 */
	public void setBackOnClickListener(View.OnClickListener onClickListener) {
		this.mBackOnClickListener = onClickListener;
	}

	/**
	 * 设置交换的点击事件
	 */
	public void setExchangeOnClickListener(View.OnClickListener onClickListener) {
		this.mExchangeOnClickListener = onClickListener;
	}

	/**
	 * addTextChangedListener adds a watcher rather than replacing one, so repeat calls leave
	 * earlier watchers active while the field keeps only the latest callback.
	 */
	public void setStartOnTextChanged(OnTextChanged onTextChanged) {
		this.mStartOnTextChanged = onTextChanged;
		initTextChangedListener(etStart, this.mStartOnTextChanged);
	}

	public void setEndOnTextChanged(OnTextChanged onTextChanged) {
		this.mEndOnTextChanged = onTextChanged;
		initTextChangedListener(etEnd, this.mEndOnTextChanged);
	}

	/**
	 * setOnEditorActionListener holds one listener, so this replaces any earlier search-key
	 * handler on the start field.
	 */
	public void setStartOnEditorActionListener(OnEditorActionListener onEditorActionListener) {
		initOnEditorActionListener(etStart, onEditorActionListener);
	}

	public void setEndOnEditorActionListener(OnEditorActionListener onEditorActionListener) {
		initOnEditorActionListener(etEnd, onEditorActionListener);
	}

	public boolean isStartEditViewFocus() {
		return etStart.isFocused();
	}

	public boolean isEndEditViewFocus() {
		return etEnd.isFocused();
	}

	/**
	 * 判断StartEndSelect编辑框有没有获取焦点
	 */
	public boolean isEditViewHaveFocus() {
		// Only the start and end fields count; a focused waypoint row gives false.
		if (isStartEditViewFocus() || isEndEditViewFocus()) {
			return true;
		}
		return false;
	}

	/**
	 * 获取获得焦点的编辑框中的文字
	 * @return String
	 */
	public String getFocusEditViewText() {
		// Checks start, then end, then waypoint rows in list order, and returns the first focused
		// one's text; returns "" when nothing is focused.
		String text = "";
		if (isStartEditViewFocus()) {
			text = getStartText();
		} else if (isEndEditViewFocus()) {
			text = getEndText();
		} else if (viewList.size() > 0) {
			for (int i = 0; i < viewList.size(); i++) {
				if (viewList.get(i).isFocused()) {
					return viewList.get(i).getText();
				}
			}
		}
		return text;
	}

	public void setEtStartSelection() {
		// Puts the caret at the end of the text, or at 0 when there is no editable text.
		etStart.setSelection(null == etStart.getEditableText() ? 0 : etStart.getEditableText().length());
	}

	public void setEtEndSelection() {
		etEnd.setSelection(null == etEnd.getEditableText() ? 0 : etEnd.getEditableText().length());
	}

	public String getStartText() {
		// Returns trimmed text, so "  abc " gives "abc", and "" when getText is null.
		return null == etStart.getText() ? "" : etStart.getText().toString().trim();
	}

	public void setStartText(String strText) {
		etStart.setText(strText);
	}

	public String getEndText() {
		return null == etEnd.getText() ? "" : etEnd.getText().toString().trim();
	}

	public void setEndText(String strText) {
		etEnd.setText(strText);
	}

	public void setData() {

	}

	public void setEtStartFouces() {
		etStart.requestFocus();
	}

	public void setEtEndFouces() {
		etEnd.requestFocus();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setOnClickListener(this);
		etStart = (EditText) findViewById(R.id.tv_start);
		etEnd = (EditText) findViewById(R.id.tv_end);
		ivExchange = (ImageView) findViewById(R.id.iv_change);
		ivExchange.setOnClickListener(this);
		ivAdd = (ImageView) findViewById(R.id.iv_add);
		pointContainer = (LinearLayout) findViewById(com.weldaren.R.id.container);
		vLineVertical = findViewById(R.id.v_line_vertical);

		ivAdd.setOnClickListener(this);
		// The add button's selected state marks that the container is full with three rows.
		if(hasThreePoint()){
			ivAdd.setSelected(true);
		}else{
			ivAdd.setSelected(false);
		}
		// 点击编辑框
		initEditorFocusListener();
		// Touch handlers report a tap on finger-down, before focus moves.
		initEditViewTouchListener();
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initEditViewTouchListener() {
		// Calls the start callback with a null view and returns false so the EditText still
		// handles the touch itself, placing focus and the caret.
		etStart.setOnTouchListener((view, motionEvent)-> {
			if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
				if (null != mEtStartOnClickListener) {
					mEtStartOnClickListener.onClick(null);
				}
			}
			return false;
		});

		etEnd.setOnTouchListener((view, motionEvent)-> {
			if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
				if (null != mEtEndOnClickListener) {
					mEtEndOnClickListener.onClick(null);
				}
			}
			return false;
		});
	}

	@Override
	public void onClick(View v) {
		// Dispatches by the clicked child's id.
		switch (v.getId()) {
			case R.id.iv_add:
				addRoutePoint();
				break;
			case R.id.iv_back:
				if (null != mBackOnClickListener) {
					// The keyboard is hidden only when a back callback is set, and before that
					// callback runs.
					KeyboardUtil.hideSoftInput(etStart);
					mBackOnClickListener.onClick(v);
				}
				break;
			case R.id.iv_change:
				clickExchange(v);
				break;
			case R.id.tv_end:
				if (null != mEtEndOnClickListener) {
					mEtEndOnClickListener.onClick(v);
				}
				break;
			case R.id.tv_start:
				if (null != mEtStartOnClickListener) {
					mEtStartOnClickListener.onClick(v);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 添加途经点
	 */
	@SuppressLint("ClickableViewAccessibility")
	public void addRoutePoint() {
		// At three rows further adds are ignored.
		if (hasThreePoint()) {
			return;
		}
		vLineVertical.setVisibility(View.GONE);
		RoutePointView pointView = new RoutePointView(context);
		// Hints are numbered by position; with two rows present the new row's hint ends in 3.
		pointView.setEtPointHint("请输入途经点" + (viewList.size() + 1));
		// Records only that some waypoint gained focus, not which row.
		pointView.getEtPoint().setOnFocusChangeListener((v, hasFocus) -> {
			if (hasFocus) {
				mLastSelectedEditView = StartEndSelectPointView.SELECT_POINT;
			}
		});
		pointView.setFocus();
		// On close the row leaves both the list and the container, the delete listener is told,
		// then the divider returns if no rows remain; otherwise hints are renumbered, so closing
		// row 1 of 3 turns rows 2 and 3 into 1 and 2.
		pointView.setClosePointListener(() -> {
			viewList.remove(pointView);
			pointContainer.removeView(pointView);
			if (deletePointListener != null) {
				deletePointListener.onDelete();
			}
			if (viewList.size() == 0) {
				vLineVertical.setVisibility(View.VISIBLE);
			} else {
				for (int i = 0; i < viewList.size(); i++) {
					RoutePointView view = viewList.get(i);
					view.setEtPointHint("请输入途经点" + (i + 1));
				}
				if (hasThreePoint()) {
					ivAdd.setSelected(true);
				} else {
					ivAdd.setSelected(false);
				}
			}
		});
		// 1: 添加途经点
		if (routePointListener != null) {
			// Code 1 is reported before the row is added to viewList and the container, so the
			// listener does not yet see it there.
			routePointListener.onInput(pointView, "", 1);
		}
		pointView.getEtPoint().addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// 3: 编辑途经点
				if (routePointListener != null) {
					// Code 3 fires after every change with the row's whole text.
					routePointListener.onInput(pointView, s.toString(), 3);
				}
			}
		});

		pointView.getEtPoint().setOnEditorActionListener((textView, actionId, keyEvent) -> {
			// On the search key the keyboard is hidden and code 2 reported only when a listener is
			// set; the action is consumed either way.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				// 2: 途经点键盘点击搜索
				if (routePointListener != null) {
					KeyboardUtil.hideSoftInput(pointView);
					routePointListener.onInput(pointView, pointView.getText(), 2);
				}
				return true;
			}
			return false;
		});

		pointView.getEtPoint().setOnTouchListener((v, event) -> {
			// Returning true consumes the finger-down, so the row takes focus through setFocus and
			// then reports code 4.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				pointView.setFocus();
				// 4: 途经点获取焦点
				if (routePointListener != null) {
					routePointListener.onInput(pointView, pointView.getText(), 4);
				}
				return true;
			}
			return false;
		});
		// The row is registered only after all its listeners are wired; then the keyboard opens on
		// it and the add button's full state is refreshed, becoming selected on the third row.
		viewList.add(pointView);
		pointContainer.addView(pointView);
		KeyboardUtil.showSoftInput(pointView.getEtPoint());
		if (hasThreePoint()) {
			ivAdd.setSelected(true);
		} else {
			ivAdd.setSelected(false);
		}
	}

	public List<RoutePointView> getPointViews() {
		// Returns the internal list itself, so a caller's changes affect this view's rows.
		return viewList;
	}

	public ArrayList<RoutePointInfo> getPointInfos() {
		// Builds a new list each call, one entry per row in on-screen order.
		ArrayList<RoutePointInfo> routePointInfos = new ArrayList<>();
		for (int i = 0; i < viewList.size(); i++) {
			routePointInfos.add(viewList.get(i).getRoutePointInfo());
		}
		return routePointInfos;
	}

	/**
	 * 判断是否有三个途经点
	 */
	private boolean hasThreePoint() {
		// Counts container children rather than viewList entries, and is true only at exactly
		// three.
		return pointContainer.getChildCount() == 3;
	}

	private void clickExchange(View v) {
		// Flips only when neither start nor end has focus and something was recorded: START
		// becomes END, while END or SELECT_POINT become START; with a field focused, the focus
		// listeners keep the value current.
		if (!isEditViewHaveFocus() && mLastSelectedEditView != SELECT_NO) {
			mLastSelectedEditView = mLastSelectedEditView == SELECT_START ? SELECT_END : SELECT_START;
		}
		LogUtil.logJsonSecondary("mLastSelectedEditView:" + mLastSelectedEditView);
		if (null != mExchangeOnClickListener) {
			mExchangeOnClickListener.onClick(v);
		}
	}

	/**
	 * 初始化编辑框的焦点监听
	 */
	private void initEditorFocusListener() {
		// Only gaining focus updates the record; losing focus leaves it as it was.
		etStart.setOnFocusChangeListener((view, hasFocus)-> {
			if (hasFocus) {
				mLastSelectedEditView = SELECT_START;
				LogUtil.logJsonSecondary("mLastSelectedEditView:" + mLastSelectedEditView);
			}
		});

		etEnd.setOnFocusChangeListener((view, hasFocus)->{
			if (hasFocus) {
				mLastSelectedEditView = SELECT_END;
				LogUtil.logJsonSecondary("mLastSelectedEditView:" + mLastSelectedEditView);
			}
		});
	}

	/**
	 * 初始化键盘监听
	 */
	private void initOnEditorActionListener(EditText et, OnEditorActionListener onEditorActionListener) {
		// The search action is consumed even without a callback; other actions return false so the
		// default handling runs.
		et.setOnEditorActionListener((textView, actionId, keyEvent) -> {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				if (null != onEditorActionListener) {
					onEditorActionListener.onEditorActionListener();
				}
				return true;
			}
			return false;
		});
	}

	/**
	 * 初始化EditText文本监听
	 */
	private void initTextChangedListener(EditText et, OnTextChanged onTextChanged) {
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Forwards the whole text and, if the field is focused, moves the caret to the
				// end, e.g. after setStartText("abc") the caret sits at 3.
				if (null != editable && null != onTextChanged) {
					onTextChanged.onTextChanged(editable.toString());
					if (et.isFocused()) {
						et.setSelection(editable.length());
					}
				}
			}
		});
	}

	/**
	 * Holds one listener; a new one replaces the old.
	 */
	public void setOnDeletePointListener(OnDeletePointListener listener) {
		deletePointListener = listener;
	}

	public void setRoutePointInputListener(RoutePointInputListener listener) {
		routePointListener = listener;
	}

	public interface OnTextChanged {
		/**
		 * EditText 文字变化监听
		 * @param string editText中的文字
		 */
		void onTextChanged(String string);
	}

	public interface OnEditorActionListener {
		/**
		 * 键盘点击搜索监听
		 */
		void onEditorActionListener();
	}

	/**
	 * One callback for all waypoint events, told apart by inputType.
	 */
	public interface RoutePointInputListener {

		/**
		 * @param inputType 1 添加途经点，2 键盘点击搜索，3 编辑途经点，4 途经点获取焦点
		 */
		void onInput(RoutePointView pointView, String text, int inputType);
	}



	/**
	 * Called after the row has left the list and the container, before the remaining hints are
	 * renumbered.
	 */
	public interface  OnDeletePointListener {
		void onDelete();
	}
}
